/*
 * Handles the sign-in screen's clicks: submitting credentials, going back, and requesting a
 * password reset by email. Sign-in checks for a network and for non-empty fields, calls
 * RestClient.login, and on success opens the home screen through the context reference and records
 * that the first login has happened. Request failures are broadcast through NotificationManager
 * with the network error message. The reset flow shows an InputDialogFragment whose input listener
 * validates the address and sends a restore request.
 */
package unnamed;

import com.google.android.gms.analytics.HitBuilders;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.synolin.utilities.android.os.NotificationManager;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.requests.RestorePasswordRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.ProfileResponse;
import com.syravo.stylei.model.responses.RestoreEmailResponse;
import com.syravo.stylei.ui.activities.LandingScreenActivity;
import com.syravo.stylei.ui.dialogs.InputDialogFragment;
import com.syravo.stylei.ui.fragments.SignInFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SignInPresenter extends BaseController<LandingScreenActivity, SignInFragment> implements
        View.OnClickListener {

    public SignInPresenter(SignInFragment view) {
        super(view);
    }

    @Override
    public void bindView() {
        super.bindView();
    }
    @Override
    public void unbindView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prb_save:
                // The analytics event is sent before any check, so a tap is counted even when it
                // is rejected.
                AnalyticsTracker.sendEvent(new HitBuilders.EventBuilder
                        ("Authentication", "Button perform signin"));
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showResourceToast(R.string.toast_no_network);
                    return;
                }
                // The email field is sent to the server as the username.
                String email = getView().emailEdit.getText().toString();
                String password = getView().passwordEdit.getText().toString();

                if (TextUtils.isEmpty(email)) {
                    showResourceToastFor(R.string.error_cant_be_empty, Toast.LENGTH_SHORT);
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    showResourceToastFor(R.string.error_login_pwd, Toast.LENGTH_SHORT);
                    return;
                }

                // refreshContent runs before the request, and both callbacks call clearContent
                // when the request ends.
                refreshContent();

                Profile profile = new Profile();
                profile.setUsername(email);
                profile.setPassword(password);

                RestClient.login(profile, new Callback<BaseSuccessResponseWrapper<ProfileResponse>>() {
                    @Override
                    public void success(BaseSuccessResponseWrapper<ProfileResponse> baseSuccessResponseWrapper, Response response) {
                        handleLogin(baseSuccessResponseWrapper, response);
                    }

                    public void handleLogin(BaseSuccessResponseWrapper<ProfileResponse> successResponseWrapper, Response response) {
                        clearContent();
                        ProfileResponse profileResponse = successResponseWrapper.getData();
                        // Home opens only if the context reference still holds an activity. The
                        // first-login flag is written either way.
                        if (getContextReference().get() != null) {
                            getContextReference().get().openHome(
                                    profileResponse.getProfile(), true);
                        }
                        StyleiApplication.getApp().getPreferences().edit()
                                .putBoolean("is_first_login", false).apply();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        clearContent();
                        NotificationManager.notifyClients(327681,
                                NetworkUtils.getErrorMessage(error));
                    }
                });
                // The keyboard is hidden right after the request is sent, and only when some view
                // has focus.
                if (getActivity() != null) {
                    InputMethodManager imm =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                }

                break;
                case R.id.nl_back_btn:
                if (getActivity() != null) {
                    // Going back is left entirely to the activity's own back handling.
                    getActivity().onBackPressed();
                }
                break;
            case R.id.forgot_password_tv:
                showRestorePasswordDialog();
                break;

        }
    }

    private void showRestorePasswordDialog() {
        // The listeners are attached after show, and the dialog closes itself on dismiss.
        final InputDialogFragment dialog = new InputDialogFragment();
        dialog.setInputType(InputType.TYPE_CLASS_TEXT);
        dialog.setHint(R.string.promt_e_mail);
        dialog.setEmailMode(true);
        dialog.setMessage(getActivity().getString(R.string.dialog_restore_password_title));
        dialog.show(getActivity().getSupportFragmentManager(), null);

        dialog.setDismissListener(new InputDialogFragment.DismissListener() {
            @Override
            public void onDismiss() {
                dialog.dismiss();
            }
        });

        dialog.setInputListener(new InputDialogFragment.InputListener() {
            @Override
            public void onInput(EditText editText) {
                // Checks run in order: network, empty input, then the tag. The first one that
                // fails stops the request and leaves the dialog open.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showResourceToast(R.string.toast_no_network);
                    return;
                }
                String input = editText.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    showResourceToast(R.string.hint_nickname_empty);
                    return;
                }
                // A tag on the input holds a message to show instead of sending the request
                String tag = (String) editText.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    showText(tag);
                    return;
                }
                RestorePasswordRequest request = new RestorePasswordRequest(input);
                RestClient.restorePassword(request, new Callback<BaseSuccessResponseWrapper<RestoreEmailResponse>>() {
                    @Override
                    public void success(BaseSuccessResponseWrapper<RestoreEmailResponse> restoreEmailResponseBaseSuccessResponseWrapper, Response response) {
                        handleRestore(restoreEmailResponseBaseSuccessResponseWrapper, response);
                    }

                    public void handleRestore(BaseSuccessResponseWrapper<RestoreEmailResponse> successResponseWrapper, Response response) {
                        // On success the user sees a confirmation toast and the dialog closes.
                        showResourceToast(R.string.successfully_password_restoring);
                        dialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the dialog closes and the network error message is broadcast
                        // to notification clients.
                        dialog.dismiss();
                        NotificationManager.notifyClients(327681,
                                NetworkUtils.getErrorMessage(error));
                    }
                });

            }
        });
    }
}
