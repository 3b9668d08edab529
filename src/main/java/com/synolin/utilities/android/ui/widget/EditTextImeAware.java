/*
 * An EditText that routes onKeyPreIme through an ImeAwareExtension, so a listener set with
 * setOnPreImeEventListener sees key events before the input method consumes them.
 */
package com.synolin.utilities.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.synolin.utilities.android.ui.widget.extension.ImeAwareExtension;
import com.synolin.utilities.android.util.CommonUtils;

/**
 * EditText whose key events can be seen by a listener before the IME handles them.
 */
public class EditTextImeAware extends EditText {

    /**
     * The extension is built during field initialization, which runs after the EditText super
     * constructor in each of the three constructors.
     */
    private final ImeAwareExtension imeAwareExtension = new ImeAwareExtension(this);

    public EditTextImeAware(Context context) {
        super(context);
    }

    public EditTextImeAware(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextImeAware(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreImeEventListener(ImeAwareExtension.OnPreImeEventListener listener) {
        imeAwareExtension.setOnPreImeEventListener(listener);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The callback gives the extension EditText's own onKeyPreIme, and whatever the extension
        // returns becomes this view's result.
        return imeAwareExtension.onKeyPreIme(keyCode, event, new CommonUtils.Function2<Integer, KeyEvent, Boolean>() {
            @Override
            public Boolean call(Integer code, KeyEvent keyEvent) {
                return EditTextImeAware.super.onKeyPreIme(code, keyEvent);
            }
        });
    }
}
