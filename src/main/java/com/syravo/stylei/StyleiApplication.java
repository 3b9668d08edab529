/*
 * Application object that sets up app-wide services at process start and holds the signed-in
 * profile and shared helpers. onCreate opens two preference files, registers the locally stored
 * entity classes, starts the social, ads and push-messaging SDKs, and restores any saved profile.
 * It then builds the notification builders and joins the NotificationManager clients and an Otto
 * event bus. login, setProfile and logout keep the in-memory profile and the "key_profile"
 * preference entry in step. Every REST call here takes its auth token from that profile, and other
 * code reaches the instance through the static getApp.
 */
package com.syravo.stylei;

import alex.bobro.genericdao.ContextContentProvider;
import alex.bobro.genericdao.GenericDao;
import alex.bobro.genericdao.Scheme;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.synolin.utilities.android.ApplicationSingleton;
import com.synolin.utilities.android.connectivity.NetworkExecutor;
import com.synolin.utilities.android.os.NotificationManager;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.MobileAds;
import com.syravo.stylei.components.GoogleCloudMessagingClient;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Comment;
import com.syravo.stylei.model.entity.Contact;
import com.syravo.stylei.model.entity.Group;
import com.syravo.stylei.model.entity.Notification;
import com.syravo.stylei.model.entity.Photo;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.entity.Socials;
import com.syravo.stylei.model.entity.Vote;
import com.syravo.stylei.model.events.ProgressEvent;
import com.syravo.stylei.model.requests.UpdateDeviceRequest;
import com.syravo.stylei.model.requests.UpdateSocialTokenRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponse;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.ProfileResponse;
import com.syravo.stylei.ui.activities.HomeScreenActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ErrorReporter;
import unnamed.CloudMessaging;
import unnamed.SessionHelper;
import unnamed.AlbumStore;
import unnamed.AlbumRepository;
import unnamed.GroupCache;
import unnamed.NotificationCache;
import unnamed.AnalyticsTracker;
import unnamed.RecommendedUserViews;
import unnamed.RecommendedUserCache;
import unnamed.NetworkUtils;
import unnamed.TwitterModule;
import unnamed.TwitterClientFactory;
import unnamed.SdkInitializer;

public class StyleiApplication extends ApplicationSingleton implements NotificationManager.Client {

    /**
     * Falls back to 4096 when NetworkUtils reports a buffer size of 0; worked out once, when the
     * class loads.
     */
    public static final int defaultBufferSize = NetworkUtils.getBufferSize() == 0 ? 4096 : NetworkUtils.getBufferSize();

    /**
     * The "prefs" file holds the saved profile JSON and the button flags, and logout wipes all of
     * it.
     */
    private SharedPreferences preferences;
    /**
     * The "prefs_settings" file holds per-profile keys that start with the profile id. logout does
     * not clear it, so counters and mute choices outlive a sign-out.
     */
    private SharedPreferences settingsPreferences;
    private SessionHelper sessionHelper;
    private Bus bus;
    private Picasso picasso;
    /**
     * The signed-in profile; null means nobody is signed in, which is what isLoggedIn tests.
     */
    private Profile profile;

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences getSettingsPreferences() {
        return settingsPreferences;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Mode 0 is Context.MODE_PRIVATE.
        preferences = getSharedPreferences("prefs", 0);
        settingsPreferences = getSharedPreferences("prefs_settings", 0);

        sessionHelper = new SessionHelper(this, preferences);

        // Registers the entity types kept in the local database; clearCachedData later deletes the
        // stored rows of five of them.
        Scheme.init(Profile.class,
                Contact.class,
                Album.class,
                Photo.class,
                Comment.class,
                Vote.class,
                Group.class,
                Notification.class);
        GenericDao.init(new ContextContentProvider(this));
        NetworkExecutor.init();

        FacebookSdk.sdkInitialize(getApplicationContext());
        // Consumer key and secret are read from string resources and handed to SdkInitializer
        // inside a TwitterModule.
        TwitterAuthConfig config = new TwitterAuthConfig(getString(R.string.consumer_key), getString(R.string.consumer_secret));
        SdkInitializer.init(this, new TwitterModule(config), new ErrorReporter());


        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // registerGcm must come before loadSavedProfile. A restored profile goes through login to
        // startGcmInBackground, which uses the messaging client that registerGcm sets up.
        registerGcm();
        loadSavedProfile();
        initNotifications();
        NotificationManager.registerClient(this);
        // ThreadEnforcer.ANY lets events be posted from any thread, and Otto runs
        // onProgressChanged on the posting thread.
        bus = new Bus(ThreadEnforcer.ANY);
        bus.register(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here makes classes in the
        // secondary dex files available to everything onCreate touches.
        MultiDex.install(this);
    }

    public Bus getBus() {
        return bus;
    }

    public SessionHelper getSessionHelper() {
        return sessionHelper;
    }

    /**
     * Built lazily on first use; synchronized so that two threads cannot build two instances.
     */
    public synchronized Picasso getPicasso() {
        if (picasso == null) {
            // The memory cache gets a quarter of the large heap class in bytes. With a 256 MB
            // class that is 256 * 1048576 / 4 = 67108864 bytes.
            int memoryCacheSize = ((ActivityManager) getApp().getSystemService("activity")).getLargeMemoryClass() * 1048576 / 4;
            picasso = new Picasso.Builder(getApp())
                    .downloader(new OkHttpDownloader(getApp()))
                    .memoryCache(new LruCache(memoryCacheSize))
                    .build();
        }
        return picasso;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NotificationManager.unregisterClient(this);
    }

    public static StyleiApplication getApp() {
        return (StyleiApplication) ApplicationSingleton.getInstance();
    }

    public static StyleiApplication getInstance() {
        return getApp();
    }

    public static File getPicturesDir() {
        // App-named folder inside the shared Pictures directory, created on demand.
        File publicPicturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getAppName());
        if (!publicPicturesDir.exists()) {
            publicPicturesDir.mkdirs();
        }
        return publicPicturesDir;
    }

    public static File createImageFile(boolean
                                               isUserImage) {

        // The file name is JPEG_ plus the local time as yyyyMMdd_HHmmss, with a .jpg suffix.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        // User images go to the shared app folder; other images go to the app's own external
        // Pictures directory.
        File storageDir = isUserImage
                ? getPicturesDir()
                : StyleiApplication.getApp().getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);
        return new File(storageDir, imageFileName + ".jpg");
    }

    public static String getAppName() {
        return getApp().getString(R.string.app_name);
    }

    /**
     * Set by initNotifications. Progress and alert notifications are both posted with id 0, so
     * each one replaces the other.
     */
    android.app.NotificationManager notificationManager;
    NotificationCompat.Builder progressNotificationBuilder;
    private NotificationCompat.Builder alertNotificationBuilder;


    @Override
    public void handleNotificationMessage(int what, int longArg, int intArg, Object object) {
        // Message codes are matched as raw numbers. Only the second case reads object, which must
        // then be a Notification.
        switch (what) {
            case 393218:
                // Switches the progress notification to an indeterminate bar, with max 0 and
                // progress 0, and the sending-files text.
                progressNotificationBuilder.setContentText(getResources().getString(R.string.text_sending_files))
                        .setProgress(0, 0, false);
                notificationManager.notify(0, progressNotificationBuilder.build());
                break;
            case 196613: {

                // Alerts are posted only when isActivityBackground reports true. cancelAll first
                // removes any progress notification left under the shared id.
                if (isActivityBackground()) {
                    notificationManager.cancelAll();

                    Notification notification = (Notification) object;
                    alertNotificationBuilder.setContentTitle(getString(R.string.notification_title))
                            .setContentText(notification.getProfile().getUsername() + " "
                                    + notification.getTitle());

                    // The mute flag is kept per profile in the settings file, so this path needs a
                    // signed-in profile.
                    boolean isMuteNotifications = getApp().getSettingsPreferences().getBoolean(getApp().getProfile2().getId() + "is_mute_notifiactions", false);

                    // Muted alerts get no sound and no vibration. Otherwise they play the default
                    // notification tone, wait 1000 ms, vibrate for 1000 ms and pause for 1000 ms.
                    alertNotificationBuilder.setSound(isMuteNotifications ? null : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    alertNotificationBuilder.setVibrate(!isMuteNotifications ? new long[]{1000, 1000, 1000} : null);

                    Intent intent = new Intent(this, HomeScreenActivity.class);
                    // SINGLE_TOP lets a HomeScreenActivity already on top receive the notification
                    // through onNewIntent instead of starting another instance.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("notification", notification);
                    intent.putExtras(bundle);


                    // Request code 0 with FLAG_UPDATE_CURRENT makes every alert reuse one
                    // PendingIntent, whose extras are replaced by the latest notification.
                    // FLAG_ONE_SHOT lets it fire only once.
                    PendingIntent pendingIntent =
                            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                    alertNotificationBuilder.setContentIntent(pendingIntent);

                    notificationManager.notify(0, alertNotificationBuilder.build());
                }
            }
        }
    }

    @Subscribe
    public void onProgressChanged(ProgressEvent e) {
        // Sums the per-item progress and scales it to a percent of getTotalProgress. Items at 30
        // and 20 out of 200 give round(50 / 200 * 100) = 25. A total of 0 makes the float division
        // Infinity or NaN, which Math.round turns into Integer.MAX_VALUE or 0.
        int total = 0;
        for (Integer progress : e.getProgressMap().values()) {
            total += progress;
        }
        int progress = Math.round(((float) total / e.getTotalProgress()) * 100);

        progressNotificationBuilder.setProgress(100, progress, false);
        notificationManager.notify(0, progressNotificationBuilder.build());
    }

    /**
     * Returns null when nobody is signed in.
     */
    public Profile getProfile2() {
        return profile;
    }


    private void loadSavedProfile() {
        // An empty or missing entry means there is no saved session. login is called with saveData
        // false so it does not rewrite the JSON it just read.
        String jsonProfile = getPreferences().getString("key_profile", "");
        Profile profile = null;
        if (!TextUtils.isEmpty(jsonProfile)) {
            profile = Profile.fromJson(jsonProfile);
        }
        if (profile != null) {
            login(profile, false);
        }
    }

    /**
     * Counts sign-ins per profile in the settings file. Counts 0 and 1 become 1 and 2. When the
     * count is found at 2, the rate-dialog flag is set and the count becomes 3, and later sign-ins
     * keep counting without setting the flag again.
     */
    private void updateEnterCount(String profileId) {
        if (getApp().getSettingsPreferences().getInt(profileId + "enter_count", 0) == 2) {
            getApp().getSettingsPreferences().edit().putBoolean(profileId + "is_need_show_rate_dialog", true).apply();
            getApp().getSettingsPreferences().edit().putInt(profileId + "enter_count", getApp().getSettingsPreferences().getInt(profileId + "enter_count", 0) + 1).apply();
        } else {
            getApp().getSettingsPreferences().edit().putInt(profileId + "enter_count", getApp().getSettingsPreferences().getInt(profileId + "enter_count", 0) + 1).apply();
        }

    }

    private void initNotifications() {
        notificationManager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        progressNotificationBuilder = new NotificationCompat.Builder(this);
        // The same text serves as title and first content; handleNotificationMessage and
        // onProgressChanged later change the text and the bar.
        progressNotificationBuilder.setContentTitle(getResources().getString(R.string.notification_progress_title)).setContentText(getResources().getString(R.string.notification_progress_title))
                .setSmallIcon(R.drawable.ic_notification_app_icon);

        alertNotificationBuilder = new NotificationCompat.Builder(this);
        // Auto-cancel removes the alert once the user taps it.
        alertNotificationBuilder.setSmallIcon(R.drawable.ic_notification_app_icon).setAutoCancel(true);
    }

    public void syncProfile() {
        // Sets the launcher badge count to 0, then asks the server to mark notifications; the
        // callback does nothing on either outcome.
        getApp().applyAppSetting(0);

        RestClient.markNotifications(getApp().getProfile2().getToken(), new retrofit.Callback() {
            @Override
            public void success(Object o, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    public void applyAppSetting(int settingMode) {
        try {
            // settingMode is passed as the badge count. A launcher without badge support makes
            // this throw, and that is only printed.
            ShortcutBadger.applyCountOrThrow(this, settingMode);
        } catch (ShortcutBadgeException e) {
            e.printStackTrace();
        }
    }

    public boolean isLoggedIn() {
        return profile != null;
    }

    private void saveProfile(Profile profile) {
        SharedPreferences.Editor editor = getApp().getPreferences().edit();
        // A null profile writes nothing, so any earlier saved entry stays in place.
        if (profile != null) {
            editor.putString("key_profile", profile.toJson());
        }
        editor.apply();
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
        // Updates memory and preferences together; unlike saveProfile, the profile must not be
        // null here.
        getApp().getPreferences().edit().putString("key_profile", this.profile.toJson()).apply();
    }

    public void fetchProfile() {
        // On success the server's profile replaces the stored one and clients are told. On failure
        // clients get the error code shared by the other failure paths in this class, along with
        // the message from NetworkUtils.
        RestClient.getProfileData(profile.getToken(), new retrofit.Callback<BaseSuccessResponseWrapper<ProfileResponse>>() {
            @Override
            public void success(BaseSuccessResponseWrapper<ProfileResponse> profileResponseBaseSuccessResponseWrapper, Response response) {
                setProfile(profileResponseBaseSuccessResponseWrapper.getData().getProfile());
                NotificationManager.notifyClients(524289);
            }

            @Override
            public void failure(RetrofitError error) {
                NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
            }
        });
    }

    private void clearPreferences() {
        // Wipes the whole "prefs" file, including the saved profile and the button flags; the
        // settings file is untouched.
        getApp().getPreferences().edit().clear().apply();
    }


    public void login(Profile profile, boolean saveData) {
        // The profile is set before onLogin because the token update and push registration read
        // it. updateEnterCount reads its id, so it must not be null.
        this.profile = profile;
        onLogin();
        if (saveData) {
            saveProfile(profile);
        }
        updateEnterCount(profile.getId());
    }

    public void onLogin() {
        updateSocialToken("facebook");
        clearAlbumCache();
        startGcmInBackground();
    }

    public void logout() {
        // Local caches and rows go first, then the social sessions and preferences.
        // unregisterDevice must run before profile is nulled because it needs the profile's token.
        clearCachedData();
        LoginManager.getInstance().logOut();
        TwitterClientFactory.getInstance().getSessionManager().clearActiveSession();
        TwitterClientFactory.getInstance().getAppSessionManager().clearActiveSession();
        clearPreferences();
        RecommendedUserViews.getInstance().reset();
        RecommendedUserCache.getInstance().reset();
        unregisterDevice();
        profile = null;
    }

    private void unregisterDevice() {
        if (getProfile2() != null) {
            // Sends an empty registration id through the same updateDevice call that
            // storeRegistrationId uses with a real one.
            String token = "";
            UpdateDeviceRequest updateDeviceRequest = new UpdateDeviceRequest(token);
            RestClient.updateDevice(getProfile2().getToken(), updateDeviceRequest, new Callback() {

                @Override
                public void success(Object o, Response response) {

                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }

    }

    public void clearCachedData() {
        // Clears the in-memory caches, then deletes the stored Contact, Album, Group, Notification
        // and Profile rows; Photo, Comment and Vote rows are kept.
        AlbumRepository.getInstance().clear();
        GroupCache.getInstance().clear();
        NotificationCache.getInstance().clear();
        AlbumStore.getInstance().clear();

        GenericDao.getInstance().delete(Contact.class);
        GenericDao.getInstance().delete(Album.class);
        GenericDao.getInstance().delete(Group.class);
        GenericDao.getInstance().delete(Notification.class);
        GenericDao.getInstance().delete(Profile.class);
    }

    public void clearAlbumCache() {
        // Refreshes the group cache with no callback.
        GroupCache.getInstance().refresh((com.synolin.utilities.android.util.Callback) null);
    }


    private void updateSocialToken(final String socialNetwork) {

        // For "facebook" the update goes ahead only when a current access token exists.
        if (!"facebook".equals(socialNetwork) || AccessToken.getCurrentAccessToken() != null) {

            final String newToken = AccessToken.getCurrentAccessToken().getToken();

            final com.syravo.stylei.model.entity.Profile currentProfile = StyleiApplication.getApp().getProfile2();
            if (currentProfile != null) {

                final com.syravo.stylei.model.entity.Socials social = currentProfile.getSocial(socialNetwork);
                // Nothing is sent when the profile has no entry for this network or already holds
                // the same token.
                if (social == null || social.getSocialToken().equals(newToken)) {
                    return;
                }
                Log.i("test!", "update token");
                try {
                    String socialId = social.getSocialId();
                    UpdateSocialTokenRequest updateSocialTokenRequest = new UpdateSocialTokenRequest(socialId, newToken, "");
                    RestClient.updateSocialToken(StyleiApplication.getApp().getProfile2().getToken(), updateSocialTokenRequest, new Callback<BaseSuccessResponseWrapper<BaseSuccessResponse>>() {
                        @Override
                        public void success(BaseSuccessResponseWrapper<BaseSuccessResponse> baseSuccessResponseBaseSuccessResponseWrapper, Response response) {
                            Log.w("updateSocialToken", "success");
                            // The local profile takes the new token only after the server accepts
                            // it, and setProfile then saves it to preferences.
                            currentProfile.getSocial(socialNetwork).setSocialToken(newToken);
                            StyleiApplication.this.setProfile(currentProfile);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
                            Log.w("updateSocialToken", "failure");
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }


    private void registerGcm() {
        // The host hands the messaging client the "prefs" file, the messaging instance and a
        // callback for a new registration id. The mode argument is not used; mode 0 is always
        // applied.
        GoogleCloudMessagingClient.init(
                getVersion(),
                new GoogleCloudMessagingClient.Host() {

                    @Override
                    public SharedPreferences getPreferences(int mode) {
                        return getSharedPreferences("prefs", 0);
                    }

                    @Override
                    public CloudMessaging getGcmInstance() {
                        return CloudMessaging.getInstance(StyleiApplication.this);
                    }

                    @Override
                    public void storeRegistrationId(String regId) {
                        Log.w("REG_ID", regId);
                        // Reads this.profile when the id arrives, so a signed-in profile is needed
                        // at that moment.
                        RestClient.updateDevice(StyleiApplication.this.profile.getToken(), new UpdateDeviceRequest(regId), new retrofit.Callback() {
                            @Override
                            public void success(Object o, Response response) {

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
                            }
                        });
                    }
                });
    }

    private void startGcmInBackground() {
        // register runs on a fresh thread so its work stays off the thread that called login or
        // reinitGcm.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GoogleCloudMessagingClient.getInstance().register();
            }
        }).start();
    }

    public void reinitGcm() {
        // Rebuilds the client setup and then registers again, in the same order as onCreate
        // followed by onLogin.
        registerGcm();
        startGcmInBackground();
    }

    public void refreshProfile() {
        // On success clients get a single code with no payload; on failure they get the shared
        // error code with the message from NetworkUtils.
        RestClient.deleteAccount(getProfile2().getToken(), new retrofit.Callback<BaseSuccessResponseWrapper<ProfileResponse>>() {
            @Override
            public void success(BaseSuccessResponseWrapper<ProfileResponse> authResponse, Response response) {
                NotificationManager.notifyClients(458753);
            }

            @Override
            public void failure(RetrofitError error) {
                NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
            }
        });
    }

    public void showTerms() {
        // Records the screen view, then opens the link in another app. NEW_TASK is needed because
        // an Application context is not an Activity.
        AnalyticsTracker.sendScreenView("Terms and conditions");
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.link_terms_and_conditions)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void showHelpCenter() {
        AnalyticsTracker.sendScreenView("Help center");
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.link_help_center)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void openExternalLink() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.link_youtube)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void resetHiddenButtons() {
        // Hide times are read per profile from the settings file, but the flags they reset live in
        // the "prefs" file without a profile prefix.
        long twTimestamp = getApp().getSettingsPreferences().getLong(getApp().getProfile2().getId() + "timestamp_button_tw_hidden", 0);
        long fbTimestamp = getApp().getSettingsPreferences().getLong(getApp().getProfile2().getId() + "timestamp_button_fb_hidden", 0);
        // 1209600000 ms = two weeks
        if (System.currentTimeMillis() - twTimestamp > 1209600000L) {
            // A missing hide time reads as 0, so the difference is always large enough and the
            // flag is reset.
            getApp().getPreferences().edit().putBoolean("is_button_tw_hidden", false).apply();
        }
        if (System.currentTimeMillis() - fbTimestamp > 1209600000L) {
            getApp().getPreferences().edit().putBoolean("is_button_fb_hidden", false).apply();
        }
    }

    /**
     * Toast.
     */

    private Toast toast;

    public void showToast(int message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToast(int message, int duration) {
        // Only the latest toast is kept; cancelling it first stops messages from queuing behind
        // each other.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, message, duration);
        toast.show();
    }

    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToast(String message, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, message, duration);
        toast.show();
    }


    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, or one that is not connected, counts as offline. A toast then tells
        // the user before false is returned.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isOnline = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (!isOnline) {
            showToast(R.string.internet_error_message);
        }
        return isOnline;
    }

}
