/*
 * Holds the user's notifications in memory, backed by the local database and paged in from the
 * REST service. fetchAll seeds the map from the database when it is empty, then asks the server
 * for notifications after the first stored one in comparator order. fetchPage and fetchLatest
 * persist what they receive through saveNotifications, which runs on the cache's single-thread
 * executor, prunes old rows once until the next clear, and can push each item through updateCache.
 * Map changes are broadcast by onItemChanged, and clear resets the pruning and paging state along
 * with the map.
 */
package unnamed;

import alex.bobro.genericdao.GenericDao;
import alex.bobro.genericdao.RequestParameters;

import android.util.Log;

import com.synolin.utilities.android.os.NotificationManager;
import com.synolin.utilities.android.util.Callback;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Notification;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.NotificationsResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationCache extends ObjectCache<String, Notification> {
    /**
     * Parsed createdAt of the last item in the most recent non-empty page after sorting; 0 until a
     * page arrives and again after clear.
     */
    private volatile long lastCreatedAt;
    /**
     * Set once the age-based delete has run; it is written on the executor thread and reset by
     * clear on the caller's thread.
     */
    private volatile boolean pruned = false;

    private NotificationCache() {
        // no op
    }

    public static NotificationCache getInstance() {
        return NotificationCacheHolder.instance;
    }

    public boolean getPruned() {
        return pruned;
    }

    public long getLastCreatedAt() {
        return lastCreatedAt;
    }

    @Override
    protected Collection<Notification> fetchAll() {
        Collection<Notification> result = items.values();
        if (result.isEmpty()) {
            result = loadFromDb();
            // Filling the map directly skips onItemChanged. When RefreshTask then stores the
            // returned items, each already has an entry and is announced as an update, not an add.
            for (Notification notification : result) {
                items.put(notification.getDistinctAttribute(), notification);
            }
        }

        List<Notification> notifications = new ArrayList<>(result);
        // The first element after sorting supplies createdAfter for the page request; with none
        // stored, the first page is asked for.
        Collections.sort(notifications, Notification.NOTIFICATION_COMPARATOR);

        // The request is asynchronous and passes "0" for both muted and archived; its results
        // arrive later through saveNotifications, while this call returns the local collection at
        // once.
        fetchPage("0", "0", notifications.isEmpty() ? null : notifications.get(0).getCreatedAt(), null, null);

        return result;
    }

    public void fetchPage(String muted, String archived,
                          String createdAfter, String createdBefore,
                          final retrofit.Callback<List<Notification>> callback) {
        RestClient.getMyNotifications(StyleiApplication.getApp().getProfile2().getToken(), muted, archived, createdAfter, createdBefore, new retrofit.Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((BaseSuccessResponseWrapper<NotificationsResponse>) o, response);
            }

            public void handleResponse(
                    BaseSuccessResponseWrapper<NotificationsResponse> responseWrapper,
                    Response response) {
                NotificationsResponse notificationsResponse = responseWrapper.getData();
                List<Notification> notifications = notificationsResponse.getNotifications();
                if (notifications.size() > 0) {
                    Collections.sort(notifications, Notification.NOTIFICATION_COMPARATOR);
                    // Long.parseLong throws NumberFormatException on a non-numeric createdAt, and
                    // then neither the callback nor the save below runs.
                    lastCreatedAt = Long.parseLong(notifications.get(notifications.size() - 1).getCreatedAt());
                }
                if (callback != null) {
                    // The caller receives the sorted page before it is saved, so it cannot assume
                    // the cache already holds it.
                    callback.success(notifications, response);
                }
                if (notifications.size() > 0) {
                    // Saved with update on, so each item also enters the map and fires
                    // onItemChanged; no completion callback is needed here.
                    saveNotifications(notifications, null, true, true);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                NotificationManager.notifyClients(
                        327681,
                        NetworkUtils.getErrorMessage(error));
                if (callback != null) {
                    // The caller's failure method receives null rather than the RetrofitError; the
                    // error text is available only through the broadcast above.
                    callback.failure(null);
                }
            }
        });
    }

    @Override
    protected Collection<Notification> addRemote(Collection<Notification> items) {
        return null;
    }

    @Override
    protected Collection<Notification> removeRemote(Collection<Notification> items) {
        return null;
    }

    private Collection<Notification> loadFromDb() {
        Log.w("CACHE", "notifications start");
        List<Notification> result = GenericDao.getInstance().getObjects(Notification.class);
        Log.w("CACHE", "notifications = " + result.size());
        return result;
    }

    public void saveNotifications(final List<Notification> notifications, Callback callback, final boolean update, boolean executeAsync) {
        // The task runs on the cache's single-thread executor, so saves run one at a time in
        // submission order, and any callback is delivered on the thread that called
        // saveNotifications, through the task's Handler.
        CallbackTask task = new CallbackTask(callback) {
            @Override
            protected Object compute() {
                GenericDao.getInstance().saveCollection(notifications, new RequestParameters.Builder()
                        .withRequestMode(RequestParameters.RequestMode.FULL)
                        .withNotificationMode(RequestParameters.NotificationMode.AFTER_ALL)
                        .build(), null);

                // drop notifications older than a week, once per session
                if (!pruned) {
                    // The cutoff is computed from the device clock at save time; rows deleted here
                    // stay in the in-memory map until clear or a removal through updateCache.
                    GenericDao.getInstance().delete(Notification.class,
                            "createdAt < ?",
                            String.valueOf(System.currentTimeMillis() - 604800000L));
                    // Because tasks run one at a time, two saves cannot both see pruned as false;
                    // clear sets it back, so the next save prunes again.
                    pruned = true;
                }

                for (Notification notification : notifications) {
                    // With update false, only the database is written, and the map and listeners
                    // are left alone.
                    if (update)
                        updateCache(notification, false);
                }
                return null;
            }
        };
        submitTask(task);
    }

    @Override
    protected void onItemChanged(Notification oldItem, Notification newItem) {
        int notificationId;
        Object object = null;

        // Same add, update and remove mapping as GroupCache; only the broadcast ids differ.
        if (oldItem == null && newItem != null) { // added
            notificationId = 196609;
            object = newItem;
        } else if (oldItem != null && newItem != null) { // updated
            notificationId = 196611;
            object = newItem;
        } else if (oldItem != null) { // removed
            notificationId = 196612;
            object = oldItem;
        } else {
            // Both items being null cannot come from updateCache's remove path, which returns
            // early when nothing was removed.
            throw new Error("Error!");
        }

        NotificationManager.notifyClients(notificationId, object);
    }

    public void fetchLatest(String notificationId) {
        // Fetches a single notification by id; the response still carries a list.
        RestClient.getNotificationById(StyleiApplication.getApp().getProfile2().getToken(), notificationId, new retrofit.Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((BaseSuccessResponseWrapper<NotificationsResponse>) o, response);
            }

            public void handleResponse(
                    BaseSuccessResponseWrapper<NotificationsResponse> responseWrapper,
                    Response response) {
                NotificationsResponse notificationsResponse = responseWrapper.getData();
                final List<Notification> notifications = notificationsResponse.getNotifications();
                // The broadcast below fires only after the executor task finishes, through the
                // task's Handler.
                saveNotifications(notifications, new Callback() {
                    @Override
                    public void onComplete(Object object) {
                        // The last element is taken in response order, without sorting, and an
                        // empty response broadcasts nothing.
                        if (!notifications.isEmpty()) {
                            NotificationManager.notifyClients(
                                    196613,
                                    notifications.get(notifications.size() - 1));
                        }
                    }

                    @Override
                    public void onError(Object obj) {
                        //no-op
                    }

                    @Override
                    public void anyway() {
                        //no-op
                    }
                }, true, true);
            }

            @Override
            public void failure(RetrofitError error) {
                // Unlike fetchPage, there is no caller callback here, so the error is only
                // broadcast.
                NotificationManager.notifyClients(
                        327681,
                        NetworkUtils.getErrorMessage(error));
            }
        });
    }

    @Override
    public void clear() {
        // super.clear empties the map without any onItemChanged calls.
        super.clear();
        // Resetting pruned makes the next save run the age-based delete again.
        pruned = false;
        lastCreatedAt = 0L;
    }

    //region Singleton
    static final class NotificationCacheHolder {
        /**
         * Built on the first getInstance call through holder-class initialization, which the JVM
         * makes thread-safe.
         */
        private static final NotificationCache instance = new NotificationCache();
    }
    //endregion
}
