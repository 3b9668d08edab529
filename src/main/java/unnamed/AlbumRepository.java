/*
 * Keeps an in-memory, singleton cache of albums keyed by string and ties it to the REST backend,
 * the local GenericDao store and client notifications sent through NotificationManager codes. A
 * listing request fetches a page of albums and records the sync time from it. saveAlbums then
 * writes that page to the database on a background task and pushes each album into the cache, and
 * onItemChanged turns each cache change into a notification. Uploading a new album is a blocking
 * pipeline: each photo is cropped, rotated and compressed, sent to S3 by NetworkExecutor tasks,
 * and after a barrier wait the album is created on the server, which may open an SMS composer. The
 * volatile synced and lastSyncTime fields are shared by all of these paths and are reset by clear
 * and clearSyncState. Voting, voter paging, comments and a hide/report popup menu use the same
 * REST callback, save and notify pattern.
 */
package unnamed;

import alex.bobro.genericdao.GenericDao;
import alex.bobro.genericdao.RequestParameters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amazonaws.services.s3.model.ObjectMetadata;

import com.synolin.utilities.android.connectivity.NetworkExecutor;
import com.synolin.utilities.android.os.NotificationManager;
import com.synolin.utilities.concurrent.SynchronizationHelper;
import com.synolin.utilities.util.CollectionUtils;
import com.synolin.utilities.util.OutValue;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.AlbumComments;
import com.syravo.stylei.model.entity.Comment;
import com.syravo.stylei.model.entity.Photo;
import com.syravo.stylei.model.entity.ShareTypeGroup;
import com.syravo.stylei.model.entity.ShareTypePhones;
import com.syravo.stylei.model.entity.ShareTypeSocial;
import com.syravo.stylei.model.entity.ShareTypeUsers;
import com.syravo.stylei.model.entity.Shares;
import com.syravo.stylei.model.entity.Socials;
import com.syravo.stylei.model.entity.Vote;
import com.syravo.stylei.model.events.ProgressEvent;
import com.syravo.stylei.model.requests.AddCommentRequest;
import com.syravo.stylei.model.requests.AmazonUploadTask;
import com.syravo.stylei.model.requests.ComplaintRequest;
import com.syravo.stylei.model.requests.PhotosRequest;
import com.syravo.stylei.model.requests.UploadAlbumRequest;
import com.syravo.stylei.model.requests.VotesRequest;
import com.syravo.stylei.model.responses.AddCommentResponse;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.ComplaintResponse;
import com.syravo.stylei.model.responses.GetAlbumsResponse;
import com.syravo.stylei.model.responses.GetUserAlbumResponse;
import com.syravo.stylei.model.responses.GetVotersListResponse;
import com.syravo.stylei.model.responses.HideAlbumResponse;
import com.syravo.stylei.model.responses.VotesResponse;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.dialogs.InputDialogFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Only one instance exists, reached through getInstance, because the constructor is private.
 */
public class AlbumRepository extends ObjectCache<String, Album> {
    /**
     * Becomes true on the first saveAlbums run after a reset, or when loadAlbums gets an empty
     * page; while it is false, the next saveAlbums deletes every stored Album row before saving.
     */
    private volatile boolean synced = false;
    /**
     * Holds the createdAt value, parsed as a long, of the last album in the most recent non-empty
     * page after sorting with ALBUMS_COMPARATOR; it is 0 after clear or clearSyncState.
     */
    private volatile long lastSyncTime;

    //singleton implementation
    private AlbumRepository() {}

    /**
     * showAlbumMenu calls this after a hide or report request succeeds, and never on failure.
     */
    public interface DoneCallback {
        void onDone();
    }

    /**
     * Uses the holder idiom: the JVM creates INSTANCE once, when SingletonHolder is first
     * initialised on the first call here, with no explicit locking.
     */
    public static AlbumRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isSynced() {
        return synced;
    }

    /**
     * Resets only the sync fields and leaves the cached items alone, unlike clear(), which also
     * calls super.clear().
     */
    public void clearSyncState() {
        synced = false;
        lastSyncTime = 0;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    /**
     * The return value is taken from items.values() before the finally block runs; then clear()
     * empties the cache and resets sync state, and loadAlbums requests the first 10 albums at
     * offset 0 with no callback, so the reloaded albums arrive later through saveAlbums and
     * updateCache.
     */
    @Override
    protected Collection<Album> fetchAll() {
        try {
            return items.values();
        } finally {
            clear();
            loadAlbums(10, 0, null);
        }
    }

    /**
     * Returns null and makes no request; new albums reach the server through uploadPhotos and
     * createAlbum instead.
     */
    @Override
    protected Collection<Album> addRemote(Collection<Album> add) {
        return null;
    }

    /**
     * Sends one deleteAlbum request per album and then blocks in performBarrierFor, passing
     * remove.size() as the expected count. Both callbacks share the removed list and the waiter:
     * success adds the album and notifies, and failure only notifies and posts an error. Because
     * of that, only albums deleted on the server appear in the returned collection.
     */
    @Override
    protected Collection<Album> removeRemote(final Collection<Album> remove) {
        final Collection<Album> removed = new ArrayList<Album>();
        final OutValue waiter = new OutValue();
        for (final Album album : remove) {
            RestClient.deleteAlbum(
                    StyleiApplication.getApp().getProfile2().getToken(), album.getId(), new Callback<BaseSuccessResponseWrapper<GetUserAlbumResponse>>() {

                        @Override
                        public void success(
                                BaseSuccessResponseWrapper<GetUserAlbumResponse> unusedResponse,
                                Response response) {
                            //delete album
                            GenericDao.getInstance().delete(album);
                            // The album leaves the database and AlbumStore before it is added to
                            // removed, so when the waiter is released it sees local state that
                            // already matches the server.
                            AlbumStore.getInstance().remove(album);
                            removed.add(album);
                            SynchronizationHelper
                                    .notifyAllFor(removed, waiter);

                            // refresh my profile
                            StyleiApplication.getApp().fetchProfile();
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            SynchronizationHelper.notifyAllFor(removed,
                                    waiter);
                            // This same code, paired with a readable error message, is posted for
                            // every network failure in this class.
                            final int code = 327681;
                            NotificationManager.notifyClients(code, NetworkUtils.getErrorMessage(retrofitError));
                        }

                    });
        }
        return SynchronizationHelper.performBarrierFor(removed, waiter,
                remove.size());
    }

    /**
     * Chooses the code and payload from which arguments are non-null: added only gives 131073 with
     * added, both gives 131075 with added, and removed only gives 131076 with removed.
     */
    @Override
    protected void onItemChanged(Album removed, Album added) {
        //notify about item updates
        int notificationCode;
        Object message = null;
        if (removed == null && added != null) {
            notificationCode = 131073;
            Album foo = added;
            message = foo;
        } else if (removed != null && added != null) {
            notificationCode = 131075;
            Album foo = added;
            message = foo;
        } else if (removed != null) {
            notificationCode = 131076;
            Album foo = removed;
            message = foo;
        } else {
            // Both arguments being null is treated as impossible; an Error is thrown rather than
            // an Exception, so catch (Exception) blocks will not stop it.
            throw new Error("Error!");
        }
        NotificationManager.notifyClients(notificationCode, message);
    }

    /**
     * uploadPhotos blocks on a barrier until every upload finishes, so it runs on a new plain
     * thread here; each call starts its own thread, and the thread cannot be cancelled.
     */
    public void uploadPhotosAsync(final String title, final List<String> photos,
                                  final Set<Shares> shares) {
        //try to load photos and upload to server
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadPhotos(title, photos, shares);
            }
        }).start();
    }

    /**
     * A null or empty photo list does nothing at all: no progress event, no notification and no
     * album. Otherwise the method uploads every photo, waits for all of them, then creates the
     * album from the resulting CDN URLs.
     */
    public void uploadPhotos(String title, List<String> photos, Set<Shares> shares) {
        if (photos != null && !photos.isEmpty()) {
            //upload photos to Amazon
            final Collection<String> uploaded = new ArrayList<String>();
            final OutValue outValue = new OutValue();
            final Map<String, Integer> progressMap = new HashMap<>();
            // Progress is measured against 100 units per photo; for example, 3 photos give a total
            // of 300, and each ProgressEvent carries the per-uri values from progressMap.
            final int total = photos.size() * 100;

            // An initial event with an empty map is posted before any task starts, so listeners
            // can show zero progress.
            StyleiApplication.getApp().getBus().post(new ProgressEvent(progressMap, total));

            for (final String uri : photos) {
                // Each upload gets a fresh object key: a random UUID with its 4 dashes removed (32
                // hex characters) plus "_photo.jpg", placed by StorageRegions.buildItemPath with
                // region argument 1.
                final String key = StorageRegions.buildItemPath(1,
                        UUID.randomUUID().toString().replace("-", "") + "_photo.jpg");
                final String amazonUri = buildAmazonUrl(
                        "stylei", key);
                NetworkExecutor.submit(new AmazonUploadTask(
                        "stylei", key, uri) {
                    @Override
                    public void onProgress(Long... values) {
                        super.onProgress(values);
                        // Keys are source uris, so two identical uris in photos share one progress
                        // entry. The map is a plain HashMap written from the upload tasks'
                        // callbacks.
                        progressMap.put(uri, values[0].intValue());
                        StyleiApplication.getApp().getBus().post(new ProgressEvent(progressMap, total));
                    }

                    @Override
                    public void onStart() {

                    }

                    // Builds the bytes that are actually uploaded: a square centre crop with side
                    // min(width, height, 1080), rotated by the EXIF orientation and compressed to
                    // JPEG at quality 70. For example, a 4000x3000 photo gives 1080, and an
                    // 800x600 photo gives 600.
                    @Override
                    protected ContentInput resolveLocalUri()
                            throws IOException {
                        // getDefaultStream is called twice, once to decode the bitmap and once to
                        // read EXIF, so the source is opened twice.
                        final StreamFactory streamFactory = new StreamFactory(
                                StyleiApplication.getApp(), uri);

                        // Create bitmap from picked photo
                        Bitmap tempBitmap = BitmapLoader.fromStream(
                                streamFactory.getDefaultStream()).decode();

                        // Crop source image
                        final int size = Math.min(
                                Math.min(tempBitmap.getWidth(),
                                        tempBitmap.getHeight()), 1080);
                        tempBitmap = new ImageCropper(tempBitmap, size, size)
                                .setAnchor(CropAnchor.CENTER)
                                .setFilterEnabled(true).crop();

                        // Fix orientation
                        final int orientation = ExifHelper.getOrientation(
                                streamFactory.getDefaultStream(), -1L);
                        // An orientation of 0 skips the rotation. The bitmap is rotated about its
                        // centre, and because it is already square, a multiple of 90 degrees keeps
                        // it size by size.
                        if (orientation != 0) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(orientation, size / 2f,
                                    size / 2f);
                            tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0,
                                    size, size, matrix, true);
                        }

                        // Write to stream
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        tempBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        byte[] bytes = bos.toByteArray();

                        // Prepare metadata
                        ObjectMetadata meta = new ObjectMetadata();
                        // bos.size() equals bytes.length, so the declared S3 content length
                        // matches the stream that is returned.
                        meta.setContentLength(bos.size());

                        return new ContentInput(new ByteArrayInputStream(
                                bytes), meta);
                    }

                    // The success flag is not checked: every finished task adds its URL and
                    // notifies, so the barrier counts finished tasks. The order of uploaded
                    // follows finish order, not the order of photos.
                    @Override
                    public void onFinish(Boolean success) {
                        // mark photo uploaded
                        uploaded.add(amazonUri.replace("amazon://stylei/", StyleiApplication.getApp().getString(R.string.settings_cdn_base_url)));
                        // Each notification wakes performBarrierFor, which compares the number of
                        // uploaded URLs with photos.size().
                        SynchronizationHelper.notifyAllFor(uploaded, outValue);

                    }
                });
            }

            // wait for uploading completed
            SynchronizationHelper.performBarrierFor(uploaded, outValue, photos.size());

            // Sent once all uploads have been waited for and before the album request, with
            // photos.size() and 0 as arguments.
            int notificationCode = 393218;
            NotificationManager.notifyClients(notificationCode, photos.size(), 0);
            // The cast holds because uploaded was created as an ArrayList.
            createAlbum(title, (List<String>) uploaded, shares);
        }
    }

    public static String buildAmazonUrl(String bucket, String key) {
        if (TextUtils.isEmpty(bucket) || TextUtils.isEmpty(key))
            throw new IllegalArgumentException(String.format(
                    "The pair: %s (bucket), %s (item) is wrong!", bucket, key));
        return String.format("amazon://%s/%s", bucket, key);
    }

    private void createAlbum(String title, List<String> photos, Set<Shares> shares) {

        // When a share of kind "5" is present, any share of kind "2" is removed from the caller's
        // set, which is changed in place. Matching relies on Shares equality against shares built
        // here with a null payload, and shares must not be null.
        if (shares.contains(AlbumRepository.getInstance().createShares("5", null))) {
            shares.remove(AlbumRepository.getInstance().createShares("2", null));
        }

        final UploadAlbumRequest mUploadAlbumRequest = new UploadAlbumRequest(title, photos, shares);

        //try to store photos list on server
        RestClient.uploadAlbum(
                StyleiApplication.getApp().getProfile2().getToken(), mUploadAlbumRequest, new Callback<BaseSuccessResponseWrapper<GetUserAlbumResponse>>() {

                    @Override
                    public void success(
                            BaseSuccessResponseWrapper<GetUserAlbumResponse> unusedResponse,
                            Response response) {

                        // The server's copy of the album is stored in AlbumStore, and notification
                        // 131075 is sent before the album is saved to the database.
                        final Album albumToInsert = (Album) unusedResponse.getData()
                                .getUserAlbum();
                        //store albumm
                        AlbumStore.getInstance().store(albumToInsert);

                        final int code = 131075;
                        NotificationManager.notifyClients(code);

                        // A returned album is saved with notifications on; when that save
                        // completes, 131172 is sent and the profile is fetched again. A missing
                        // album sends 131082, the same code used when the request fails.
                        if (albumToInsert != null) {
                            saveAlbums(Arrays.asList(albumToInsert), new com.synolin.utilities.android.util.Callback() {
                                @Override
                                public void onComplete(Object result) {
                                    NotificationManager.notifyClients(131172);

                                    // invalidate my profile
                                    StyleiApplication.getApp().fetchProfile();
                                }

                                @Override
                                public void onError(Object result) {

                                }

                                @Override
                                public void anyway() {

                                }
                            }, true);
                        } else {
                            int notificationCode = 131082;
                            NotificationManager.notifyClients(notificationCode);
                        }

                        // Phones are joined with a trailing semicolon, for example ["111", "222"]
                        // gives "111;222;". A null album gives "", so no SMS is offered. The cast
                        // requires getPhones to return an ArrayList.
                        String recipients = albumToInsert == null ? "" : joinWithSemicolons((ArrayList<String>) albumToInsert.getPhones());
                        if (!TextUtils.isEmpty(recipients) && !TextUtils.isEmpty(albumToInsert.getSharedUrl())) {
                            Intent smsIntent;
                            // On KitKat and later, an ACTION_SEND text intent carrying the shared
                            // URL is aimed at the default SMS app when one is set; older versions
                            // use ACTION_VIEW with the mms-sms type. Both also get the "address"
                            // and "sms_body" extras below.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(StyleiApplication.getApp());
                                smsIntent = new Intent(Intent.ACTION_SEND);
                                smsIntent.setType("text/plain");
                                smsIntent.putExtra(Intent.EXTRA_TEXT, albumToInsert.getSharedUrl());

                                if (defaultSmsPackageName != null) {// Can be null in case that there is no default, then the user would be able to choose
                                    smsIntent.setPackage(defaultSmsPackageName);
                                }
                            } else {
                                smsIntent = new Intent(Intent.ACTION_VIEW);
                                smsIntent.setType("vnd.android-dir/mms-sms");
                            }

                            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                            // from the application context, not from an Activity.
                            smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            smsIntent.putExtra("address", recipients);
                            smsIntent.putExtra("sms_body", albumToInsert.getSharedUrl());

                            // Starting only when an activity resolves avoids an
                            // ActivityNotFoundException on devices that cannot send messages.
                            if (smsIntent.resolveActivity(StyleiApplication.getApp().getPackageManager()) != null)
                                StyleiApplication.getApp().startActivity(smsIntent);  // can be null in case that current application can't send messages
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        int notificationCode = 131082;
                        NotificationManager.notifyClients(notificationCode, error);
                    }
                });
    }

    /**
     * Every item, including the last, is followed by ";"; an empty list gives "".
     */
    private String joinWithSemicolons(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            sb.append(item).append(";");
        }
        return sb.toString();
    }

    /**
     * Maps a share-kind code to a Shares value, and the type of obj depends on the code: "4" takes
     * a List of contacts, "3" a social type String, "1" and "2" a List of String ids, while "5"
     * and "6" ignore obj. An unknown code returns null, and an obj of the wrong type throws
     * ClassCastException.
     */
    public Shares createShares(String shareBy, Object obj) {
        Shares share = null;
        switch (shareBy) {
            case "4":
                @SuppressWarnings("unchecked") List contacts = (List) obj;
                share = new Shares(shareBy, new ShareTypePhones(contacts));
                break;
            // Scans the profile's socials for an entry of the requested type: "twitter" takes its
            // token and secret, and "facebook" takes its token only. Any other type, no match or
            // no socials gives null, and if several entries match, the last one wins.
            case "3":
                String socialType = (String) obj;
                if (StyleiApplication.getApp().getProfile2().getSocials() != null && !StyleiApplication.getApp().getProfile2().getSocials().isEmpty()) {
                    List<Socials> socials = StyleiApplication.getApp().getProfile2().getSocials();
                    for (int i = 0; i < socials.size(); i++) {
                        if (socialType.equals(socials.get(i).getSocialType())) {
                            if ("twitter".equals(socialType)) {
                                share = new Shares("3", new ShareTypeSocial(
                                        socialType, socials.get(i).getSocialToken(),
                                        socials.get(i).getSocialTwitterTokenSecret()));
                            } else if ("facebook".equals(socialType)) {
                                share = new Shares("3", new ShareTypeSocial(
                                        socialType, socials.get(i).getSocialToken(), null));
                            }
                        }
                    }
                }
                break;
            case "5":
                share = new Shares(shareBy, null);
                break;
            case "1":
                @SuppressWarnings("unchecked") List<String> socialIds = (List<String>) obj;
                share = new Shares(shareBy, new ShareTypeUsers(socialIds));
                break;
            case "2":
                @SuppressWarnings("unchecked") List<String> shareUsers = (List<String>) obj;
                share = new Shares(shareBy, new ShareTypeGroup(shareUsers));
                break;
            case "6":
                share = new Shares(shareBy, null);
                break;
            default:
                break;
        }

        return share;
    }

    /**
     * Runs on submitTask as a CallbackTask, so the database work is off the caller's thread and
     * its outcome reaches the callback.
     */
    public void saveAlbums(
            final List<Album> albums, final com.synolin.utilities.android.util.Callback callback,
            final boolean doNotify) {
        submitTask(new CallbackTask(callback) {
            @Override
            protected Object compute() {
                // The first save after a reset wipes the Album table, so the stored albums then
                // match what was loaded since that reset.
                if (!synced) {
                    synced = true;
                    GenericDao.getInstance().delete(Album.class);
                }

                // The whole list is written in one call with FULL request mode and AFTER_ALL
                // notification mode.
                GenericDao.getInstance().saveCollection(albums,
                        new RequestParameters.Builder()
                                .withRequestMode(RequestParameters.RequestMode.FULL)
                                .withNotificationMode(
                                        RequestParameters.NotificationMode.AFTER_ALL).build(),
                        null);

                // When doNotify is false the cache is not touched, so onItemChanged fires nothing;
                // every caller in this class passes true.
                for (final Album album : albums) {
                    if (doNotify)
                        AlbumRepository.this.updateCache(album, false);
                }

                return null;
            }
        });
    }


    /**
     * Fetches one page of albums by limit and offset with the profile token. A non-empty page is
     * saved with notifications, and the optional callback hears the outcome.
     */
    public void loadAlbums(final int limit, final int offset, final Callback callback) {
        RestClient.getAlbums(
                StyleiApplication.getApp().getProfile2().getToken(), limit, offset, new Callback<BaseSuccessResponseWrapper<GetAlbumsResponse>>() {
                    @Override
                    public void success(BaseSuccessResponseWrapper<GetAlbumsResponse> result, Response response) {
                        final List<Album> albums = result.getData().getAlbums();
                        if (albums != null && !albums.isEmpty()) {
                            // Sorts the response's list in place. lastSyncTime comes from the
                            // element that is last after this sort, and a non-numeric createdAt
                            // throws NumberFormatException.
                            Collections.sort(albums, Album.ALBUMS_COMPARATOR);
                            Album lastAlbum = albums.get(albums.size() - 1);
                            AlbumRepository.this.lastSyncTime = Long.parseLong(lastAlbum.getCreatedAt());

                            saveAlbums(albums, new com.synolin.utilities.android.util.Callback() {
                                @Override
                                public void onComplete(Object result) {
                                    if (callback != null)
                                        callback.success(albums, null);
                                }

                                @Override
                                public void onError(Object result) {
                                    if (callback != null)
                                        callback.failure(null);
                                }

                                @Override
                                public void anyway() {

                                }
                            }, true);

                        } else {
                            // An empty or null page still marks the repository synced, so a later
                            // save will not wipe the table, and the callback receives that empty
                            // or null list.
                            if (!synced) synced = true;
                            if (callback != null)
                                callback.success(albums, null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        final int code = 327681;
                        NotificationManager.notifyClients(code, NetworkUtils.getErrorMessage(error));

                        if (callback != null)
                            callback.failure(error);
                    }
                });
    }

    /**
     * Same as loadUserAlbumStored with store set to true.
     */
    public void loadUserAlbum(String albumId, final com.synolin.utilities.android.util.Callback<Album, RetrofitError> callback) {
        loadUserAlbumStored(albumId, true, callback);
    }

    /**
     * A null album from the server calls neither callback method. With store false the album is
     * only handed back. With store true, a news-feed album goes through saveAlbums before the
     * callback, while any other album only has its comments saved; if saveAlbums fails, the
     * callback is never called.
     */
    public void loadUserAlbumStored(String albumId, final boolean store, final com.synolin.utilities.android.util.Callback<Album, RetrofitError> callback) {
        RestClient.getAlbumById(
                StyleiApplication.getApp().getProfile2().getToken(), albumId, new Callback<BaseSuccessResponseWrapper<GetUserAlbumResponse>>() {

                    @Override
                    public void success(
                            BaseSuccessResponseWrapper<GetUserAlbumResponse> unusedResponse,
                            Response response) {
                        final Album album = (Album) unusedResponse.getData()
                                .getUserAlbum();
                        if (album != null) {
                            if (!store) {
                                if (callback != null)
                                    callback.onComplete(album);
                            } else {
                                if (album.isNewsFeedAlbum()) {
                                    AlbumRepository.this.saveAlbums(Arrays.asList(album), new com.synolin.utilities.android.util.Callback() {
                                        @Override
                                        public void onComplete(Object result) {
                                            if (callback != null)
                                                callback.onComplete(album);
                                        }

                                        @Override
                                        public void onError(Object result) {

                                        }

                                        @Override
                                        public void anyway() {

                                        }
                                    }, true);
                                } else {
                                    GenericDao.getInstance().saveCollection(album.getComments());

                                    if (callback != null)
                                        callback.onComplete(album);
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (callback != null)
                            callback.onError(retrofitError);
                    }
                });
    }

    /**
     * Loads one page of voters for a photo. Non-empty results are merged into the album and
     * announced with 131075, and the listener receives the page size, 0 included, so a caller can
     * tell when paging is over. A failed request calls onCancel.
     */
    public void loadVoters(final Album album, String photoId, int count, int offset,
                           final ResultListener<Integer> listener) {
        RestClient.getVotersList(
                StyleiApplication.getApp().getProfile2().getToken(), photoId, count, offset,
                new Callback<BaseSuccessResponseWrapper<GetVotersListResponse>>() {

                    @Override
                    public void success(
                            BaseSuccessResponseWrapper<GetVotersListResponse> unusedResponse,
                            Response response) {
                        final List<Vote> votes = unusedResponse.getData()
                                .getVotes();
                        if (!votes.isEmpty()) {
                            Log.i("test!", "added voters " + votes.size());
                            // Votes are attached to the photo whose id matches the first vote's
                            // photo id, not the photoId argument.
                            String id = votes.get(0).getPhotos_id();
                            attachVotes(album, votes, id);

                            // mark changed
                            NotificationManager.notifyClients(131075, album);

                        }
                        if (listener != null)
                            listener.onResult(votes.size());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        final int code = 327681;
                        NotificationManager.notifyClients(code, NetworkUtils.getErrorMessage(error));

                        if (listener != null)
                            listener.onCancel();
                    }
                });
    }

    /**
     * Appends only the votes that the photo's list does not already contain, using Vote equality;
     * duplicates are just logged. Every photo with a matching id receives the votes.
     */
    private void attachVotes(Album album, List<Vote> votes, String photoId) {
        for (Photo photo : album.getPhotos()) {
            if (photo.getId().equals(photoId)) {
                for (Vote vote : votes) {
                    if (!photo.getVotes().contains(vote)) {
                        photo.getVotes().add(vote);
                    } else {
                        Log.i("test!", "id " + vote.getId() + " profile " + vote.getProfile().getUsername());
                    }
                }
            }
        }
    }

    /**
     * Posts the vote status for the given photos. On success the server's album is merged into the
     * caller's album object in place, saved, announced with 131075, and passed to
     * listener.onResult. A failure of either the request or the save calls onCancel.
     */
    public void submitVotes(final Album album, List<PhotosRequest> photos,
                            String votesStatus, final ResultListener<Album> listener) {

        VotesRequest mVotesRequest = new VotesRequest(photos, votesStatus);
        RestClient.vote(
                StyleiApplication.getApp().getProfile2().getToken(), album.getId(), mVotesRequest, new Callback<BaseSuccessResponseWrapper<VotesResponse>>() {

                    @Override
                    public void success(
                            BaseSuccessResponseWrapper<VotesResponse> unusedResponse,
                            Response response) {
                        Album votedAlbum = unusedResponse.getData()
                                .getAlbumVotes();

                        AlbumRepository.getInstance().mergeAlbum(album, votedAlbum);

                        // save to db, then notify listener
                        AlbumRepository.this.saveAlbums(Arrays.asList(album), new com.synolin.utilities.android.util.Callback() {
                            @Override
                            public void onError(Object result) {
                                // The save task's error result is cast to Exception, and its
                                // message is posted as the error text.
                                handleError((Exception) result);
                            }

                            @Override
                            public void onComplete(Object result) {
                                NotificationManager.notifyClients(131075, album);
                                if (listener != null)
                                    listener.onResult(album);
                            }

                            private void handleError(Exception e) {
                                final int code = 327681;
                                NotificationManager.notifyClients(code, e.getMessage());

                                if (listener != null)
                                    listener.onCancel();
                            }

                            @Override
                            public void anyway() {

                            }
                        }, true);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        final int code = 327681;
                        NotificationManager.notifyClients(code, NetworkUtils.getErrorMessage(error));

                        if (listener != null)
                            listener.onCancel();
                    }
                });

    }

    /**
     * Changes oldAlbum in place. The voted flag, both voter lists and the rate are copied
     * directly. New comments are inserted in comparator order, and comments already present are
     * kept as they are. For each photo found in both albums, only votes that already exist have
     * their rate updated, and the three photo vote fields are copied. New votes and photos found
     * only in newAlbum are not added.
     */
    public void mergeAlbum(Album oldAlbum, Album newAlbum) {
        oldAlbum.setIsCurrentUserVoted(newAlbum.getIsCurrentUserVoted());
        oldAlbum.setPositiveVoters(newAlbum.getPositiveVoters());
        oldAlbum.setNegativeVoters(newAlbum.getNegativeVoters());
        oldAlbum.setAlbumRate(newAlbum.getAlbumRate());

        // merge comment list
        for (Comment comment : newAlbum.getComments()) {
            if (!oldAlbum.getComments().contains(comment)) {
                CollectionUtils.insertItem(oldAlbum.getComments(), comment, Comment.COMMENTS_COMPARATOR);
            }
        }

        // merge votes list
        for (Photo photo : oldAlbum.getPhotos()) {
            for (Photo p : newAlbum.getPhotos()) {
                if (TextUtils.equals(photo.getId(), p.getId())) {
                    for (Vote vote : p.getVotes()) {
                        int index = photo.getVotes().indexOf(vote);
                        if (index >= 0) {
                            photo.getVotes().get(index).setRate(vote.getRate());
                        }
                    }
                    // set other fields
                    photo.setVotedPositive(p.getVotedPositive());
                    photo.setVotedNegative(p.getVotedNegative());
                    photo.setMyVoteForPhoto(p.getMyVoteForPhoto());
                }

            }
        }
    }

    /**
     * On success, the returned comments are saved on a new thread. The album object is not updated
     * and no notification is sent, and a failed request is ignored.
     */
    public void addComment(final Album album, final String text) {
        final AddCommentRequest addCommentRequest = new AddCommentRequest(album.getId(), text);
        RestClient.addComment(
                StyleiApplication.getApp().getProfile2().getToken(), addCommentRequest, new Callback<BaseSuccessResponseWrapper<AddCommentResponse>>() {
                    @Override
                    public void success(BaseSuccessResponseWrapper<AddCommentResponse> result, Response response) {
                        final AlbumComments albumComments = result.getData().getAlbumComments();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                GenericDao.getInstance().saveCollection(albumComments.getComments());
                            }
                        }).start();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    /**
     * Also resets the sync fields, so the next saveAlbums wipes the Album table before saving.
     */
    @Override
    public void clear() {
        super.clear();
        synced = false;
        lastSyncTime = 0;
    }

    /**
     * Shows a popup anchored at root with Hide and Report actions; both check the network first
     * and show a toast when offline. On success, both delete the album from the database, send
     * 131077, mark the album hidden in RecommendedUserViews and call onDone; on failure, both post
     * the network error.
     */
    public <A extends BaseActivity, V extends View> void showAlbumMenu(final A activity, final Album album, V root, final DoneCallback onDone) {
        final ArrowPopupWindow popup = new ArrowPopupWindow(activity, activity.getResources().getDimensionPixelSize(2131362098));

        LinearLayout menu = (LinearLayout) activity.getLayoutInflater().inflate(2130903119, null);
        menu.findViewById(R.id.btnHide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();

                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, 2131165479, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Paired with dismissProgress in both callbacks of the request below.
                activity.hideProgress();
                RestClient.hideAlbum(StyleiApplication.getApp().getProfile2().getToken(), album.getId(), new Callback<BaseSuccessResponseWrapper<HideAlbumResponse>>() {
                    @Override
                    public void success(BaseSuccessResponseWrapper<HideAlbumResponse> result, Response response) {
                        activity.dismissProgress();
                        GenericDao.getInstance().delete(album);
                        NotificationManager.notifyClients(131077, album);
                        RecommendedUserViews.getInstance().setAlbumHidden(album, true);
                        if (onDone != null) onDone.onDone();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        activity.dismissProgress();
                        final int code = 327681;
                        NotificationManager.notifyClients(code, NetworkUtils.getErrorMessage(error));
                    }
                });
            }
        });

        menu.findViewById(R.id.btnReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();

                // open text field dialog and send Complaint POST
                final InputDialogFragment fragment = new InputDialogFragment();
                fragment.setInputType(1);
                fragment.setMessage(activity.getResources().getString(2131165386));
                fragment.setHint(2131165374);
                fragment.show(activity.getSupportFragmentManager(), null);
                fragment.setDismissListener(new InputDialogFragment.DismissListener() {
                    @Override
                    public void onDismiss() {
                        fragment.dismiss();
                    }
                });

                fragment.setInputListener(new InputDialogFragment.InputListener() {
                    @Override
                    public void onInput(final EditText editText) {
                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            Toast.makeText(activity, 2131165479, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        final String message = editText.getText().toString();
                        if(TextUtils.isEmpty(message)) {
                            Toast.makeText(activity, 2131165374, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        activity.hideProgress();
                        final ComplaintRequest request = new ComplaintRequest(album.getId(), message);
                        // Both outcomes close the dialog; success then performs the same clean-up
                        // as Hide.
                        RestClient.sendComplaint(StyleiApplication.getApp().getProfile2().getToken(), request, new Callback<BaseSuccessResponseWrapper<ComplaintResponse>>() {
                            @Override
                            public void success(BaseSuccessResponseWrapper<ComplaintResponse> result, Response response) {
                                activity.dismissProgress();
                                fragment.dismiss();
                                GenericDao.getInstance().delete(album);
                                NotificationManager.notifyClients(131077, album);
                                RecommendedUserViews.getInstance().setAlbumHidden(album, true);
                                if (onDone != null) onDone.onDone();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                activity.dismissProgress();
                                fragment.dismiss();
                                final int code = 327681;
                                NotificationManager.notifyClients(code, NetworkUtils.getErrorMessage(error));
                            }
                        });
                    }
                });
            }
        });

        // The content and arrows are set after the button listeners are attached, and showAt
        // places the popup relative to root with automatic offset alignment.
        popup.setContentView(menu);
        popup.setBackgroundDrawable(ContextCompat.getDrawable(activity, 2130837834));
        popup.setAlignment(ArrowPopupWindow.Alignment.AUTO_OFFSET);
        popup.setTopArrowResource(2130837744);
        popup.setBottomArrowResource(2130837745);
        popup.showAt(root);
    }

    /**
     * The nested class is initialised only on first access, which makes creation of the instance
     * lazy and done once.
     */
    static final class SingletonHolder {
        private static final AlbumRepository INSTANCE = new AlbumRepository();
    }
}
