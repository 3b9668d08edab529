/*
 * Runs the notifications list screen. bindView registers for app-wide messages, queries the local
 * notification table newest first into an adapter, and asks NotificationCache for a refresh. From
 * then on the list changes only through reload, which handleNotificationMessage calls on the
 * cache's change messages. The network callbacks here only stop the spinner or update paging
 * state. Selection mode collects row ids in the adapter, and the delete action sends them to the
 * backend before removing them locally.
 */
package unnamed;

import alex.bobro.genericdao.GenericDao;
import alex.bobro.genericdao.Scheme;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.synolin.utilities.android.os.NotificationManager;
import com.synolin.utilities.android.util.PaginationHelper;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Notification;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.DeleteNotificationsResponse;
import com.syravo.stylei.ui.activities.HomeScreenActivity;
import com.syravo.stylei.ui.fragments.HolderFragment;
import com.syravo.stylei.ui.fragments.NotificationsFragment;
import com.syravo.stylei.ui.fragments.ProfileFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The notifications tab: the notifications NotificationCache keeps in the database, newest first.
 * Binding (and coming back into view) fetches the newer ones, pull to refresh the latest page,
 * scrolling to the end the older ones. A tap opens the poll or the profile the notification
 * names; a long press selects rows, and the selection's menu deletes them on the backend.
 */
public class NotificationsPresenter extends BaseController<HomeScreenActivity, NotificationsFragment>
        implements AbsListView.MultiChoiceModeListener, SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Created once in bindView; each reload swaps its cursor rather than building a new adapter,
     * and it also holds the ids selected in selection mode.
     */
    private NotificationAdapter adapter;
    /**
     * Kept from onCreateActionMode so the asynchronous delete can close the selection when it
     * succeeds; null outside selection mode.
     */
    private ActionMode actionMode;

    /**
     * Older pages are asked for by the createdAt of the oldest notification received; an empty
     * page ends paging until the next refresh.
     */
    private final PaginationHelper pagination = new PaginationHelper(5, 1) {
        @Override
        public void onLoadMore(int rawOffset, int limit) {
            // Offset and limit go unused because older pages are keyed by the oldest createdAt,
            // not by position.
            loadOlder();
        }
    };

    public NotificationsPresenter(NotificationsFragment fragment) {
        super(fragment);
    }

    @Override
    public void bindView() {
        super.bindView();
        // Paired with unregisterClient in unbindView, so cache messages only reach this presenter
        // between bind and unbind.
        NotificationManager.registerClient(this);
        // A tap on a photo of a row's strip counts as a tap on the row.
        adapter = new NotificationAdapter(getActivity(), queryNotifications(), false,
                new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
                        // The strip's position indexes its photos, not the list, so the list row
                        // is found from the strip's own view instead.
                        int row = getView().getListView().getPositionForView(parent);
                        if (row != AdapterView.INVALID_POSITION) {
                            openNotification(row);
                        }
                    }
                });
        getView().getListView().setAdapter(adapter);
        // Shows the empty layout for what is already in the database, before any fetch answers.
        showEmptyLayout();
        // Nothing here waits on the fetch; what it brings reaches the screen only through reload.
        NotificationCache.getInstance().refresh(null);
    }

    @Override
    public void unbindView() {
        NotificationManager.unregisterClient(this);
        if (adapter != null) {
            adapter.unregisterObserver();
            // The adapter keeps no cursor after this, so bindView must give it a new one before
            // the list is used again.
            adapter.changeCursor(null);
        }
    }

    public void setHidden(boolean hidden) {
        // Only coming back into view refreshes; being hidden does nothing.
        if (!hidden) {
            NotificationCache.getInstance().refresh(null);
        }
    }

    private Cursor queryNotifications() {
        // createdAt is cast so the order is numeric rather than textual: as text, "9" would sort
        // above "10" in descending order.
        return getActivity().getContentResolver().query(Scheme.getSchemeInstance(Notification.class).getUri(getActivity()),
                null, null, null, "CAST(\"notification_table\".\"createdAt\" AS INTEGER) DESC");
    }

    private void reload() {
        // Cache messages can arrive before bindView or after the view is gone; the query is
        // skipped then. Otherwise each call opens a new cursor.
        if (getView() == null || getActivity() == null || adapter == null) {
            return;
        }
        adapter.changeCursor(queryNotifications());
        showEmptyLayout();
    }

    private void showEmptyLayout() {
        // Needs the adapter, so it is only called once bindView has set it.
        getView().emptyLayout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handleNotificationMessage(int action, int param, int arg, Object payload) {
        super.handleNotificationMessage(action, param, arg, payload);
        switch (action) {
            // There is no break here, so an add first resets paging and then falls through to
            // reload like the other three. Any other action is ignored.
            case 196609: // added: older pages may follow them
                pagination.reset();
            case 196611: // updated
            case 196612: // removed
            case 196615: // all cleared
                reload();
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (checkNetworkUnavailable(getActivity())) {
            // Offline, the spinner is stopped at once so it doesn't keep turning.
            stopRefreshing();
            return;
        }
        // Reopens paging that an empty page or a missing createdAt had ended.
        pagination.reset();
        // With no createdAt bound, this asks for the latest page; both outcomes only stop the
        // spinner.
        NotificationCache.getInstance().fetchPage("0", "0", null, null, new Callback<List<Notification>>() {
            @Override
            public void success(List<Notification> notifications, Response response) {
                stopRefreshing();
            }

            @Override
            public void failure(RetrofitError error) {
                stopRefreshing();
            }
        });
    }

    private void stopRefreshing() {
        // The answer can arrive after the view or its refresh layout is gone.
        if (getView() != null && getView().getSwipeRefreshLayout() != null) {
            getView().getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    private void loadOlder() {
        long oldest = NotificationCache.getInstance().getLastCreatedAt();
        if (oldest == 0) {
            // Nothing received yet: the first page comes with the refresh.
            pagination.setCanLoadMore(false);
            return;
        }
        // The oldest createdAt known so far bounds the page; for example, 1500 is sent as "1500".
        NotificationCache.getInstance().fetchPage("0", "0", null, String.valueOf(oldest), new Callback<List<Notification>>() {
            @Override
            public void success(List<Notification> notifications, Response response) {
                // A page of 0 notifications ends paging, as the field's comment says; a failure
                // still reports the load as finished.
                pagination.onLoadFinished(notifications.size());
            }

            @Override
            public void failure(RetrofitError error) {
                pagination.onLoadFinished();
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging is driven only by scroll position, so onScrollStateChanged has nothing to do.
        pagination.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openNotification(position);
    }

    /**
     * Opens what the notification names, as the home screen does for a notification it is
     * started with: a comment opens the poll on its comments, a poll of types 2, 4 and 13 the
     * poll, a follower (1) or a user (5) the profile in this tab.
     */
    private void openNotification(int position) {
        // The row's _id column is the key the DAO loads the notification by.
        Notification notification = GenericDao.getInstance().getObjectById(Notification.class, idAt(position));
        // The row may already be gone from the table, or the fragment may be detached.
        if (notification == null || getActivity() == null) {
            return;
        }
        // Types not listed here are ignored, so the tap does nothing.
        switch (notification.getType()) {
            case "3":
                DeepLinkHandler.openAlbum(getContextReference(), notification.getPostId(), "3");
                break;
            case "2":
            case "4":
            case "13":
                DeepLinkHandler.openAlbum(getContextReference(), notification.getPostId(), "4");
                break;
            case "1":
            case "5":
                Fragment holder = getView().getParentFragment();
                // The profile opens only when this fragment sits inside a HolderFragment and the
                // notification carries a profile; otherwise nothing happens.
                if (holder instanceof HolderFragment && notification.getProfile() != null) {
                    ((HolderFragment) holder).showFragment(ProfileFragment.newInstance(notification.getProfile(), true));
                }
                break;
        }
    }

    private String idAt(int position) {
        // The adapter's item is the cursor positioned on that row, so _id is read from it
        // directly.
        Cursor cursor = (Cursor) adapter.getItem(position);
        return cursor.getString(cursor.getColumnIndex("_id"));
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        if (checked) {
            adapter.addSelected(idAt(position));
        } else {
            adapter.removeSelected(idAt(position));
        }
        // The title is the selection size, so checking three rows shows "3".
        mode.setTitle(String.valueOf(adapter.getSelectedIds().size()));
        // Rows show their selection when bound again.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionMode = mode;
        mode.getMenuInflater().inflate(R.menu.menu_notifications_selection, menu);
        // Returning true starts the selection mode with the delete menu.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu is left as onCreateActionMode inflated it.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return handleMenuItem(item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        // The selection is cleared however the mode ends, whether by delete or by backing out.
        adapter.getSelectedIds().clear();
        adapter.notifyDataSetChanged();
    }

    public boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete_notifications:
                deleteSelected();
                return true;
        }
        // Items other than delete return false, so the caller can handle them.
        return false;
    }

    /**
     * Deletes the selected notifications on the backend, then from the database and the cache;
     * the selection ends once they are gone.
     */
    private void deleteSelected() {
        // Copied because ending the selection mode clears the adapter's set while the request may
        // still be running.
        final List<String> ids = new ArrayList<>(adapter.getSelectedIds());
        // With nothing selected, or offline, it returns before any progress is shown, and the
        // selection stays.
        if (ids.isEmpty() || checkNetworkUnavailable(getActivity())) {
            return;
        }
        showProgress();
        RestClient.deleteNotifications(StyleiApplication.getApp().getProfile2().getToken(), ids,
                new Callback<BaseSuccessResponseWrapper<DeleteNotificationsResponse>>() {
                    @Override
                    public void success(BaseSuccessResponseWrapper<DeleteNotificationsResponse> wrapper, Response response) {
                        hideProgress();
                        GenericDao.getInstance().delete(Notification.class, ids.toArray(new String[ids.size()]));
                        // The cache gets stubs that carry only the ids, since the rows are already
                        // deleted from the database.
                        List<Notification> removed = new ArrayList<>();
                        for (String id : ids) {
                            Notification notification = new Notification();
                            notification.setId(id);
                            removed.add(notification);
                        }
                        NotificationCache.getInstance().storeItems(removed, true);
                        // Null if the user left selection mode while the request ran.
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                        reload();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideProgress();
                        // The selection stays open on failure, and the error goes out to every
                        // registered client.
                        NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
                    }
                });
    }
}
