/*
 * Lets the signed-in user change their password through a title-less dialog with old, new and
 * confirm fields. On submit, the code first checks connectivity and then uses the submitting flag
 * to block repeat taps. It then requires all three fields and a matching confirmation, and sends
 * the old and new passwords with the current profile token through RestClient.changePassword. On
 * success the returned profile replaces the application's profile, reinitGcm is called and the
 * dialog closes. On failure the error message goes to NotificationManager.notifyClients and the
 * dialog stays open.
 */
package com.syravo.stylei.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.synolin.utilities.android.os.NotificationManager;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.requests.ChangePasswordRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.ProfileResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AnalyticsTracker;
import unnamed.NetworkUtils;

public class UpdatePasswordDialogFragment extends DialogFragment {

    public EditText oldPasswordField;
    public EditText newPasswordField;
    public EditText confirmPasswordField;
    public Button submitButton;
    public Button cancelButton;
    String oldPassword;
    String newPassword;
    String confirmPassword;
    private Dialog dialog;
    /**
     * The flag is true from the start of a submit until validation fails or the request completes.
     * While it is true, further taps return early, so one dialog instance has at most one change
     * request in flight.
     */
    private boolean submitting = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A screen view is recorded every time the dialog is built, including when it is rebuilt.
        AnalyticsTracker.sendScreenView("Change password");
        dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_password);
        oldPasswordField = (EditText) dialog.findViewById(R.id.password_old);
        newPasswordField = (EditText) dialog.findViewById(R.id.password_1);
        confirmPasswordField = (EditText) dialog.findViewById(R.id.password_2);
        submitButton = (Button) dialog.findViewById(2131689725);
        cancelButton = (Button) dialog.findViewById(2131689724);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the flag is set, so an offline tap shows a toast
                // and leaves submitting false.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.error_not_connected_short,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (submitting) {
                    return;
                }
                submitting = true;
                oldPassword = oldPasswordField.getText().toString();
                newPassword = newPasswordField.getText().toString();
                confirmPassword = confirmPasswordField.getText().toString();

                // Fields are tested with isEmpty, so an entry of only spaces such as "   " counts
                // as filled.
                if (!oldPassword.isEmpty() && !newPassword.isEmpty() && !confirmPassword.isEmpty()) {

                    // Mismatched entries such as "abc1" and "abc2" show a toast and reset the
                    // flag, so the user can correct them and submit again.
                    if (!passwordsMatch(newPassword, confirmPassword)) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string
                                .error_password_no_match), Toast.LENGTH_SHORT).show();
                        submitting = false;
                    } else {
                        final Profile profile = new Profile();
                        profile.setPassword(newPassword);

                        // The keyboard is hidden before the request by briefly focusing each field
                        // in turn and then clearing focus.
                        hideKeyboard(oldPasswordField);
                        hideKeyboard(newPasswordField);
                        hideKeyboard(confirmPasswordField);

                        final ChangePasswordRequest changePasswordModel =
                                new ChangePasswordRequest(oldPassword, newPassword);

                        // The current profile's token goes with the request, and the body carries
                        // the old and new passwords.
                        RestClient.changePassword(StyleiApplication.getApp().getProfile2().getToken(),
                                changePasswordModel, new Callback<BaseSuccessResponseWrapper<ProfileResponse>>() {
                            @Override
                            public void success(BaseSuccessResponseWrapper<ProfileResponse> profileBaseSuccessResponseWrapper, Response response) {
                                final Profile profile = profileBaseSuccessResponseWrapper.getData().getProfile();
                                // The profile returned by the server replaces the application's
                                // stored profile before reinitGcm runs.
                                StyleiApplication.getApp().setProfile(profile);
                                StyleiApplication.getApp().reinitGcm();
                                // The dialog is dismissed first and the flag is reset after it.
                                UpdatePasswordDialogFragment.this.dismiss();
                                submitting = false;
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                NotificationManager.notifyClients(327681,
                                        NetworkUtils.getErrorMessage(error));
                                // On failure the dialog and its entries stay in place, and
                                // clearing the flag allows another attempt.
                                submitting = false;
                            }
                        });
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string
                            .error_password_required), Toast.LENGTH_SHORT).show();
                    submitting = false;
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdatePasswordDialogFragment.this.dismiss();
            }
        });

        return dialog;
    }

    /**
     * A plain case-sensitive equals, so "Pass" and "pass" do not match.
     */
    boolean passwordsMatch(String password1, String password2) {
        return password1.equals(password2);
    }

    private void hideKeyboard(View view) {
        // Returns without doing anything when the fragment is detached or no input method service
        // is available, so a late call is harmless.
        if (getActivity() == null || getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE) == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        view.clearFocus();
    }
}
