package unnamed;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import com.synolin.utilities.android.os.NotificationManager;
import com.synolin.utilities.android.util.PaginationHelper;
import com.synolin.utilities.util.CollectionUtils;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.GetAlbumsResponse;
import com.syravo.stylei.ui.activities.HomeScreenActivity;
import com.syravo.stylei.ui.activities.MainVotingPageActivity;
import com.syravo.stylei.ui.fragments.ExplorePollsFragment;
import com.syravo.stylei.ui.fragments.HolderFragment;
import com.syravo.stylei.ui.fragments.ProfileFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Controller for the polls feed. The "top" feed loads in pages of 10; the "public" feed loads once
 * per tag. canUpdate keeps late top-feed results out of a public list.
 */
public class ExplorePollsController extends BaseController<HomeScreenActivity,ExplorePollsFragment>
        implements SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener,NotificationManager.Client, ViewBinder<Album,View>,AlbumListAdapter.AlbumListListener
{
    List<Album> albums;
    AlbumListAdapter albumAdapter;
    HomeScreenLayoutExtension loadingHelper;
    PaginationHelper pagination;
    String feedType;
    /**
     * Cleared when a public load starts and set again when a top load starts, so top responses
     * still in flight are dropped.
     */
    AtomicBoolean canUpdate = new AtomicBoolean(true);

    public ExplorePollsController(ExplorePollsFragment viewProvider)
    {
        super(viewProvider);
    }

    @Override
    public void bindView()
    {
        super.bindView();
        loadingHelper = new HomeScreenLayoutExtension(getActivity());

        // The offset and limit handed to onLoadMore are not used; loadMore computes its own from
        // the album count.
        pagination = new PaginationHelper(2,10)
        {
            @Override
            public void onLoadMore(int offset, int limit)
            {
                loadMore();
            }

            @Override
            public void onLoadFinished(int size)
            {
                // Acts only while a load is in progress. An empty page turns off further loading.
                if(loading)
                {
                    if(size == 0)
                        canLoadMore = false;
                    loading = false;
                }
            }
        };

        // The list and adapter are built once. After reset() nulls the adapter, the next bind
        // builds both anew.
        if(albumAdapter == null) {
            albums = new ArrayList<Album>();
            albumAdapter = new AlbumListAdapter(getActivity(), 0, albums, this);
            ((ExplorePollsFragment)getView()).getPollsGrid().setAdapter(albumAdapter);
        }

        NotificationManager.registerClient(this);

    }

    public void rebind(boolean fresh)
    {
        if(!fresh)
            bindView();
    }

    @Override
    public void unbindView()
    {
        NotificationManager.unregisterClient(this);
    }

    public void loadTopAlbums(int limit,int offset,final Callback<Object> callback)
    {
        canUpdate.set(true);
        feedType = "top";

        RestClient.getTopAlbums(StyleiApplication.getInstance().getProfile2().getToken(), limit, offset, new Callback<BaseSuccessResponseWrapper<GetAlbumsResponse>>()
        {
            @Override
            public void success(BaseSuccessResponseWrapper<GetAlbumsResponse> getAlbumsResponseBaseSuccessResponseWrapper, Response response)
            {
                // The caller's callback runs before the staleness check, so a refresh spinner
                // stops even when the results are discarded.
                if(callback != null)
                    callback.success(null,null);

                // results of a superseded request are ignored
                if(getActivity() == null || albumAdapter == null || !canUpdate.get())
                    return;

                List<Album> albums = getAlbumsResponseBaseSuccessResponseWrapper.getData().getAlbums();
                // Pagination is told the page size even when it is empty, so a size of 0 stops
                // paging.
                pagination.onLoadFinished(albums.size());

                if(!albums.isEmpty()) {
                    CollectionUtils.mergeCollections(ExplorePollsController.this.albums,albums);
                    albumAdapter.notifyDataSetChanged();
                    clearContent();
                }

            }

            @Override
            public void failure(RetrofitError error)
            {
                if(callback != null)
                    callback.failure(error);
                clearContent();
                NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
            }
        });

    }

    public void loadPublicAlbums(String tag,int offset,int limit,final Callback callback)
    {
        // Switching to the public feed from another feed turns paging off.
        if(!"public".equals(feedType))
            pagination.setCanLoadMore(false);

        // Cleared before the list is emptied, so a top response arriving later cannot add to the
        // public results.
        canUpdate.set(false);
        albums.clear();
        feedType = "public";
        refreshContent();
        RestClient.getPublicAlbums(StyleiApplication.getInstance().getProfile2().getToken(), tag, 0,0, new Callback<BaseSuccessResponseWrapper<GetAlbumsResponse>>()
        {
            @Override
            public void success(BaseSuccessResponseWrapper<GetAlbumsResponse> getAlbumsResponseBaseSuccessResponseWrapper, Response response)
            {
                if(callback != null)
                    callback.success(null,null);

                List<Album> albums = getAlbumsResponseBaseSuccessResponseWrapper.getData().getAlbums();
                ExplorePollsController.this.albums.addAll(albums);
                albumAdapter.notifyDataSetChanged();

                // Recommended users are dismissed once public results arrive.
                RecommendedUserViews.getInstance().dismiss();
                clearContent();
                View currentFocus = (getActivity()).getCurrentFocus();

                if(currentFocus != null){
                    InputMethodManager imm = (InputMethodManager)(getActivity()).getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                if(callback != null)
                    callback.failure(error);
                clearContent();
                NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        pagination.onScroll(firstVisibleItem,visibleItemCount,totalItemCount);
    }

    @Override
    public void onRefresh()
    {
        // Offline: stop the spinner and keep the current list.
        if(checkNetworkUnavailable(getActivity())) {
            stopRefreshing();
            return;
        }
        // Adapter, list and pagination are cleared, then the first page of 10 top albums is
        // loaded. The callback stops the spinner on success and on failure.
        albumAdapter.clear();
        albums.clear();
        pagination.reset();
        loadTopAlbums(10, 0,new Callback<Object>()
        {
            @Override
            public void success(Object o, Response response)
            {
                stopRefreshing();
            }

            @Override
            public void failure(RetrofitError retrofitError)
            {
                stopRefreshing();
            }
        });
    }

    private void stopRefreshing()
    {
        // getExtendable holds a weak reference to the fragment. If it is gone, nothing happens.
        ExplorePollsFragment fragment = (ExplorePollsFragment) ((WeakReference) getExtendable()).get();
        if(fragment != null && fragment.getRefreshLayout() != null)
            fragment.getRefreshLayout().setRefreshing(false);
    }

    public void loadMore()
    {
        // Only the top feed pages; a null or empty feedType counts as top.
        if(TextUtils.isEmpty(feedType) || feedType.equals("top"))
        {
            // The offset is the number of albums loaded so far, e.g. 20 loaded gives offset 20,
            // limit 10.
            loadTopAlbums(10, albums.size(),null);
        }
    }

    @Override
    public void bind(final Album target,View container)
    {
        AlbumRepository.compute().showAlbumMenu(getActivity(), target, container, new AlbumRepository.DoneCallback()
        {
            @Override
            public void onDone()
            {
                // When the album menu reports done, the album is removed from this list.
                removeAlbum(target);
            }
        });
    }

    public void removeAlbum(Album album)
    {
        // A null list or an album not in the list is ignored.
        if(albums == null || !albums.contains(album))
            return;

        albums.remove(album);
        if(albumAdapter != null)
            albumAdapter.notifyDataSetChanged();
    }

    public void reset()
    {
        albums.clear();
        albumAdapter = null;
        // A null feedType makes loadMore treat the feed as top again.
        feedType = null;
    }

    @Override
    public void handleNotificationMessage(int messageId, int arg1, int arg2, Object obj)
    {
        switch (messageId)
        {
            case 131075:
                if(obj instanceof Album)
                {
                    Album b = (Album) obj;
                    // The entry is found by indexOf, so equals decides which held album receives
                    // the merged data.
                    int idx = albums.indexOf(b);
                    if (idx >= 0) {
                        AlbumRepository.compute().mergeAlbum(albums.get(idx), b);
                        albumAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 131077:
                removeAlbum((Album) obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAlbumClick(Album album)
    {
        if(checkNetworkUnavailable(getActivity()))
            return;

        // Opening a poll is skipped while offline.
        MainVotingPageActivity.start(getActivity(),album);
    }


    @Override
    public void onTagClick(CharSequence tag)
    {
        // The tag text is opened as a profile link, shown in the holder fragment if one exists.
        DeepLinkHandler.openProfileLink(getActivity(),tag.toString(),new DeepLinkHandler.ProfileLinkCallback() {

            @Override
            public void onProfileLoaded(Profile p) {
                HolderFragment holder = ((ExplorePollsFragment) getView())
                        .getHolder();
                if (holder != null)
                    holder.showFragment(ProfileFragment
                            .newInstance(p, true));
            }
        });
    }


}
