/*
 * Keeps one process-wide cache of albums grouped by owner id, together with the smallest parsed
 * creation time seen for each owner. loadAlbums fetches one page with the current profile token
 * and passes each album through store before the caller's callback runs. As a result, the cache
 * and getLastCreatedAt already reflect the page when the callback fires. The methods that read or
 * change the maps are synchronized.
 */
package unnamed;

import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.GetAlbumsCreatedByUserResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Albums loaded per owner, and for each owner the creation time of the oldest album loaded so
 * far (the profile screen's loader shows the albums created since then).
 */
public class AlbumStore {

    /**
     * Sent as the page limit; the offset passed to loadAlbums picks the page.
     */
    private static final int PAGE_SIZE = 10;

    private static AlbumStore instance;

    private final Map<String, List<Album>> albumsByOwner = new HashMap<>();
    private final Map<String, Long> lastCreatedAt = new HashMap<>();

    /**
     * Lazily created on first use and shared by every caller after that.
     */
    public static synchronized AlbumStore getInstance() {
        if (instance == null) {
            instance = new AlbumStore();
        }
        return instance;
    }

    /**
     * Loads one page of the user's albums from the server and stores them before the callback.
     */
    public void loadAlbums(final String userId, int offset, final Callback<List<Album>> callback) {
        RestClient.getAlbumsCreatedByUser(StyleiApplication.getApp().getProfile2().getToken(), userId, PAGE_SIZE, offset,
                new Callback<BaseSuccessResponseWrapper<GetAlbumsCreatedByUserResponse>>() {
                    @Override
                    public void success(BaseSuccessResponseWrapper<GetAlbumsCreatedByUserResponse> wrapper, Response response) {
                        // A missing body or album list becomes an empty list, so the callback
                        // never gets null.
                        List<Album> albums = wrapper.getData() == null || wrapper.getData().getUserAlbums() == null
                                ? new ArrayList<Album>() : wrapper.getData().getUserAlbums();
                        for (Album album : albums) {
                            // An album the server returns without an owner is credited to the
                            // requested user; otherwise store would skip it.
                            if (album.getUserId() == null) {
                                album.setUserId(userId);
                            }
                            store(album);
                        }
                        if (callback != null) {
                            callback.success(albums, response);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (callback != null) {
                            callback.failure(error);
                        }
                    }
                });
    }

    public synchronized void store(Album album) {
        if (album == null || album.getUserId() == null) {
            return;
        }
        List<Album> albums = albumsByOwner.get(album.getUserId());
        if (albums == null) {
            albums = new ArrayList<>();
            albumsByOwner.put(album.getUserId(), albums);
        }
        // Replacing by id keeps at most one copy of each non-null id, and a re-stored album moves
        // to the end. An album with a null id matches nothing, so it is simply appended.
        removeById(albums, album.getId());
        albums.add(album);
        Long createdAt = parseCreatedAt(album);
        Long last = lastCreatedAt.get(album.getUserId());
        // Keeps the minimum: with 1500 stored, an album at 1200 sets 1200, while one at 1800
        // leaves 1500. A null or unparsable time changes nothing.
        if (createdAt != null && (last == null || createdAt < last)) {
            lastCreatedAt.put(album.getUserId(), createdAt);
        }
    }

    /**
     * Leaves lastCreatedAt unchanged, even when the removed album was the one that set it.
     */
    public synchronized void remove(Album album) {
        if (album != null && album.getUserId() != null && albumsByOwner.containsKey(album.getUserId())) {
            removeById(albumsByOwner.get(album.getUserId()), album.getId());
        }
    }

    /**
     * Unlike remove, this clears the owner's creation time as well, so getLastCreatedAt returns
     * null afterwards.
     */
    public synchronized void removeByOwner(String userId) {
        albumsByOwner.remove(userId);
        lastCreatedAt.remove(userId);
    }

    /**
     * Null when none of the user's albums is loaded.
     */
    public synchronized Long getLastCreatedAt(String userId) {
        return lastCreatedAt.get(userId);
    }

    public synchronized void clear() {
        albumsByOwner.clear();
        lastCreatedAt.clear();
    }

    private static void removeById(List<Album> albums, String id) {
        // An explicit iterator allows removal during the walk, and every match is removed, not
        // only the first.
        for (Iterator<Album> it = albums.iterator(); it.hasNext(); ) {
            String albumId = it.next().getId();
            if (albumId != null && albumId.equals(id)) {
                it.remove();
            }
        }
    }

    private static Long parseCreatedAt(Album album) {
        try {
            // The field is read as a decimal string: "1500" gives 1500, while "abc" or "" gives
            // null.
            return album.getCreatedAt() == null ? null : Long.parseLong(album.getCreatedAt());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
