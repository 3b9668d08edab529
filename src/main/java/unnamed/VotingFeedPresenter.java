/*
 * Runs the news feed fragment for a single poll album taken from MainVotingPageActivity. bindView
 * shows that one album, and onAlbumAction submits the chosen photos as votes and moves on to the
 * results page. The album menu can finish the screen, and the badge opens the owner's profile.
 * Refresh, filtering, sorting, tags and range changes are left empty.
 */
package unnamed;

import com.google.android.gms.analytics.HitBuilders;
import android.view.View;
import android.widget.Toast;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.requests.PhotosRequest;
import com.syravo.stylei.ui.activities.MainVotingPageActivity;
import com.syravo.stylei.ui.fragments.NewsFeedRecyclerFragment;
import com.syravo.stylei.ui.fragments.ProfileFragment;
import com.syravo.stylei.ui.fragments.ResultsPageFragment;
import com.syravo.stylei.ui.holders.NewsFeedRecyclerViewHolder;
import com.syravo.stylei.ui.holders.NewsFeedVotedHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class VotingFeedPresenter extends NewsFeedPresenter implements View.OnClickListener {

    Album album;

    public VotingFeedPresenter(NewsFeedRecyclerFragment view) {
        super(view);
    }

    @Override
    public void bindView() {
        super.bindView();

        // The activity must be a MainVotingPageActivity holding the album, which is shown as a
        // one-item list.
        album = ((MainVotingPageActivity)getActivity()).getAlbum();
        getView().addAlbums(new ArrayList<Album>(Arrays.asList(album)));
    }

    @Override
    public void onRangeChanged(int positionStart, int itemCount, int listSize) {

    }

    /**
     * Text on a NewsFeedRecyclerViewHolder is saved as the album description. On any other holder
     * it becomes a photo comment, and a successful submit scrolls one row above the position read
     * beforehand: a holder at 5 scrolls to 4.
     */
    @Override
    public void handleItemAction(FeedAdapter adapter, StackItemViewHolder holder, String text) {
        if (holder instanceof NewsFeedRecyclerViewHolder) {
            adapter.saveDescription((NewsFeedRecyclerViewHolder)holder, text);
        } else {
            int position = holder.getPosition();
            if (adapter.submitPhotoComment(holder, text)) {
                getView().scrollToPosition(position - 1);
            }
        }
    }

    @Override
    public void setRefreshing(boolean value) {
    }

    /**
     * Each map entry becomes one PhotosRequest from its key and value, so two entries give two
     * votes. Results that arrive after the activity is gone are ignored.
     */
    @Override
    public void onAlbumAction(Album album, Map<String, String> photos) {

        AnalyticsTracker.sendEvent(new HitBuilders.EventBuilder("Poll management", "Perform vote on poll"));

        List<PhotosRequest> votes = new ArrayList<>();

        for (Map.Entry<String, String> entry: photos.entrySet()) {
            votes.add(new PhotosRequest(entry.getKey(), entry.getValue()));
        }
        showProgress();

        AlbumRepository.getInstance().submitVotes(album, votes, null, new ResultListener<Album>() {
            @Override
            public void onResult(Album album) {
                // On success, progress ends, the returned album is shown in a dialog and the
                // results page is pushed. A cancel shows a toast and closes the activity.
                if (getActivity() != null) {
                    hideProgress();
                    ((MainVotingPageActivity) getActivity()).showAlbumDialog(album);
                    getActivity().pushFragment(ResultsPageFragment.newInstance(null), false);
                }
            }

            @Override
            public void onCancel() {
                if (getActivity() != null) {
                    hideProgress();
                    showResourceToastFor(R.string.vote_not_submitted, Toast.LENGTH_SHORT);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onHolderSelected(NewsFeedRecyclerViewHolder holder, boolean isSelected) {
        getView().swipeItem(holder, isSelected);
    }

    @Override
    public void onVotedHolderClick(NewsFeedVotedHolder newsFeedVotedHolder) {
    }

    /**
     * The album menu closes the whole activity when it reports done.
     */
    @Override
    public void bind(final Album album, View view) {
        AlbumRepository.getInstance().showAlbumMenu(getActivity(), album, view, new AlbumRepository.DoneCallback() {
            @Override
            public void onDone() {
                getActivity().finish();
            }
        });

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void unbindView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The badge opens the poll owner's profile.
            case R.id.badge:
                if (getActivity() != null) {
                    getActivity().pushFragment(ProfileFragment.newInstance(album.getProfile()), true);
                }
                break;
            case R.id.back:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }

    }

    @Override
    public void onFilterChanged(String filter) {

    }

    @Override
    public void onSortChanged(String sort) {

    }

    @Override
    public void openAlbum(Album album) {

    }

    @Override
    public void onTagSelected(String hashTag) {

    }

    @Override
    public void openProfile(Profile profile) {
        // Nothing happens without network. When the chosen profile equals the current user's, the
        // app's stored profile object is opened instead of the one passed in.
        if (!checkNetworkUnavailable(getActivity())) {
            if (StyleiApplication.getApp().getProfile2().equals(profile)) {
                profile = StyleiApplication.getApp().getProfile2();
            }

            getActivity().pushFragment(ProfileFragment.newInstance(profile), true);
        }
    }
}
