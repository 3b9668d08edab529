/*
 * Keeps the signed-in user's follower and following lists in memory and wraps the REST calls that
 * read and change them. The load methods fetch a page on an IO thread and convert the response to
 * ContainsProfile items there. They merge the page into the cache only when it belongs to the
 * signed-in user, and deliver it to the caller's subscriber on the main thread. follow and
 * unfollow call the server, update counts and other caches on success, undo the local followed
 * flag on failure, and broadcast results through NotificationManager. All state lives in one
 * lazily created singleton.
 */
package unnamed;

import android.text.TextUtils;

import com.synolin.utilities.android.os.NotificationManager;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Contact;
import com.syravo.stylei.model.entity.ContainsProfile;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.requests.AddFriendRequest;
import com.syravo.stylei.model.requests.RemoveFriendRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.ContactsResponse;
import com.syravo.stylei.model.responses.FollowersResponse;
import com.syravo.stylei.model.responses.FollowingsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FollowManager {

    private static FollowManager instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares one pair of lists.
     */
    public static FollowManager getInstance() {
        if (instance == null) {
            instance = new FollowManager();
        }
        return instance;
    }

    /**
     * Cached lists for the signed-in user, returned by reference from the getters below and
     * changed by the add, remove and follow-related methods.
     */
    List<ContainsProfile> followers = new ArrayList<>();
    List<ContainsProfile> followings = new ArrayList<>();

    /**
     * Not a view model. Returns data model. Do not modify!
     *
     * @return Current followers
     */
    public List<ContainsProfile> getFollowers2() {
        return followers;
    }

    /**
     * Not a view model. Returns data model. Do not modify!
     *
     * @return Current followings
     */
    public List<ContainsProfile> getFollowings() {
        return followings;
    }

    /**
     * Merges a page into followers and skips items already present by equals. With start false,
     * items are appended in order. With start true, the incoming list is reversed in place and
     * each item is inserted at index 0, which keeps the page's order at the front: cache [C] plus
     * [A, B] is reversed to [B, A], then becomes [B, C], then [A, B, C]. The caller's list stays
     * reversed afterwards.
     */
    public synchronized void addFollowers(List<ContainsProfile> followers, boolean start) {
        if (start) {
            Collections.reverse(followers);
        }
        for (ContainsProfile follower : followers) {
            if (!this.followers.contains(follower)) {
                if (start) {
                    this.followers.add(0, follower);
                } else {
                    this.followers.add(follower);
                }
            }
        }
    }

    /**
     * Same merge as addFollowers, applied to followings; with start true the passed list is
     * likewise reversed in place.
     */
    public synchronized void addFollowings(List<ContainsProfile> followings, boolean start) {
        if (start) {
            Collections.reverse(followings);
        }
        for (ContainsProfile following : followings) {
            if (!this.followings.contains(following)) {
                if (start) {
                    this.followings.add(0, following);
                } else {
                    this.followings.add(following);
                }
            }
        }
    }

    /**
     * The request runs on an IO thread and the mapping below also runs there, so cache merging
     * happens off the main thread; only the subscriber's callbacks move to the main thread. The
     * token is read from the current profile at call time.
     */
    public void loadFollowers(final String userId, int offset, int count, Subscriber<List<ContainsProfile>> subscriber) {
        RestClient.getService().getUserFollowers(StyleiApplication.getApp().getProfile2().getToken(),
                offset, count, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<BaseSuccessResponseWrapper<FollowersResponse>, List<ContainsProfile>>() {
                    @Override
                    public List<ContainsProfile> call(BaseSuccessResponseWrapper<FollowersResponse>
                                                              followersResponseBaseSuccessResponseWrapper) {
                        List<FollowersResponse.Follower> findFriendsResponses = followersResponseBaseSuccessResponseWrapper.getData().getFollowers();
                        return toFollowers(findFriendsResponses);
                    }

                    private List<ContainsProfile> toFollowers(List<FollowersResponse.Follower> responses) {
                        List<ContainsProfile> followers = new ArrayList<>();
                        // Copies into a new list typed as ContainsProfile, so the returned page
                        // and the cache share items but not the list.
                        followers.addAll(responses);
                        // A null or empty userId counts as the signed-in user. Own pages are
                        // appended to the cache, so loading offsets in increasing order keeps the
                        // cache in server order. Other users' pages are returned without being
                        // cached.
                        if (isSelf(userId)) {
                            addFollowers(followers, false);
                        }
                        return followers;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Mirror of loadFollowers for the following list: it reads getFollowing from the response and
     * merges own pages into followings.
     */
    public void loadFollowings(final String userId, int offset, int count, Subscriber<List<ContainsProfile>> subscriber) {
        RestClient.getService().getUserFollowings(StyleiApplication.getApp().getProfile2().getToken(),
                offset, count, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<BaseSuccessResponseWrapper<FollowingsResponse>, List<ContainsProfile>>() {
                    @Override
                    public List<ContainsProfile> call(BaseSuccessResponseWrapper<FollowingsResponse>
                                                              followingsResponseBaseSuccessResponseWrapper) {
                        List<FollowingsResponse.Following> findFriendsResponses = followingsResponseBaseSuccessResponseWrapper.getData().getFollowing();
                        return toFollowings(findFriendsResponses);
                    }

                    private List<ContainsProfile> toFollowings(List<FollowingsResponse.Following> responses) {
                        List<ContainsProfile> followings = new ArrayList<>();
                        followings.addAll(responses);
                        if (isSelf(userId)) {
                            addFollowings(followings, false);
                        }
                        return followings;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Callback-style call. On success the returned friends are appended to followings, with
     * duplicates dropped by equals. On failure the error message is broadcast as action 327681,
     * which NotificationPresenter shows as a toast.
     */
    public void loadFriends() {
        RestClient.addFriendsFromFacebook(StyleiApplication.getApp().getProfile2().getToken(),
                new Callback<BaseSuccessResponseWrapper<ContactsResponse>>() {
                    @Override
                    public void success(BaseSuccessResponseWrapper<ContactsResponse> contactsResponseBaseSuccessResponseWrapper, Response response) {
                        List<Contact> friends = contactsResponseBaseSuccessResponseWrapper.getData().getFriends();
                        handleContacts(friends);
                    }

                    private void handleContacts(List<Contact> friends) {
                        List<ContainsProfile> profileList = new ArrayList<>();
                        profileList.addAll(friends);
                        addFollowings(profileList, false);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
                    }
                });
    }

    /**
     * Same flow as loadFriends, but through addFriendsFromTwitter; the results also land in
     * followings.
     */
    public void loadContacts() {
        RestClient.addFriendsFromTwitter(StyleiApplication.getApp().getProfile2().getToken(),
                new Callback<BaseSuccessResponseWrapper<ContactsResponse>>() {
                    @Override
                    public void success(BaseSuccessResponseWrapper<ContactsResponse> contactsResponseBaseSuccessResponseWrapper, Response response) {
                        List<Contact> friends = contactsResponseBaseSuccessResponseWrapper.getData().getFriends();
                        handleContacts(friends);
                    }

                    private void handleContacts(List<Contact> friends) {
                        List<ContainsProfile> profileList = new ArrayList<>();
                        profileList.addAll(friends);
                        addFollowings(profileList, false);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
                    }
                });
    }

    /**
     * On success, still on the IO thread, the following count drops by one, albums owned by the
     * profile are removed, the profile is dropped from followings and notification 65540 is sent
     * with the profile id. The subscriber then receives null as its next value.
     */
    public void unfollow(final Profile profile, Subscriber<List<ContainsProfile>> subscriber) {
        final Profile currentUser = StyleiApplication.getApp().getProfile2();
        RestClient.getService().removeFriend(currentUser.getToken(), new RemoveFriendRequest(profile.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<BaseSuccessResponseWrapper<ContactsResponse>, List<ContainsProfile>>() {
                    @Override
                    public List<ContainsProfile> call(BaseSuccessResponseWrapper<ContactsResponse> contactsResponseBaseSuccessResponseWrapper) {
                        return onUnfollowed(contactsResponseBaseSuccessResponseWrapper);
                    }

                    private List<ContainsProfile> onUnfollowed(BaseSuccessResponseWrapper<ContactsResponse> contactsResponseBaseSuccessResponseWrapper) {
                        StyleiApplication.getApp().getProfile2().updateFollowingCount(-1);
                        AlbumStore.getInstance().removeByOwner(profile.getId());
                        NotificationManager.notifyClients(65540, profile.getId());

                        // Removal builds a Following wrapper around the profile and relies on
                        // Following.equals to match the cached entry.
                        FollowingsResponse.Following ff = new FollowingsResponse.Following();
                        ff.setFollowing(profile);
                        followings.remove(ff);

                        NotificationManager.notifyClients(65540, profile.getId());
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onUnfollowError(throwable);
            }

            // Restores the profile to followed ("1") and puts it back into followings if it is
            // absent, so local state matches the unfollow that failed. doOnError only observes, so
            // the subscriber's onError still runs afterwards. Only RetrofitError failures are
            // broadcast as 327681.
            private void onUnfollowError(Throwable throwable) {
                profile.setIsFollowedByMe("1");
                FollowingsResponse.Following following = new FollowingsResponse.Following();
                following.setFollowing(profile);
                if (!followings.contains(following)) {
                    followings.add(following);
                }

                if (throwable instanceof RetrofitError) {
                    RetrofitError retrofitError = (RetrofitError) throwable;
                    NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(retrofitError));
                }
            }
        }).subscribe(subscriber);
    }

    /**
     * On success the following count rises by one, the profile is removed from both
     * recommended-user stores and its albums are dropped from AlbumStore, then notification 65537
     * carries the profile id. The followings list itself is not changed here. The subscriber
     * receives null on success.
     */
    public void follow(final Profile profile, Subscriber<List<ContainsProfile>> subscriber) {
        final Profile currentUser = StyleiApplication.getApp().getProfile2();
        RestClient.getService().addFriend(currentUser.getToken(), new AddFriendRequest(profile.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<BaseSuccessResponseWrapper<ContactsResponse>, List<ContainsProfile>>() {
                    @Override
                    public List<ContainsProfile> call(BaseSuccessResponseWrapper<ContactsResponse> contactsResponseBaseSuccessResponseWrapper) {
                        return onFollowed(contactsResponseBaseSuccessResponseWrapper);
                    }

                    private List<ContainsProfile> onFollowed(BaseSuccessResponseWrapper<ContactsResponse> contactsResponseBaseSuccessResponseWrapper) {
                        StyleiApplication.getApp().getProfile2().updateFollowingCount(1);
                        RecommendedUserCache.getInstance().removeUser(profile.getId());
                        RecommendedUserViews.getInstance().removeUser(profile.getId());
                        AlbumStore.getInstance().removeByOwner(profile.getId());
                        NotificationManager.notifyClients(65537, profile.getId());
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onFollowError(throwable);
                    }

                    // Resets the followed flag to "0" and, for RetrofitError failures only,
                    // broadcasts the message as 327681; the subscriber still gets onError.
                    private void onFollowError(Throwable throwable) {
                        profile.setIsFollowedByMe("0");
                        if (throwable instanceof RetrofitError) {
                            RetrofitError retrofitError = (RetrofitError) throwable;
                            NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(retrofitError));
                        }
                    }
                })
                .subscribe(subscriber);
    }

    /**
     * The count and the 524289 notification change only when the id was cached as a follower,
     * while 65540 with the id is sent in every case. setProfile stores the updated profile back on
     * the application.
     */
    public void removeFollower(String id) {
        ContainsProfile follower = findProfile(followers, id);
        if (follower != null) {
            followers.remove(follower);

            // update count
            final Profile currentUser = StyleiApplication.getApp().getProfile2();
            currentUser.updateFollowersCount(-1);
            StyleiApplication.getApp().setProfile(currentUser);
            NotificationManager.notifyClients(524289);
        }
        NotificationManager.notifyClients(65540, id);
    }

    /**
     * Drops the id from both lists, each only if found, leaves the counts alone and always sends
     * 65540 with the id.
     */
    public void removeContact(String id) {
        ContainsProfile follower = findProfile(followers, id);
        if (follower != null) {
            followers.remove(follower);
        }
        ContainsProfile following = findProfile(followings, id);
        if (following != null) {
            followings.remove(following);
        }

        NotificationManager.notifyClients(65540, id);
    }

    public static boolean isFollowedByMe(Profile profile) {
        // Followed state is stored as the string "1"; null or any other value, such as "0", means
        // not followed.
        return "1".equals(profile.getIsFollowedByMe());
    }

    /**
     * Linear scan that returns the first item whose profile id matches, or null; TextUtils.equals
     * treats two nulls as equal.
     */
    private ContainsProfile findProfile(List<ContainsProfile> list, String id) {
        ContainsProfile result = null;
        for (ContainsProfile candidate : list) {
            if (TextUtils.equals(candidate.getProfile().getId(), id)) {
                result = candidate;
                break;
            }
        }
        return result;
    
    }

    private boolean isSelf(String userId) {
        // A null or empty userId is treated as the current user; otherwise the ids must match
        // exactly.
        return TextUtils.isEmpty(userId) || StyleiApplication.getApp().getProfile2().getId().equals(userId);
    }
}
