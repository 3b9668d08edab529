/*
 * Exercises HomeScreenActivity against StandInServer, creating two fresh accounts before every
 * test and seeding follows, comments and albums through direct HTTP calls. Each test signs the
 * owner in through StyleiApplication.login inside openHome, builds the activity, and then inspects
 * tabs, started intents, permission requests or dialogs. The rest helper sends JSON, asserts HTTP
 * 200 and returns the reply's data object. waitFor polls on the main looper because server replies
 * arrive off the UI thread. Tab holders are looked up by their fragment's class name as tag, and
 * each holder's child manager holds the tab fragment under the same tag.
 */
package com.syravo.stylei.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Notification;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.standin.StandInServer;
import com.syravo.stylei.ui.fragments.ExploreFragment;
import com.syravo.stylei.ui.fragments.NewsFeedRecyclerFragment;
import com.syravo.stylei.ui.fragments.NotificationsFragment;
import com.syravo.stylei.ui.fragments.ProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen as the app opens it after sign-in (StyleiApplication.login, then
 * HomeScreenActivity), against the backend stand-in.
 * Pending (src/test/pending): it runs once HomeScreenPresenter compiles, i.e. when ExploreFragment
 * and NotificationsFragment do; then src/main/pending's HomeScreenActivity, which binds the
 * presenter, replaces the one in src/main/java and this test moves to src/test/java.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    /**
     * Profile JSON returned by signup, carrying id and token; owner is the user who signs in,
     * other acts on the owner so notifications arise.
     */
    private JsonObject owner;
    private JsonObject other;

    @Before
    public void setUp() throws Exception {
        // The server is started before every test here, not once per class as in the camera test.
        StandInServer.start();
        // Random names keep the two accounts distinct within and across tests.
        owner = signUp();
        other = signUp();
    }

    @Test
    public void tabsSwitchContentAndBadgeShowsUnreadCount() throws Exception {
        // Two unread notifications for the owner: a follow and a comment on their poll.
        rest("POST", "/friendship/add", token(other), "{\"friend_id\":\"" + owner.get("id").getAsString() + "\"}");
        // The owner creates the album and other comments on it, which gives the owner a second
        // unread notification.
        rest("POST", "/comments/addComment", token(other), "{\"album_id\":\"" + addAlbum() + "\",\"content\":\"nice\"}");

        final HomeScreenActivity activity = openHome(new Intent());
        // The badge turns visible once the unread count has been loaded.
        waitFor(() -> activity.getTitleView().getVisibility() == View.VISIBLE);
        // The expected 2 is the follow plus the comment.
        assertEquals("2", activity.getTitleText().getText().toString());
        assertShown(activity, NewsFeedRecyclerFragment.class);

        activity.findViewById(R.id.explore).performClick();
        assertShown(activity, ExploreFragment.class);
        // Switching tabs hides the previous holder rather than removing it.
        assertTrue(tab(activity, NewsFeedRecyclerFragment.class).isHidden());
        activity.findViewById(R.id.profile).performClick();
        assertShown(activity, ProfileFragment.class);

        // Opening the notifications tab clears the badge and marks them read on the server.
        activity.findViewById(R.id.notification).performClick();
        assertShown(activity, NotificationsFragment.class);
        // The badge is hidden at once, while marking the notifications read on the server happens
        // later and is polled below.
        assertEquals(View.GONE, activity.getTitleView().getVisibility());
        waitFor(() -> "0".equals(rest("GET", "/Notifications/countNew", token(owner), null).get("newNotifications").getAsString()));
    }

    @Test
    public void notificationIntentOpensItsAlbum() throws Exception {
        String albumId = addAlbum();
        // The notification's post id points at the new album, and opening home with it must start
        // MainVotingPageActivity.
        Notification notification = new Notification("3");
        notification.setPostId(albumId);
        final HomeScreenActivity activity = openHome(new Intent().putExtra("notification", notification));

        // waitFor returns the first non-null started intent.
        Intent opened = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(MainVotingPageActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void sharedImageGoesToShareActivityAfterStoragePermission() throws Exception {
        // The URI is only passed through to the share intent; nothing reads data from it.
        Uri image = Uri.parse("content://media/external/images/media/7");
        HomeScreenActivity activity = openHome(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, image));

        // The activity asks for storage permission before it forwards the shared image.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Clearing earlier started activities means the next one read comes from the permission
        // grant.
        shadowOf(activity).clearNextStartedActivities();
        // Simulates the user granting the request with the same code and permissions the activity
        // sent.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(12345, share.requestCode);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals(image, share.intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rateDialogShowsOnTheThirdEntryOnly() throws Exception {
        // The login here and the one inside openHome come before the first activity; with this
        // sequence no dialog shows on the first open, one on the second and none on the third.
        StyleiApplication.getApp().login(Profile.fromJson(owner.toString()), true);
        openHome(new Intent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        HomeScreenActivity activity = openHome(new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The positive button must start an ACTION_VIEW intent from the application for
        // link_youtube.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(StyleiApplication.getApp()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(activity.getString(R.string.link_youtube), link.getDataString());

        // Resetting drops the earlier dialog, so a null here means the third open showed none.
        ShadowAlertDialog.reset();
        openHome(new Intent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Signs in as the owner the way the sign-in screens do, then opens home with the intent. */
    private HomeScreenActivity openHome(Intent intent) throws Exception {
        StyleiApplication.getApp().login(Profile.fromJson(owner.toString()), true);
        // setClass targets HomeScreenActivity while keeping the action, type and extras the test
        // put on the intent.
        intent.setClass(StyleiApplication.getApp(), HomeScreenActivity.class);
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class, intent).setup().get();
        // Idling runs work the activity posted during setup before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertShown(HomeScreenActivity activity, Class<? extends Fragment> tab) {
        Fragment holder = tab(activity, tab);
        assertNotNull(holder);
        assertFalse(holder.isHidden());
        // Throws a NullPointerException rather than failing the assertion if the holder has no
        // child under the tag.
        assertEquals(tab, holder.getChildFragmentManager().findFragmentByTag(tab.getName()).getClass());
    }

    private static Fragment tab(HomeScreenActivity activity, Class<? extends Fragment> tab) {
        return activity.getSupportFragmentManager().findFragmentByTag(tab.getName());
    }

    /**
     * Returns the first value that is neither null nor FALSE, so it serves Boolean conditions and
     * value lookups alike; 250 rounds at 20 ms give roughly five seconds.
     */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            // Idling first lets main-thread work finish before each check.
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private String addAlbum() throws Exception {
        // Creates an album with two photo URLs on the server's host and returns the id found at
        // userAlbums.id.
        return rest("POST", "/Albums/add", token(owner),
                "{\"description\":\"which one\",\"photos\":[\"" + StandInServer.HOST + "/img/a/1.jpg\",\""
                        + StandInServer.HOST + "/img/b/2.jpg\"]}").getAsJsonObject("userAlbums").get("id").getAsString();
    }

    private static JsonObject signUp() throws Exception {
        // The first eight characters of a random UUID make the login unique, and the email is
        // derived from it.
        String name = "home" + UUID.randomUUID().toString().substring(0, 8);
        return rest("POST", "/users/signup", null, "{\"login\":\"" + name + "\",\"email\":\"" + name
                + "@example.com\",\"password\":\"secret1\"}").getAsJsonObject("profile");
    }

    private static String token(JsonObject profile) {
        return profile.get("token").getAsString();
    }

    /** One REST call to the stand-in; returns the reply's "data". */
    private static JsonObject rest(String method, String path, String token, String body) throws Exception {
        // Every path is prefixed with /api/v1 on the server's host.
        HttpURLConnection connection = (HttpURLConnection) new URL(StandInServer.HOST + "/api/v1" + path).openConnection();
        connection.setRequestMethod(method);
        // The token goes into the Authorization header as is, with no scheme prefix.
        if (token != null) connection.setRequestProperty("Authorization", token);
        // A body is written only when one is given, so GET calls pass null.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails the test before the reply is parsed.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter makes the scanner return the whole stream as one token.
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject().getAsJsonObject("data");
        }
    }
}
