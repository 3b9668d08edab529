package unnamed;

import com.google.android.gms.analytics.HitBuilders;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.ui.activities.MainVotingPageActivity;
import com.syravo.stylei.ui.activities.ShareAlbumActivity;
import com.syravo.stylei.ui.fragments.DeletePollDialogFragment;
import com.syravo.stylei.ui.fragments.ProfileFragment;
import com.syravo.stylei.ui.fragments.ResultsCommentsFragment;
import com.syravo.stylei.ui.fragments.ResultsPageFragment;
import com.syravo.stylei.ui.fragments.ResultsPhotosFragment;
import com.syravo.stylei.ui.view.TabView;

import java.lang.ref.WeakReference;

/**
 * Results screen for one album. It hosts a photos tab and a comments tab in the child container
 * results_tab_content.
 */
public class ResultsPagePresenter extends BaseController<MainVotingPageActivity, ResultsPageFragment> implements View.OnClickListener, TabView.TabSelectedListener {


    ResultsPhotosFragment photosFragment;
    ResultsCommentsFragment commentsFragment;


    public ResultsPagePresenter(ResultsPageFragment extendable) {
        super(extendable);
    }

    @Override
    public void bindView() {
        super.bindView();
        // The comments tab opens first only when the notification key equals "notification". A
        // null, empty or other key opens the photos tab.
        if (!TextUtils.isEmpty(getView().getNotificationKey()) && getView().getNotificationKey().equals("notification")) {
            getView().getTabView().setSelectedTab(R.id.tabButton_results_comments);
        } else {
            getView().getTabView().setSelectedTab(R.id.tabButton_results_photos);
        }
        bindAlbumHeader(getView().viewHolder, getActivity().getAlbum());
    }

    /**
     * An album without a profile is shown with the logged-in user's profile.
     */
    private void bindAlbumHeader(AlbumHeaderHolder holder, Album album) {
        Profile profile;
        if (album.getProfile() == null) {
            profile = StyleiApplication.getApp().getProfile2();
        } else {
            profile = album.getProfile();
        }
        holder.timestamp.setText(album.getDescription());
        holder.title.setText(getView().getString(R.string.rate_photos_title, profile.getUsername()));
        AvatarImageLoader.getInstance().loadRounded(getActivity(), profile.getAvatar(), holder.badge);
    }

    @Override
    public void unbindView() {

    }


    @Override
    public void onTabSelected(int i) {
        // The fragment is held weakly. If it has been collected, tab selection does nothing.
        ResultsPageFragment fragmentHolder = ((WeakReference<ResultsPageFragment>) getExtendable()).get();
        if (fragmentHolder != null) {
            FragmentManager fragmentManager = fragmentHolder.getChildFragmentManager();
            switch (i) {
                case R.id.tabButton_results_photos:
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Each tab fragment is created once and reused on later selections, so its
                    // state survives tab switches.
                    ResultsPhotosFragment fragment = photosFragment == null ? new ResultsPhotosFragment() : photosFragment;
                    photosFragment = fragment;
                    // commitAllowingStateLoss lets a switch after state saving go through without
                    // throwing. Such a switch may be lost on restore.
                    transaction.replace(R.id.results_tab_content, fragment).commitAllowingStateLoss();
                    break;
                case R.id.tabButton_results_comments:
                    transaction = fragmentManager.beginTransaction();
                    ResultsCommentsFragment commentsFragment = this.commentsFragment == null ? new ResultsCommentsFragment() : this.commentsFragment;
                    this.commentsFragment = commentsFragment;
                    transaction.replace(R.id.results_tab_content, commentsFragment).commitAllowingStateLoss();
                    break;
            }
        }
    }

    @Override
    public void onTabUnselected(int i) {

    }

    @Override
    public void onTabReselected(int i) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.result_header_menu:
                showDeleteDialog();
                break;
            case R.id.result_header_back:
                getActivity().onBackPressed();
                break;
            case R.id.result_header_share:
                shareAlbum();
                break;
            case R.id.profile_header_avatar:
                // This uses the same fallback to the logged-in profile as the header.
                Profile profile = getActivity().getAlbum().getProfile() == null ? StyleiApplication.getApp().getProfile2() : getActivity().getAlbum().getProfile();
                getActivity().pushFragment(ProfileFragment.newInstance(profile), true);
                break;
        }
    }

    /**
     * After a successful delete, the screen is left with a back press. The activity check covers a
     * listener that fires after detaching.
     */
    public void showDeleteDialog() {
        if (isActivityFinishing(getActivity())) return;
        FragmentManager fragmentManager = getView().getChildFragmentManager();
        DeletePollDialogFragment fragment = new DeletePollDialogFragment();
        fragment.setDeletedListener(new DeletePollDialogFragment.PollDeletedListener() {
            @Override
            public void onPollDeleted() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        fragment.show(fragmentManager, "delete_poll_dialog");
    }


    public void shareAlbum() {
        // The analytics event is sent even when the activity is finishing and no share screen
        // opens.
        AnalyticsTracker.sendEvent((new HitBuilders.EventBuilder("Sharing", "Button open share")));
        Album album = getActivity().getAlbum();
        if (!isActivityFinishing(getActivity())) {
            ShareAlbumActivity.start2(getActivity(), album);
        }
    }


}
