/*
 * Exercises ShareActivity and ShareAlbumActivity in Robolectric against StandInServer. Each test
 * signs up new users through RestClient, signs one in, builds the activity from an intent shaped
 * like the one that opens it, and walks the audience pickers by clicking views. It then checks the
 * activity's result, the intent it started or what the server holds. await fails the test on any
 * RetrofitError, and idleUntil moves the main looper clock forward 100 ms per round so delayed
 * deliveries still happen. jpeg writes small solid-colour JPEGs to the app cache and returns file
 * URIs to feed the screens.
 */
package com.syravo.stylei.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.syravo.stylei.R;
import com.syravo.stylei.ShadowPlatformDependent;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Group;
import com.syravo.stylei.model.entity.Photo;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.entity.ShareTypeGroup;
import com.syravo.stylei.model.entity.Shares;
import com.syravo.stylei.model.requests.AddFriendRequest;
import com.syravo.stylei.model.requests.UploadAlbumRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.GetAlbumsResponse;
import com.syravo.stylei.model.responses.GetUserAlbumResponse;
import com.syravo.stylei.model.responses.GroupsResponse;
import com.syravo.stylei.model.responses.ProfileResponse;
import com.syravo.stylei.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share screen as the home screen's share button starts it, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPlatformDependent.class, instrumentedPackages = "rx.internal.util")
public class ShareActivityTest {

    /**
     * Counts sign-ups in this process; signUp puts it in each username next to the nanoTime part.
     */
    private static int users;

    @Before
    public void standIn() {
        // The server is started before every test, and camera and storage permissions are granted
        // so screens that check them find them held.
        StandInServer.start();
        // Both permissions are granted on the application shadow, so they hold for every activity
        // built afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The followers cache is process-wide and the tests sign in as new users.
        unnamed.FollowManager.getInstance().getFollowers2().clear();
    }

    @Test
    public void twoImagesToAllFollowersEndInAFollowersFeed() throws Exception {
        Profile me = signUp(), follower = signUp();
        // addFriend is sent with the follower's token and me's id, so the follower follows me; the
        // test blocks on the first emission.
        RestClient.getService().addFriend(follower.getToken(), new AddFriendRequest(me.getId())).toBlocking().first();
        // A bare intent with no extras opens the screen with no preselected images.
        ShareActivity share = open(me, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));

        // "+" opens the camera screen, whose result brings two pictures.
        RecyclerView strip = strip(share);
        // The "+" cell is the strip's last child; strip lays the view out first so its children
        // exist.
        strip.getChildAt(strip.getChildCount() - 1).findViewById(R.id.imageView).performClick();
        idle();
        Intent camera = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The "extra_image_uris" extra carries both file URIs; afterwards the strip counts three
        // items, the two pictures plus the "+" cell.
        shadowOf(share).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("extra_image_uris",
                new String[]{jpeg("red.jpg", Color.RED), jpeg("blue.jpg", Color.BLUE)}));
        assertEquals(3, strip.getAdapter().getItemCount());

        // The audience row opens the followers picker; "all followers" and its share button.
        share.findViewById(R.id.layout_twitter_share).performClick();
        idle();
        // The all-followers row is picked, and the picker's share button confirms it before
        // returning to the share screen.
        share.findViewById(R.id.invite_out_email_row).performClick();
        share.getSupportActionBar().getCustomView().findViewById(R.id.share).performClick();
        idle();

        ((android.widget.EditText) share.findViewById(R.id.et_poll_comment)).setText("Red or blue?");
        share.findViewById(R.id.button_submit).performClick();
        // Submit sets RESULT_OK and finishes at once, so the upload is checked by polling the
        // follower's feed afterwards.
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertTrue(share.isFinishing());

        List<Album>[] feed = new List[1];
        // Each round requests the follower's first page of 10 albums; the array hands the last
        // list out of the lambda.
        idleUntil(() -> {
            feed[0] = this.<BaseSuccessResponseWrapper<GetAlbumsResponse>>await(cb -> RestClient.getAlbums(follower.getToken(), 10, 0, cb)).getData().getAlbums();
            return !feed[0].isEmpty();
        });
        Album poll = feed[0].get(0);
        assertEquals("Red or blue?", poll.getDescription());
        assertEquals(2, poll.getPhotos().size());
        for (Photo photo : poll.getPhotos()) {
            // Every photo must be on the CDN and downloadable with at least one byte.
            assertTrue(photo.getUrl(), photo.getUrl().startsWith(StandInServer.CDN));
            assertTrue(read(photo.getUrl()).length > 0);
        }
    }

    @Test
    public void groupOfTwoFollowersComesBackAndCanBePicked() {
        Profile me = signUp();
        for (int i = 0; i < 2; i++) {
            // Two new users each follow me, so the followers list should show two rows.
            RestClient.getService().addFriend(signUp().getToken(), new AddFriendRequest(me.getId())).toBlocking().first();
        }
        ShareActivity share = open(me, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));
        share.findViewById(R.id.layout_twitter_share).performClick();
        idle();
        ListView followers = (ListView) share.findViewById(R.id.lv_subscriptions_list);
        // Rows are counted without headers; the list fills asynchronously, so the wait polls until
        // two followers appear.
        idleUntil(() -> followers.getCount() - followers.getHeaderViewsCount() == 2);

        // The groups row opens the groups screen, whose "Create" opens the new-group screen.
        share.findViewById(R.id.share_facebook_row).performClick();
        idle();
        // The action bar's actionButton on the groups screen opens the new-group screen.
        share.getSupportActionBar().getCustomView().findViewById(R.id.actionButton).performClick();
        idle();
        ((EditText) share.findViewById(R.id.et_search_users)).setText("Close friends");
        // A ListView creates child views only during layout, so without layOut getChildAt would
        // return null.
        ListView users = layOut((ListView) share.findViewById(R.id.lv_users));
        assertEquals(2, users.getCount());
        // Both followers are selected as members, and sub_action saves the group.
        users.getChildAt(0).performClick();
        users.getChildAt(1).performClick();
        share.getSupportActionBar().getCustomView().findViewById(R.id.sub_action).performClick();

        // After saving, the groups screen is shown again; the waits cover its view appearing and
        // its one row loading.
        idleUntil(() -> share.findViewById(R.id.groups_list_view) != null);
        ListView groups = (ListView) share.findViewById(R.id.groups_list_view);
        idleUntil(() -> groups.getCount() == 1);
        List<Group> mine = this.<BaseSuccessResponseWrapper<GroupsResponse>>await(cb -> RestClient.getMyGroups(me.getToken(), cb)).getData().getGroups();
        assertEquals(1, mine.size());
        assertEquals("Close friends", mine.get(0).getName());
        // The server holds one group with that name and both followers as members.
        assertEquals(2, mine.get(0).getProfile().size());

        layOut(groups).getChildAt(0).performClick();
        share.findViewById(R.id.saveButton).performClick();
        idle();
        // The first entry of the activity's subscription shares is read; its type "2" and its
        // single group id are what this test expects.
        Shares picked = share.getSubscriptionShares().iterator().next();
        assertEquals("2", picked.getType());
        assertEquals(Collections.singletonList(mine.get(0).getId()), ((ShareTypeGroup) picked.getData()).getGroupIds());
    }

    @Test
    public void pickedContactsGetTheSmsIntent() throws Exception {
        // The Contacts provider is registered under the contacts authority, so the contacts list
        // reads its one row.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ComponentName sms = new ComponentName("org.example.sms", "org.example.sms.Compose");
        // An activity with an ACTION_SEND filter for text/plain is registered with the shadow
        // package manager, so an intent to send text resolves to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sms);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sms, send);
        // EXTRA_STREAM with a file URI gives the screen one image, as a share from another app
        // would.
        Intent sent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse(jpeg("sms.jpg", Color.CYAN)));
        sent.setClass(RuntimeEnvironment.getApplication(), ShareActivity.class);
        ShareActivity share = open(signUp(), sent);

        share.findViewById(R.id.layout_twitter_share).performClick();
        idle();
        // The email-invite row opens the contacts list; its first contact is picked, sub_action
        // confirms, and back returns to the share screen.
        share.findViewById(R.id.row_subs_invite_email).performClick();
        idle();
        layOut((ListView) share.findViewById(R.id.lv_contacts)).getChildAt(0).performClick();
        share.getSupportActionBar().getCustomView().findViewById(R.id.sub_action).performClick();
        idle();
        share.getSupportActionBar().getCustomView().findViewById(R.id.back).performClick();
        idle();
        share.findViewById(R.id.button_submit).performClick();

        Intent[] started = new Intent[1];
        // Each round takes the next started activity from the application shadow; the assignment
        // inside the condition keeps the intent once found.
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, started[0].getAction());
        // The address is the contact's number followed by ";", and the body begins with an album
        // link on HOST.
        assertEquals("+15550001;", started[0].getStringExtra("address"));
        assertTrue(started[0].getStringExtra("sms_body").startsWith(StandInServer.HOST + "/albums/"));
    }

    /** The device's contacts: one person with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the URI or selection, the cursor gets one row whose three values follow the
            // projection's column order; a projection of any other length makes addRow throw
            // IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"7", "Ann Example", "+15550001"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Writes and type lookups are no-ops, returning null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void noAudienceShowsToastAndPostsNothing() throws Exception {
        Profile me = signUp();
        Intent sent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse(jpeg("green.jpg", Color.GREEN)));
        sent.setClass(RuntimeEnvironment.getApplication(), ShareActivity.class);
        ShareActivity share = open(me, sent);
        View submit = share.findViewById(R.id.button_submit);
        // With an image but no audience the submit view is disabled, yet performClick still runs
        // its listener.
        assertFalse(submit.isEnabled());

        submit.performClick();
        // The listener shows the unselected-audience toast and keeps the screen open.
        assertEquals(share.getString(R.string.toast_poll_share_unselected), ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
        idle();
        // The user's first page of albums stays empty, so nothing was uploaded.
        assertTrue(this.<BaseSuccessResponseWrapper<GetAlbumsResponse>>await(cb -> RestClient.getAlbums(me.getToken(), 10, 0, cb)).getData().getAlbums().isEmpty());
    }

    @Test
    public void sentImageArrivesInTheStrip() throws Exception {
        String uri = jpeg("sent.jpg", Color.YELLOW);
        Intent sent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        sent.setClass(RuntimeEnvironment.getApplication(), ShareActivity.class);
        ShareActivity share = open(signUp(), sent);
        unnamed.PhotoGridAdapter2 adapter = (unnamed.PhotoGridAdapter2) strip(share).getAdapter();
        // One sent image plus the "+" cell makes two items, and position 0 holds the sent URI
        // unchanged.
        assertEquals(2, adapter.getItemCount());
        assertEquals(uri, adapter.getPhotoUrl(0));
    }

    @Test
    public void pollSharedToTwitterLeavesStatusAndCallsDidShare() {
        Profile me = signUp();
        UploadAlbumRequest request = new UploadAlbumRequest("Which one?", Collections.singletonList(StandInServer.HOST + "/img/poll/1.jpg"), null);
        // The poll is uploaded directly through RestClient, with one image URL on HOST.
        Album poll = this.<BaseSuccessResponseWrapper<GetUserAlbumResponse>>await(cb -> RestClient.uploadAlbum(me.getToken(), request, cb)).getData().getUserAlbum();
        StyleiApplication.getApp().login(me, true);
        // A plain Activity only serves as the context for start2; the intent it records builds
        // ShareAlbumActivity.
        Activity results = Robolectric.buildActivity(Activity.class).setup().get();
        ShareAlbumActivity.start2(results, poll);
        ShareAlbumActivity share = Robolectric.buildActivity(ShareAlbumActivity.class, shadowOf(results).getNextStartedActivity()).setup().get();
        // Waits until the collage image has a drawable, that is, until its picture has loaded.
        idleUntil(() -> ((ImageView) share.findViewById(R.id.iv_album_collage)).getDrawable() != null);

        // The status count is taken first, so the new status sits at index before.
        int before = StandInServer.statuses().size();
        share.findViewById(R.id.iv_twitter).performClick();
        // Waits until the server records exactly one share of this poll.
        idleUntil(() -> StandInServer.shareCount(poll.getId()) == 1);
        Map<String, String> status = StandInServer.statuses().get(before);
        // The posted status text contains the poll's link, and media_ids is non-empty, so an image
        // was attached.
        assertTrue(status.get("status"), status.get("status").contains(poll.getLink()));
        assertFalse(status.get("media_ids").isEmpty());
        assertEquals(share.getString(R.string.toast_share_twitter), ShadowToast.getTextOfLatestToast());
    }

    private ShareActivity open(Profile me, Intent intent) {
        StyleiApplication.getApp().login(me, true);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        idle();
        return share;
    }

    private static ListView layOut(ListView list) {
        // Measures and lays the list out at an exact 480 by 800, which creates the visible child
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static RecyclerView strip(ShareActivity share) {
        RecyclerView strip = (RecyclerView) share.findViewById(R.id.rv_socials);
        // The strip is laid out at an exact 480 by 120 so its cells exist and can be clicked.
        strip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 480, 120);
        return strip;
    }

    static String jpeg(String name, int colour) throws Exception {
        // A 64 by 48 bitmap filled with one colour, compressed as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(StyleiApplication.getApp().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return "file://" + file.getPath();
    }

    static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1, then returns every byte.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    static Profile signUp() {
        // E.g. the third sign-up at nanoTime 123456789 gives 123456789 % 100000 = 56789, so
        // "share3x56789".
        String name = "share" + (++users) + "x" + System.nanoTime() % 100000;
        BaseSuccessResponseWrapper<ProfileResponse> wrapper = await((Callback<BaseSuccessResponseWrapper<ProfileResponse>> cb) ->
                RestClient.register(new Profile(name, name + "@example.org", "secret12", null), cb));
        return wrapper.getData().getProfile();
    }

    /** Runs a Retrofit call and lets the main looper deliver its answer. */
    static <T> T await(Consumer<Callback<T>> call) {
        // Slot 0 holds the data and slot 1 the outcome, TRUE or the RetrofitError, so a success
        // with null data still ends the wait.
        Object[] result = new Object[2];
        call.accept(new Callback<T>() {
            @Override
            public void success(T data, Response response) {
                result[0] = data;
                result[1] = Boolean.TRUE;
            }

            @Override
            public void failure(RetrofitError error) {
                result[1] = error;
            }
        });
        idleUntil(() -> result[1] != null);
        if (result[1] instanceof RetrofitError) {
            // A failure becomes an AssertionError with the RetrofitError as its cause, so callers
            // can use the result without checks.
            throw new AssertionError(((RetrofitError) result[1]).getMessage(), (RetrofitError) result[1]);
        }
        @SuppressWarnings("unchecked") T data = (T) result[0];
        return data;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleUntil(BooleanSupplier condition) {
        // Fifteen-second wall-clock deadline.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Picasso batches its deliveries on the clock, so the clock moves on while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The sleep gives network threads time to post results between looper rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
