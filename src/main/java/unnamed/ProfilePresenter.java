package unnamed;

import alex.bobro.genericdao.GenericDao;
import alex.bobro.genericdao.Scheme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.synolin.utilities.android.os.NotificationManager;
import com.synolin.utilities.android.presenters.PresenterBase;
import com.synolin.utilities.android.util.Paginator;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Contact;
import com.syravo.stylei.model.entity.ContainsProfile;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.requests.BlockUserRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.ProfileResponse;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.activities.HomeScreenActivity;
import com.syravo.stylei.ui.activities.SettingsActivity;
import com.syravo.stylei.ui.activities.SubscriptionsActivity;
import com.syravo.stylei.ui.fragments.ProfileFragment;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscriber;

/**
 * Presenter for a profile screen, showing either the signed-in user's profile or another user's.
 * Albums come from loader 5 and are fetched from the server page by page.
 */
public class ProfilePresenter extends BaseController<BaseActivity, ProfileFragment>
        implements LoaderManager.LoaderCallbacks<Cursor>,
                    View.OnClickListener,
                    AbsListView.OnScrollListener, NotificationManager.Client,
                    ViewBinder<Album, View>,
                    AlbumAdapter.AlbumListener {

    private static final String TAG = ProfilePresenter.class.getSimpleName();
    private Profile profile;

    private Paginator paginator;

    private boolean isOwnProfile;
    private boolean isDeleted;

    private AlbumAdapter albumsAdapter;

    public ProfilePresenter(ProfileFragment view) {
        super(view);
    }

    private void loadProfileArguments() {

        if (getView().getArguments() != null && getView().getArguments().containsKey("profile")) {
            profile = (Profile) getView().getArguments().getSerializable("profile");
        }
        isOwnProfile = profile == null || profile.equals(StyleiApplication.getApp().getProfile2());

        if (isOwnProfile)
            profile = StyleiApplication.getApp().getProfile2();
        isDeleted = profile.getIsDeleted() != 0;

        updateUsername();
        updateTabVisibility();
    }

    @Override
    public void bindView() {
        // Order matters here. Arguments are read before the header and fetch, which use the
        // profile. The paginator is built before the loader and loadAlbums, whose callbacks use
        // it.
        super.bindView();
        NotificationManager.registerClient(this);
        loadProfileArguments();
        updateHeader();
        fetchProfile();

        initPaginator();
        initAlbumLoader();
        if (albumsAdapter != null)
            albumsAdapter.registerObserver();

        // With no stored last creation time for this profile, the first page loads; otherwise
        // loading is marked finished so that scrolling can ask for the next page.
        if (AlbumStore.getInstance().getLastCreatedAt(profile.getId()) == null)
            loadAlbums(0);
        else
            paginator.onLoadFinished();

    }

    @Override
    public void unbindView() {
        NotificationManager.unregisterClient(this);
        if (albumsAdapter != null)
            albumsAdapter.unregisterObserver();
    }

    /**
     * The sense is inverted: false binds and true unbinds.
     */
    public void setBound(boolean bound) {
        if (!bound)
            bindView();
        else
            unbindView();
    }

    private void initPaginator() {

        paginator = new Paginator(4, 10) {
            @Override
            public boolean shouldLoadMore(int firstVisibleItem, int visibleItemCount,
                                          int totalItemCount) {
                return super.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override public void onLoadMore(int page, int totalItemsCount)
            {
                // The paginator's page number is passed to loadAlbums as its offset.
                loadAlbums(page);
            }
        };
    }

    // loader 5 holds the albums of the shown profile
    private void initAlbumLoader() {
        // If the loader already exists it is restarted, because onCreateLoader builds its query
        // from the current profile and last creation time.
        CursorLoaderBase albumLoader = (CursorLoaderBase) getView().getLoaderManager().getLoader(5);
        if (albumLoader == null)
            getView().getLoaderManager().initLoader(5, null, this);
        else
            getView().getLoaderManager().restartLoader(5, null, this);
    }

    public void updateTabVisibility() {
        // Back is shown only when opened with a profile argument. Settings shows only for the
        // user's own profile, and Locate only for the own profile when no argument was given.
        // INVISIBLE keeps the back button's space; GONE does not.
        boolean hasArgumentProfile = getView().getArguments()!=null && getView().getArguments().containsKey("profile");
        getView().getBackButton().setVisibility(hasArgumentProfile?View.VISIBLE : View.INVISIBLE);
        getView().getSettingsButton().setVisibility(isOwnProfile? View.VISIBLE : View.GONE);
        getView().getLocateButton().setVisibility((isOwnProfile && !hasArgumentProfile)? View.VISIBLE :  View.GONE);
    }

    private void updateHeader() {
        // Profile responses arrive asynchronously and may land after the screen is detached.
        if (getView()==null || getActivity() == null) return;

        if (isOwnProfile) {
            getView().getActionButton().setText(R.string.txtEditProfile);
        } else {
            boolean followed = FollowManager.isFollowed(profile);
            getView().getActionButton().setText(followed ? R.string.txtFollowing : R.string.txtFollow);
        }

        // For a deleted profile the avatar and stats are not loaded; the counters are hidden and
        // the action button is disabled.
        if (!isDeleted) {
            updateStats();
            AvatarImageLoader.getInstance().loadAvatar(getActivity(), profile.getAvatar(), getView().getAvatarView());
            getActivity().invalidateOptionsMenu();
        } else {
            getView().getAlbumsCountView().setVisibility(View.INVISIBLE);
            getView().getFollowersCountView().setVisibility(View.INVISIBLE);
            getView().getFollowingCountView().setVisibility(View.INVISIBLE);
            getView().getActionButton().setEnabled(false);
        }
    }



    private void fetchProfile() {
        // The token belongs to the signed-in user; the id is that of the shown profile.
        final String token = StyleiApplication.getApp().getProfile2().getToken();
        RestClient.getUserById(token, profile.getId(), new retrofit.Callback<BaseSuccessResponseWrapper<ProfileResponse>>() {
            @Override
            public void success(BaseSuccessResponseWrapper<ProfileResponse> responseWrapper, Response response) {
                onProfileFetched(responseWrapper, response);
            }

            public void onProfileFetched(final BaseSuccessResponseWrapper<ProfileResponse> profileResponseWrapper, Response response) {
                // Saving through GenericDao runs on a new thread. The header is then refreshed
                // back on the UI thread. On failure nothing changes and the progress indicator is
                // left as is.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GenericDao.getInstance().save(profileResponseWrapper.getData().getProfile());
                        profile = profileResponseWrapper.getData().getProfile();
                        if (isOwnProfile)
                            StyleiApplication.getApp().setProfile(profile);
                        StyleiApplication.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                updateHeader();
                            }
                        });
                    }
                }).start();

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    private void refreshCurrentUser() {
        // Only refreshes the app's stored profile; nothing on screen is updated.
        RestClient.getUserById(StyleiApplication.getApp().getProfile2().getToken(), StyleiApplication.getApp()
                .getProfile().getId(),
                new retrofit.Callback<BaseSuccessResponseWrapper<ProfileResponse>>() {
                    @Override
                    public void success(BaseSuccessResponseWrapper<ProfileResponse> profileResponseWrapper,
                                        Response response) {
                        onCurrentUserFetched(profileResponseWrapper, response);
                    }

                    public void onCurrentUserFetched(final BaseSuccessResponseWrapper<ProfileResponse> profileResponseWrapper, Response response) {
                        StyleiApplication.getApp().setProfile(profileResponseWrapper.getData().getProfile());

                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    public void refreshProfile() {
        // Only the own profile is re-read, since loadProfileArguments then takes the app's updated
        // profile.
        if (isOwnProfile) {
            loadProfileArguments();
        }
        updateStats();
    }

    public void updateUsername() {
        if (getView()!=null)
            getView().getUsernameView().setText(profile.getUsername());
    }

    public void deleteAlbum(final Album album, View v) {
        AlbumRepository.compute().showAlbumMenu(getActivity(), album, v, new AlbumRepository.DoneCallback() {
            @Override
            public void onDone() {
                // The album is deleted from the database only after the album menu reports it is
                // done.
                GenericDao.getInstance().delete(album);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSettings:
                performOnContext(new PresenterBase.ContextAccessor() {
                    @Override
                    public void takeContext(Context context) {
                        BaseActivity activity = (BaseActivity) context;
                        Intent intent = new Intent(activity, SettingsActivity.class);
                        intent.putExtra("settings", "settings");
                        activity.startActivity(intent);
                    }
                });
                break;
            case R.id.btnLocate:
                NetworkUtils.locate(getActivity());
                break;
            case R.id.btnBack:
                getActivity().onBackPressed();
                break;
            case R.id.btnFollowers:
                // Counts are strings, and a null count ignores the tap. Key 3 opens followers and
                // key 2 opens following. For other users the count goes through parseInt, and only
                // a count above zero opens the list.
                if (profile.getTotalUserFollowers() != null) {
                    if (isOwnProfile) {
                        Intent intent = new Intent(getActivity(), SubscriptionsActivity.class);
                        intent.putExtra("key", 3);
                        getActivity().startActivity(intent);
                    } else {
                        if (Integer.parseInt(profile.getTotalUserFollowers()) > 0 ) {
                            openSubscriptions(3);
                        } else if (!isActionBlocked(getActivity()))
                            showNotice(R.string.txtNoFollowers);
                    }
                }
                break;
            case R.id.btnFollowing:
                if (profile.getTotalUserFollowing() != null) {
                    if (isOwnProfile) {
                        Intent intent = new Intent(getActivity(), SubscriptionsActivity.class);
                        intent.putExtra("key", 2);
                        getActivity().startActivity(intent);
                    } else {
                    	if(Integer.parseInt(profile.getTotalUserFollowing())> 0){
		                    if(!isActionBlocked(getActivity()))
		                        openSubscriptions(2);
	                    }
                    	else showNotice(R.string.txtNoFollowings);
                    }
                }
                break;
            case R.id.btnAction:
                if (isDeleted) {
                    showNotice(R.string.txtErrorProfileDeleted);
                } else {
                    if (isOwnProfile) {
                        performOnContext(new PresenterBase.ContextAccessor() {
                            @Override
                            public void takeContext(Context context) {
                                BaseActivity activity = (BaseActivity) context;
                                Intent intent = new Intent(activity,
                                        SettingsActivity.class);
                                intent.putExtra("settings", "edit");
                                activity.startActivity(intent);
                            }
                        });
                    } else {
                        // Following or unfollowing needs a network connection; without one only a
                        // notice is shown.
                        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                            showNotice(R.string.txtErrorShouldConnectedToInternet);
                        } else {
                            Subscriber<List<ContainsProfile>> subscriber = new Subscriber<List<ContainsProfile>>() {
                                @Override
                                public void onNext(List<ContainsProfile> containsProfiles) {
                                    onFollowChanged(containsProfiles);
                                }

                                @Override
                                public void onCompleted() {
                                    hideProgress();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    hideProgress();
                                    boolean followed = FollowManager.isFollowed(profile);
                                    getView().getActionButton().setText(
                                            followed ? R.string.txtFollowing : R.string.txtFollow);
                                }

                                public void onFollowChanged(List<ContainsProfile> model) {
                                    // The follower count is adjusted locally by one. For example,
                                    // "12" becomes 13 after a follow. Unfollowing at "0" gives -1,
                                    // which is not stored, so 0 stays. Albums are then reloaded
                                    // from offset 0, and both the shown profile and the current
                                    // user are fetched again.
                                    boolean followed = FollowManager.isFollowed(profile);

                                    getView().getActionButton().setText(followed ? R.string.txtFollowing : R.string.txtFollow);
                                    int followersCount = profile.getTotalUserFollowers() == null ? 0 :
                                            Integer.parseInt(profile.getTotalUserFollowers());
                                    followersCount += followed ? 1 : -1;
                                    if (followersCount >= 0) {
                                        profile.setTotalUserFollowers(String.valueOf(followersCount));
                                        getView().getFollowersCountView().setText(String.valueOf(followersCount));
                                    }
                                    paginator.reset();
                                    loadAlbums(0);
                                    fetchProfile();
                                    refreshCurrentUser();

                                }
                            };
                            showProgress();
                            // The followed flag is set before the request is sent. onError only
                            // resets the button text from the current follow state.
                            if (!FollowManager.isFollowed(profile)) {
                                profile.setIsFollowedByMe("1");
                                FollowManager.getInstance().follow(profile, subscriber);
                            } else {
                                profile.setIsFollowedByMe("0");
                                FollowManager.getInstance().unfollow(profile, subscriber);
                            }

                        }
                    }
                }

                break;
        }
    }


    @Override
    public void handleNotificationMessage(int type, int obj, int obj2, Object o) {
        // && binds tighter than ||, so type 524289 with another payload passes only for the own
        // profile.
        if (o instanceof Contact || o instanceof Album || isOwnProfile && type == 524289) {
            switch (type) {
                case 65537:
                    updateStats();
                    break;
                case 65540:
                    updateStats();
                    break;
                case 131073:
                case 131075:
                    final Album album = (Album)o;
                    // Created or changed albums are saved only when they belong to the shown
                    // profile. Deletions are applied whatever the owner.
                    if (profile.getId().equals(album.getProfile().getId())) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                GenericDao.getInstance().save(album);
                            }
                        }).start();
                    }
                    break;
                case 131076:
                    final Album deletedAlbum = (Album)o;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            GenericDao.getInstance().delete(deletedAlbum);
                        }
                    }).start();
                    break;
                case 524289:
                    handleProfileChanged();
                    break;

            }
        }

    }

    private void handleProfileChanged() {
        // The app's profile replaces the shown one only when the ids match, ignoring case.
        if (profile.getId().equalsIgnoreCase(StyleiApplication.getApp().getProfile2().getId()))
            profile = StyleiApplication.getApp().getProfile2();
        updateStats();
        AvatarImageLoader.getInstance().loadAvatar(getActivity(), profile.getAvatar(), getView().getAvatarView());
        updateUsername();
        if (albumsAdapter != null)
            albumsAdapter.notifyDataSetChanged();
    }


    private void updateStats() {
        getView().getAlbumsCountView().setText(profile.getTotalUserAlbums());
        getView().getFollowersCountView().setText(profile.getTotalUserFollowers());
        getView().getFollowingCountView().setText(profile.getTotalUserFollowing());
        getView().getBioView().setText(profile.getBio());
    }

    public void showMessage(String id, String commentId) {
        DeepLinkHandler.openAlbum(getContextReference(), id, commentId);
    }

    public void loadAlbums(final int offset) {

        // An empty page ends loading. Otherwise the albums are saved, then loader 5 is restarted
        // so its query uses the new last creation time. If the last album's createdAt equals the
        // stored last creation time, the page size is passed to the paginator.
        AlbumStore.getInstance().loadAlbums(profile.getId(), offset, new retrofit.Callback<List<Album>>() {
            @Override
            public void success(List<Album> albums, Response response) {
                onAlbumsLoaded(albums, response);
            }

            public void onAlbumsLoaded(final List<Album> albums, Response response) {
                // Returns when the presenter's reference is gone, so nothing touches a released
                // screen.
                if (getExtendable().get() == null)
                    return;
                if (albums.size() == 0) {
                    paginator.onLoadFinished();
                } else {
                    AlbumRepository.compute().saveAlbums(albums, new com.synolin.utilities.android.util.Callback() {
                        @Override
                        public void onComplete(Object data) {
                            if (getActivity() != null)
                                getView().getLoaderManager().restartLoader(
                                        5, null, ProfilePresenter.this);
                            if (Long.parseLong(albums.get(albums.size() - 1).getCreatedAt()) == AlbumStore.getInstance().getLastCreatedAt(profile.getId())) {
                                paginator.onLoadFinished(albums.size());
                            } else {
                                paginator.onLoadFinished();
                            }
                        }

                        @Override
                        public void onError(Object data) {

                        }

                        @Override
                        public void anyway() {

                        }
                    }, false);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The adapter's count replaces the list's total, with 0 before the adapter exists.
        paginator.onScroll(view, firstVisibleItem, visibleItemCount,
                albumsAdapter == null? 0 : albumsAdapter.getCount());
    }


    private void openSubscriptions(int type){
    	if(!isActionBlocked(getActivity()))
    		SubscriptionsActivity.a(getActivity(), profile.getId(), type, true );
	}

    /**
     * Only id 5 gets a loader; other ids, or a detached screen, return null. Example selection:
     * "createdAt >= 1000 AND albums_userId = 42", or 0 when no creation time is stored. Rows come
     * newest first.
     */
    @Override
    public CursorLoaderBase<Cursor> onCreateLoader(int id, Bundle bundle) {
        CursorLoaderBase<Cursor> loader = null;
        if (getActivity() == null || getView() == null) {
            return loader;
        }
        Long lastCreatedAt = AlbumStore.getInstance().getLastCreatedAt(profile.getId());
        switch (id) {

            case 5:
                loader = new CommentsCursorLoader(getActivity(),
                        Scheme.getSchemeInstance(Album.class).getUri(getActivity()),
                        null, "createdAt >= " + (lastCreatedAt == null ? 0 :
                        lastCreatedAt) + " AND albums_userId = " + profile.getId(),
                        null, "albums_createdAt desc");
                break;
        }


        return loader;
    }

    @Override
    public void onLoadFinished(CursorLoaderBase<Cursor> cursorLoader, Cursor cursor) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        // The first cursor creates the adapter; later cursors are swapped in.
        if (albumsAdapter == null) {
            albumsAdapter = new AlbumAdapter(getActivity(), cursor, this);
            getView().getAlbumsList().setAdapter(albumsAdapter);
        } else
            albumsAdapter.swapCursor(cursor);

        // The paginator's previous count is set only once, from the first cursor that arrives
        // while nothing is loading.
        if (!paginator.isLoading() && paginator.getPreviousItemCount() == 0) {
            paginator.setPreviousItemCount(cursor.getCount());
        }

    }

    @Override
    public void onLoaderReset(CursorLoaderBase<Cursor> cursorLoader) {
        // Swapping in null lets the adapter drop the cursor the loader is releasing.
        if (albumsAdapter != null)
            albumsAdapter.swapCursor(null);
    }

    @Override
    public void onAlbumClick(Album album) {
        showMessage(album.getId(), null);
    }

    @Override
    public void onTagClick(CharSequence userLogin) {
        // Tag links open a profile only inside HomeScreenActivity.
        if ( getActivity() instanceof HomeScreenActivity) {
            DeepLinkHandler.openProfileLink(getActivity(), userLogin.toString(), null);
        }
    }

    public void toggleBlock() {
        Callback callback = new Callback<BaseSuccessResponseWrapper<ProfileResponse>>() {
            @Override
            public void success(BaseSuccessResponseWrapper<ProfileResponse> profileResponseWrapper,
                                Response response) {
                onBlockToggled(profileResponseWrapper, response);
            }

            public void onBlockToggled(BaseSuccessResponseWrapper<ProfileResponse> profileResponseWrapper,
                                       Response response) {
                Log.i("Test!", "success");
                profile.setIsBlockedByMe(profileResponseWrapper.getData().getProfile().getIsBlockedByMe());
                updateHeader();
                showBlockDialog(profile.isBlockedByMe());
            }

            @Override
            public void failure(RetrofitError error) {
                Log.i("Test!", "error");
                NotificationManager.notifyClients(327681,
                        NetworkUtils.getErrorMessage(error));
            }
        };
        // The current flag chooses unblock or block. On success the flag is taken from the
        // response before the header and dialog are updated. Failures are only passed on as a
        // notification.
        if (profile.isBlockedByMe())
            RestClient.getService().unblockUser(StyleiApplication.getApp().getProfile2().getToken(),
                    profile.getId(), callback);
        else
            RestClient.getService().blockUser(StyleiApplication.getApp().getProfile2().getToken(),
                    BlockUserRequest.from(profile.getId()), callback);
    }

    private void showBlockDialog(boolean block) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(block ? R.string.txtUserBlocked : R.string.txtUserUnBlocked);
        // A null listener lets OK simply dismiss the dialog.
        dialog.setPositiveButton(R.string.txtOk, null);
        dialog.create().show();
    }

    public Profile getProfile() {
        return profile;
    }
}
