/*
 * Shows the photos of the activity's current album, ranked: the top photo goes in a large view
 * with yes/no counts, and the rest go in a grid. On the first bind after the screen opens,
 * showPhoto runs an animated like-percentage overlay for the top photo, and the overlay is taken
 * down by resetPhotoView after three seconds, on unbind or on any touch. The presenter registers
 * for app notifications while bound, so album updates replace the activity's album and redraw, and
 * a deleted album closes the screen. Pull-to-refresh reloads the album through the repository.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.synolin.utilities.android.os.NotificationManager;
import com.synolin.utilities.android.util.Callback;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Photo;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.activities.MainVotingPageActivity;
import com.syravo.stylei.ui.fragments.ImageDetailPageFragment;
import com.syravo.stylei.ui.fragments.ResultsPhotosFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.RetrofitError;

public class ResultsPhotosPresenter extends BaseController<MainVotingPageActivity, ResultsPhotosFragment> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, NotificationManager.Client, BaseActivity.BackPressedListener {

    /**
     * Holds every photo except the top one; it is created on the first refresh and refilled
     * afterwards.
     */
    PhotoArrayAdapter photosAdapter;
    /**
     * Null until the first showPhoto; the bind and notification code use its state to decide
     * whether the overlay may be redrawn.
     */
    ValueAnimator likeAnimator;


    public ResultsPhotosPresenter(ResultsPhotosFragment extendable) {
        super(extendable);
    }

    @Override
    public void bindView() {
        super.bindView();
        // The overlay animation runs only for a recently opened screen whose animation has not yet
        // finished or never started; otherwise the plain view is shown.
        if (getActivity().isRecentlyOpened() && (likeAnimator == null || likeAnimator.isRunning())) {
            refreshPhotoViews();
            showPhoto(getAlbum().getPhotos().get(0));
        } else {
            resetPhotoView();
        }
        NotificationManager.registerClient(this);
    }

    @Override
    public void unbindView() {
        NotificationManager.unregisterClient(this);
        resetPhotoView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPhoto:
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showResourceToast(R.string.common_network_not_available);
                    break;
                }
                // Index 0 is the top photo, because refreshPhotoViews sorts the album's own list
                // in place.
                Photo photo = getAlbum().getPhotos().get(0);
                openPhotoDetail(photo);
                break;
        }

    }


    @Override
    public void handleNotificationMessage(int type, int i1, int i2, Object data) {
        // Both notification types need data, so a null payload is ignored before the type is
        // checked.
        if (data == null) {
            return;
        }
        switch (type) {
            case 131075:
                Album album = (Album) data;
                // The payload replaces the activity's album only when the ids match; a refresh
                // happens only when an animator exists and has stopped, so an animation in
                // progress is not interrupted.
                if (getActivity().getAlbum() != null && getActivity().getAlbum().getId().equals(album.getId())) {
                    getActivity().setAlbum(album);
                }
                if (likeAnimator != null && !likeAnimator.isRunning()) {
                    refreshPhotoViews();
                }
                break;
            // Type 131076 shows the deleted-album message and closes the activity.
            case 131076:
                showResourceToast(R.string.rate_error_deleted);
                getActivity().finish();
                break;

        }
    }

    public void refreshPhotoViews() {
        List<Photo> photos = getAlbum().getPhotos();
        // With more than one photo the header sits in the grid, added only once by the header
        // count check; with a single photo the refresh layout is hidden and the header goes into
        // the frame container instead.
        if (photos.size() > 1) {
            if (getView().getGridView().getHeaderViewCount() == 0) {
                getView().getGridView().addHeaderView(getView().getHeaderView());
            }
            getView().gridView.setVisibility(View.VISIBLE);
        } else {
            getView().swipeRefresh.setVisibility(View.GONE);
            if (getView().getFrameContainer().getChildCount() == 0) {
                getView().getFrameContainer().addView(getView().getHeaderView());
            }

        }
        // Sorting is applied to the list the album itself holds, not a copy, so the order persists
        // for later get(0) calls; an album with no photos would make get(0) throw.
        Collections.sort(photos, Photo.PHOTOS_COMPARATOR);
        Photo photo = photos.get(0);
        getView().ivPhoto.setTag(photo);
        AvatarImageLoader.getInstance().loadAvatar(getActivity(), photo.getUrl(), getView().ivPhoto);
        getView().tvResultsYes.setText(photo.getVotedPositive());
        getView().tvResultsNo.setText(photo.getVotedNegative());
        List<Photo> gridPhotos = new ArrayList<>();
        // Starts at 1 because the top photo is already in the big view; for example, 4 sorted
        // photos give 1 in the header and 3 in the grid.
        for (int i = 1; i < photos.size(); i++) {
            gridPhotos.add(photos.get(i));
        }
        if (getView().gridView.getAdapter() == null) {
            photosAdapter = new PhotoArrayAdapter(getActivity(), gridPhotos);
            getView().gridView.setAdapter(photosAdapter);
        } else {
            // Once the grid has an adapter it is cleared and refilled rather than replaced.
            photosAdapter.clear();
            photosAdapter.addAll(gridPhotos);
        }


    }

    public void showPhoto(final Photo photo) {
        animateLikePercentage(photo);
        // Hide the percentage overlay again after three seconds.
        StyleiApplication.getUiThreadHandler().postAtTime(new Runnable() {
            @Override
            public void run() {
                ResultsPhotosPresenter.this.resetPhotoView();
            }
        }, this, SystemClock.uptimeMillis() + 3000);
    }

    public void resetPhotoView() {
        // Cancels the pending hide first, then ends the animator, which jumps it to its final
        // value, so no later update or hide fires over the reset view.
        StyleiApplication.getUiThreadHandler().removeCallbacksAndMessages(this);
        if (likeAnimator != null) {
            likeAnimator.end();
        }
        getView().rlLikePercentage.setVisibility(View.GONE);
        getView().touchView.setVisibility(View.GONE);
        getView().tvMostPopular.setVisibility(View.VISIBLE);
        getView().lnResBottom.setVisibility(View.VISIBLE);
        // Every reset also rebuilds the photo views, including the sort and the grid refill.
        refreshPhotoViews();
    }

    private void animateLikePercentage(Photo photo) {
        // The percentage is scaled by 100 and rounded, and the animation lasts 20 ms per point;
        // for example, 0.73 gives a target of 73 and a duration of 1460 ms.
        final int maxValue = Math.round(photo.getPositiveVotesPercentage() * 100);
        likeAnimator = ValueAnimator.ofInt(0, maxValue);
        likeAnimator.setDuration(maxValue * 20);
        likeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (getActivity() == null) {
                    return;
                }
                int value = (Integer) animation.getAnimatedValue();
                String text = getActivity().getString(R.string.results_photos_percentage, String.valueOf(value) + "%");
                Spannable span = new SpannableString(text);
                // Bold and double size cover the text from its start up to the first percent sign,
                // so they also cover any text that comes before the number in the formatted
                // string.
                span.setSpan(new StyleSpan(Typeface.BOLD), 0, text.indexOf("%"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new RelativeSizeSpan(2f), 0, text.indexOf("%"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                getView().tvLikedPercentage.setText(span);
                getView().csbLikedPercentage.setProgress(value);

            }
        });
        likeAnimator.start();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item is taken through the adapter view rather than from the list, so the position is
        // resolved by the view itself.
        Photo photo = (Photo) adapterView.getItemAtPosition(i);
        openPhotoDetail(photo);
    }

    private void openPhotoDetail(Photo photo) {
        getActivity().pushFragment(ImageDetailPageFragment.newInstance(photo, true, getActivity().getAlbum().getProfile()), true);
    }

    @Override
    public void onRefresh() {
        // A closing activity gets no reload, only the spinner stopped.
        if (isActivityFinishing(getActivity())) {
            stopRefreshing();
            return;
        }
        // Success and error both just stop the spinner; the callback does not update the album
        // itself.
        Callback cb = new Callback() {
            @Override
            public void onComplete(Object result) {
                onAlbumLoaded((Album) result);
            }

            @Override
            public void onError(Object error) {
                onAlbumError((RetrofitError) error);
            }

            @Override
            public void anyway() {

            }

            public void onAlbumLoaded(Album album) {
                stopRefreshing();
            }

            public void onAlbumError(RetrofitError error) {
                stopRefreshing();
            }
        };
        AlbumRepository.getInstance().loadUserAlbum(getActivity().getAlbum().getId(), cb);
    }


    private void stopRefreshing() {
        if (getView() != null && getView().getSwipeRefresh() != null) {
            getView().getSwipeRefresh().setRefreshing(false);
        }
    }

    @Override
    public void onBackPressedCallback() {
        // Back on this screen closes the whole activity instead of popping a fragment.
        getActivity().finish();
    }


    public Album getAlbum() {
        return getActivity().getAlbum();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any touch cancels the overlay and its timer, and returning true consumes the event.
        resetPhotoView();
        return true;
    }
}
