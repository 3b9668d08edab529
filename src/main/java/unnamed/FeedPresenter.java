/*
 * Keeps the feed's polls in its own list, sorted after each merge, and hands the fragment a copy
 * whenever that list changes. Pages come from the album repository. A page at offset 0 replaces
 * the list when it arrives; later pages merge into it by album equality. Scrolling near the end
 * asks for the next page through onRangeChanged, which the loading and allLoaded flags hold back.
 * NotificationManager messages update or drop polls between bindView, which registers this
 * presenter, and unbindView, which unregisters it.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.analytics.HitBuilders;
import com.synolin.utilities.android.os.NotificationManager;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Photo;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.requests.PhotosRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.RecommendedResponse;
import com.syravo.stylei.ui.activities.HomeScreenActivity;
import com.syravo.stylei.ui.activities.MainVotingPageActivity;
import com.syravo.stylei.ui.activities.ShareAlbumActivity;
import com.syravo.stylei.ui.fragments.HolderFragment;
import com.syravo.stylei.ui.fragments.NewsFeedRecyclerFragment;
import com.syravo.stylei.ui.fragments.ProfileFragment;
import com.syravo.stylei.ui.holders.NewsFeedRecyclerViewHolder;
import com.syravo.stylei.ui.holders.NewsFeedVotedHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The home feed: the polls of the people the user follows, newest first, loaded a page at a time
 * as the list scrolls, with the recommended users above them. Votes go to the server once every
 * photo of a poll is voted; the row then shows the poll's result.
 */
public class FeedPresenter extends NewsFeedPresenter {

    /**
     * A page shorter than this ends paging: if 7 albums come back for a request of 10, allLoaded
     * becomes true.
     */
    private static final int PAGE_SIZE = 10;

    /** Rows left below the last visible one when the next page is asked for. */
    private static final int PAGE_THRESHOLD = 2;

    /** The feed's polls, newest first, without the adapter's placeholder rows. */
    private final List<Album> albums = new ArrayList<>();
    /**
     * True from a loadPage call until its callback runs, so onRangeChanged does not ask again for
     * a page already on its way.
     */
    private boolean loading;
    /**
     * Set again by each successful page, so a refresh that returns a full page turns paging back
     * on.
     */
    private boolean allLoaded;

    public FeedPresenter(NewsFeedRecyclerFragment view) {
        super(view);
    }

    @Override
    public void bindView() {
        super.bindView();
        NotificationManager.registerClient(this);
        // Only an empty list starts a load, so a view bound again keeps the polls already held and
        // only the recommended users are fetched again.
        if (albums.isEmpty()) {
            loadPage(0);
        }
        loadRecommendedUsers();
    }

    @Override
    public void unbindView() {
        NotificationManager.unregisterClient(this);
    }

    @Override
    public void onRangeChanged(int positionStart, int itemCount, int listSize) {
        // Example: with 20 rows listed, a change at start 15 with count 3 reaches 18, which is at
        // least 20 - 2, so the next page is asked for. Its offset is albums.size(), not listSize,
        // because the list also counts the adapter's placeholder rows.
        if (!loading && !allLoaded && positionStart + itemCount >= listSize - PAGE_THRESHOLD) {
            loadPage(albums.size());
        }
    }

    @Override
    public void onRefresh() {
        // The old polls stay on screen until the new first page arrives, because the clear happens
        // in the success callback.
        loadPage(0);
        loadRecommendedUsers();
    }

    @Override
    public void setRefreshing(boolean value) {
        // Callbacks can run after the view is gone, so a missing view or layout is skipped.
        SwipeRefreshLayout layout = getView() == null ? null : getView().getSwipeRefreshLayout();
        if (layout != null) {
            layout.setRefreshing(value);
        }
    }

    private void loadPage(final int offset) {
        loading = true;
        AlbumRepository.getInstance().loadAlbums(PAGE_SIZE, offset, new Callback<List<Album>>() {
            @Override
            public void success(List<Album> page, Response response) {
                loading = false;
                // A failed reload never reaches here, so the old feed is kept.
                if (offset == 0) {
                    albums.clear();
                }
                allLoaded = page == null || page.size() < PAGE_SIZE;
                if (page != null) {
                    for (Album album : page) {
                        // indexOf goes by Album.equals. A poll that is already held, for example
                        // one pushed into the next page by newer posts, is replaced in place
                        // instead of being listed twice.
                        int index = albums.indexOf(album);
                        if (index >= 0) {
                            albums.set(index, album);
                        } else {
                            albums.add(album);
                        }
                    }
                }
                // Sorting after the merge keeps the list newest first even when pages overlap.
                Collections.sort(albums, Album.ALBUMS_COMPARATOR);
                if (getView() != null) {
                    if (offset == 0) {
                        getView().resetFeed();
                    }
                    showAlbums();
                    setRefreshing(false);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The repository has already broadcast the error text.
                loading = false;
                setRefreshing(false);
            }
        });
    }

    private void loadRecommendedUsers() {
        RestClient.getRecommended(StyleiApplication.getApp().getProfile2().getToken(),
                new Callback<BaseSuccessResponseWrapper<RecommendedResponse>>() {
                    @Override
                    public void success(BaseSuccessResponseWrapper<RecommendedResponse> wrapper, Response response) {
                        if (getView() == null) {
                            return;
                        }
                        // The view gets whatever RecommendedUserCache.setUsers returns. A response
                        // without data passes null into it.
                        getView().addRecommendedUsers(RecommendedUserCache.getInstance().setUsers(
                                wrapper.getData() == null ? null : wrapper.getData().getRecommendedUserList()));
                        showAlbums();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The error text is broadcast to the registered clients with this code
                        // rather than shown here.
                        NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
                    }
                });
    }

    /** Hands the adapter a fresh copy: it adds its placeholder rows to the list it is given. */
    private void showAlbums() {
        // Every caller checks getView() for null before it gets here.
        getView().addAlbums(new ArrayList<>(albums));
    }

    private FeedAdapter getAdapter() {
        return (FeedAdapter) getView().getRecyclerView().getAdapter();
    }

    private Album findAlbum(String albumId) {
        for (Album album : albums) {
            // A linear search by id. It returns null when the poll is not in the feed, for example
            // after a notification has removed it.
            if (album.getId().equals(albumId)) {
                return album;
            }
        }
        return null;
    }

    @Override
    public void handleItemAction(FeedAdapter adapter, StackItemViewHolder holder, String text) {
        if (holder instanceof NewsFeedRecyclerViewHolder) {
            // On a poll row the text is the poll's description. On any other row it is a photo
            // comment.
            adapter.saveDescription((NewsFeedRecyclerViewHolder) holder, text);
        } else {
            // The position is read before the comment is submitted. After a successful submit the
            // list scrolls to the row above it.
            int position = holder.getPosition();
            if (adapter.submitPhotoComment(holder, text)) {
                getView().scrollToPosition(position - 1);
            }
        }
    }

    /**
     * Sends the poll's votes (photo id to rate); the poll's row then counts up to the share of yes
     * votes of its top photo.
     */
    @Override
    public void onAlbumAction(Album album, Map<String, String> photos) {
        AnalyticsTracker.sendEvent(new HitBuilders.EventBuilder("Poll management", "Perform vote on poll"));

        List<PhotosRequest> votes = new ArrayList<>();
        for (Map.Entry<String, String> entry : photos.entrySet()) {
            // Each entry is one photo id and its rate, sent together as one batch.
            votes.add(new PhotosRequest(entry.getKey(), entry.getValue()));
        }

        AlbumRepository.getInstance().submitVotes(album, votes, null, new ResultListener<Album>() {
            @Override
            public void onResult(final Album voted) {
                if (getView() == null || getView().getRecyclerView() == null) {
                    return;
                }
                showAlbums();
                // The voted row is there once the list has laid out the new data.
                final RecyclerView recyclerView = getView().getRecyclerView();
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so it runs for a single layout.
                        // Otherwise every later layout would play the animation again.
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        FeedAdapter adapter = (FeedAdapter) recyclerView.getAdapter();
                        for (int position = 0; position < adapter.getItemCount(); position++) {
                            // Rows of view type 4 are skipped. The first row showing the voted
                            // poll ends the search. If that row's holder is not attached or is not
                            // a voted holder, nothing is animated.
                            if (adapter.getItemViewType(position) != 4 && voted.equals(adapter.getDisplayedAlbum(position))) {
                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                                if (holder instanceof NewsFeedVotedHolder) {
                                    adapter.animateVote((NewsFeedVotedHolder) holder, topPhotoPercent(voted));
                                }
                                break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                showResourceToast(R.string.vote_not_submitted);
                if (getView() != null) {
                    // Resetting the feed puts the row back as it was before the vote.
                    getView().resetFeed();
                }
            }
        });
    }

    private static int topPhotoPercent(Album album) {
        // The photos are sorted in a copy, so the album's own photo order is left as it is.
        List<Photo> photos = new ArrayList<>(album.getPhotos());
        if (photos.isEmpty()) {
            return 0;
        }
        Collections.sort(photos, Photo.PHOTOS_COMPARATOR);
        // The first photo after sorting gives the figure. A share of 0.666 becomes
        // Math.round(66.6), which is 67.
        return Math.round(photos.get(0).getPositiveVotesPercentage() * 100);
    }

    /**
     * After a vote has been shown: moves on to the next poll not yet voted.
     */
    @Override
    public void onVotedHolderClick(NewsFeedVotedHolder holder) {
        if (getView() != null) {
            // The clicked row's layout position tells the view where to continue from.
            getView().showFeedSection(holder.getLayoutPosition());
        }
    }

    @Override
    public void onHolderSelected(NewsFeedRecyclerViewHolder holder, boolean forced) {
        getView().swipeItem(holder, forced);
    }

    /**
     * The album menu: hide or report; the poll then leaves the feed (131077).
     */
    @Override
    public void bind(Album album, View view) {
        AlbumRepository.getInstance().showAlbumMenu(getActivity(), album, view, null);
    }

    @Override
    public void handleNotificationMessage(int action, int param, int arg, Object payload) {
        // The parent handles the message first. After that, only Album payloads are looked at, and
        // only while a view is bound.
        super.handleNotificationMessage(action, param, arg, payload);
        if (!(payload instanceof Album) || getView() == null) {
            return;
        }
        Album album = (Album) payload;
        // A poll that is not in this feed gives -1 and is ignored by each case.
        int index = albums.indexOf(album);
        switch (action) {
            case 131075:
                if (index >= 0) {
                    // The payload replaces the held copy, so the row shows the poll's new state.
                    albums.set(index, album);
                    showAlbums();
                }
                break;
            case 131076:
            case 131077:
                if (index >= 0) {
                    albums.remove(index);
                    // The view's feed is reset before the shorter list is handed over.
                    getView().resetFeed();
                    showAlbums();
                }
                break;
        }
    }

    /** Shares the poll. */
    @Override
    public void openAlbum(Album album) {
        ShareAlbumActivity.start2(getActivity(), album);
    }

    @Override
    public void openProfile(Profile profile) {
        if (getActivity() == null || checkNetworkUnavailable(getActivity())) {
            return;
        }
        // When the tapped profile is the signed-in user's own, the application's profile object is
        // shown instead of the passed copy.
        if (StyleiApplication.getApp().getProfile2().equals(profile)) {
            profile = StyleiApplication.getApp().getProfile2();
        }
        // The profile opens inside the current tab's holder when the view has one. Otherwise it is
        // pushed onto the activity.
        HolderFragment holder = getView().getHolder();
        if (holder != null) {
            holder.showFragment(ProfileFragment.newInstance(profile, true));
        } else {
            getActivity().pushFragment(ProfileFragment.newInstance(profile, true), true);
        }
    }

    /** Opens the poll's results. */
    @Override
    public void onFilterChanged(String albumId) {
        Album album = findAlbum(albumId);
        // Nothing opens for a poll no longer in the feed or when the presenter has no activity.
        if (album != null && getActivity() != null) {
            MainVotingPageActivity.start(getActivity(), album);
        }
    }

    /** Opens the poll's results on the comments tab. */
    @Override
    public void onSortChanged(String albumId) {
        Album album = findAlbum(albumId);
        if (album != null && getActivity() != null) {
            MainVotingPageActivity.start(getActivity(), album, "comments");
        }
    }

    /** Searches the tag on the Explore tab of the home screen. */
    @Override
    public void onTagSelected(String tag) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
        // Together these flags bring an existing home screen to the top and close the activities
        // above it. That running instance receives the intent instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("hashtag", tag);
        getActivity().startActivity(intent);
    }
}
