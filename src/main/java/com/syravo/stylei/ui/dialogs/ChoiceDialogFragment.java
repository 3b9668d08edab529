/*
 * Shows a title-less dialog with two buttons and reports which one was pressed by its view ID. The
 * labels come from the arguments bundle built by newInstance. The caller must supply a listener
 * through setListener before any click, since onClick calls it without a null check. Every click
 * then dismisses the dialog.
 */
package com.syravo.stylei.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.syravo.stylei.R;

public class ChoiceDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface ChoiceListener {
        void onChoice(int buttonId);
    }

    private ChoiceListener listener;

    /**
     * The labels are stored under "first" and "second" in the fragment arguments, so they are read
     * back whenever the dialog is rebuilt. A null label leaves the layout's own button text.
     */
    public static ChoiceDialogFragment newInstance(String firstText, String secondText) {
        ChoiceDialogFragment fragment = new ChoiceDialogFragment();
        Bundle args = new Bundle();
        args.putString("first", firstText);
        args.putString("second", secondText);
        fragment.setArguments(args);
        return fragment;
    }

    Button firstButton;
    Button secondButton;
    String first;
    String second;

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        if (getArguments() != null) {
            first = getArguments().getString("first");
            second = getArguments().getString("second");
        }
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choice);
        firstButton = (Button) dialog.findViewById(R.id.first_button);
        secondButton = (Button) dialog.findViewById(R.id.second_button);
        if (first != null) {
            firstButton.setText(first);
        }
        if (second != null) {
            secondButton.setText(second);
        }
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The ID passed on is R.id.first_button or R.id.second_button, so callers tell the buttons
        // apart by comparing against those IDs.
        listener.onChoice(v.getId());
        dismiss();
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }
}
