/*
 * Keeps the user's groups in memory, backed by the local database and refreshed from the REST
 * service, and broadcasts each add, update or removal through NotificationManager. fetchAll
 * answers at once from memory or the database, and its finally block also requests the server's
 * list. That response is persisted and merged into the cache on a new thread by saveGroups.
 * addGroup and updateGroup send one group to the server and route the returned group through the
 * same saveGroups path before calling the caller back.
 */
package unnamed;

import alex.bobro.genericdao.GenericDao;

import android.util.Log;

import com.synolin.utilities.android.os.NotificationManager;
import com.synolin.utilities.android.util.Callback;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Group;
import com.syravo.stylei.model.requests.AddGroupRequest;
import com.syravo.stylei.model.requests.UpdateGroupRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.GroupsResponse;
import com.syravo.stylei.model.responses.UpdateGroupResponse;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class GroupCache extends ObjectCache<String, Group> {
    private GroupCache() {
        // no op
    }

    public static GroupCache getInstance() {
        return GroupCacheHolder.instance;
    }

    @Override
    protected Collection<Group> fetchAll() {
        // The return value is fixed before the finally block runs, so the server request below
        // never changes what this call returns; its results reach the cache later through
        // saveGroups.
        try {
            // items.values() is a live view of the map, not a snapshot.
            Collection<Group> groups = items.values();
            if (groups.isEmpty()) {
                // Database rows are returned but not put into items here; RefreshTask stores
                // whatever this method returns.
                groups = loadFromDb();
            }
            return groups;
        } finally {

        RestClient.getMyGroups(StyleiApplication.getApp().getProfile2().getToken(), new retrofit.Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((BaseSuccessResponseWrapper<GroupsResponse>) o, response);
            }

            public void handleResponse(
                    BaseSuccessResponseWrapper<GroupsResponse> responseWrapper,
                    Response response) {
                GroupsResponse groupsResponse = responseWrapper.getData();
                // An empty list leaves cache and database untouched, and groups missing from the
                // response are never removed, because saveGroups only adds or updates.
                if (groupsResponse.getGroups().size() > 0) {
                    saveGroups(groupsResponse.getGroups());
                }
                Log.w("getGroups", "success");
            }

            @Override
            public void failure(RetrofitError error) {
                // The refresh caller already holds the local result, so the error text from
                // NetworkUtils is only broadcast under this id.
                NotificationManager.notifyClients(
                        327681,
                        NetworkUtils.getErrorMessage(error));
                Log.w("getGroups", "failure");
            }
        });
    }
    }

    @Override
    protected Collection<Group> addRemote(Collection<Group> items) {
        // A null result makes OperationTask store nothing and hand null to its callback.
        return null;
    }

    @Override
    protected Collection<Group> removeRemote(Collection<Group> items) {
        // removeItems therefore leaves the cache unchanged and reports null to its callback.
        return null;
    }

    @Override
    protected void onItemChanged(Group oldItem, Group newItem) {
        int notificationId;
        Object object = null;

        // The branches follow updateCache: a put with no previous entry is an add, a put over an
        // entry is an update, and a removal passes null as newItem.
        if (oldItem == null && newItem != null) { // added
            notificationId = 262145;
            object = newItem;
        } else if (oldItem != null && newItem != null) { // updated
            notificationId = 262147;
            object = newItem;
        } else if (oldItem != null) { // removed
            notificationId = 262148;
            object = oldItem;
        } else {
            // Error is not an Exception, so CallbackTask.call does not catch it.
            throw new Error("Error!");
        }

        NotificationManager.notifyClients(notificationId, object);
    }

    public Collection<Group> loadFromDb() {
        return GenericDao.getInstance().getObjects(Group.class);
    }

    private void saveGroups(final Collection<Group> groups) {
        // Each call starts its own thread, so the caller returns before rows are written or the
        // cache is updated, and overlapping saves can interleave.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GenericDao.getInstance().saveCollection(groups);
                for (Group group : groups) {
                    // Each put goes through updateCache, which fires onItemChanged with the
                    // previous entry, if any.
                    updateCache(group, false);
                }
            }
        }).start();

    }

    public void updateGroup(String groupId, String title, List<String> currentEmails, final Callback<Group, Exception> callback) {
        UpdateGroupRequest updateGroupRequest = new UpdateGroupRequest(title, currentEmails);
        RestClient.updateGroup(StyleiApplication.getApp().getProfile2().getToken(), groupId, updateGroupRequest, new retrofit.Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((BaseSuccessResponseWrapper<UpdateGroupResponse>) o, response);
            }

            public void handleResponse(
                    BaseSuccessResponseWrapper<UpdateGroupResponse> responseWrapper,
                    Response response) {
                UpdateGroupResponse addGroupResponse = responseWrapper.getData();
                Group group = addGroupResponse.getGroup();

                // Wrapping the single group lets it reuse the bulk save path.
                List<Group> groups = Arrays.asList(group);
                saveGroups(groups);
                // The callback runs as soon as the save thread has started, so the group may not
                // yet be in the cache or database when onComplete receives it.
                if (callback != null) {
                    callback.onComplete(group);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    // The RetrofitError itself is passed on as the Exception.
                    callback.onError(error);
                }
            }
        });
    }

    public void addGroup(String title, List<String> emails, final Callback<Group, Exception> callback) {
        AddGroupRequest addGroupRequest = new AddGroupRequest(title, emails);
        RestClient.addGroup(StyleiApplication.getApp().getProfile2().getToken(), addGroupRequest, new retrofit.Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleResponse((BaseSuccessResponseWrapper<UpdateGroupResponse>) o, response);
                    }

                    public void handleResponse(
                            BaseSuccessResponseWrapper<UpdateGroupResponse> responseWrapper,
                            Response response) {
                        UpdateGroupResponse addGroupResponse = responseWrapper.getData();
                        Group group = addGroupResponse.getGroup();
                        // Same handling as updateGroup: the group is saved on a background thread,
                        // and the caller is notified without waiting for the save.
                        List<Group> groups = Arrays.asList(group);
                        saveGroups(groups);
                        if (callback != null) {
                            callback.onComplete(group);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                }
        );
    }

    //region Singleton
    static final class GroupCacheHolder {
        /**
         * The holder class is initialized, and the single instance built, on the first getInstance
         * call; JVM class initialization makes this thread-safe.
         */
        private static final GroupCache instance = new GroupCache();
    }
    //endregion
}
