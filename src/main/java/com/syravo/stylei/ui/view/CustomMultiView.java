package com.syravo.stylei.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The project's labelled input: one EditText that the edit-profile presenter fills, reads and
 * hands to its field validators and pickers.
 */
public class CustomMultiView extends LinearLayout {

    private final EditText etInput;

    public CustomMultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        etInput = new EditText(context);
        addView(etInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEtInput() {
        return etInput;
    }

    public void setText(String text) {
        etInput.setText(text);
    }

    public String getText() {
        return etInput.getText().toString();
    }

    /** Removes the error shown on the input; the validator's state (the input's tag) stays. */
    public void clearError() {
        etInput.setError(null);
    }
}
