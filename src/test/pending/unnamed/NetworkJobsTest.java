package unnamed;

import android.os.Looper;

import com.synolin.utilities.android.os.NotificationManager;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.requests.AddFriendRequest;
import com.syravo.stylei.model.requests.PhotosRequest;
import com.syravo.stylei.model.requests.UploadAlbumRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.GetUserAlbumResponse;
import com.syravo.stylei.model.responses.ProfileResponse;
import com.syravo.stylei.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's calls to its backend (RestClient, AlbumRepository) against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    private static int users;

    @Before
    public void startStandIn() {
        StandInServer.start();
    }

    @Test
    public void signUpThenSignInReturnsProfileWithToken() throws Exception {
        Profile created = signUp();
        Profile credentials = new Profile();
        credentials.setUsername(created.getUsername());
        credentials.setPassword("secret");
        Profile signedIn = NetworkJobsTest.<BaseSuccessResponseWrapper<ProfileResponse>>await(
                cb -> RestClient.login(credentials, cb)).getData().getProfile();
        assertEquals(created.getId(), signedIn.getId());
        assertNotNull(signedIn.getToken());
    }

    @Test
    public void createdAlbumComesBackInFollowersFeed() throws Exception {
        Profile owner = signUp();
        Profile follower = signUp();
        // FollowManager runs this call on RxJava's schedulers, which can't start under Robolectric here
        // (rx probes android.os.Build through the system class loader): the same call, subscribed in place.
        RestClient.getService().addFriend(follower.getToken(), new AddFriendRequest(owner.getId())).toBlocking().first();

        Album album = createAlbum(owner, "Which coat?");

        StyleiApplication.getApp().setProfile(follower);
        AtomicReference<List<Album>> feed = new AtomicReference<>();
        AlbumRepository.getInstance().loadAlbums(10, 0, new Callback<List<Album>>() {
            public void success(List<Album> albums, Response response) { feed.set(albums); }
            public void failure(RetrofitError error) { }
        });
        idleUntil(() -> feed.get() != null);
        assertEquals(album.getId(), feed.get().get(0).getId());
        assertEquals("Which coat?", feed.get().get(0).getDescription());
    }

    @Test
    public void voteChangesTheAlbumsCounts() throws Exception {
        Album album = createAlbum(signUp(), "Left or right?");
        StyleiApplication.getApp().setProfile(signUp());
        AtomicReference<Album> voted = new AtomicReference<>();
        AlbumRepository.getInstance().submitVotes(album,
                Collections.singletonList(new PhotosRequest(album.getPhotos().get(0).getId(), "1")), null,
                new ResultListener<Album>() {
                    public void onResult(Album result) { voted.set(result); }
                    public void onCancel() { }
                });
        idleUntil(() -> voted.get() != null);
        assertEquals(1, voted.get().getPositiveVoters());
        assertEquals(0, voted.get().getNegativeVoters());
        assertEquals("1", voted.get().getIsCurrentUserVoted());
    }

    @Test
    public void failedCallBroadcastsTheServersMessage() throws Exception {
        Profile stale = new Profile();
        stale.setToken("no-such-session");
        StyleiApplication.getApp().setProfile(stale);
        AtomicReference<Object> message = new AtomicReference<>();
        NotificationManager.registerClient((what, arg1, arg2, obj) -> {
            if (what == 327681) message.set(obj);
        });
        AlbumRepository.getInstance().loadAlbums(10, 0, null);
        idleUntil(() -> message.get() != null);
        assertEquals("Please sign in again", message.get());
    }

    static Profile signUp() throws Exception {
        String name = "user" + (++users) + "_" + System.nanoTime();
        Profile profile = new Profile(name, name + "@mail.test", "secret", null);
        return NetworkJobsTest.<BaseSuccessResponseWrapper<ProfileResponse>>await(
                cb -> RestClient.register(profile, cb)).getData().getProfile();
    }

    private static Album createAlbum(Profile owner, String title) throws Exception {
        UploadAlbumRequest request = new UploadAlbumRequest(title,
                Arrays.asList(StandInServer.CDN + "photos/a.jpg", StandInServer.CDN + "photos/b.jpg"),
                new HashSet<>(Collections.singleton(AlbumRepository.getInstance().createShares("5", null))));
        return NetworkJobsTest.<BaseSuccessResponseWrapper<GetUserAlbumResponse>>await(
                cb -> RestClient.uploadAlbum(owner.getToken(), request, cb)).getData().getUserAlbum();
    }

    /** Makes one callback call and runs the main looper until it answers; fails on a RetrofitError. */
    static <T> T await(Consumer<Callback<T>> call) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new Callback<T>() {
            public void success(T result, Response response) { answer.set(result); }
            public void failure(RetrofitError error) { answer.set(error); }
        });
        idleUntil(() -> answer.get() != null);
        if (answer.get() instanceof RetrofitError) throw (RetrofitError) answer.get();
        @SuppressWarnings("unchecked") T result = (T) answer.get();
        return result;
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
