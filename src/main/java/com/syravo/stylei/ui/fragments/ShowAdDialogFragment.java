/*
 * Shows a dialog that cannot be cancelled and holds an ad layout. It closes when its button is
 * tapped or after three seconds, whichever comes first. Both paths run the same runnable, which
 * reports the ad as shown, dismisses the dialog and cancels the pending timer.
 */
package com.syravo.stylei.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;

public class ShowAdDialogFragment extends DialogFragment {

    /**
     * Removing itself from the handler stops the delayed post from running a second time after a
     * button tap.
     */
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            StyleiApplication.getApp().getSessionHelper().onAdShown();
            dismiss();
            handler.removeCallbacks(this);
        }
    };

    /**
     * A Handler built with no arguments posts to the looper of the thread that creates the
     * fragment.
     */
    Handler handler = new Handler();

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.layout_periodic_ad, null);
        ((Button) v.findViewById(R.id.ads)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismissRunnable.run();
            }
        });
        // closes by itself after 3 seconds
        handler.postDelayed(dismissRunnable, 3000);
        // setCancelable(false) stops the back key and outside taps from closing the dialog, so it
        // closes only through the runnable.
        return new AlertDialog.Builder(getActivity()).setView(v).setCancelable(false).create();
    }

}
