/*
 * Confirmation dialog for deleting a poll. The host activity must implement PollDeleteListener,
 * which is checked in onAttach. On OK the dialog asks the host to delete, tells an optional
 * PollDeletedListener, and closes. With no network, OK only shows a short toast and the dialog
 * stays open. Cancel just dismisses.
 */
package com.syravo.stylei.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.syravo.stylei.R;

import unnamed.NetworkUtils;

public class DeletePollDialogFragment extends DialogFragment {

    PollDeleteListener deleteListener;
    PollDeletedListener deletedListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here at attach time with a
            // ClassCastException carrying a message, rather than later on OK.
            deleteListener = (PollDeleteListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DeletePollDialogFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The parent is null because the view is handed to the AlertDialog through setView, not
        // added to a hierarchy.
        View view = inflater.inflate(R.layout.dialog_delete_poll, null);

        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network is checked on each tap, and the dialog stays open when offline so
                // the user can tap again.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.connection_lost, Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // deletePoll runs first and onPollDeleted right after it returns, both on the
                    // same tap.
                    deleteListener.deletePoll();
                    // The deleted listener is optional and is null unless setDeletedListener was
                    // called.
                    if(deletedListener!=null) {
                        deletedListener.onPollDeleted();
                    }

                    getDialog().dismiss();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.setView(view).create();
        return dialog;
    }

    public interface PollDeleteListener {
        public void deletePoll();
    }

    public interface PollDeletedListener {
        public void onPollDeleted();
    }

    /**
     * Stores the listener called after deletePoll; passing null turns the notice off.
     */
    public void setDeletedListener(PollDeletedListener listener) {
        deletedListener = listener;
    }
}
