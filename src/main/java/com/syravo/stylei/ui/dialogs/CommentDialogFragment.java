/*
 * Builds a non-cancelable AlertDialog from the dialog_comments layout with the current profile's
 * avatar, a message and a comment button. The host activity must implement CommentListener, which
 * onAttach checks by casting. That interface has no methods, so the listener is only held. The
 * comment button reads the text field and dismisses. The close button is wired to dismiss but is
 * hidden.
 */
package com.syravo.stylei.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;

import android.support.v4.content.ContextCompat;
import unnamed.AvatarImageLoader;

public class CommentDialogFragment extends DialogFragment {

    /**
     * Must be implemented by the host activity.
     */
    public interface CommentListener {}


    CommentListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast is rethrown with the activity's description, so a host that does not
        // implement the interface fails when the dialog attaches.
        try {
            listener = (CommentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CommentDialogFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_comments, null);
        final EditText commentText = (EditText) layout.findViewById(R.id.comment_field);
        // The avatar URL comes from the application's current profile. When it is null or empty,
        // the image view keeps its layout default and avatarView stays null.
        String avatarUrl = StyleiApplication.getApp().getProfile2().getAvatar();
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView = (ImageView) layout.findViewById(R.id.image_avatar);
            AvatarImageLoader.getInstance().loadRounded(getActivity(), avatarUrl, avatarView);
        }
        ImageButton xButton = (ImageButton) layout.findViewById(R.id.buttonX);
        xButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.x_icon_black));
        xButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        // The close button is fully configured but then set to GONE, so it neither shows nor takes
        // space.
        xButton.setVisibility(View.GONE);

        TextView message = (TextView) layout.findViewById(2131689632);
        message.setText(getResources().getString(R.string.comment_message));
        Button commentButton = (Button) layout.findViewById(R.id.button_comment);
        commentButton.setText(getResources().getString(R.string.comment));
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentText.getText().toString();
                getDialog().dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(layout);

        AlertDialog dialog = builder.create();
        // Calling setCancelable on the fragment stops back presses and outside touches from
        // closing the dialog. Only the button handlers dismiss it.
        setCancelable(false);

        return dialog;
    }

    /**
     * This field is assigned only when the profile has a non-empty avatar URL.
     */
    private ImageView avatarView;

}
