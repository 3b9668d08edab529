/*
 * Shows a title-less dialog that asks the user to confirm going back. It reuses the dialog_back
 * layout with its text field removed. The listener is resolved once in onAttach, from the host
 * activity or else the parent fragment. Confirming calls onBackConfirmed and then dismisses;
 * cancelling only dismisses.
 */
package com.syravo.stylei.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.syravo.stylei.R;

public class BackDialogFragment extends DialogFragment {

    /**
     * These view references are assigned in onCreateDialog, so they hold values only after the
     * dialog has been built.
     */
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;
    private Dialog dialog;

    /**
     * Notified when the user confirms going back.
     */
    public interface BackListener {
        void onBackConfirmed();
    }

    /**
     * onAttach either sets this field or throws, so the confirm click can call it without a null
     * check.
     */
    BackListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        /* Use the activity as the listener if it implements the interface,
         * otherwise fall back to the parent fragment.
         */
        if (activity instanceof BackListener) {
            listener = (BackListener) activity;
        } else {
            if (getParentFragment() instanceof BackListener) {
                listener = (BackListener) getParentFragment();
            } else {
                // If neither host implements BackListener, attaching fails at once rather than
                // later on a click.
                throw new ClassCastException(activity.toString() +
                        " must implement CommentDialogFragment");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_back);
        confirmButton = (Button) dialog.findViewById(R.id.confirm_button);
        cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        // The shared layout has an input field this dialog does not use. GONE removes it from the
        // layout, so it takes no space.
        dialog.findViewById(R.id.input_field).setVisibility(View.GONE);
        messageView = (TextView) dialog.findViewById(R.id.message);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the dismiss call. The cancel button skips the listener
                // entirely.
                listener.onBackConfirmed();
                getDialog().dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        messageView.setText(getString(R.string.dialog_back_message));

        return dialog;
    }
}
