/*
 * Drives the poll results screens of MainVotingPageActivity under Robolectric against the server
 * that StandInServer starts. Each test first sets up accounts, polls, votes and friendships
 * through the app's own RestClient calls. It then checks the screen's counts, comments, mention
 * suggestions, voter lists and deletion against what the server reports back. open() keeps the
 * ActivityController in shown so that tearDown can take the screen through pause, stop and
 * destroy. Network answers arrive on the main looper, so call() and waitFor() keep idling it until
 * a callback or condition lands, and fail after ten seconds.
 */
package com.syravo.stylei.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Comment;
import com.syravo.stylei.model.entity.Photo;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.entity.Shares;
import com.syravo.stylei.model.entity.Vote;
import com.syravo.stylei.model.requests.AddFriendRequest;
import com.syravo.stylei.model.requests.PhotosRequest;
import com.syravo.stylei.model.requests.UploadAlbumRequest;
import com.syravo.stylei.model.requests.VotesRequest;
import com.syravo.stylei.standin.StandInServer;
import com.syravo.stylei.ui.activities.MainVotingPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AlbumRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The results screens (issue 11: J3-J6, J12) run from MainVotingPageActivity, started as the app
 * starts it, on polls made on the stand-in through the app's own RestClient calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultsPageTest {

    /**
     * Counts test instances in this JVM; JUnit makes a new instance for each test method, so each
     * test's tag ends in a different number.
     */
    private static int run;
    /**
     * The base-36 text of the nanosecond clock modulo one million, followed by the counter: a
     * clock remainder of 35 with run 2 gives "rz2". signUp and createPoll append it to names,
     * emails, image URLs and descriptions, so accounts and polls don't clash with those of other
     * runs on the same server.
     */
    private final String tag = "r" + Long.toString(System.nanoTime() % 1000000L, 36) + (run++);
    /**
     * Set by open() and read by tearDown; it stays null when a test never opens the screen.
     */
    private ActivityController<MainVotingPageActivity> shown;

    /** The stand-in's port is shared with other runs on this machine: wait until it is free. */
    @Before
    public void setUp() throws InterruptedException {
        // Retries StandInServer.start() every 500 ms for as long as it throws
        // IllegalStateException, up to 180 seconds, after which the last exception is rethrown.
        // The sleep sits in the loop's update clause, so the first try happens at once.
        for (long end = System.currentTimeMillis() + 180000; ; Thread.sleep(500)) {
            try {
                StandInServer.start();
                return;
            } catch (IllegalStateException taken) {
                if (System.currentTimeMillis() > end) throw taken;
            }
        }
    }

    @Test
    public void photosTabShowsTheStandInCountsForEachPhoto() {
        Profile owner = signUp("own");
        Album album = createPoll(owner, 3, null);
        List<Photo> photos = album.getPhotos();
        // Rows are photos and columns are voters, read as rates[p][v]. Photo 0 gets two "1" and
        // one "-1", while photos 1 and 2 each get one "1" and two "-1".
        String[][] rates = {{"1", "1", "-1"}, {"-1", "-1", "1"}, {"1", "-1", "-1"}};
        for (int v = 0; v < 3; v++) {
            Profile voter = signUp("v" + v);
            List<PhotosRequest> votes = new ArrayList<>();
            for (int p = 0; p < 3; p++) votes.add(new PhotosRequest(photos.get(p).getId(), rates[p][v]));
            // Each voter sends a single VotesRequest that rates all three photos.
            call(cb -> RestClient.vote(voter.getToken(), album.getId(), new VotesRequest(votes, null), cb));
        }
        // Reloads the poll after voting so that held carries the counts the server now reports.
        Album held = load(owner, album.getId());

        Activity screen = open(owner, held);
        ResultsPhotosFragment tab = find(screen, ResultsPhotosFragment.class);
        // The large image's tag is a Photo; byId swaps it for the equal entry in held, so the
        // expected counts come from the reloaded poll.
        Photo top = byId(held, (Photo) tab.ivPhoto.getTag());
        assertEquals(top.getVotedPositive(), tab.tvResultsYes.getText().toString());
        assertEquals(top.getVotedNegative(), tab.tvResultsNo.getText().toString());
        // The grid's adapter is a wrapper, so the inner adapter is unwrapped before counting; for
        // this three-photo poll the test expects two rows.
        ListAdapter grid = ((WrapperListAdapter) tab.getGridView().getAdapter()).getWrappedAdapter();
        assertEquals(2, grid.getCount());
        for (int i = 0; i < grid.getCount(); i++) {
            Photo shown = byId(held, (Photo) grid.getItem(i));
            // getView with a null convertView inflates a fresh row, so its captions can be read
            // without the grid laying out children.
            View row = grid.getView(i, null, tab.getGridView());
            assertEquals(shown.getVotedPositive(), ((TextView) row.findViewById(R.id.overlay_caption)).getText().toString());
            assertEquals(shown.getVotedNegative(), ((TextView) row.findViewById(R.id.overlay_subcaption)).getText().toString());
        }
    }

    @Test
    public void commentIsSentEditedAndDeleted() {
        Profile owner = signUp("own");
        Album album = createPoll(owner, 2, null);
        Activity screen = open(owner, album);
        ResultsCommentsFragment comments = openComments(screen);

        EditText input = comments.getCommentInput();
        type(input, "Left one");
        screen.findViewById(R.id.comment_send_btn).performClick();
        ListView list = comments.getListView();
        // Sending goes through the server, so the test waits until the list has an adapter showing
        // one row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Reads the comments straight from the server to confirm that the sent text was stored,
        // not just shown.
        List<Comment> held = standInComments(owner, album);
        assertEquals(1, held.size());
        assertEquals("Left one", held.get(0).getContent());
        assertTrue(rowText(list, 0).contains("Left one"));
        // collect() ends each TextView's text with a newline, so the row must start with a time
        // such as "14:05" on its own line. (?s) lets . match the later newlines, and the first
        // argument puts the row text in the failure message.
        assertTrue(rowText(list, 0), rowText(list, 0).matches("(?s)\\d\\d:\\d\\d\n.*"));

        longPress(list, 0);
        // The long-press dialog's first choice opens an edit dialog filled with the current text;
        // the second choice, used below, deletes the comment.
        ShadowDialog.getLatestDialog().findViewById(R.id.choiceOneButton).performClick();
        idle();
        android.app.Dialog edit = ShadowDialog.getLatestDialog();
        EditText field = (EditText) edit.findViewById(R.id.input_field);
        assertEquals("Left one", field.getText().toString());
        field.setText("Right one");
        edit.findViewById(R.id.confirm_button).performClick();
        // Both the server's copy and the rebuilt row must come to show the new text.
        waitFor(() -> "Right one".equals(standInComments(owner, album).get(0).getContent()));
        waitFor(() -> rowText(list, 0).contains("Right one"));

        longPress(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.choiceTwoButton).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(standInComments(owner, album).isEmpty());
    }

    @Test
    public void typedMentionListsMatchingUsers() {
        Profile owner = signUp("own");
        // signUp appends the tag again, so the username becomes "ab"+tag+"anna"+tag. The "ab"+tag
        // prefix belongs only to this run, and the "zz" prefix keeps carl from matching.
        signUp("ab" + tag + "anna");
        signUp("ab" + tag + "bob");
        signUp("zz" + tag + "carl");
        Album album = createPoll(owner, 2, null);
        Activity screen = open(owner, album);
        ResultsCommentsFragment comments = openComments(screen);

        type(comments.getCommentInput(), "Ask @ab");
        // idleFor moves the main looper's clock 600 ms ahead and runs anything posted with a delay
        // inside that window; with only "@ab" typed, the popup must still be hidden.
        idleFor(600);
        assertFalse(comments.suggestionPopup.isShowing());

        // Appending the tag makes the mention "@ab"+tag, which matches anna and bob from this run
        // but not carl.
        type(comments.getCommentInput(), tag);
        idleFor(600);
        waitFor(() -> comments.suggestionPopup.isShowing());
        Set<String> names = new TreeSet<>();
        ListView shown = comments.suggestionPopup.getListView();
        for (int i = 0; i < shown.getAdapter().getCount(); i++) {
            names.add(((Profile) shown.getAdapter().getItem(i)).getUsername());
        }
        assertEquals(new TreeSet<>(Arrays.asList("ab" + tag + "anna" + tag, "ab" + tag + "bob" + tag)), names);

        // Clicking the first suggestion must replace the typed fragment with "@", the full
        // username and a trailing space.
        Profile picked = (Profile) shown.getAdapter().getItem(0);
        shown.performItemClick(shown.getAdapter().getView(0, null, shown), 0, 0);
        assertEquals("Ask @" + picked.getUsername() + " ", comments.getCommentInput().getText().toString());
    }

    @Test
    public void photoDetailListsTheStandInVotersAndReVotes() {
        Profile owner = signUp("own");
        Album album = createPoll(owner, 2, null);
        Profile me = signUp("me");
        List<Profile> voters = new ArrayList<>();
        for (int v = 0; v < 5; v++) voters.add(signUp("v" + v));
        String photo = album.getPhotos().get(0).getId();
        for (int v = 0; v < voters.size(); v++) {
            Profile voter = voters.get(v);
            // me befriends each voter through the service call subscribed in place, blocking until
            // its first result.
            RestClient.getService().addFriend(me.getToken(), new AddFriendRequest(voter.getId())).toBlocking().first();
            // Voters 0 to 2 vote "1" and voters 3 and 4 vote "-1" on the first photo.
            vote(voter, album, photo, v < 3 ? "1" : "-1");
        }
        // With me's "1", the first photo has six voters, four "1" and two "-1"; me also votes "-1"
        // on the second photo.
        vote(me, album, photo, "1");
        vote(me, album, album.getPhotos().get(1).getId(), "-1");

        // The poll is loaded and opened with me's token, so the screen shows it as me sees it.
        Activity screen = open(me, load(me, album.getId()));
        ResultsPhotosFragment tab = find(screen, ResultsPhotosFragment.class);
        // The large image must be the first photo, the one with six voters.
        assertEquals(photo, ((Photo) tab.ivPhoto.getTag()).getId());
        tab.ivPhoto.performClick();
        idle();
        ImageDetailPageFragment detail = find(screen, ImageDetailPageFragment.class);
        ListAdapter rows = ((WrapperListAdapter) detail.votersList.getAdapter()).getWrappedAdapter();
        Set<String> no = new HashSet<>(), yes = new HashSet<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row pairs a "-1" voter in first with a "1" voter in second; either side may be
            // null, and only non-null sides are collected.
            @SuppressWarnings("unchecked") Pair<Profile, Profile> row = (Pair<Profile, Profile>) rows.getItem(i);
            if (row.first != null) no.add(row.first.getUsername());
            if (row.second != null) yes.add(row.second.getUsername());
        }
        Set<String> standInNo = new HashSet<>(), standInYes = new HashSet<>();
        // The server's own voter list for the photo, split by rate, is the expected answer; the
        // size check confirms that all six votes came back.
        for (Vote vote : standInVoters(me, photo)) {
            ("1".equals(vote.getRate()) ? standInYes : standInNo).add(vote.getProfile().getUsername());
        }
        assertEquals(standInNo, no);
        assertEquals(standInYes, yes);
        assertEquals(6, standInNo.size() + standInYes.size());

        // leftButton in the window's decor view re-votes for me; the test then waits until the
        // server holds me's rate as "-1" in place of the earlier "1".
        screen.getWindow().getDecorView().findViewById(R.id.leftButton).performClick();
        waitFor(() -> "-1".equals(myRate(me, photo)));
    }

    @Test
    public void deletingOwnPollRemovesItAndClosesTheScreen() {
        Profile owner = signUp("own");
        Profile friend = signUp("fr");
        Album album = createPoll(owner, 2, Collections.singleton(
                AlbumRepository.getInstance().createShares("1", Collections.singletonList(friend.getId()))));
        Activity screen = open(owner, album);
        ResultsPageFragment page = find(screen, ResultsPageFragment.class);
        // The page title is rate_photos_title formatted with the owner's username.
        assertEquals(getString(R.string.rate_photos_title, owner.getUsername()), page.viewHolder.title.getText().toString());
        View bar = screen.getWindow().getDecorView();
        // For the owner, the header shows the menu button and keeps the share button INVISIBLE.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.result_header_menu).getVisibility());
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.result_header_share).getVisibility());

        bar.findViewById(R.id.result_header_menu).performClick();
        idle();
        // btn_ok confirms deletion in the dialog that the menu opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Each pass fires a fresh getAlbumById and waits for its answer in an inner waitFor. The
        // pass succeeds only once that answer is a RetrofitError whose response status is 404.
        waitFor(() -> {
            AtomicReference<Object> box = new AtomicReference<>();
            RestClient.getAlbumById(owner.getToken(), album.getId(), capture(box));
            waitFor(() -> box.get() != null);
            return box.get() instanceof RetrofitError && ((RetrofitError) box.get()).getResponse().getStatus() == 404;
        });
        // After deletion the activity must finish itself.
        waitFor(screen::isFinishing);
    }

    /** Closes the screen as Android would, so its presenters leave the app's event bus. */
    @After
    public void tearDown() {
        // Ends the lifecycle that setup() began in open().
        if (shown != null) shown.pause().stop().destroy();
    }

    // ---- helpers: the app's own calls against the stand-in, and the main looper ----

    private Profile signUp(String name) {
        // Both username and email carry the tag, and the password is always "secret". The explicit
        // type argument on call is needed because the raw Callback gives nothing to infer it from.
        Profile profile = new Profile(name + tag, name + tag + "@example.com", "secret", null);
        return this.<com.syravo.stylei.model.responses.BaseSuccessResponseWrapper<com.syravo.stylei.model.responses.ProfileResponse>>call(
                cb -> RestClient.register(profile, cb)).getData().getProfile();
    }

    private Album createPoll(Profile owner, int photos, Set<Shares> shares) {
        List<String> urls = new ArrayList<>();
        // With tag "rz2" and two photos, the URLs end in "/img/rz2/0.jpg" and "/img/rz2/1.jpg"
        // under StandInServer.HOST.
        for (int i = 0; i < photos; i++) urls.add(StandInServer.HOST + "/img/" + tag + "/" + i + ".jpg");
        return this.<com.syravo.stylei.model.responses.BaseSuccessResponseWrapper<com.syravo.stylei.model.responses.GetUserAlbumResponse>>call(
                cb -> RestClient.uploadAlbum(owner.getToken(), new UploadAlbumRequest("Which one? #" + tag, urls, shares), cb))
                .getData().getUserAlbum();
    }

    /**
     * Fetches the poll as the given viewer sees it, including that viewer's own votes and counts.
     */
    private Album load(Profile viewer, String albumId) {
        return this.<com.syravo.stylei.model.responses.BaseSuccessResponseWrapper<com.syravo.stylei.model.responses.GetUserAlbumResponse>>call(
                cb -> RestClient.getAlbumById(viewer.getToken(), albumId, cb)).getData().getUserAlbum();
    }

    private void vote(Profile voter, Album album, String photoId, String rate) {
        call(cb -> RestClient.vote(voter.getToken(), album.getId(),
                new VotesRequest(Collections.singletonList(new PhotosRequest(photoId, rate)), null), cb));
    }

    private List<Comment> standInComments(Profile viewer, Album album) {
        return this.<com.syravo.stylei.model.responses.BaseSuccessResponseWrapper<com.syravo.stylei.model.responses.CommentsResponse>>call(
                cb -> RestClient.getComments(viewer.getToken(), album.getId(), 30, 0, cb)).getData().getComments();
    }

    private List<Vote> standInVoters(Profile viewer, String photoId) {
        return this.<com.syravo.stylei.model.responses.BaseSuccessResponseWrapper<com.syravo.stylei.model.responses.GetVotersListResponse>>call(
                cb -> RestClient.getVotersList(viewer.getToken(), photoId, 0, 0, cb)).getData().getVotes();
    }

    /**
     * Returns the rate the server stores for me on the photo, or null when me is not among its
     * voters.
     */
    private String myRate(Profile me, String photoId) {
        for (Vote vote : standInVoters(me, photoId)) {
            if (vote.getProfile().getId().equals(me.getId())) return vote.getRate();
        }
        return null;
    }

    /** Signs the user in as the app does and opens the poll the way the app starts its screen. */
    private Activity open(Profile user, Album album) {
        // Logs in before the screen is built, so that the screen opens with this user's session.
        StyleiApplication.getApp().login(user, true);
        // A plain activity gives MainVotingPageActivity.start a context; Robolectric records the
        // started Intent instead of launching it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MainVotingPageActivity.start(from, album);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup() runs create, start and resume with the captured Intent, and the controller is
        // kept in shown for tearDown.
        shown = Robolectric.buildActivity(MainVotingPageActivity.class, intent).setup();
        Activity screen = shown.get();
        // The results fragment may only appear after later main-looper work, so the test waits
        // until it is in the fragment tree.
        waitFor(() -> find(screen, ResultsPageFragment.class) != null);
        idle();
        return screen;
    }

    private ResultsCommentsFragment openComments(Activity screen) {
        // Idling lets the tab's fragment transaction run before the comments fragment is searched
        // for.
        screen.findViewById(R.id.tabButton_results_comments).performClick();
        idle();
        return find(screen, ResultsCommentsFragment.class);
    }

    private static void type(EditText input, String text) {
        input.requestFocus();
        // The cursor goes to the end, so a second type() call continues the text, as "Ask @ab" is
        // continued with the tag.
        input.setSelection(input.length());
        for (char c : text.toCharArray()) {
            // Inserts one character at a time so that text watchers see each keystroke as a
            // separate change.
            input.getText().insert(input.getSelectionStart(), String.valueOf(c));
        }
        idle();
    }

    private static void longPress(ListView list, int position) {
        // Inflates the row through the adapter and calls the long-click listener directly, passing
        // the adapter's item id, so no laid-out child view is needed.
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getAdapter().getItemId(position));
        idle();
    }

    private static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        collect(row, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Depth-first: a TextView's text (EditText and Button are TextViews too) is added with a
        // newline, then the children of a ViewGroup are visited in order.
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), text);
        }
    }

    private static Photo byId(Album album, Photo photo) {
        // indexOf uses Photo.equals; if no equal photo exists it gives -1, and get throws.
        return album.getPhotos().get(album.getPhotos().indexOf(photo));
    }

    private static String getString(int id, Object... args) {
        return StyleiApplication.getApp().getString(id, args);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(Activity activity, Class<T> type) {
        // The activity must be a support FragmentActivity, or the cast throws ClassCastException.
        return find(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth-first over added fragments: a match at this level returns at once, otherwise the
        // added fragment's child manager is searched. The first hit wins, and null comes back when
        // there is none.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) return (T) fragment;
            if (fragment.isAdded()) {
                T inner = find(fragment.getChildFragmentManager(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** Runs one RestClient call and waits for its answer, letting the main looper deliver it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> T call(Consumer<Callback> request) {
        // box stays null until a callback stores either the result or the RetrofitError.
        AtomicReference<Object> box = new AtomicReference<>();
        request.accept(capture(box));
        waitFor(() -> box.get() != null);
        // A server error becomes an AssertionError with the RetrofitError as its cause, so a
        // failing setup step ends the test with the server's reply.
        if (box.get() instanceof RetrofitError) throw new AssertionError("stand-in refused", (RetrofitError) box.get());
        // This unchecked cast is why callers name the response type explicitly.
        return (T) box.get();
    }

    @SuppressWarnings("rawtypes")
    private static Callback capture(AtomicReference<Object> box) {
        // Both outcomes go into the same box, so waiters only check for non-null and then tell the
        // two apart by type.
        return new Callback<Object>() {
            @Override
            public void success(Object result, Response response) {
                box.set(result);
            }

            @Override
            public void failure(RetrofitError error) {
                box.set(error);
            }
        };
    }

    private static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline. Each failed check idles the main looper, where answers are
        // delivered, and sleeps 10 ms so background threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idle() {
        // Runs every task on the main looper that is already due, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
