/*
 * Shows an album's collage and description and lets the user copy its link, share it through the
 * system chooser, or post it to Facebook or Twitter. The platform buttons check for a network and
 * an existing session. With a valid session they share at once; otherwise they start a login, and
 * its result comes back through onActivityResult to the Facebook callback manager or to
 * shareHelper. A completed login reaches shareCompleteCallback, which adds the new social account
 * to the app profile on the server and then runs the matching share. The Twitter and chooser paths
 * both depend on saveCollageToFile first writing the image shown in ivAlbumCollage to disk.
 */
package com.syravo.stylei.ui.activities;

import com.google.android.gms.analytics.HitBuilders;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synolin.utilities.android.content.ContentHelper;
import com.synolin.utilities.android.os.NotificationManager;
import com.synolin.utilities.android.util.TwoParamsCallback;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.EmptyCallback;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.entity.Socials;
import com.syravo.stylei.model.requests.DidShare;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.ProfileResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import unnamed.ActivityResultDispatcher;
import unnamed.AnalyticsTracker;
import unnamed.AvatarImageLoader;
import unnamed.FacebookLogin;
import unnamed.MediaUpload;
import unnamed.NetworkUtils;
import unnamed.PickedImage;
import unnamed.PostedStatus;
import unnamed.ResultCallback;
import unnamed.ResultListener;
import unnamed.SessionExpiredException;
import unnamed.TwitterAccess;
import unnamed.TwitterClientFactory;
import unnamed.TwitterLoginCallback;
import unnamed.TwitterResult;

public class ShareAlbumActivity extends BaseActivity {
    @Bind(R.id.tv_album_description)
    TextView tvAlbumDescription;
    @Bind(R.id.iv_album_collage)
    ImageView ivAlbumCollage;

    /**
     * Filled in onCreate from the intent extra. Every share path reads its link, description,
     * collage or id, so it must be set before any click.
     */
    Album album;
    /**
     * Created with the activity so onCreate can register the login callback on it and
     * onActivityResult can feed it results.
     */
    CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Also receives every activity result; onTwitterClick starts the Twitter authorization through
     * it.
     */
    ActivityResultDispatcher shareHelper = new ActivityResultDispatcher();

    /**
     * Shared by the Facebook and Twitter login handlers below. onComplete receives the social name
     * and a profile that holds the newly linked account.
     */
    TwoParamsCallback<String, Profile, Object> shareCompleteCallback = new TwoParamsCallback<String, Profile, Object>() {

        @Override
        public void onComplete(String socialName, Profile profileSocial) {
            addSocialAndSave(socialName, profileSocial);
        }

        @Override
        public void onError(Object error) {
            // A null error is ignored and shows no toast.
            if (error != null) {
                StyleiApplication.getApp().showToast(R.string.toast_error_common);
            }
        }

        public void addSocialAndSave(final String socialName, Profile profileSocial) {
            // Only the first entry of the login profile's socials list is used, and an empty list
            // throws here.
            final Socials social = profileSocial.getSocials().get(0);

            final Profile appProfile = StyleiApplication.getApp().getProfile2();

            // Builds a fresh profile that carries only the app profile's socials and token plus
            // the new social, and sends that profile as the update.
            Profile profile = new Profile();
            profile.setSocials(appProfile.getSocials());
            profile.setToken(appProfile.getToken());
            profile.getSocials().add(social);

            // The update runs asynchronously; the share below starts right away and does not wait
            // for it.
            RestClient.updateProfile(profile.getToken(), profile, new Callback<BaseSuccessResponseWrapper<ProfileResponse>>() {
                @Override
                public void success(BaseSuccessResponseWrapper<ProfileResponse> profileResponseWrapper, Response response) {
                    onProfileSaved(profileResponseWrapper, response);
                }

                public void onProfileSaved(BaseSuccessResponseWrapper<ProfileResponse> profileResponseWrapper, Response response) {
                    // On success, the profile the server returns replaces the app-wide profile.
                    Profile nProf = profileResponseWrapper.getData().getProfile();
                    StyleiApplication.getApp().setProfile(nProf);
                }

                @Override
                public void failure(RetrofitError error) {
                    NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
                    // On failure, the new social is removed from appProfile's socials list and
                    // appProfile is stored back as the app profile.
                    appProfile.getSocials().remove(social);
                    StyleiApplication.getApp().setProfile(appProfile);
                }
            });

            // Any other social name gets the profile update but no share.
            if ("facebook".equals(socialName)) {
                shareToFacebook();
            } else if ("twitter".equals(socialName)) {
                shareToTwitter();
            }
        }
    };

    /**
     * Built during construction with this activity and given shareCompleteCallback, the same
     * completion handler the Twitter path uses.
     */
    private FacebookCallback<LoginResult> facebookLoginCallback = new FacebookLogin(ShareAlbumActivity.this, shareCompleteCallback);

    ResultCallback<PickedImage> twitterSessionCallback = new TwitterLoginCallback(this, shareCompleteCallback);

    @Override
    protected int getContainerId() {
        return 0;
    }

    @Override
    protected String getScreenName() {
        return "Share";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);

        // The key must match the one start2 writes. Without this extra, album is null and the
        // lines below throw.
        album = (Album) getIntent().getSerializableExtra("album object");
        // Registered before any login begins, so results delivered through callbackManager reach
        // facebookLoginCallback.
        LoginManager.getInstance().registerCallback(callbackManager, facebookLoginCallback);

        // The collage loaded here is what saveCollageToFile later writes to disk, so sharing to
        // Twitter or to other apps relies on this image being in the view.
        AvatarImageLoader.getInstance().loadAvatar(this, album.getCollageImage(), ivAlbumCollage);
        tvAlbumDescription.setText(album.getDescription());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both handlers see every result, which lets the Facebook login from onFacebookClick and
        // the Twitter authorization from onTwitterClick each finish.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.tv_copy_link)
    public void onCopyLinkClick() {
        AnalyticsTracker.sendEvent(new HitBuilders.EventBuilder("Sharing", "Button perform copy to clipboard"));

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clip label is null, and only the album link text is copied.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, album.getLink()));
        StyleiApplication.getApp().showToast(R.string.toast_share_clipboard);
    }

    @OnClick(R.id.iv_more)
    public void onMoreClick() {
        AnalyticsTracker.sendEvent(new HitBuilders.EventBuilder("Sharing", "Button perform share to other"));
        // The chooser starts inside the callback, after the JPEG has been written, with the share
        // text and the file's Uri attached.
        saveCollageToFile(new ResultListener<Uri>() {
            @Override
            public void onResult(Uri uri) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText(album));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share using"));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @OnClick(R.id.iv_cancel)
    public void onCancelClick() {
        onBackPressed();
    }

    @OnClick(R.id.iv_facebook)
    public void onFacebookClick() {
        AnalyticsTracker.sendEvent(new HitBuilders.EventBuilder("Sharing", "Button perform share to Facebook"));

        // Without a network, the button does nothing and shows no message.
        if (NetworkUtils.isNetworkAvailable(this)) {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token != null && !token.isExpired()) {
                shareToFacebook();
            } else {
                // The login result arrives in onActivityResult and goes through callbackManager to
                // facebookLoginCallback, which continues the share.
                LoginManager.getInstance().logInWithReadPermissions(ShareAlbumActivity.this, Arrays.asList("email", "user_birthday", "user_friends"));
            }
        }
    }

    @OnClick(R.id.iv_twitter)
    public void onTwitterClick() {
        AnalyticsTracker.sendEvent(new HitBuilders.EventBuilder("Sharing", "Button perform share to Twitter"));

        if (NetworkUtils.isNetworkAvailable(this)) {
            // The active session is cast to PickedImage. It counts as usable only when it and its
            // auth token exist and the token has not expired.
            PickedImage image = (PickedImage) TwitterAccess.getSessionManager().getActiveSession();
            if (image != null && image.getAuthToken() != null && !image.getAuthToken().isExpired()) {
                shareToTwitter();
            } else {
                shareHelper.authorize(this, twitterSessionCallback);
            }
        }
    }

    private void shareToTwitter() {
        // Only the upload and status callbacks or onCancel dismiss this progress.
        // saveCollageToFile calls none of them when the collage has no drawable or the write
        // throws.
        showProgress();

        saveCollageToFile(new ResultListener<Uri>() {
            @Override
            public void onResult(Uri uri) {
                // The session is read again once the file is ready, and that same session posts
                // the status.
                final PickedImage image = (PickedImage) TwitterAccess.getSessionManager().getActiveSession();

                // ContentHelper turns the file Uri back into a filesystem path for the upload.
                File file = new File(ContentHelper.getPath(getApplicationContext(), uri));
                TypedFile typedFile = new TypedFile("application/octet-stream", file);

                TwitterAccess.getApiClient().getMediaService().upload(typedFile, null, null, new ResultCallback<MediaUpload>() {
                    @Override
                    public void onSuccess(TwitterResult<MediaUpload> uploadResult) {
                        // The post happens in two steps: the status update carries the media id
                        // returned by the upload, so it runs only after a successful upload.
                        TwitterClientFactory.getInstance().getClient(image).getStatusesService()
                                .update(buildShareText(album), null, false, null, null, null, true, false, uploadResult.data.mediaId,
                                        new ResultCallback<PostedStatus>() {
                                            @Override
                                            public void onSuccess(TwitterResult<PostedStatus> result) {
                                                // The backend is told about the share through an
                                                // EmptyCallback, so its outcome is not checked
                                                // before the toast appears.
                                                RestClient.getService().didShare(StyleiApplication.getApp().getProfile2().getToken(), DidShare.from(album.getId()), new EmptyCallback());
                                                dismissProgress();
                                                StyleiApplication.getApp().showToast(R.string.toast_share_twitter);
                                            }

                                            @Override
                                            public void onFailure(SessionExpiredException exception) {
                                                dismissProgress();
                                                StyleiApplication.getApp().showToast(R.string.toast_error_common);
                                            }
                                        });
                    }

                    @Override
                    public void onFailure(SessionExpiredException exception) {
                        dismissProgress();
                        StyleiApplication.getApp().showToast(R.string.toast_error_common);
                    }
                });
            }

            @Override
            public void onCancel() {
                dismissProgress();
            }
        });
    }

    private void shareToFacebook() {
        showProgress();

        // The Graph POST to /me/feed carries the album link, plus the collage image address as
        // picture.
        Bundle params = new Bundle();
        params.putString("link", album.getLink());
        params.putString("picture", album.getCollageImage());

        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/feed",
                params,
                HttpMethod.POST,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        // Runs for each completed request and records the share, clears the
                        // progress and shows the Facebook toast without reading the response.
                        RestClient.getService().didShare(StyleiApplication.getApp().getProfile2().getToken(), DidShare.from(album.getId()), new EmptyCallback());
                        dismissProgress();
                        StyleiApplication.getApp().showToast(R.string.toast_share_facebook);
                    }
                })
                .executeAsync();
    }

    // Writes the shown collage to a JPEG file on a background thread and hands its Uri to the callback.
    private void saveCollageToFile(final ResultListener<Uri> callback) {
        // With no drawable yet, no thread starts and callback is never invoked.
        if (ivAlbumCollage.getDrawable() != null) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Everything below, including callback.onResult, runs on this new thread
                    // rather than the main thread.
                    File collageFile = StyleiApplication.createImageFile(false);
                        FileOutputStream appPictureWriter = null;
                        try {
                            appPictureWriter = new FileOutputStream(collageFile);
                            // The drawable must be a BitmapDrawable, or this cast throws.
                            BitmapDrawable drawable = (BitmapDrawable) ivAlbumCollage.getDrawable();
                            Bitmap bitmap = drawable.getBitmap();
                            // Uses JPEG at quality 100, the highest setting.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, appPictureWriter);
                            appPictureWriter.flush();
                            // Reached only if compressing and flushing did not throw. An
                            // IOException skips the callback and only prints the stack trace.
                            callback.onResult(Uri.fromFile(collageFile));
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                        // The stream is closed whether or not the write succeeded.
                        if (appPictureWriter != null) {
                            try {
                                appPictureWriter.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            t.start();
        }
    }

    private String buildShareText(final Album album) {
        // For example, a description of "Red dress" and a link L give "Red dress Click link to
        // vote L". A null description appears as the text null.
        return album.getDescription() + " Click link to vote " + album.getLink();
    }

    /**
     * Opens this screen with album stored under the key that onCreate reads.
     */
    static public void start2(Activity ctx, Album album) {
        Intent intent = new Intent(ctx, ShareAlbumActivity.class);
        intent.putExtra("album object", album);
        ctx.startActivity(intent);
    }
}
