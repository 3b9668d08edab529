/*
 * Keeps the voting screen's album and its vote list in step. bindView registers the presenter for
 * app-wide notifications and asks the repository for the stored album. The loaded album is not
 * applied directly: it is broadcast as event 131075, and handleNotificationMessage applies it (or
 * an album sent with event 131073) only when it equals the album already shown. Votes live in the
 * view's list, and the presenter only reads and edits that list in place.
 */
package unnamed;

import android.text.TextUtils;

import com.synolin.utilities.android.os.NotificationManager;
import com.synolin.utilities.android.util.Callback;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Photo;
import com.syravo.stylei.model.entity.Vote;
import com.syravo.stylei.ui.activities.MainVotingPageActivity;

import java.util.Arrays;

public class AlbumVotingPresenter extends BaseActivityPresenter<MainVotingPageActivity> implements NotificationManager.Client {

    public AlbumVotingPresenter(MainVotingPageActivity activity) {
        super(activity);
    }

    @Override
    public void bindView() {
        super.bindView();
        NotificationManager.registerClient(this);
        assert getActivity() != null;
        AlbumRepository albumRepository = AlbumRepository.getInstance();
        // The loaded album reaches the view only through the broadcast, so every registered client
        // receives it. Errors are ignored, and the view keeps its current album.
        albumRepository.loadUserAlbumStored(getActivity().getAlbum().getId(), false, new Callback() {
            @Override
            public void onComplete(Object result) {
                onAlbumLoaded((Album) result);
            }

            @Override
            public void onError(Object error) {
            }

            private void onAlbumLoaded(Album album) {
                NotificationManager.notifyClients(131075, album);
            }

            @Override
            public void anyway() {
            }
        });
    }

    @Override
    public void unbindView() {
        NotificationManager.unregisterClient(this);
    }

    /**
     * Returns true at the first vote whose photo id matches. TextUtils.equals also counts two null
     * ids as equal.
     */
    public boolean isPhotoVoted(Photo item) {
        for (Vote vote : getView().getVotes()) {
            if (TextUtils.equals(vote.getPhotos_id(), item.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first vote with a matching photo id, or null when there is none. Here equals is
     * called on the vote's photo id.
     */
    public Vote findVoteForPhoto(Photo item) {
        for (Vote v : getView().getVotes()) {
            if (v.getPhotos_id().equals(item.getId())) {
                return v;
            }
        }
        return null;
    }

    /**
     * Both the vote id and the photo id are set to the photo's id, and the rate is "1" for a like
     * and "-1" otherwise. Vote.equals decides whether an earlier vote counts as the same one; a
     * matching vote is removed first, so re-voting replaces it rather than adding a second entry.
     */
    public void votePhoto(Photo photo, boolean isLike) {
        Vote vote = new Vote();
        vote.setId(photo.getId());
        vote.setPhotos_id(photo.getId());
        vote.setRate(isLike ? "1" : "-1");
        if (getView().getVotes().contains(vote))
            getView().getVotes().remove(vote);
        getView().getVotes().add(vote);
    }

    @Override
    public void handleNotificationMessage(int event, int senderId, int userId, Object message) {
        super.handleNotificationMessage(event, senderId, userId, message);

        if (message instanceof Album) {
            Album album = (Album) message;
            // Messages for other albums are dropped. Both event codes take the same path and
            // replace the shown album with the received one.
            if (album.equals(getView().getAlbum())) {
                switch (event) {
                    case 131073:
                        getView().setAlbum(album);
                        break;
                    case 131075:
                        getView().setAlbum(album);
                        break;
                }
            }
        }
    }

    /**
     * The single album is wrapped in a one-element list for the repository's batch save.
     */
    public void cacheAlbum(Album album) {
        AlbumRepository.getInstance().saveAlbums(Arrays.asList(album), null, true);
    }
}
