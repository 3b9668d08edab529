/*
 * Handles push messages handed over by the wakeful receiver. When a profile is signed in, it reads
 * the id, type and notificationId extras and refreshes the latest notification. It then updates or
 * deletes local data according to the type code, mostly by starting backend calls whose callbacks
 * write into the GenericDao store. After the type-specific work it either asks the application to
 * sync the profile or forwards the badge count to the registered BadgeListeners. Each normal exit
 * calls completeWakefulIntent so the wake lock taken by the receiver is released.
 */
package com.syravo.stylei.components;

import alex.bobro.genericdao.GenericDao;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.synolin.utilities.android.os.NotificationManager;
import com.synolin.utilities.android.util.Callback;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Comment;
import com.syravo.stylei.model.entity.Notification;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.CommentsResponse;
import com.syravo.stylei.model.responses.ModifyCommentResponse;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AlbumStore;
import unnamed.AlbumRepository;
import unnamed.NotificationCache;
import unnamed.FollowManager;
import unnamed.FollowCallback;

public class GCMIntentService extends IntentService {

    /**
     * Shared by all service instances and by every caller of the add and remove methods. Whether
     * this set is empty decides whether a push updates the badge directly or triggers a profile
     * sync, so a screen that registers must also remove itself to stop receiving counts.
     */
    private static Set<BadgeListener> badgeListeners = new HashSet<>();

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.w("GCMIntentService", "onHandleIntent");

        // Without a signed-in profile nothing is refreshed, since the calls below need its id and
        // token; the intent is still completed at the end.
        if (StyleiApplication.getApp().getProfile2() != null) {
            //update data from backend
            final String id = intent.getStringExtra("id");
            final String type = intent.getStringExtra("type");
            final String notificationId = intent.getStringExtra("notificationId");

            Log.w("GCMIntentService", "onHandleIntent  id: " + id + " type: " + type + " notificationId: " + notificationId);

            // Types 6, 7, 8, 9 and 14 skip the notification refresh, as does an empty
            // notificationId; for example type "2" with notificationId "n1" fetches n1, while type
            // "7" with the same id does not.
            if (!"7".equals(type) &&
                !"8".equals(type) &&
                !"9".equals(type) &&
                !"6".equals(type) &&
                !"14".equals(type) &&
                !TextUtils.isEmpty(notificationId)) {
                NotificationCache.getInstance().fetchLatest(notificationId);
            }

            // Pushes without an id change no local data and also skip the badge handling below.
            if (!TextUtils.isEmpty(id)) {
                switch (type) {
                    case "1": //new follower
                        FollowManager.getInstance().loadFollowers(
                                StyleiApplication.getApp().getProfile2().getId(),
                                5,
                                0,
                                new FollowCallback());

                        // Bumps the cached follower count by one and stores the profile back, so
                        // the application holds the new count without waiting for the follower
                        // request.
                        Profile currentUser = StyleiApplication.getApp().getProfile2();
                        currentUser.updateFollowersCount(1);
                        StyleiApplication.getApp().setProfile(currentUser);
                        break;

                    case "2":
                    case "4":
                    case "13":
                        // Types 2, 4 and 13 all reload the album with this id; the null callback
                        // means nothing is told when the reload finishes.
                        AlbumRepository.getInstance().loadUserAlbum(id, (Callback) null);
                        break;

                    case "3":
                        RestClient.getComments(StyleiApplication.getApp().getProfile2().getToken(), id,
                                5,
                                0,
                                new retrofit.Callback<BaseSuccessResponseWrapper<CommentsResponse>>() {
                                    @Override
                                    public void success(BaseSuccessResponseWrapper<CommentsResponse> commentRequestWrapper, Response response) {
                                        handleComments(commentRequestWrapper, response);
                                    }

                                    @Override
                                    public void failure(RetrofitError retrofitError) {
                                    }

                                    public void handleComments(final BaseSuccessResponseWrapper<CommentsResponse> commentRequestWrapper, Response response) {
                                        // Persists the returned comments on a separate thread
                                        // instead of inside the callback; a failed request leaves
                                        // local comments unchanged because failure does nothing.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                GenericDao.getInstance().saveCollection(commentRequestWrapper.getData().getComments());
                                            }
                                        }).start();
                                    }
                                });
                        break;

                    case "6":
                        FollowManager.getInstance().removeFollower(id);
                        break;

                    case "7": //delete album
                        // Removes the stored album whose key is the pushed id.
                        GenericDao.getInstance().delete(Album.class, new String[]{id});
                        break;

                    case "9":
                        FollowManager.getInstance().removeContact(id);
                        // Deletes every stored notification whose profile column equals the pushed
                        // id, then calls notifyClients so registered clients can react.
                        GenericDao.getInstance().delete(Notification.class, "notification_table.profile = ?", id);
                        NotificationManager.notifyClients(524289);
                        break;

                    case "11": //update comment
                        updateCommentContent(id);
                        break;

                    case "12": //delete comment
                        GenericDao.getInstance().delete(Comment.class, new String[]{id});
                        break;

                    case "14":
                    case "15":

                        //delete all notifications
                        GenericDao.getInstance().delete(Notification.class);
                        NotificationCache.getInstance().clear();
                        NotificationManager.notifyClients(196615);

                        //remove user albums from cache
                        AlbumStore.getInstance().removeByOwner(id);

                        //refresh albums data
                        AlbumStore.getInstance().loadAlbums(id, 0, new retrofit.Callback<List<Album>>() {
                            @Override
                            public void success(List<Album> albums, Response response) {
                                handleAlbums(albums, response);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                            }

                            public void handleAlbums(List<Album> albums, Response response) {
                                AlbumRepository.getInstance().saveAlbums(albums, null, false);
                            }
                        });

                        // These types finish here: the wakeful intent is completed and the method
                        // returns, skipping the badge logic and the completion call at the end, so
                        // the intent is not completed twice.
                        WakefulBroadcastReceiver.completeWakefulIntent(intent);
                        return;
                }

                // With no badge listeners and the app in the foreground, the full profile is
                // synced instead. Otherwise the badge extra is turned into text and parsed: "3"
                // notifies each listener with 3 and applies 3, while "0" or a negative value
                // applies 0 without notifying anyone.
                if (badgeListeners.isEmpty() && !StyleiApplication.getApp().isActivityBackground()) {
                    StyleiApplication.getApp().syncProfile();
                } else {
                    int badgeCount = Integer.parseInt(String.valueOf(intent.getExtras().getSerializable("badge")));
                    if (badgeCount > 0) {
                        for (BadgeListener badgeListener : badgeListeners) {
                            badgeListener.onBadgeCountChanged(badgeCount);
                        }

                        StyleiApplication.getApp().applyAppSetting(badgeCount);
                    } else {
                        StyleiApplication.getApp().applyAppSetting(0);
                    }
                }
            }
        }
        // Releases the wake lock the receiver took for this push.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    public static void addBadgeListener(BadgeListener badgeListener) {
        badgeListeners.add(badgeListener);
    }

    public static void removeBadgeListener(BadgeListener badgeListener) {
        badgeListeners.remove(badgeListener);
    }

    /**
     * Fetches the edited comment from the backend and copies only its new content into the stored
     * comment. A comment not already in the database is not inserted, and a failed request changes
     * nothing.
     */
    private void updateCommentContent(final String id) {
        RestClient.getCommentById(StyleiApplication.getApp().getProfile2().getToken(), id,
                new retrofit.Callback<BaseSuccessResponseWrapper<ModifyCommentResponse>>() {
                    @Override
                    public void success(BaseSuccessResponseWrapper<ModifyCommentResponse> modifyCommentResponseBaseSuccessResponseWrapper, Response response) {
                        saveComment(modifyCommentResponseBaseSuccessResponseWrapper, response);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                    }

                    public void saveComment(BaseSuccessResponseWrapper<ModifyCommentResponse> commentRequestWrapper, Response response) {
                        Comment comment = GenericDao.getInstance().getObjectById(Comment.class, id);
                        if (comment != null) {
                            comment.setContent(commentRequestWrapper.getData().getAlbumComment().getContent());
                            GenericDao.getInstance().save(comment);
                        }
                    }
                }
        );
    }

    /**
     * Called on the service's worker thread, and only with counts above zero.
     */
    public interface BadgeListener {
        void onBadgeCountChanged(int count);
    }

}
