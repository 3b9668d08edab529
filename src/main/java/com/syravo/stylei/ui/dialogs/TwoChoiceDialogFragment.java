/*
 * Shows a title-less dialog from two_choice_dialog with two buttons whose labels come from that
 * layout. Each button maps to onFirstChoice or onSecondChoice on an optional listener, and the
 * dialog then dismisses.
 */
package com.syravo.stylei.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.syravo.stylei.R;

public class TwoChoiceDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface TwoChoiceListener {
        void onFirstChoice();
        void onSecondChoice();
    }

    private TwoChoiceListener listener;
    private Button firstButton;
    private Button secondButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.two_choice_dialog);
        firstButton = ((Button) dialog.findViewById(R.id.choiceOneButton));
        secondButton = ((Button) dialog.findViewById(R.id.choiceTwoButton));
        dialog.findViewById(R.id.choiceOneButton).setOnClickListener(this);
        dialog.findViewById(R.id.choiceTwoButton).setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choiceOneButton:
                // The null checks let the dialog work without a listener; a click then only
                // dismisses.
                if (null != listener)
                    listener.onFirstChoice();
                break;
            case R.id.choiceTwoButton:
                if (null != listener)
                    listener.onSecondChoice();
                break;
        }

        // dismiss runs after the switch for every click, including a view ID that matches neither
        // case.
        this.dismiss();
    }

    public void setListener(TwoChoiceListener listener) {
        this.listener = listener;
    }

}
