/*
 * Checks the feed tab in HomeScreenActivity and the voting page against StandInServer. Before each
 * test two new accounts are registered, and the viewer is signed in and made to follow the author
 * through FollowManager. Tests upload polls as the author, read them through the feed's
 * FeedAdapter, click buttons in view holders, and confirm the outcome by reading back from the
 * server with call. call turns a Retrofit callback into a return value and fails on errors;
 * waitFor drains the main looper every 20 ms for up to ten seconds, while idle moves the looper
 * clock by a set duration for timed work such as count-up animations.
 */
package com.syravo.stylei.ui.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.syravo.stylei.R;
import com.syravo.stylei.ShadowPlatformDependent;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.entity.RecommendedUser;
import com.syravo.stylei.model.requests.UploadAlbumRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.GetAlbumsResponse;
import com.syravo.stylei.model.responses.GetUserAlbumResponse;
import com.syravo.stylei.model.responses.ProfileResponse;
import com.syravo.stylei.model.responses.RecommendedResponse;
import com.syravo.stylei.standin.StandInServer;
import com.syravo.stylei.ui.activities.HomeScreenActivity;
import com.syravo.stylei.ui.activities.MainVotingPageActivity;
import com.syravo.stylei.ui.holders.NewsFeedRecyclerViewHolder;
import com.syravo.stylei.ui.holders.NewsFeedVotedHolder;
import com.syravo.stylei.ui.holders.RecommendedUserHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import unnamed.FeedAdapter;
import unnamed.FollowCallback;
import unnamed.FollowManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feed tab against the stand-in: a signed-in user following an author sees the author's polls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlatformDependent.class, instrumentedPackages = "rx.internal.util")
public class NewsFeedTest {

    /**
     * Uploads every poll; registered fresh before each test.
     */
    private Profile author;
    /**
     * Signed in and following the author, so the author's polls reach this account's feed.
     */
    private Profile viewer;

    @Before
    public void setUp() {
        StandInServer.start();
        author = register("author");
        viewer = register("viewer");
        StyleiApplication.getApp().login(viewer, false);
        // follow completes asynchronously; onCompleted flips the flag, and setUp waits on it so
        // every test starts already following.
        final boolean[] followed = {false};
        FollowManager.getInstance().follow(author, new FollowCallback() {
            @Override
            public void onCompleted() {
                followed[0] = true;
            }
        });
        waitFor(() -> followed[0]);
    }

    @Test
    public void feedListsFollowedPollsNewestFirstAndPagesOnScroll() {
        // Twelve polls are uploaded in order, so poll 11 is the newest.
        for (int i = 0; i < 12; i++) {
            poll("poll " + i, 1);
        }
        NewsFeedRecyclerFragment feed = openFeed();
        // The first page holds 10 polls, newest first: poll 11 at index 0 and poll 2 at index 9,
        // since 11 - 9 = 2.
        waitFor(() -> polls(feed).size() == 10);
        assertEquals("poll 11", polls(feed).get(0).getDescription());
        assertEquals("poll 2", polls(feed).get(9).getDescription());

        // Scrolling to the last adapter item loads the next page, bringing the count to 12 with
        // poll 0 last.
        feed.scrollToPosition(feed.getRecyclerView().getAdapter().getItemCount() - 1);
        waitFor(() -> polls(feed).size() == 12);
        assertEquals("poll 0", polls(feed).get(11).getDescription());
    }

    @Test
    public void votingEveryPhotoSendsTheVotesAndShowsTheResult() {
        Album poll = poll("two looks", 2);
        NewsFeedRecyclerFragment feed = openFeed();
        waitFor(() -> polls(feed).size() == 1);
        // The adapter position is looked up, since other rows such as recommended users can come
        // before the poll.
        int position = positionOf(feed, poll);

        NewsFeedRecyclerViewHolder row = (NewsFeedRecyclerViewHolder) holderAt(feed, position);
        row.buttonVotingYes.performClick();
        idle(Duration.ofSeconds(1));
        // The holder is read again after the first vote, not reused from before.
        row = (NewsFeedRecyclerViewHolder) holderAt(feed, position);
        row.buttonVotingYes.performClick();
        idle(Duration.ofSeconds(1));
        // The row turns into the voted row and counts up to the result, then settles on it.
        waitFor(() -> {
            RecyclerView.ViewHolder h = feed.getRecyclerView().findViewHolderForAdapterPosition(position);
            return h instanceof NewsFeedVotedHolder && ((NewsFeedVotedHolder) h).lnVotedBottom.getVisibility() == View.GONE;
        });
        // Four more seconds let the count-up finish before the final text is read.
        idle(Duration.ofSeconds(4));

        // The position is recomputed because the row may have moved once it turned into the voted
        // row.
        NewsFeedVotedHolder voted = (NewsFeedVotedHolder) holderAt(feed, positionOf(feed, poll));
        // One voter liking both photos gives 100% and one vote, and the server stores one positive
        // vote on each photo.
        assertEquals("100%", voted.tvLikedPercentageBottom.getText().toString());
        assertEquals("1", voted.tvVotes.getText().toString());
        Album stored = call((Consumer<Callback<BaseSuccessResponseWrapper<GetUserAlbumResponse>>>) cb ->
                RestClient.getAlbumById(viewer.getToken(), poll.getId(), cb)).getData().getUserAlbum();
        assertEquals("1", stored.getPhotos().get(0).getVotedPositive());
        assertEquals("1", stored.getPhotos().get(1).getVotedPositive());
    }

    @Test
    public void pollHiddenFromTheMenuLeavesTheFeed() {
        Album poll = poll("hide me", 1);
        NewsFeedRecyclerFragment feed = openFeed();
        waitFor(() -> polls(feed).size() == 1);

        // leftIcon opens a popup menu, taken from the application shadow as its latest
        // PopupWindow.
        holderAt(feed, positionOf(feed, poll)).leftIcon.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        menu.getContentView().findViewById(R.id.btnHide).performClick();

        waitFor(() -> polls(feed).isEmpty());
        List<Album> left = call((Consumer<Callback<BaseSuccessResponseWrapper<GetAlbumsResponse>>>) cb ->
                RestClient.getAlbums(viewer.getToken(), 10, 0, cb)).getData().getAlbums();
        // The server's feed for the viewer is null or empty after the hide.
        assertTrue(left == null || left.isEmpty());
    }

    @Test
    public void followingARecommendedUserRemovesItFromTheRow() {
        final Profile other = register("other");
        NewsFeedRecyclerFragment feed = openFeed();
        RecyclerView list = feed.getRecyclerView();
        // Recommended rows are searched only at the top of the list; the wait polls until the
        // other user shows up there.
        waitFor(() -> recommendedRow(feed, other) >= 0);

        int position = recommendedRow(feed, other);
        ((RecommendedUserHolder) list.findViewHolderForAdapterPosition(position)).tvFollow.performClick();
        idle(Duration.ofSeconds(1));

        assertEquals(-1, recommendedRow(feed, other));
        // The server's recommended list is polled until it no longer includes the other user.
        waitFor(() -> {
            List<RecommendedUser> users = call((Consumer<Callback<BaseSuccessResponseWrapper<RecommendedResponse>>>) cb ->
                    RestClient.getRecommended(viewer.getToken(), cb)).getData().getRecommendedUserList();
            for (RecommendedUser user : users) {
                if (user.getId().equals(other.getId())) return false;
            }
            return true;
        });
    }

    @Test
    public void votingPageSendsTheVoteAndShowsTheResults() {
        Album poll = poll("one look", 1);
        // The album is fetched as the viewer and handed to MainVotingPageActivity.start, whose
        // started intent then builds the page.
        Album seen = call((Consumer<Callback<BaseSuccessResponseWrapper<GetUserAlbumResponse>>>) cb ->
                RestClient.getAlbumById(viewer.getToken(), poll.getId(), cb)).getData().getUserAlbum();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        MainVotingPageActivity.start(home, seen);
        Intent intent = shadowOf(home).getNextStartedActivity();
        MainVotingPageActivity page = Robolectric.buildActivity(MainVotingPageActivity.class, intent).setup().get();
        // Duration.ZERO runs only the tasks already due, without moving the clock.
        idle(Duration.ZERO);
        VotingPageFragment voting = (VotingPageFragment) page.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(page.getSupportActionBar().isShowing());
        // The action bar badge starts with the author's username.
        assertTrue(((TextView) page.getSupportActionBar().getCustomView().findViewById(R.id.badge)).getText().toString()
                .startsWith(author.getUsername()));

        ((NewsFeedRecyclerViewHolder) holderAt(voting, 0)).buttonVotingYes.performClick();
        // A single vote finishes a one-photo poll, so the page swaps in ResultsPageFragment.
        idle(Duration.ofSeconds(1));

        waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ResultsPageFragment);
        Album stored = call((Consumer<Callback<BaseSuccessResponseWrapper<GetUserAlbumResponse>>>) cb ->
                RestClient.getAlbumById(viewer.getToken(), poll.getId(), cb)).getData().getUserAlbum();
        assertEquals("1", stored.getPhotos().get(0).getVotedPositive());
        // The server stores the vote, and the page's own album is marked as voted.
        assertTrue(page.getAlbum().isUserVoted());
    }

    // --- helpers ---

    private NewsFeedRecyclerFragment openFeed() {
        // A new HomeScreenActivity is built on each call; the feed is added inside a
        // HolderFragment under its class-name tag only if none is there, and commitNow applies it
        // at once.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        String tag = NewsFeedRecyclerFragment.class.getName();
        if (home.getSupportFragmentManager().findFragmentByTag(tag) == null) {
            home.getSupportFragmentManager().beginTransaction()
                    .add(home.getContainerId(), HolderFragment.newInstance2(tag), tag).commitNow();
        }
        idle(Duration.ZERO);
        HolderFragment holder = (HolderFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
        // The feed sits in the holder's child fragment manager under the same tag.
        Fragment feed = holder.getChildFragmentManager().findFragmentByTag(tag);
        return (NewsFeedRecyclerFragment) feed;
    }

    /** The polls the feed shows, in order. */
    private static List<Album> polls(NewsFeedRecyclerFragment feed) {
        FeedAdapter adapter = (FeedAdapter) feed.getRecyclerView().getAdapter();
        List<Album> albums = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows of view type 4 and rows without an album are skipped, so only polls are
            // returned, in adapter order.
            if (adapter.getItemViewType(i) != 4 && adapter.getDisplayedAlbum(i) != null) {
                albums.add(adapter.getDisplayedAlbum(i));
            }
        }
        return albums;
    }

    private static int positionOf(NewsFeedRecyclerFragment feed, Album album) {
        FeedAdapter adapter = (FeedAdapter) feed.getRecyclerView().getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Matches by equals and returns the adapter position, or -1 if absent.
            if (adapter.getItemViewType(i) != 4 && album.equals(adapter.getDisplayedAlbum(i))) return i;
        }
        return -1;
    }

    private static unnamed.CardViewHolder holderAt(NewsFeedRecyclerFragment feed, int position) {
        // Scrolling and idling bind the holder; the lookup can still return null if the row is not
        // laid out.
        feed.scrollToPosition(position);
        idle(Duration.ZERO);
        return (unnamed.CardViewHolder) feed.getRecyclerView().findViewHolderForAdapterPosition(position);
    }

    /** The row of the recommended user, or -1. */
    private static int recommendedRow(NewsFeedRecyclerFragment feed, Profile user) {
        RecyclerView.Adapter adapter = feed.getRecyclerView().getAdapter();
        // The loop stops at the first row whose view type is not 4, so only the leading run of
        // such rows is searched; each is scrolled into view so its holder is bound before its name
        // is read.
        for (int i = 0; i < adapter.getItemCount() && adapter.getItemViewType(i) == 4; i++) {
            feed.scrollToPosition(i);
            idle(Duration.ZERO);
            RecommendedUserHolder row = (RecommendedUserHolder) feed.getRecyclerView().findViewHolderForAdapterPosition(i);
            if (row != null && user.getUsername().equals(row.tvUserName.getText().toString())) return i;
        }
        return -1;
    }

    private static Profile register(String prefix) {
        // Eight characters of a random UUID follow the prefix, so each setUp gets new accounts.
        String name = prefix + UUID.randomUUID().toString().substring(0, 8);
        Profile profile = new Profile(name, name + "@example.com", "secret1", null);
        return NewsFeedTest.<BaseSuccessResponseWrapper<ProfileResponse>>call(cb -> RestClient.register(profile, cb))
                .getData().getProfile();
    }

    /** A public poll by the author, its photos on the stand-in's CDN. */
    private Album poll(String title, int photos) {
        List<String> urls = new ArrayList<>();
        // One CDN URL per photo: photo0.jpg, photo1.jpg and so on.
        for (int i = 0; i < photos; i++) urls.add(StandInServer.CDN + "photo" + i + ".jpg");
        return NewsFeedTest.<BaseSuccessResponseWrapper<GetUserAlbumResponse>>call(cb ->
                RestClient.uploadAlbum(author.getToken(), new UploadAlbumRequest(title, urls, null), cb)).getData().getUserAlbum();
    }

    static <T> T call(Consumer<Callback<T>> request) {
        // A separate done flag ends the wait even when a success carries null data.
        final Object[] result = new Object[1];
        final boolean[] done = {false};
        request.accept(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                result[0] = t;
                done[0] = true;
            }

            @Override
            public void failure(RetrofitError error) {
                result[0] = error;
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        // Errors fail the test with the Retrofit message, so callers get only success bodies.
        if (result[0] instanceof RetrofitError) fail("request failed: " + ((RetrofitError) result[0]).getMessage());
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    static void idle(Duration duration) {
        // Moves the main looper clock forward by the duration, running every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Ten-second wall-clock limit.
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 20 ms sleep lets background threads deliver before the next drain.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
