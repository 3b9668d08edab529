package unnamed;

import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.entity.RecommendedUser;
import com.syravo.stylei.model.responses.BaseSuccessResponse;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The recommended users acted on in this session: followed or dismissed ones are not
 * recommended again until reset (logout).
 */
public class RecommendedUserCache {

    private static RecommendedUserCache instance;

    private final Set<String> removedUserIds = new HashSet<>();

    /** The recommended users the feed shows; followed or dismissed ones leave it at once. */
    private final List<RecommendedUser> users = new ArrayList<>();

    public static synchronized RecommendedUserCache getInstance() {
        if (instance == null) {
            instance = new RecommendedUserCache();
        }
        return instance;
    }

    /**
     * Follows the user and drops the user from the recommendations at once (the feed removes the
     * row right after this call).
     */
    public void markFollowed(String userId) {
        removeUser(userId);
        Profile profile = new Profile();
        profile.setId(userId);
        FollowManager.getInstance().follow(profile, new FollowCallback());
    }

    /**
     * Hides the user from the recommendations, here and on the server.
     */
    public void dismissUser(final String userId) {
        removeUser(userId);
        RestClient.hideRecommended(StyleiApplication.getApp().getProfile2().getToken(), userId,
                new Callback<BaseSuccessResponseWrapper<BaseSuccessResponse>>() {
                    @Override
                    public void success(BaseSuccessResponseWrapper<BaseSuccessResponse> wrapper, Response response) {
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        com.synolin.utilities.android.os.NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
                    }
                });
    }

    public synchronized void removeUser(String userId) {
        removedUserIds.add(userId);
        for (Iterator<RecommendedUser> it = users.iterator(); it.hasNext(); ) {
            if (it.next().getId().equals(userId)) {
                it.remove();
            }
        }
    }

    /**
     * Replaces the feed's recommended users with the loaded ones not yet acted on, and returns the
     * list the feed shows (the same instance on every call).
     */
    public synchronized List<RecommendedUser> setUsers(List<RecommendedUser> loaded) {
        users.clear();
        if (loaded != null) {
            for (RecommendedUser user : loaded) {
                if (!removedUserIds.contains(user.getId())) {
                    users.add(user);
                }
            }
        }
        return users;
    }

    public synchronized boolean isRemoved(String userId) {
        return removedUserIds.contains(userId);
    }

    public synchronized void reset() {
        removedUserIds.clear();
        users.clear();
    }
}
