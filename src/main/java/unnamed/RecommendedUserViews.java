/*
 * Holds the recommended users and the header row built for each, keyed by user id in arrival
 * order, together with a weak reference to the list the rows belong to. loadRecommendedUsers must
 * run first: it records the list and, on success, drops the earlier rows. It then skips users
 * RecommendedUserCache reports as removed and adds one header row for each of the rest. Follow and
 * dismiss taps tell RecommendedUserCache first, then take the row out through removeUser, which
 * does its map and view work on the UI thread.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synolin.utilities.android.os.NotificationManager;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.RecommendedUser;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.RecommendedResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Recommended users shown as header rows of the people list while a search has no results.
 */
public class RecommendedUserViews {

    public interface LoadListener {
        void onLoaded();
    }

    private static RecommendedUserViews instance;

    /**
     * users and rows share the same keys, and both keep insertion order, so header rows follow the
     * server's order.
     */
    private final Map<String, RecommendedUser> users = new LinkedHashMap<>();
    private final Map<String, View> rows = new LinkedHashMap<>();
    /**
     * Held weakly so this singleton does not keep the list alive; it starts empty, so addRow and
     * removeUser change no view before a load.
     */
    private WeakReference<ListView> listReference = new WeakReference<>(null);
    /**
     * Stays false after a failed load, and reset sets it back to false.
     */
    private boolean loaded;

    public static synchronized RecommendedUserViews getInstance() {
        if (instance == null) {
            instance = new RecommendedUserViews();
        }
        return instance;
    }

    /**
     * Fetches the recommended users and adds one header row each to the list. The listener runs
     * only while the context and the owner are still alive.
     */
    public void loadRecommendedUsers(ListView listView, final WeakReference<? extends Context> contextReference,
                                     final WeakReference<?> ownerReference, final LoadListener listener) {
        // Recorded before the request, so rows from any answer go to the list passed most
        // recently.
        listReference = new WeakReference<>(listView);
        RestClient.getRecommended(StyleiApplication.getApp().getProfile2().getToken(),
                new Callback<BaseSuccessResponseWrapper<RecommendedResponse>>() {
                    @Override
                    public void success(BaseSuccessResponseWrapper<RecommendedResponse> wrapper, Response response) {
                        Context context = contextReference.get();
                        // If the screen is gone, nothing changes, and the earlier rows and users
                        // stay.
                        if (context == null || ownerReference.get() == null) {
                            return;
                        }
                        // Old rows are removed through removeUser, so their removal runs on the UI
                        // thread.
                        reset();
                        List<RecommendedUser> list = wrapper.getData() == null ? null : wrapper.getData().getRecommendedUserList();
                        if (list != null) {
                            for (RecommendedUser user : list) {
                                // Users followed or dismissed earlier stay out until
                                // RecommendedUserCache is reset.
                                if (!RecommendedUserCache.getInstance().isRemoved(user.getId())) {
                                    users.put(user.getId(), user);
                                    addRow(context, user);
                                }
                            }
                        }
                        // Set even when the answer holds no users, so an empty result still counts
                        // as loaded.
                        loaded = true;
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure, loaded is left as it was and the listener is not called.
                        NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
                    }
                });
    }

    private void addRow(Context context, final RecommendedUser user) {
        ListView listView = listReference.get();
        if (listView == null) {
            return;
        }
        // Not attached on inflation, because the list takes it as a header view.
        View row = LayoutInflater.from(context).inflate(R.layout.recommended_users_item, listView, false);
        ((TextView) row.findViewById(R.id.tvUserName)).setText(user.getLogin());
        row.findViewById(R.id.tvFollow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendedUserCache.getInstance().markFollowed(user.getId());
                // The cache is told first, so a later load also skips this user.
                removeUser(user.getId());
            }
        });
        row.findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendedUserCache.getInstance().dismissUser(user.getId());
                removeUser(user.getId());
            }
        });
        listView.addHeaderView(row);
        rows.put(user.getId(), row);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Hides the rows; the users stay loaded.
     */
    public void dismiss() {
        // The rows stay in the list as headers and are only hidden; removeUser or reset takes them
        // out.
        for (View row : rows.values()) {
            row.setVisibility(View.GONE);
        }
    }

    /**
     * May be called off the main thread (FollowManager's follow); the row leaves the list on it.
     */
    public void removeUser(final String userId) {
        StyleiApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                users.remove(userId);
                View row = rows.remove(userId);
                ListView listView = listReference.get();
                // row is null when the user is already gone, for example after a second tap on the
                // same row.
                if (row != null && listView != null) {
                    listView.removeHeaderView(row);
                }
            }
        });
    }

    /**
     * Drops a hidden album from the recommended users' albums.
     */
    public void setAlbumHidden(Album album, boolean hidden) {
        // Showing an album again changes nothing; only hiding removes it.
        if (!hidden || album == null) {
            return;
        }
        for (RecommendedUser user : users.values()) {
            if (user.getAlbums() == null) {
                continue;
            }
            for (Iterator<Album> it = user.getAlbums().iterator(); it.hasNext(); ) {
                Album own = it.next();
                // An album with a null id never matches.
                if (own.getId() != null && own.getId().equals(album.getId())) {
                    it.remove();
                }
            }
        }
    }

    public void reset() {
        // Iterates a copy, because removeUser may change rows right away when it runs on the UI
        // thread.
        for (String userId : new ArrayList<>(rows.keySet())) {
            removeUser(userId);
        }
        // users is emptied at once, while row removals may still be queued on the UI thread.
        users.clear();
        loaded = false;
    }
}
