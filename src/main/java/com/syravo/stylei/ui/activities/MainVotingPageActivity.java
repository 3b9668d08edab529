package com.syravo.stylei.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Photo;
import com.syravo.stylei.model.entity.Vote;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.GetUserAlbumResponse;
import com.syravo.stylei.ui.fragments.DeletePollDialogFragment;
import com.syravo.stylei.ui.fragments.ResultsPageFragment;
import com.syravo.stylei.ui.fragments.VotingPageFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import alex.bobro.genericdao.GenericDao;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import unnamed.AlbumRepository;
import unnamed.AlbumVotingPresenter;
import unnamed.NetworkUtils;

/**
 * One poll: its voting page while the user has not voted on it and it is not the user's own,
 * otherwise its results page. The fragments read the album, the local votes and the presenter from
 * here.
 */
public class MainVotingPageActivity extends BaseActivity implements DeletePollDialogFragment.PollDeleteListener {

    private static final String EXTRA_ALBUM = "album";
    private static final String EXTRA_NOTIFICATION = "notification";

    private Album album;
    private final List<Vote> votes = new ArrayList<>();
    private AlbumVotingPresenter presenter;
    private boolean recentlyOpened;

    public static void start(Activity activity, Album album) {
        start(activity, album, null);
    }

    /**
     * A non-null notification opens the results on their comments tab.
     */
    public static void start(Activity activity, Album album, String notification) {
        Intent intent = new Intent(activity, MainVotingPageActivity.class);
        intent.putExtra(EXTRA_ALBUM, album);
        intent.putExtra(EXTRA_NOTIFICATION, notification);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_voting_page);
        album = (Album) (savedInstanceState != null ? savedInstanceState.getSerializable(EXTRA_ALBUM)
                : getIntent().getSerializableExtra(EXTRA_ALBUM));
        recentlyOpened = true;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        presenter = new AlbumVotingPresenter(this);
        presenter.bindView();

        if (savedInstanceState == null) {
            if (!album.isUserVoted() && !album.isCurrentUserAlbum()) {
                pushFragment(VotingPageFragment.newInstance(), false);
            } else {
                pushFragment(ResultsPageFragment.newInstance(getIntent().getStringExtra(EXTRA_NOTIFICATION)), false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_ALBUM, album);
    }

    @Override
    protected void onStop() {
        super.onStop();
        recentlyOpened = false;
    }

    @Override
    protected void onDestroy() {
        presenter.unbindView();
        super.onDestroy();
    }

    @Override
    protected int getContainerId() {
        return R.id.container;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    /**
     * The votes given on this screen, one per photo.
     */
    public List<Vote> getVotes() {
        return votes;
    }

    public AlbumVotingPresenter getPresenter() {
        return presenter;
    }

    /**
     * True from opening or voting until the user leaves the screen: the results then animate the
     * percentage.
     */
    public boolean isRecentlyOpened() {
        return recentlyOpened;
    }

    /**
     * Records the user's vote on one photo of the poll.
     */
    public void showPhotoPage(Photo photo, boolean isLike) {
        presenter.votePhoto(photo, isLike);
    }

    /**
     * Takes the album as it came back with the votes; the results shown next animate it.
     */
    public void showAlbumDialog(Album album) {
        setAlbum(album);
        recentlyOpened = true;
    }

    /**
     * Deletes the poll on the server, then here, and tells the screens it is gone.
     */
    @Override
    public void deletePoll() {
        final Album deleted = album;
        RestClient.deleteAlbum(StyleiApplication.getApp().getProfile2().getToken(), deleted.getId(),
                new Callback<BaseSuccessResponseWrapper<GetUserAlbumResponse>>() {
                    @Override
                    public void success(BaseSuccessResponseWrapper<GetUserAlbumResponse> result, Response response) {
                        GenericDao.getInstance().delete(deleted);
                        AlbumRepository.getInstance().removeItems(Collections.singletonList(deleted), null);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        StyleiApplication.getApp().showToast(NetworkUtils.getErrorMessage(error));
                    }
                });
    }
}
