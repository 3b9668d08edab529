/*
 * Tests the app's profile screens under Robolectric against a local server that
 * StandInServer.start brings up once for the class. Each test registers fresh accounts through
 * RestClient with the static await helper. It then opens a ProfileFragment inside a newly built
 * HomeScreenActivity through openProfile, acts on views, and checks the result on screen or on the
 * server through fetch. The home field is written by openProfile and read by openList and the
 * assertions, so openProfile must run before either of those. Callbacks reach the test only while
 * the main looper runs, so every wait goes through idleUntil, which pumps the looper in short
 * steps.
 */
package com.syravo.stylei;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.entity.Socials;
import com.syravo.stylei.model.requests.AddFriendRequest;
import com.syravo.stylei.model.requests.UploadAlbumRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.GetUserAlbumResponse;
import com.syravo.stylei.model.responses.ProfileResponse;
import com.syravo.stylei.standin.StandInServer;
import com.syravo.stylei.ui.activities.HomeScreenActivity;
import com.syravo.stylei.ui.activities.SubscriptionsActivity;
import com.syravo.stylei.ui.fragments.ProfileFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profiles against the stand-in: another user's profile, follow, block, the followers list, and
 * the own list's Twitter link and rating rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlatformDependent.class, instrumentedPackages = "rx.internal.util")
public class ProfileTest {

    /**
     * Mixed into every generated username so that accounts made in one run differ even when the
     * nanoTime digits repeat. It is static, so it keeps counting across tests.
     */
    private static int users;
    /**
     * Replaced on each openProfile call; openList reads its started intents and tests read strings
     * through it.
     */
    private HomeScreenActivity home;

    /**
     * Runs once for the class; the server's state is shared because every test signs up its own
     * accounts.
     */
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void otherProfileShowsCountsAndPagesPolls() {
        Profile me = signUp(), other = signUp();
        for (int i = 0; i < 12; i++) {
            // Each poll holds one photo URL under the server's CDN prefix, with the index keeping
            // titles and file names distinct.
            UploadAlbumRequest poll = new UploadAlbumRequest("poll " + i, Collections.singletonList(StandInServer.CDN + "p" + i + ".jpg"), null);
            // await blocks until the upload's callback fires, so all 12 polls exist before the
            // profile opens.
            await((Callback<BaseSuccessResponseWrapper<GetUserAlbumResponse>> cb) -> RestClient.uploadAlbum(other.getToken(), poll, cb));
        }
        ProfileFragment fragment = openProfile(me, other);
        // On timeout, the message shows the label text and the number of albums loaded so far.
        idleUntil(() -> "12".equals(fragment.getAlbumsCountView().getText().toString()), () -> fragment.getAlbumsCountView().getText() + " / " + albums(fragment));
        assertEquals("0", fragment.getFollowersCountView().getText().toString());
        // The grid's first page holds 10 of the 12 albums.
        idleUntil(() -> albums(fragment) == 10, () -> "albums " + albums(fragment));

        // Selecting position 10, which is past the first page, makes the grid load the remaining
        // 2, taking its count from 10 to 12.
        fragment.getGridView().setSelection(10);
        idleUntil(() -> albums(fragment) == 12);
    }

    @Test
    public void followRaisesFollowerCount() {
        Profile me = signUp(), other = signUp();
        ProfileFragment fragment = openProfile(me, other);
        idleUntil(() -> "0".equals(fragment.getFollowersCountView().getText().toString()));

        // The action button follows the shown user. The label goes from 0 to 1, and the server's
        // count read as me agrees.
        fragment.getActionButton().performClick();
        idleUntil(() -> "1".equals(fragment.getFollowersCountView().getText().toString()));
        assertEquals("1", fetch(me, other).getTotalUserFollowers());
        assertEquals(home.getString(R.string.txtFollowing), fragment.getActionButton().getText().toString());
    }

    @Test
    public void blockFlipsMenuTitleAndServerState() {
        Profile me = signUp(), other = signUp();
        ProfileFragment fragment = openProfile(me, other);
        idleUntil(() -> "0".equals(fragment.getFollowersCountView().getText().toString()));
        // A PopupMenu supplies a real Menu to inflate into, because the fragment's options menu is
        // driven by hand here.
        Menu menu = new PopupMenu(home, fragment.getView()).getMenu();
        fragment.onCreateOptionsMenu(menu, home.getMenuInflater());
        // This call sets the block item's title from the current block state, so it is called
        // again after blocking.
        fragment.onPrepareOptionsMenu(menu);
        assertEquals(home.getString(R.string.label_block_user), menu.findItem(R.id.actionbar_menu_block).getTitle().toString());

        fragment.onOptionsItemSelected(menu.findItem(R.id.actionbar_menu_block));
        // Choosing block first asks for confirmation, which is the latest alert dialog.
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The block job counts as done once some other alert dialog becomes the latest after the
        // positive click.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != question);
        fragment.onPrepareOptionsMenu(menu);
        assertEquals(home.getString(R.string.label_unblock_user), menu.findItem(R.id.actionbar_menu_block).getTitle().toString());
        assertTrue(fetch(me, other).isBlockedByMe());
    }

    @Test
    public void followersListShowsEveryFollower() {
        Profile me = signUp(), other = signUp(), first = null;
        for (int i = 0; i < 3; i++) {
            Profile follower = signUp();
            first = first == null ? follower : first;
            // Follows through the service's Observable API, blocking on its first emission, so all
            // 3 follows exist before the profile loads.
            RestClient.getService().addFriend(follower.getToken(), new AddFriendRequest(other.getId())).toBlocking().first();
        }
        ProfileFragment fragment = openProfile(me, other);
        idleUntil(() -> "3".equals(fragment.getFollowersCountView().getText().toString()));

        SubscriptionsActivity list = openList(fragment);
        ListView rows = (ListView) list.findViewById(R.id.lv_subscriptions_list);
        // getCount includes header rows, so they are subtracted; 3 followers give 3 data rows.
        idleUntil(() -> rows.getAdapter() != null && rows.getCount() - rows.getHeaderViewsCount() == 3);

        ((EditText) list.findViewById(R.id.et_subscriptions_search)).setText(first.getUsername());
        // Typing the first follower's username filters the list down to a single data row.
        idleUntil(() -> rows.getCount() - rows.getHeaderViewsCount() == 1);
        // A ListView creates its child views only during layout, so it is measured and laid out at
        // 480 by 800 before getChildAt can return a row.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        // The row's indicator follows that user from me's account, which the server then reports
        // through getIsFollowedByMe.
        rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.indicator).performClick();
        // This is an effectively final copy of first, which the lambda below can capture; it
        // cannot capture the reassigned variable.
        Profile followed = first;
        idleUntil(() -> "1".equals(fetch(me, followed).getIsFollowedByMe()));
    }

    @Test
    public void linkingTwitterAddsSocialOnServer() {
        Profile me = signUp();
        // Passing null opens the user's own profile, whose list carries the Twitter and rating
        // rows.
        SubscriptionsActivity list = openList(openProfile(me, null));
        View twitterRow = list.findViewById(R.id.twitter_btn);
        twitterRow.performClick();
        // The Twitter row hides itself once linking has finished.
        idleUntil(() -> twitterRow.getVisibility() == View.GONE);
        assertTrue(fetch(me, me).getSocials().contains(new Socials("twitter")));
    }

    @Test
    public void ratingRowOpensStorePage() {
        SubscriptionsActivity list = openList(openProfile(signUp(), null));
        list.findViewById(R.id.rating_btn).performClick();
        // Robolectric records the started intent instead of launching it, so the tap's action and
        // store URI can be read back.
        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + list.getPackageName(), store.getDataString());
    }

    /** Signed in as me, the home screen shows other's profile (null: the own one) as a tapped avatar does. */
    private ProfileFragment openProfile(Profile me, Profile other) {
        // Signs in before the home screen is built, so the activity starts with that session.
        StyleiApplication.getApp().login(me, true);
        home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ProfileFragment fragment = ProfileFragment.newInstance(other, true);
        home.pushFragment(fragment, true);
        // One idle lets the fragment transaction commit; callers wait for the data to load
        // themselves.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** Taps the followers count and starts the list the tap asks for. */
    private SubscriptionsActivity openList(ProfileFragment fragment) {
        // A non-empty followers count shows that the profile has loaded before the tap.
        idleUntil(() -> fragment.getFollowersCountView().getText().length() > 0);
        ((View) fragment.getFollowersCountView().getParent()).performClick();
        // The tap starts SubscriptionsActivity only as a recorded intent, so the activity is built
        // here from that intent and its extras.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SubscriptionsActivity.class, intent).setup().get();
    }

    private static int albums(ProfileFragment fragment) {
        // Counts the items in the grid's underlying adapter, giving 0 while there is no adapter
        // yet.
        return fragment.getGridView().getOriginalAdapter() == null ? 0 : fragment.getGridView().getOriginalAdapter().getCount();
    }

    private static Profile signUp() {
        // The name is prof, then the counter, then x and the last five digits of nanoTime, e.g.
        // prof3x41527.
        String name = "prof" + (++users) + "x" + System.nanoTime() % 100000;
        BaseSuccessResponseWrapper<ProfileResponse> wrapper = await((Callback<BaseSuccessResponseWrapper<ProfileResponse>> cb) ->
                RestClient.register(new Profile(name, name + "@example.org", "secret12", null), cb));
        // The returned profile carries the token that later calls pass to RestClient.
        return wrapper.getData().getProfile();
    }

    /**
     * Reads whom's profile as viewer sees it, so per-viewer fields such as isBlockedByMe show
     * viewer's relation to whom.
     */
    private static Profile fetch(Profile viewer, Profile whom) {
        BaseSuccessResponseWrapper<ProfileResponse> wrapper = await((Callback<BaseSuccessResponseWrapper<ProfileResponse>> cb) ->
                RestClient.getUserById(viewer.getToken(), whom.getId(), cb));
        return wrapper.getData().getProfile();
    }

    /** Runs a Retrofit call and lets the main looper deliver its answer. */
    private static <T> T await(Consumer<Callback<T>> call) {
        // Slot 0 holds the data. Slot 1 is the completion marker: TRUE on success, or the
        // RetrofitError. A success with null data therefore still ends the wait.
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
            // A failed call fails the test, with the Retrofit error kept as the cause.
            throw new AssertionError(((RetrofitError) result[1]).getMessage(), (RetrofitError) result[1]);
        }
        @SuppressWarnings("unchecked") T data = (T) result[0];
        return data;
    }

    private static void idleUntil(BooleanSupplier condition) {
        // Same wait, with an empty timeout message.
        idleUntil(condition, () -> "");
    }

    private static void idleUntil(BooleanSupplier condition, java.util.function.Supplier<String> state) {
        // Polls for up to 10 seconds; on timeout, the state supplier adds context to the error.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out " + state.get());
            }
            // Idling delivers callbacks posted from other threads, and the 10 ms sleep gives that
            // work time to post.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes an assertion failure, so the helper needs no throws clause.
                throw new AssertionError(e);
            }
        }
    }
}
