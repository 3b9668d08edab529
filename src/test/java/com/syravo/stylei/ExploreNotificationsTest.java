/*
 * Drives the home screen under Robolectric against the REST server at StandInServer.HOST. Each
 * test signs up users over HTTP, creates albums and comments through the same API, then opens
 * HomeScreenActivity as the owner. It polls with waitFor until the screen shows the server's
 * answers. The tests cover people search and tag search in the Explore tab, listing and deleting
 * notifications, and a GCM push that raises a system notification, updates the title count and
 * sends a launcher badge broadcast. The main looper only runs when idle() or waitFor tell it to,
 * so every UI step is followed by one of them.
 */
package com.syravo.stylei;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syravo.stylei.components.GCMIntentService;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.standin.StandInServer;
import com.syravo.stylei.ui.activities.HomeScreenActivity;
import com.syravo.stylei.ui.activities.MainVotingPageActivity;
import com.syravo.stylei.ui.fragments.ExploreFragment;
import com.syravo.stylei.ui.fragments.ExplorePeopleFragment;
import com.syravo.stylei.ui.fragments.ExplorePollsFragment;
import com.syravo.stylei.ui.fragments.NotificationsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Explore and notifications tabs of the home screen and a push delivered to the GCM receiver,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlatformDependent.class, instrumentedPackages = "rx.internal.util")
public class ExploreNotificationsTest {

    /**
     * Static, so the counter keeps rising across all the tests of the class and each login stays
     * distinct even if the nanoTime part repeats.
     */
    private static int users;
    /**
     * The owner's profile JSON from signup; its token, login and id are what rest, name and id
     * read.
     */
    private JsonObject owner;
    /**
     * Set by openHome; tearDown destroys the activity only when it is set.
     */
    private ActivityController<HomeScreenActivity> controller;
    private HomeScreenActivity home;

    @Before
    public void setUp() throws Exception {
        // The server must be running before the owner can sign up.
        StandInServer.start();
        owner = signUp("own");
    }

    /** Closes the screen, so its presenters stop listening and late answers find no window. */
    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        // Ten rounds of idle and a 20 ms sleep, about 200 ms, run the work that late replies post
        // to the main looper before the next test starts.
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void peopleSearchListsMatchingUsersAndFollows() throws Exception {
        // Both logins contain "ali", one through the prefix "mali", so both must match; the
        // owner's "own" prefix and digits cannot.
        JsonObject alice = signUp("ali"), malik = signUp("mali");
        ExploreFragment explore = openExplore();
        home.findViewById(R.id.explore_tab_people).performClick();
        idle();
        search(explore, "ali");

        ListView list = ((ExplorePeopleFragment) explore.getChildFragmentManager().findFragmentByTag("people")).peopleList;
        // Results come from the server asynchronously, so the test polls until both logins are
        // listed.
        waitFor(() -> names(list).contains(name(alice)) && names(list).contains(name(malik)));
        assertFalse(names(list).contains(name(owner)));

        // row is the adapter position; it is turned into a child index by subtracting the first
        // visible position, after waitFor makes sure that many children exist.
        int row = names(list).indexOf(name(alice));
        waitFor(() -> list.getChildCount() > row);
        // Clicking the row's indicator must make the owner follow this user, which the server then
        // reports as isFollowedByMe "1".
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.indicator).performClick();
        waitFor(() -> "1".equals(rest("GET", "/users/getById/" + id(alice), owner, null)
                .getAsJsonObject("profile").get("isFollowedByMe").getAsString()));
    }

    @Test
    public void tagSearchListsPollsWithThatTagAndOpensOne() throws Exception {
        JsonObject other = signUp("oth");
        // The suffix from nanoTime keeps albums from other runs from carrying the same tag.
        String tag = "#look" + System.nanoTime() % 1000000;
        String tagged = addAlbum(other, "Which one? " + tag);
        // An album by the same user without the tag, which must not appear in the results.
        addAlbum(other, "no tag here");
        ExploreFragment explore = openExplore();
        search(explore, tag);

        GridView grid = ((ExplorePollsFragment) explore.getChildFragmentManager().findFragmentByTag("polls")).getPollsGrid();
        // Exactly one result, and it is the tagged album.
        waitFor(() -> grid.getAdapter().getCount() == 1 && tagged.equals(((Album) grid.getAdapter().getItem(0)).getId()));
        // The cancel button is shown while a search is active.
        assertEquals(View.VISIBLE, explore.getCancelButton().getVisibility());

        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        // Robolectric records the started intent instead of launching it, so the test reads the
        // target class from it.
        assertEquals(MainVotingPageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Cancel clears the search and goes back to the top polls.
        explore.getCancelButton().performClick();
        idle();
        assertEquals(View.GONE, explore.getCancelButton().getVisibility());
        assertEquals("", explore.etActionBarExplore.getText().toString());
        // More than one item means the grid no longer holds the single search hit.
        waitFor(() -> grid.getAdapter().getCount() > 1);
    }

    @Test
    public void notificationsTabListsCommentAndDeletesSelected() throws Exception {
        JsonObject other = signUp("oth");
        // Another user's comment on the owner's album gives the owner exactly one notification.
        comment(other, addAlbum(owner, "which one"), "nice");
        openHome();
        home.findViewById(R.id.notification).performClick();
        idle();
        // A host fragment and the child inside it share the class-name tag; the inner one is the
        // NotificationsFragment.
        NotificationsFragment fragment = (NotificationsFragment) home.getSupportFragmentManager()
                .findFragmentByTag(NotificationsFragment.class.getName()).getChildFragmentManager()
                .findFragmentByTag(NotificationsFragment.class.getName());
        ListView list = fragment.getListView();
        waitFor(() -> list.getChildCount() == 1);
        // The row's primary text is the commenter's login.
        assertEquals(name(other), ((TextView) list.getChildAt(0).findViewById(R.id.primary_text)).getText().toString());
        // Today's notification shows its time of day.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tertiary_text)).getText().toString().matches("\\d\\d:\\d\\d"));

        // A long press selects in the list's modal choice mode; its action mode holds delete.
        list.setItemChecked(0, true);
        idle();
        // Deleting must empty the list, show the empty layout and also remove the notification on
        // the server.
        home.findViewById(R.id.action_delete_notifications).performClick();
        waitFor(() -> list.getCount() == 0);
        assertEquals(View.VISIBLE, fragment.emptyLayout.getVisibility());
        assertEquals(0, rest("GET", "/notifications", owner, null).getAsJsonArray("notifications").size());
    }

    @Test
    public void pushForNewCommentInBackgroundRaisesNotificationAndBadge() throws Exception {
        JsonObject other = signUp("oth");
        openHome();
        // Signing in registered with the GCM stand-in and sent its token to the backend.
        String token = waitFor(() -> StyleiApplication.getApp().getPreferences().getString("key_application_gcm_regid", null));
        // The server must hold the same token as the owner's device_token before the push is sent.
        waitFor(() -> token.equals(rest("GET", "/users/getProfileData", owner, null).getAsJsonObject("profile").get("device_token").getAsString()));
        // The title count starts at 0, so the 1 later on comes from the push.
        waitFor(() -> "0".equals(home.getTitleText().getText().toString()));
        // Pausing the activity puts the app in the background before the push arrives.
        controller.pause();

        String album = addAlbum(owner, "which one");
        comment(other, album, "nice");
        // The first listed notification's id is passed in the push extras.
        String notificationId = rest("GET", "/notifications", owner, null).getAsJsonArray("notifications")
                .get(0).getAsJsonObject().get("id").getAsString();
        StyleiApplication app = StyleiApplication.getApp();
        // A launcher that takes badge counts (ShortcutBadger's default broadcast).
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
        // Registers a receiver in the package manager for the badge action, so the badge broadcast
        // has a receiver to match.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        // A broadcast in the form of a GCM message: the RECEIVE action, limited to the app's
        // package and category, with extras for the album id, the type, the notification id and
        // the badge.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("id", album).putExtra("type", "3")
                .putExtra("notificationId", notificationId).putExtra("badge", "1"));
        idle();
        // The receiver starts GCMIntentService; Robolectric only records that start, so the test
        // builds the service from the recorded intent and runs startCommand itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);

        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Exactly one system notification is posted, and its text ends with the comment.
        waitFor(() -> shadowOf(manager).size() == 1);
        assertTrue(shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString()
                .endsWith("commented: nice"));
        // The push raises the title count to 1 and shows the title view.
        waitFor(() -> "1".equals(home.getTitleText().getText().toString()));
        assertEquals(View.VISIBLE, home.getTitleView().getVisibility());
        // reduce((a, b) -> b) keeps the last badge broadcast, whose count must be 1.
        Intent badge = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals(1, badge.getIntExtra("badge_count", 0));
    }

    private void openHome() throws Exception {
        // Signs the owner in from the signup profile before the activity is built, so the home
        // screen opens signed in.
        StyleiApplication.getApp().login(Profile.fromJson(owner.toString()), true);
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(HomeScreenActivity.class,
                new Intent(StyleiApplication.getApp(), HomeScreenActivity.class)).setup();
        home = controller.get();
        idle();
    }

    private ExploreFragment openExplore() throws Exception {
        openHome();
        home.findViewById(R.id.explore).performClick();
        idle();
        // Same nesting as for notifications: a host fragment and the ExploreFragment inside it
        // share one tag.
        return (ExploreFragment) home.getSupportFragmentManager().findFragmentByTag(ExploreFragment.class.getName())
                .getChildFragmentManager().findFragmentByTag(ExploreFragment.class.getName());
    }

    /** Types the query and presses the keyboard's search key. */
    private static void search(ExploreFragment explore, String query) {
        explore.etActionBarExplore.setText(query);
        explore.etActionBarExplore.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Reads items from the adapter, not from child views, so rows scrolled out of sight count
        // too; a null adapter gives an empty list, and non-Profile items are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Profile) names.add(((Profile) item).getUsername());
        }
        return names;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tries up to 500 times, idling the main looper before each check and sleeping 20 ms after it,
     * about 10 s in all. Any value other than null or false counts as met and is returned, so
     * callers can wait for a string as well as a boolean. When time runs out it throws
     * AssertionError.
     */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static String addAlbum(JsonObject user, String description) throws Exception {
        // Posts a description and two photo URLs on the server host, and returns the new album's
        // id from userAlbums.
        return rest("POST", "/Albums/add", user, "{\"description\":\"" + description + "\",\"photos\":[\""
                + StandInServer.HOST + "/img/a/1.jpg\",\"" + StandInServer.HOST + "/img/b/2.jpg\"]}")
                .getAsJsonObject("userAlbums").get("id").getAsString();
    }

    private static void comment(JsonObject user, String album, String text) throws Exception {
        rest("POST", "/comments/addComment", user, "{\"album_id\":\"" + album + "\",\"content\":\"" + text + "\"}");
    }

    private static JsonObject signUp(String prefix) throws Exception {
        // Builds a login from the prefix, the counter, a "q" and up to five digits of nanoTime,
        // e.g. "oth3q41872"; the email reuses the same name.
        String name = prefix + (++users) + "q" + System.nanoTime() % 100000;
        return rest("POST", "/users/signup", null, "{\"login\":\"" + name + "\",\"email\":\"" + name
                + "@example.com\",\"password\":\"secret1\"}").getAsJsonObject("profile");
    }

    private static String name(JsonObject profile) {
        return profile.get("login").getAsString();
    }

    private static String id(JsonObject profile) {
        return profile.get("id").getAsString();
    }

    /** One REST call to the stand-in as the user (null: signed out); returns the reply's "data". */
    private static JsonObject rest(String method, String path, JsonObject user, String body) throws Exception {
        // Paths are relative to /api/v1 on StandInServer.HOST.
        HttpURLConnection connection = (HttpURLConnection) new URL(StandInServer.HOST + "/api/v1" + path).openConnection();
        connection.setRequestMethod(method);
        // The profile's token is sent as the raw Authorization value; a null user sends no header.
        if (user != null) connection.setRequestProperty("Authorization", user.get("token").getAsString());
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter makes Scanner return the whole stream as one token, and only the
            // reply's "data" object is returned; an empty body makes next() throw
            // NoSuchElementException.
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject().getAsJsonObject("data");
        }
    }
}
