/*
 * Drives a photo detail page: it shows the photo and, in voters mode, a two-column list of
 * negative and positive voters built from the photo's votes plus its anonymous counts. bindView
 * registers for notifications, swaps in the activity album's copy of the photo and starts voter
 * paging. Pull-to-refresh, a vote result and a matching album notification each re-run the
 * updateVoteLists and updateVoteButtons pair, with the first two also calling reloadPhoto first.
 * Without voters the page shows a zoomable image, and its vote buttons pass the choice to the
 * activity and go back. Sharing downloads the image, writes it as JPEG, scans it into the media
 * store and opens a share chooser.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;

import com.synolin.utilities.android.os.NotificationManager;
import com.synolin.utilities.android.util.Callback;
import com.synolin.utilities.android.util.Paginator;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Photo;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.entity.Vote;
import com.syravo.stylei.model.requests.PhotosRequest;
import com.syravo.stylei.ui.activities.MainVotingPageActivity;
import com.syravo.stylei.ui.fragments.ImageDetailPageFragment;
import com.syravo.stylei.ui.fragments.ProfileFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.RetrofitError;

import uk.co.senab.photoview.PhotoView;

public class ImageDetailPresenter
        extends BaseController<MainVotingPageActivity, ImageDetailPageFragment>
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, NotificationManager.Client, ResultListener< Album >, PairAdapter.ProfileListener
{
    /**
     * Replaced in reloadPhoto by the matching instance from the activity's album, so vote data
     * comes from the latest album load.
     */
    Photo photo;
    /**
     * Chooses between voter-list mode and zoomable-image mode; read from "with_voters", and false
     * when the key is absent.
     */
    boolean withVoters;

    /**
     * Created once in bindView and reused; voterPairs backs it and is cleared and refilled by
     * updateVoteLists.
     */
    PairAdapter voterAdapter;
    List< Pair< Profile, Profile > > voterPairs;
    List< Profile > positiveVoters;
    List< Profile > negativeVoters;

    /**
     * Anonymous vote counts taken from the photo at bind time; each nonzero count adds one
     * placeholder profile to its column.
     */
    int positiveCount;
    int negativeCount;
    Profile profile;

    /**
     * Recreated by initPaginator on bind and on each successful refresh, so paging restarts from a
     * fresh state.
     */
    Paginator paginator;

    /**
     * The activity's album as of the last reloadPhoto; loadVoters passes it to the repository.
     */
    Album album;

    public ImageDetailPresenter(ImageDetailPageFragment fragment)
    {
        super(fragment);
    }

    /**
     * Must run before bindView, which dereferences photo; a missing key leaves the matching field
     * null, and the casts assume the stored values are a Photo and a Profile.
     */
    public void readArguments(final Bundle arguments)
    {
        if (arguments != null) {

            final Serializable s = arguments.getSerializable("photo");

            photo = (Photo) s;

            withVoters = arguments.getBoolean("with_voters");

            profile = (Profile) arguments.getSerializable("profile");

        }
    }


    /**
     * Order matters: reloadPhoto must come before initPaginator because loadVoters reads the album
     * field, and the adapter must exist before updateVoteLists fills voterPairs. The header view
     * is added before setAdapter, which older ListView versions require.
     */
    @Override
    public void bindView()
    {
        super.bindView();

        NotificationManager.registerClient(this);

        reloadPhoto();

        initPaginator();

        // Read after reloadPhoto so the counts come from the album's copy of the photo.
        positiveCount = photo.getAnonymousPositive();
        negativeCount = photo.getAnonymousNegative();

        AvatarImageLoader.getInstance().loadAvatar(getActivity(), photo.getUrl(), getView().photoImage);

        if (voterAdapter == null) {

            voterPairs = new ArrayList<>();

            voterAdapter = new PairAdapter(getActivity(), 0, voterPairs, this);

        }

        if (!withVoters) {

            PhotoView imgView = new PhotoView(getActivity());

            AvatarImageLoader.getInstance().loadAvatar(getActivity(), photo.getUrl(), imgView);

            getView().contentFrame.addView(imgView);

            getView().contentFrame.setVisibility(View.VISIBLE);

        } else {

            getView().votersList.addHeaderView(getView().headerLayout);

        }

        getView().votersList.setAdapter(voterAdapter);

        updateVoteLists();

        updateVoteButtons();

    }

    /**
     * The paginator's load-more callback requests loadLimit more voters, and one page is requested
     * immediately so the list starts filling without a scroll.
     */
    private void initPaginator()
    {
        paginator = new Paginator(8, 20)
        {
            @Override
            public void onLoadMore(int previousItemCount, int loadLimit)
            {
                loadVoters(loadLimit);
            }
        };

        loadVoters(paginator.getLoadLimit());

    }

    /**
     * Finds the photo in the album list by equality and keeps the album's instance; if it is
     * absent, indexOf gives -1 and get fails with an index exception.
     */
    private void reloadPhoto()
    {

        album = getActivity().getAlbum();

        photo = album.getPhotos().get(album.getPhotos().indexOf(photo));

    }


    /**
     * Undoes the registration from bindView so album notifications stop reaching this presenter.
     */
    @Override
    public void unbindView()
    {
        NotificationManager.unregisterClient(this);
    }

    @Override
    public void handleNotificationMessage(final int what, final int arg1, final int arg2, final Object object)
    {

        // Only messages carrying the activity's current album, matched by id, are handled; for
        // this code the progress is hidden and the lists and buttons redrawn from the current
        // photo.
        if (object instanceof Album && ((Album) object).getId().equals(getActivity().getAlbum().getId())) {
            switch (what) {
                case 131075:

                    hideProgress();
                    updateVoteLists();
                    updateVoteButtons();
                    break;
            }
        }

    }


    /**
     * Offline, the spinner is stopped and a toast shown. Online, the album is reloaded; onComplete
     * returns early if the activity is gone, otherwise it stops the spinner and reruns the reload
     * sequence with a new paginator.
     */
    @Override
    public void onRefresh()
    {

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {

            if (getView() != null && getView().getRefreshLayout() != null) {
                getView().getRefreshLayout().setRefreshing(false);
            }

            showResourceToast(R.string.network_unavailable);

        } else {

            AlbumRepository.getInstance().loadUserAlbum(getActivity().getAlbum().getId(), new Callback()
            {
                @Override
                public void onComplete(final Object result)
                {

                    if (getActivity() == null) {
                        return;
                    }

                    if (getView() != null && getView().getRefreshLayout() != null) {
                        getView().getRefreshLayout().setRefreshing(false);
                    }

                    reloadPhoto();

                    initPaginator();

                    updateVoteLists();

                    updateVoteButtons();

                }

                @Override
                public void onError(final Object error)
                {

                    if (getActivity() == null || getView() == null) {
                        return;
                    }

                    if (getView() != null && getView().getRefreshLayout() != null) {
                        getView().getRefreshLayout().setRefreshing(false);
                    }

                }

                @Override
                public void anyway()
                {

                }
            });

        }


    }

    /**
     * Does nothing outside voters mode or when detached. Example: 2 named negative voters plus 1
     * anonymous and 1 positive voter give rows (anon, p0), (n0, null), (n1, null); with equal
     * sizes the else branch runs.
     */
    public void updateVoteLists()
    {

        if (getActivity() == null || getView() == null || !withVoters) {
            return;
        }

        getView().titleText.setText(getVoteLabel("1"));
        getView().subtitleText.setText(getVoteLabel("-1"));

        negativeVoters = getVotersByRate("-1");
        positiveVoters = getVotersByRate("1");

        String voterNameStub = getActivity().getResources().getString(R.string.anonymous_name);

        // anonymous votes are shown as one placeholder profile at the top of each column
        if (negativeCount > 0) {
            negativeVoters.add(0, new Profile(voterNameStub, 0, negativeCount));
        }
        if (positiveCount > 0) {
            positiveVoters.add(0, new Profile(voterNameStub, positiveCount, 0));
        }

        voterPairs.clear();

        // each row pairs a negative voter (first) with a positive voter (second)
        if (negativeVoters.size() > positiveVoters.size()) {
            for (int i = 0; i < negativeVoters.size(); i++) {

                Profile negativeVoter = negativeVoters.get(i);
                Profile positiveVoter = positiveVoters.size() > i ? positiveVoters.get(i) : null;

                voterPairs.add(new Pair<>(negativeVoter, positiveVoter));
            }
        } else {
            for (int i = 0; i < positiveVoters.size(); i++) {

                Profile positiveVoter = positiveVoters.get(i);
                Profile negativeVoter = negativeVoters.size() > i ? negativeVoters.get(i) : null;

                voterPairs.add(new Pair<>(negativeVoter, positiveVoter));
            }
        }

        // If the list has no adapter, a new one is built around the same voterPairs so later
        // clears and refills still reach it.
        if (getView().votersList.getAdapter() == null) {
            voterAdapter = new PairAdapter(getActivity(), 0, voterPairs, this);
            getView().votersList.setAdapter(voterAdapter);
        }

        voterAdapter.notifyDataSetChanged();

    }


    /**
     * Any rate other than "1" returns the negative label.
     */
    String getVoteLabel(String rate)
    {

        return rate.equals("1") ? photo.getVotedPositive() : photo.getVotedNegative();

    }

    /**
     * Keeps the order of photo.getVotes(); voters with other rates are skipped.
     */
    List< Profile > getVotersByRate(String rate)
    {
        List< Profile > profiles = new ArrayList<>();

        for (Vote vote : photo.getVotes()) {
            if (vote.getRate().equals(rate)) {
                profiles.add(vote.getProfile());
            }
        }

        return profiles;
    }

    /**
     * In voters mode a vote goes through submitVote with this presenter as listener, so onResult
     * or onCancel ends the progress. Otherwise the choice goes to showPhotoPage as true for right
     * and false for left, and the page closes. Sharing has no network check.
     */
    @Override
    public void onClick(final View v)
    {

        switch (v.getId()) {
            case R.id.navBackButton:
                getActivity().onBackPressed();
                break;

            case R.id.leftButton:
                if (!checkNetworkUnavailable(getActivity())) {
                    if (withVoters) {
                        showProgress();
                        submitVote(photo.getId(), "-1", this);
                    } else {
                        getActivity().showPhotoPage(photo, false);
                        updateVoteButtons();
                        getActivity().onBackPressed();
                    }
                }
                break;

            case R.id.rightButton:
                if (!checkNetworkUnavailable(getActivity())) {
                    if (withVoters) {
                        showProgress();
                        submitVote(photo.getId(), "1", this);
                    } else {
                        getActivity().showPhotoPage(photo, true);
                        updateVoteButtons();
                        getActivity().onBackPressed();
                    }
                }
                break;

            case R.id.shareButton:
                downloadAndShare(photo);
                break;
        }

    }


    /**
     * Wraps the single photo id and rate in a one-element request list against the activity's
     * current album.
     */
    public void submitVote(String photoId, String rate, ResultListener< Album > listener)
    {

        Album album = getActivity().getAlbum();

        List< PhotosRequest > photos = Arrays.asList(new PhotosRequest(photoId, rate));

        AlbumRepository.getInstance().submitVotes(album, photos, null, listener);

    }

    /**
     * The passed album is ignored; reloadPhoto rereads the photo from the activity's album.
     */
    @Override
    public void onResult(final Album album)
    {

        hideProgress();

        reloadPhoto();

        updateVoteLists();

        updateVoteButtons();

    }

    /**
     * Only hides progress; lists and buttons keep their previous state.
     */
    @Override
    public void onCancel()
    {

        hideProgress();

    }


    /**
     * Progress shown here is hidden in shareImage once scanning finishes; a null bitmap ends the
     * flow without saving or sharing.
     */
    public void downloadAndShare(Photo photo)
    {
        showProgress();

        AvatarImageLoader.getInstance().loadBitmap(getActivity(), photo.getUrl(), new AvatarImageLoader.BitmapCallback()
        {
            @Override
            public void onBitmap(Bitmap bitmap)
            {
                if (bitmap != null) {
                    File file = StyleiApplication.createImageFile(false);
                    saveBitmap(bitmap, file);
                    scanMedia(file);
                }
            }
        });

    }

    /**
     * Registers the file with the media store as image/jpeg; the content Uri passed to
     * onScanCompleted is the one that gets shared.
     */
    private void scanMedia(final File file)
    {

        MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"},
                new MediaScannerConnection.MediaScannerConnectionClient()
                {
                    @Override
                    public void onMediaScannerConnected()
                    {

                    }

                    @Override
                    public void onScanCompleted(final String path, final Uri uri)
                    {
                        shareImage(uri);
                    }
                });

    }

    /**
     * Writes the bitmap as JPEG at quality 85 on a new thread; the stream is closed in finally,
     * and IO errors are only printed.
     */
    private void saveBitmap(final Bitmap bitmap, final File file)
    {

        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();

    }


    /**
     * Sends the Uri as EXTRA_STREAM with ACTION_SEND, wrapped in a chooser titled from a string
     * resource.
     */
    private void shareImage(Uri uri)
    {

        hideProgress();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/jpeg");
        getActivity().startActivity(Intent.createChooser(shareIntent, getActivity().getResources().getText(R.string.share_entity_text)));

    }

    /**
     * The left button casts "-1" and the right button "1", so the button matching the existing
     * vote is disabled. In voters mode, with neither flag set, both buttons keep their current
     * state. Otherwise the vote is looked up through the activity's presenter, and an unvoted
     * photo enables both buttons.
     */
    void updateVoteButtons()
    {
        if (withVoters) {
            if (photo.isVotedYes()) {
                getView().leftButton.setEnabled(false);
                getView().rightButton.setEnabled(true);
            } else if (photo.isVotedNo()) {
                getView().leftButton.setEnabled(true);
                getView().rightButton.setEnabled(false);
            }

        } else {

            if (getActivity().getPresenter().isPhotoVoted(photo)) {
                if (getActivity().getPresenter().findVoteForPhoto(photo).getRate().equals("1")) {
                    getView().leftButton.setEnabled(false);
                    getView().rightButton.setEnabled(true);
                } else if (getActivity().getPresenter().findVoteForPhoto(photo).getRate().equals("-1")) {
                    getView().leftButton.setEnabled(true);
                    getView().rightButton.setEnabled(false);
                }
            } else {
                getView().leftButton.setEnabled(true);
                getView().rightButton.setEnabled(true);
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    /**
     * Forwarded only once a paginator exists, since it is created in bindView.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (paginator != null) {
            paginator.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * The offset is the number of votes already held by the album's copy of the photo, so with 20
     * loaded the next request starts at 20. After a load, the paginator's previous count is
     * halved, matching list rows that hold up to two voters each, so 20 becomes 10.
     */
    void loadVoters(int limit)
    {

        int offset = 0;

        List< Photo > photos = getActivity().getAlbum().getPhotos();

        if (photos != null && photo != null) {

            Photo photoX = photos.get(photos.indexOf(photo));

            offset = photoX.getVotes().size();

        }

        AlbumRepository.getInstance().loadVoters(album, photo.getId(), limit, offset, new ResultListener< Integer >()
        {
            @Override
            public void onResult(final Integer loadedItemCount)
            {
                paginator.onLoadFinished(loadedItemCount);
                paginator.setPreviousItemCount(paginator.getPreviousItemCount() / 2);

            }

            @Override
            public void onCancel()
            {

            }
        });

    }

    /**
     * Profile from the arguments; null when none was passed.
     */
    public Profile getProfile()
    {
        return profile;
    }


    /**
     * Both columns open the clicked voter's profile screen on the activity's stack.
     */
    @Override
    public void onFirstClick(final Profile profile)
    {
        getActivity().pushFragment(ProfileFragment.newInstance(profile), true);
    }

    @Override
    public void onSecondClick(final Profile profile)
    {
        getActivity().pushFragment(ProfileFragment.newInstance(profile), true);
    }
}
