/*
 * Signs the user in from the landing screen through Facebook or through the TwitterLoginCallback
 * flow run by ActivityResultDispatcher. Either way the profile reaches saveSocialProfile through
 * the shared loginCallback. A failed server login opens a username dialog whose confirm button
 * calls register, and both success paths open home and set the "is_social_login" preference.
 * uploadAvatar puts a resized JPEG into cloud storage and then sends its URL to the server.
 * Activity results have to be passed to handleActivityResult so the Facebook callback manager and
 * the dispatcher receive them.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import com.synolin.utilities.android.connectivity.NetworkExecutor;
import com.synolin.utilities.android.os.NotificationManager;
import com.synolin.utilities.android.util.TwoParamsCallback;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.requests.AmazonUploadTask;
import com.syravo.stylei.model.requests.UpdateAvatarRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.ProfileResponse;
import com.syravo.stylei.ui.activities.LandingScreenActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginPresenter extends BaseActivityPresenter<LandingScreenActivity> implements NotificationManager.Client {


    CallbackManager callbackManager;
    ActivityResultDispatcher imagePicker = new ActivityResultDispatcher();

    public void showImagePicker() {
        // The dispatcher's result is delivered to resultCallback when handleActivityResult
        // forwards it.
        imagePicker.authorize(getActivity(), resultCallback);
    }

    public LoginPresenter(LandingScreenActivity activity) {
        super(activity);
        this.callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Shared by both sign-in flows. The first argument is the provider name, which
     * saveSocialProfile compares with "twitter" and "facebook". On error the user is logged out of
     * Facebook and the error text is reported.
     */
    TwoParamsCallback<String, Profile, Object> loginCallback = new TwoParamsCallback<String, Profile, Object>() {
        @Override
        public void onComplete(String arg1, Profile arg2) {
            onSocialLogin(arg1, arg2);
        }

        public void onSocialLogin(String type, Profile profile) {
            saveSocialProfile(profile, type);
        }

        @Override
        public void onError(Object error) {
            LoginManager.getInstance().logOut();
            ErrorReporter.report(String.valueOf(error));
        }
    };
    /**
     * Field initializers run after the super constructor, so getView() returns what it stored.
     * loginCallback is declared above this line and is therefore already set when it is passed
     * here.
     */
    private FacebookCallback<LoginResult> facebookLoginCallback =
            new FacebookLogin((Activity)getView(), loginCallback);

    ResultCallback<PickedImage> resultCallback = new TwitterLoginCallback((Activity) getView(), loginCallback);

    /**
     * Every result goes to both receivers, whatever its request code.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void bindView() {
        super.bindView();
        NotificationManager.registerClient(this);
        // The Facebook callback is registered on each bind. unbindView removes only the
        // notification client.
        LoginManager.getInstance().registerCallback(callbackManager, facebookLoginCallback);
    }


    @Override
    public void unbindView() {
        NotificationManager.unregisterClient(this);
    }

    @Override
    public void handleNotificationMessage(int event, int senderId, int userId, Object message) {
        super.handleNotificationMessage(event, senderId, userId, message);
    }

    public void uploadAvatar(final String uri, final Profile profile) {
        // A null uri does nothing.
        if (uri != null) {
            // The object key is a random UUID without dashes plus "_avatar.jpg", for example
            // "0f8fad5bd9cb469fa16570867728950e_avatar.jpg". The public URL is built before the
            // upload so the same key goes into updateAvatar.
            final String key = StorageRegions.buildItemPath(0, UUID.randomUUID().toString().replace("-", "") + "_avatar.jpg");

            // The URL is built for the "stylei" bucket from the same key the upload uses.
            final String avatarUrl = AlbumRepository.buildAmazonUrl("stylei", key);

            // Order of events: onStart shows progress, resolveLocalUri supplies the bytes, and
            // onFinish sends the avatar update.
            NetworkExecutor.submit(new AmazonUploadTask("stylei", key, uri) {

                @Override
                public void onFinish(Boolean result) {
                    onAvatarUploaded((Boolean) result);
                }

                @Override
                protected ContentInput resolveLocalUri() throws IOException {
                    // The image is scaled and cropped to 512 by 512, then compressed as JPEG at
                    // quality 70.
                    Bitmap bitmap = BitmapLoader2.loadBitmap(StyleiApplication.getApp(), Uri.parse(getUri()), 512, 512, BitmapLoader2.ScaleMode.BOTH_SHOULD_BE_EQUAL_CUT);
                    final byte[] bytes = NetworkUtils.compressBitmap(bitmap, Bitmap.CompressFormat.JPEG, 70);
                    return new ContentInput(new ByteArrayInputStream(bytes), null);
                }

                @Override
                public void onStart() {
                    showProgress();
                }

                public void onAvatarUploaded(Boolean result) {
                    UpdateAvatarRequest request = new UpdateAvatarRequest(avatarUrl);
                    // Success hides progress and opens home with the profile from the response.
                    // Failure hides progress and broadcasts the error text as event 327681.
                    RestClient.updateAvatar(profile.getToken(), request, new Callback<BaseSuccessResponseWrapper<ProfileResponse>>() {
                        @Override
                        public void success(BaseSuccessResponseWrapper<ProfileResponse> profileResponseBaseSuccessResponseWrapper, Response response) {
                            handleSuccess(profileResponseBaseSuccessResponseWrapper, response);
                        }

                        public void handleSuccess(BaseSuccessResponseWrapper<ProfileResponse> profileResponseBaseSuccessResponseWrapper, Response response) {
                            hideProgress();
                            Profile userProfile = profileResponseBaseSuccessResponseWrapper.getData().getProfile();
                            getActivity().openHome(userProfile, true);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            hideProgress();
                            NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
                        }
                    });
                }
            });
        }
    }

    private String pendingProvider;
    public void clearPendingProvider() {
        pendingProvider = null;
    }

    public void setPendingProvider(String pendingProvider) {
        this.pendingProvider = pendingProvider;
    }

    /**
     * Progress is shown until the response arrives. After success, "twitter" loads contacts and
     * "facebook" loads friends; any other provider loads neither.
     */
    private void saveSocialProfile(final Profile profile, final String provider) {
        showProgress();
        RestClient.login(profile, new Callback<BaseSuccessResponseWrapper<ProfileResponse>>() {
            @Override
            public void success(BaseSuccessResponseWrapper<ProfileResponse> profileResponseBaseSuccessResponseWrapper, Response response) {
                handleSuccess(profileResponseBaseSuccessResponseWrapper,response);
            }

            public void handleSuccess(BaseSuccessResponseWrapper<ProfileResponse> profileResponseBaseSuccessResponseWrapper, Response response) {
                hideProgress();
                ProfileResponse profileResponse = profileResponseBaseSuccessResponseWrapper.getData();

                // Home opens only while the activity is still referenced, but the follow loading
                // and the preference write below run either way.
                if (getContextReference().get() != null) {
                    getContextReference().get().openHome(profileResponse.getProfile(), true);
                }
                if ("twitter".equals(provider)) {
                    FollowManager.getInstance().loadContacts();
                } else if ("facebook".equals(provider)) {
                    FollowManager.getInstance().loadFriends();
                }
                StyleiApplication.getApp().getPreferences().edit().putBoolean("is_social_login", true).apply();
            }

            @Override
            public void failure(RetrofitError error) {
                // Every login failure, whatever its cause, leads to the username prompt, unless
                // the activity is gone or finishing.
                if (getActivity() != null) {
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    hideProgress();
                    promptForUsername(profile, true);
                }
            }
        });
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch. Its cancel button only closes it
     * and leaves the user on the landing screen.
     */
    private void promptForUsername(final Profile profile, boolean showError) {
        final TextInputDialog dialog = new TextInputDialog(getActivity());
        dialog.setUsernameValidation(showError);
        dialog.setHintResource(R.string.dialog_hint_enter_username);
        dialog.setCancelable(false);
        String message = getActivity().getString(R.string.dialog_message_enter_username);
        dialog.setMessage(message);
        dialog.setCancelListener(new TextInputDialog.CancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new TextInputDialog.ConfirmListener() {
            @Override
            public void onConfirm(EditText editView) {
                String newUsername = editView.getText().toString();
                // An empty name shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(newUsername)) {
                    showResourceToast(R.string.error_validation_username_empty);
                    return;
                }
                Object tag = editView.getTag();
                String url;
                // A non-empty String tag on the edit view is the dialog's validation message: it is
                // shown instead of registering, and the dialog stays open.
                if (!TextUtils.isEmpty(url = (String) tag)) {
                    showText(url);
                } else {
                    // The username is written into the same profile object that login was sent,
                    // and register sends that object.
                    profile.setUsername(newUsername);
                    showProgress();
                    RestClient.register(profile, new Callback<BaseSuccessResponseWrapper<ProfileResponse>>() {
                        @Override
                        public void success(BaseSuccessResponseWrapper<ProfileResponse> profileResponseBaseSuccessResponseWrapper, Response response) {
                            handleSuccess(profileResponseBaseSuccessResponseWrapper,response);
                        }

                        public void handleSuccess(BaseSuccessResponseWrapper<ProfileResponse> profileResponseBaseSuccessResponseWrapper, Response response) {
                            hideProgress();
                            StyleiApplication.getApp().getPreferences().edit().putBoolean("is_social_login", true).apply();
                            ProfileResponse profileResponse = profileResponseBaseSuccessResponseWrapper.getData();
                            if (getContextReference().get() != null) {
                                getContextReference().get().openHome(profileResponse.getProfile(), true);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            hideProgress();
                            NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
                        }
                    });
                    // The dialog closes as soon as the request is sent. A failure only broadcasts
                    // the error as event 327681 and does not reopen the dialog.
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
