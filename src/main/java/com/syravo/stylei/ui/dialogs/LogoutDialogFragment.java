/*
 * Asks the user to confirm logging out or, when created with deleteAccount true, deleting the
 * account. The flag travels in the arguments bundle, is read back in onCreate, and picks both the
 * message and the action button label. The host activity must implement LogoutListener, which
 * onAttach checks by casting. The action button passes the flag to that listener and dismisses;
 * cancel only dismisses.
 */
package com.syravo.stylei.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syravo.stylei.R;

public class LogoutDialogFragment extends DialogFragment {

    public interface LogoutListener {
        void onLogout(boolean deleteAccount);
    }

    LogoutListener listener;
    /**
     * The value is read from the arguments in onCreate, so it is set before onCreateDialog uses
     * it.
     */
    boolean deleteAccount;

    /**
     * Create instances here rather than with the constructor, because onCreate reads
     * "delete_account" from the arguments this method sets.
     */
    public static LogoutDialogFragment newInstance(boolean deleteAccount) {
        LogoutDialogFragment fragment = new LogoutDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("delete_account", deleteAccount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast is rethrown with the activity's description, so a wrong host fails when
        // the dialog attaches.
        try {
            listener = (LogoutListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement LogoutDialogFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deleteAccount = getArguments().getBoolean("delete_account");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The layout is inflated with no parent because AlertDialog.Builder.setView places it
        // inside the dialog.
        View layout = inflater.inflate(R.layout.dialog_logout, null);
        ((TextView) layout.findViewById(R.id.dialog_logout_message)).setText(deleteAccount ?
                getString(R.string.dialog_logout_delete_confirmation) :
                getString(R.string.dialog_logout_confirmation));
        Button cancelButton = (Button) layout.findViewById(R.id.dialog_logout_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        Button logoutButton = (Button) layout.findViewById(R.id.dialog_logout_action);
        // When deleteAccount is true the button shows the delete string, otherwise the logout
        // string.
        logoutButton.setText(deleteAccount ? getString(R.string.delete) : getString(R.string.logout));
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the same flag, so one callback serves both logout and
                // account deletion.
                listener.onLogout(deleteAccount);
                getDialog().dismiss();
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(layout)
                .create();
        return dialog;
    }
}
