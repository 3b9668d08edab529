/*
 * Drives a RecyclerView feed in which recommended-user cards come first, followed by one row per
 * album; voting, commenting and expanding are all handled here. Rows after the recommended users
 * map one-to-one onto the albums list. When one album is expanded, null placeholders are inserted
 * into that list so each of its photos after the first gets its own row. expandedAlbum is the
 * single piece of shared state tying expand, collapse, comment and vote-animation calls together.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all derive their row meaning from the
 * same position arithmetic: recommended-user count plus album index plus photo offset.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Photo;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.entity.RecommendedUser;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.holders.NewsFeedRecyclerViewHolder;
import com.syravo.stylei.ui.holders.NewsFeedVotedHolder;
import com.syravo.stylei.ui.holders.RecommendedUserHolder;

import it.sephiroth.android.library.widget.AdapterView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the album and the left-icon view when that icon is tapped on another user's album
     * row; it may be null, and the click is then ignored.
     */
    ViewBinder<Album, View> photoClickListener;
    /**
     * Entries may be null: each null is a placeholder row for a photo, after the first, of the
     * expanded album, and it sits directly after that album's entry. The list is held by
     * reference, so structural changes here also change the caller's list.
     */
    private List<Album> albums = new ArrayList<>();
    private List<RecommendedUser> recommendedUsers = new ArrayList<>();
    private Context context;
    NewsFeedActionListener feedListener;
    NewsFeedActions voteListener;
    /**
     * The album whose photos are being commented on or shown expanded; null when there is none.
     * Every index calculation locates it with albums.indexOf.
     */
    ExpandedAlbum expandedAlbum;

    public FeedAdapter(List<Album> albums, Context context, NewsFeedActionListener feedListener, ViewBinder<Album, View> photoClickListener, NewsFeedActions voteListener) {
        this.albums = albums;
        this.context = context;
        this.feedListener = feedListener;
        this.photoClickListener = photoClickListener;
        this.voteListener = voteListener;
    }

    /**
     * Takes the new list by reference, then re-inserts placeholders for a still-expanded album
     * before the full refresh, so the expanded rows survive a reload.
     */
    public void setAlbums(List<Album> albums) {
        this.albums = albums;
         if(expandedAlbum != null && expandedAlbum.isExpanded()) {
             int index = this.albums.indexOf(expandedAlbum);
             // Inserts one null per photo after the first: with 4 photos, nulls land at index+1,
             // index+2 and index+3.
             for(int i = 1; i < expandedAlbum.getPhotos().size(); i++) {
                this.albums.add(index + i, null);
             }
         }
         notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place without notifying the RecyclerView, so the caller must
     * trigger a redraw.
     */
    public void clearAlbums() {
        albums.clear();
    }

    /**
     * Converts an adapter position into an album-list index by skipping the recommended-user rows.
     * For example, with 2 users, position 5 reads albums[3], which may be a null placeholder.
     */
    public Album getAlbumAt(int position) {
        return this.albums.get(position - getRecommendedUserCount());
    }

    private RecommendedUser getRecommendedUserAt(int position) {
        return this.recommendedUsers.get(position);
    }

    /**
     * Scans forward from startPosition, never earlier than the first album row, and skips
     * placeholder rows. Returns the first row showing an album by another user that the current
     * user has not voted on, or -1 if none remains.
     */
    public int findNextUnvotedPosition(int startPosition) {
        int top = getItemCount();

        for (int j = Math.max(startPosition, getRecommendedUserCount()); j < top; ++j) {
            final Album album = getDisplayedAlbum(j);
            if (album == null) {
                continue;
            }
            if (!album.isCurrentUserAlbum() && !album.isUserVoted()) {
                return j;
            }
        }

        return -1;
    }

    /**
     * Placeholders return null straight away. Rows outside the expanded block return the stored
     * album. The first row of the block returns the wrapped album's original, so callers see the
     * real album rather than the wrapper.
     */
    public Album getDisplayedAlbum(int position) {
        Album album = getAlbumAt(position);
        if (album == null) {
            return null;
        }

        if (expandedAlbum == null || !expandedAlbum.isExpanded()) {
            return album;
        }

        int photosCount = expandedAlbum.getPhotos().size();
        // For example, with 2 recommended users and the expanded album at albums index 3 with 4
        // photos, rows 5 to 8 form the block and row 5 is its head.
        int firstExpandedItem = albums.indexOf(expandedAlbum) + getRecommendedUserCount();
        if (position < firstExpandedItem) {
            return album;
        } else if (position > (firstExpandedItem + photosCount - 1)) {
            return getAlbumAt(position);
        }else if(position == firstExpandedItem) {
            return expandedAlbum.getOriginal();
        }
        return null;
    }

    /**
     * Maps a placeholder row back to its photo in the expanded album. With 2 users and the album
     * at index 3, row 7 gives 7 - 3 - 2 = photo 2.
     */
    private int toPhotoIndex(int holderIdx) {
        return holderIdx - albums.indexOf(expandedAlbum) - getRecommendedUserCount();
    }

    /**
     * Replaces the list without notifying the RecyclerView; because every offset depends on its
     * size, a refresh has to follow.
     */
    public void setRecommendedUsers(List<RecommendedUser> users) {
        this.recommendedUsers = users;
    }

    // View types: 4 recommended user, 1 album to vote on, 0 voted album,
    // 2 and 3 photos of the expanded album.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 4 ?
                new RecommendedUserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recommended_users_item, parent, false)) :
                viewType == 1 ?
                new NewsFeedRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_feed_item_layout, parent, false)) :
                        viewType == 0 ?
                                new NewsFeedVotedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_feed_item_voted, parent, false)) :
                                new StackItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stack_pager, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Recommended users are checked first, so their rows never reach the album lookups below.
        if (position < getRecommendedUserCount()) {
            return 4;
        }

        Album album = getDisplayedAlbum(position);

        // An extra photo row of the expanded album.
        if (album == null) {
            return 2;
        }

        // Adapter position of the expanded album's head row, or -1 when nothing is expanded so
        // that no row can match it.
        int photoIndex = expandedAlbum == null ? -1 : albums.indexOf(expandedAlbum) + getRecommendedUserCount();

        // Voted or own albums take type 0 even when they head the expanded block, so type 3 only
        // applies to unvoted expanded albums.
        return (album.isUserVoted() || album.isCurrentUserAlbum()) ? 0 :
                position == photoIndex && expandedAlbum != null && expandedAlbum.isExpanded() ?
                        3 :
                        1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder v, int position) {
        // The view type is recomputed from the current data rather than read from the holder, so
        // the branch matches the present list state.
        int type = getItemViewType(position);

        if (type == 4) {
            bindRecommendedUser((RecommendedUserHolder) v, position);
            return;
        }

        // Every non-recommended holder created in onCreateViewHolder must be usable as a
        // CardViewHolder for this cast to succeed.
        CardViewHolder holder = (CardViewHolder) v;

        // Hides the divider only on the first album row, directly below the recommended users.
        if (holder.divider != null) {
            holder.divider.setVisibility(position == getRecommendedUserCount() ? View.GONE : View.VISIBLE);
        }

        // Placeholder photo rows show just the photo stack, without the author header or
        // description.
        if (type == 2) {
            holder.divider.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);
            holder.timestamp.setVisibility(View.GONE);

            int index = toPhotoIndex(position);

            bindPhotoPager((StackItemViewHolder) holder, expandedAlbum.getPhotos().get(index));
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.timestamp.setVisibility(View.VISIBLE);
            final Album album = getDisplayedAlbum(position);
            // Albums without a profile are treated as the current user's own, which also hides the
            // left icon further down.
            final Profile user = album.getProfile() == null ? StyleiApplication.getApp().getProfile2() : album.getProfile();
            // Works on a copy so that the sort in bindVotedHolder does not reorder the album's own
            // photo list.
            final List<Photo> photos = album.getPhotos() != null ? new ArrayList<>(album.getPhotos()) : new ArrayList<Photo>();

            final Profile author = user;
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    feedListener.openProfile(author);
                }
            });

            TextLinkifier linkifier = new TextLinkifier(new LinkClickListener() {

                @Override
                public void onLinkClicked(CharSequence text) {
                    Log.i("Test!", "tag clicked " + text);
                    feedListener.onTagSelected(text.toString());
                }
            });

            // A LinkMovementMethod is needed for the tag spans produced by the linkifier to
            // receive taps.
            holder.timestamp.setMovementMethod(LinkMovementMethod.getInstance());
            holder.timestamp.setText(linkifier.linkify(album.getDescription()));

            holder.title.setText(context.getString(R.string.feed_item_title, user.getUsername()));
            holder.subtitle.setText(NetworkUtils.formatDate(album.getCreatedAt()));

            String avatar = user.getAvatar();
            AvatarImageLoader.getInstance().loadRounded(context, avatar, holder.badge);

            // The left icon is offered only on albums by other users; own albums keep its space
            // but hide it.
            if (!user.getId().equals(StyleiApplication.getApp().getProfile2().getId())) {

                holder.leftIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (photoClickListener != null) {
                            photoClickListener.bind(album, holder.leftIcon);
                        }
                    }
                });
                holder.leftIcon.setVisibility(View.VISIBLE);

            } else {
                holder.leftIcon.setVisibility(View.INVISIBLE);

            }

            // The head row of an expanded album swaps the left icon for the collapse (right) icon.
            if (type == 3) {
                holder.rightIcon.setVisibility(View.VISIBLE);
                holder.leftIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.rightIcon.setVisibility(View.GONE);
            }

            holder.rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Placeholders must be removed while the album is still flagged expanded,
                    // because collapseExpandedPhotos does nothing once that flag is false.
                    collapseExpandedPhotos();
                    expandedAlbum.setExpanded(false);
                    notifyDataSetChanged();
                }
            });

            // Dispatches on the concrete holder class rather than the view type. Type 3 rows reach
            // the StackItemViewHolder branch, which shows only the first remaining photo.
            if (holder instanceof NewsFeedRecyclerViewHolder) {
                bindNewsFeedHolder((NewsFeedRecyclerViewHolder) holder, album);
            } else if (holder instanceof NewsFeedVotedHolder) {
                bindVotedHolder((NewsFeedVotedHolder) holder, album, photos);
            } else if (holder instanceof StackItemViewHolder) {
                if (expandedAlbum.getPhotos().isEmpty()) {
                    return;
                }
                Photo photo = expandedAlbum.getPhotos().get(0);
                bindPhotoPager((StackItemViewHolder) holder, photo);
            }
        }
    }

    /**
     * The row position is also the index into recommendedUsers, because those rows come first in
     * the adapter.
     */
    private void bindRecommendedUser(RecommendedUserHolder holder, final int position) {
        final RecommendedUser user = getRecommendedUserAt(position);
        AvatarImageLoader.getInstance().loadSquare(context, user.getAvatar(), holder.ivAvatar);
        holder.tvUserName.setText(user.getLogin());

        List<Photo> photos = new ArrayList<>();

        // Takes the first photo of each album, so grid item n corresponds to
        // user.getAlbums().get(n); the click handler below depends on that alignment.
        if (user.getAlbums() != null) {
            for (Album album : user.getAlbums()) {
                photos.add(album.getPhotos().get(0));
            }
        }

        if (photos.isEmpty()) {
            holder.hListView.setVisibility(View.GONE);
        } else {
            PhotoGridAdapter adapter = new PhotoGridAdapter(context, photos, "", R.layout.item_grid_photo_album_feed);

            holder.hListView.setAdapter(adapter);
            holder.hListView.requestLayout();

            holder.hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DeepLinkHandler.openAlbum(new WeakReference((BaseActivity) context), user.getAlbums().get(position).getId(), null);
                }
            });
        }

        holder.rlUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedListener.openProfile(user.toProfile());
            }
        });

        // The position captured at bind time is the one reported as removed; the recommendedUsers
        // list itself is not changed here.
        holder.tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    StyleiApplication.getApp().showToast(R.string.error_network);
                    return;
                }

                // Nothing happens offline beyond a toast. When online, the follow is recorded in
                // the cache before the row is removed from view.
                RecommendedUserCache.getInstance().markFollowed(user.getId());
                notifyItemRemoved(position);
            }
        });

        holder.ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    StyleiApplication.getApp().showToast(R.string.error_network);
                    return;
                }

                RecommendedUserCache.getInstance().dismissUser(user.getId());
                notifyItemRemoved(position);
            }
        });

    }

    /**
     * Wraps a single photo in its own adapter, so each placeholder row shows exactly one card.
     */
    private void bindPhotoPager(StackItemViewHolder holder, Photo photo) {
        PhotoAdapter adapter = new PhotoAdapter(context, 0, Arrays.asList(photo));
        holder.stackView.setAdapter(adapter);
        holder.stackView.requestLayout();
    }

    /**
     * Reuses the existing wrapper when this album is the one being worked on, keeping its removed
     * photos and recorded comments. Otherwise it creates a fresh wrapper with a sorted copy of the
     * photos.
     */
    private void bindNewsFeedHolder(NewsFeedRecyclerViewHolder holder, final Album album) {
        ExpandedAlbum wrapped = album.equals(expandedAlbum) ? expandedAlbum : new ExpandedAlbum(album);

        // The holder keeps the wrapper so that updateExpandedAlbum and saveDescription can later
        // retrieve it from the holder.
        holder.setListener(wrapped);
        // The stack adapter shares the wrapper's photo list, so photos removed by recordComment
        // disappear once the adapter is refreshed.
        PhotoAdapter adapter = new PhotoAdapter(context, 0, wrapped.getPhotos());
        holder.stackView.setAdapter(adapter);
        holder.stackView.requestLayout();

        bindSeeAllLink(holder, wrapped);

        // The No button passes true and the Yes button passes false to onHolderSelected.
        holder.buttonVotingNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voteListener.onHolderSelected(holder, true);
            }
        });

        holder.buttonVotingYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voteListener.onHolderSelected(holder, false);
            }
        });
    }

    /**
     * A null holder clears the current album. A holder carrying a different wrapper first
     * collapses the old album's placeholders and then adopts the new one, so at most one album's
     * placeholders are in the list.
     */
    private void updateExpandedAlbum(NewsFeedRecyclerViewHolder holder) {
        if (holder == null && expandedAlbum != null) {
            collapseExpandedPhotos();
            expandedAlbum = null;
        } else if (holder != null) {
            ExpandedAlbum wrapped = holder.getListener();
            if (!wrapped.equals(expandedAlbum)) {
                collapseExpandedPhotos();
                expandedAlbum = wrapped;
            }
        }
    }

    /**
     * Drops the reference without removing any placeholders from the albums list.
     */
    public void resetExpandedAlbum() {
        expandedAlbum = null;
        notifyDataSetChanged();
    }

    /**
     * Removes the n-1 placeholders by repeatedly deleting index+1. For example, with 2 users, the
     * album at index 3 and 4 photos, three entries are removed and rows 6 to 8 are reported gone.
     */
    private void collapseExpandedPhotos() {
        if (expandedAlbum != null && expandedAlbum.isExpanded()) {
            int index = albums.indexOf(expandedAlbum);
            for (int i = 1; i < expandedAlbum.getPhotos().size(); i++) {
                albums.remove(index + 1);
            }

            int holderPos = getRecommendedUserCount() + index + 1;
            int count = expandedAlbum.getPhotos().size() - 1;

            notifyItemRangeRemoved(holderPos, count);
        }
    }

    /**
     * The link appears only when more than one photo remains, and its text includes the current
     * photo count.
     */
    private void bindSeeAllLink(final NewsFeedRecyclerViewHolder holder, final Album album) {
        if (album.getPhotos().size() > 1) {
            holder.tvSeeAll.setVisibility(View.VISIBLE);
            holder.ivSeeAll.setVisibility(View.VISIBLE);

            holder.tvSeeAll.setText(context.getString(R.string.feed_view_all, album.getPhotos().size()));
        } else {
            holder.tvSeeAll.setVisibility(View.INVISIBLE);
            holder.ivSeeAll.setVisibility(View.INVISIBLE);
        }

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adopts this holder's wrapper first, which collapses any other album so that its
                // placeholders do not shift the index used below.
                updateExpandedAlbum(holder);

                // Reveal the album.
                int index = albums.indexOf(expandedAlbum);

                // Notifies each insertion one at a time, so the RecyclerView can animate the new
                // photo rows appearing under the album.
                for (int i = 1; i < expandedAlbum.getPhotos().size(); i++) {
                    albums.add(index + i, null);
                    notifyItemInserted(getRecommendedUserCount() + index + i);
                }
                expandedAlbum.setExpanded(true);
            }
        };

        holder.tvSeeAll.setOnClickListener(l);
        holder.ivSeeAll.setOnClickListener(l);
    }

    private void bindVotedHolder(final NewsFeedVotedHolder holder, final Album album, final List<Photo> photos) {
        // Clears the bitmap left over from a recycled view before the new image loads.
        holder.ivPhoto.setImageBitmap(null);
        holder.tvShare.setVisibility(album.canShareAlbum() ? View.VISIBLE : View.INVISIBLE);
        Photo photo;
        if (!photos.isEmpty()) {
            // Sorts the local copy and shows the first photo of that order as the cover.
            Collections.sort(photos, Photo.PHOTOS_COMPARATOR);
            photo = photos.get(0);
            // set like and dislike
            if (!TextUtils.isEmpty(photo.getVotedPositive()) && !TextUtils.isEmpty(photo.getVotedNegative())) {
                // The fraction becomes a whole percentage; for example, 0.675 rounds to 68. This
                // happens only when both the positive and negative vote fields are non-empty.
                float val = photo.getPositiveVotesPercentage();
                int percent = Math.round(val * 100);

                // The expanded album shows the large share percentage that animateVote updates;
                // other albums show the compact bottom bar with the vote count.
                if (!album.equals(expandedAlbum)) {
                    setVotedBottom(holder, album, percent, String.valueOf(photo.getTotalVotesCount()));
                } else {
                    setVotePercentage(holder, percent);
                }
            }

            String url = photo.getUrl();
            AvatarImageLoader.getInstance().loadSmall(context, url, holder.ivPhoto);
        }

        // The cover and the photo both trigger the same filter callback with this album's id.
        holder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedListener.onFilterChanged(album.getId());
            }
        });
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedListener.onFilterChanged(album.getId());
            }
        });

        holder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedListener.onSortChanged(album.getId());
            }
        });

        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedListener.openAlbum(album);
            }
        });
    }

    /**
     * Treats the text as the comment for the wrapper's first remaining photo, which removes that
     * photo from the stack. The indicator and progress rings are then reset for the next card.
     */
    public void saveDescription(NewsFeedRecyclerViewHolder holder, String text) {
        holder.stackView.clearActiveCard();

        updateExpandedAlbum(holder);

        expandedAlbum.applyCommentToFirstPhoto(text);

        setIndicator(holder, 0, 0);
        setVoteProgress(holder, 0);

        // Once every photo has a comment, the original album and the collected comments by photo
        // id go to the vote listener. Otherwise, the stack and the see-all count are refreshed to
        // show the remaining photos.
        if (expandedAlbum.getPhotos().isEmpty()) {
            if (voteListener != null) {
                voteListener.onAlbumAction(expandedAlbum.getOriginal(), expandedAlbum.getComments3());
            }
        } else {
            ((PhotoAdapter) holder.stackView.getAdapter()).notifyDataSetChanged();
            bindSeeAllLink(holder, expandedAlbum);
        }
    }

    /**
     * Finds the row's photo from its layout position and records the comment, which removes that
     * photo from the wrapper.
     */
    public boolean submitPhotoComment(StackItemViewHolder holder, String text) {
        int index = toPhotoIndex(holder.getLayoutPosition());
        expandedAlbum.recordComment(expandedAlbum.getPhotos().get(index), text);

        // Leaves the indicator at half the card width but fully transparent.
        setIndicator(holder, (int) (holder.stackView.getMeasuredWidth() / 2f), 0f);

        if (expandedAlbum.getPhotos().isEmpty()) {
            if (voteListener != null) {
                voteListener.onAlbumAction(expandedAlbum.getOriginal(), expandedAlbum.getComments3());
            }
        } else {
            // Removes one placeholder, the one directly after the album, so the row count matches
            // the shrunken photo list.
            albums.remove(albums.indexOf(expandedAlbum) + 1);
            notifyDataSetChanged();
        }

        // True only when photos remain and the commented index is at or past their new count. For
        // example, commenting photo 3 of 4 leaves 3 photos, so the result is true.
        return index >= expandedAlbum.getPhotos().size() && expandedAlbum.getPhotos().size() > 0;
    }

    /**
     * The indicator grows with the swipe and fades as it grows. With a 400px card and offset -0.5
     * it becomes 200px at alpha 0.7 with the dislike icon; at exactly 0 it is hidden.
     */
    public void setSwipeOffset(StackItemViewHolder holder, float absOffset) {
        holder.photo.setVisibility((Float.compare(absOffset, 0f) == 0) ? View.GONE : View.VISIBLE);
        setIndicator(holder, 0 + (int) ((holder.stackView.getMeasuredWidth() - 0) * Math.abs(absOffset)), 1.0f - Math.abs(absOffset) + 0.2f);
        holder.photo.setImageResource(Float.compare(absOffset, 0f) > 0 ? R.drawable.icn_big_vote_like : R.drawable.icn_big_vote_dislike);

        if (holder instanceof NewsFeedRecyclerViewHolder) {
            setVoteProgress((NewsFeedRecyclerViewHolder) holder, absOffset);
        }
    }

    /**
     * Sets the indicator's width and height to the same value, so it stays square.
     */
    private void setIndicator(StackItemViewHolder holder, int size, float alpha) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.photo.getLayoutParams();
        params.height = size;
        params.width = size;
        holder.photo.setLayoutParams(params);
        holder.photo.setAlpha(alpha);
    }

    /**
     * A positive offset fills the Yes ring and a negative one fills the No ring. For example, 0.37
     * gives Yes 37 and No 0, with only Yes in the accent colour.
     */
    public void setVoteProgress(NewsFeedRecyclerViewHolder holder, float absOffset) {
        holder.csbYes.setProgress(absOffset > 0 ? Math.round(absOffset * 100) : 0);
        holder.csbNo.setProgress(absOffset < 0 ? Math.round(-absOffset * 100) : 0);
        holder.csbYes.setCircleColor(context.getResources().getColor(absOffset > 0 ? R.color.colorAccentLight : R.color.colorIconsNewsFeedStyle));
        holder.csbNo.setCircleColor(context.getResources().getColor(absOffset < 0 ? R.color.colorAccentLight : R.color.colorIconsNewsFeedStyle));
    }

    /**
     * The single running vote animation, shared by animateVote and cancelVoteAnimation; null when
     * idle.
     */
    ValueAnimator voteAnimator;

    public void cancelVoteAnimation() {

        // Cancel all runnables associated with the adapter.
        StyleiApplication.getUiThreadHandler().removeCallbacksAndMessages(this);

        if (voteAnimator != null) {
            // end() jumps to the final value and fires onAnimationEnd, so the expanded album is
            // still cleared.
            voteAnimator.end();
            voteAnimator = null;
        }
    }

    /**
     * Ignored while another vote animation runs. The duration is 10ms per percent, so 68% counts
     * from 0 to 68 over 680ms.
     */
    public void animateVote(final NewsFeedVotedHolder holder, final int percent) {
        if (voteAnimator != null && voteAnimator.isRunning()) {
            return;
        }

        holder.rlProgressAnimation.setVisibility(View.VISIBLE);
        holder.lnVotedBottom.setVisibility(View.GONE);

        voteAnimator = ValueAnimator.ofInt(0, percent);
        voteAnimator.setDuration(percent * 10);
        voteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (int) valueAnimator.getAnimatedValue();

                setVotePercentage(holder, val);
            }
        });

        voteAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // When the count finishes, the expanded album's placeholders are removed and the
                // reference is cleared.
                updateExpandedAlbum(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        voteAnimator.start();

        // Call onVotedHolderClick after 3 seconds.

        final NewsFeedVotedHolder ffHolder = holder;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                voteListener.onVotedHolderClick(ffHolder);
                notifyItemChanged(ffHolder.getLayoutPosition());
            }
        };

        // Posted with this adapter as the token, so cancelVoteAnimation can withdraw it before the
        // three seconds pass.
        StyleiApplication.getUiThreadHandler().
                postAtTime(runnable, this, SystemClock.uptimeMillis() + 3000);
    }

    /**
     * Bold and double-size styling covers the text from its start up to the first '%'.
     */
    private void setVotePercentage(NewsFeedVotedHolder holder, int val) {
        String valueString = String.valueOf(val) + "%";
        String shareText = context.getString(R.string.share_this_look, valueString);

        SpannableString typedShareString = new SpannableString(shareText);

        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        typedShareString.setSpan(bss, 0, shareText.indexOf("%"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        RelativeSizeSpan relSizeSpan = new RelativeSizeSpan(2f);
        typedShareString.setSpan(relSizeSpan, 0, shareText.indexOf("%"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.tvLikedPercentage.setText(typedShareString);
        holder.csbLikedPercentage.setProgress(val);
    }

    /**
     * Switches from the animated view to the compact bottom bar; for 68, the "68" of "68%" is bold
     * at 1.5 times size.
     */
    private void setVotedBottom(NewsFeedVotedHolder holder, Album album, int val, String votes) {
        holder.rlProgressAnimation.setVisibility(View.GONE);
        holder.lnVotedBottom.setVisibility(View.VISIBLE);
        String valueString = String.valueOf(val) + "%";
        SpannableString typedShareString = new SpannableString(valueString);

        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        typedShareString.setSpan(bss, 0, valueString.indexOf("%"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        RelativeSizeSpan relSizeSpan = new RelativeSizeSpan(1.5f);
        typedShareString.setSpan(relSizeSpan, 0, valueString.indexOf("%"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvLikedPercentageBottom.setText(typedShareString);
        holder.csbLikedPercentageBottom.setProgress(val);
        holder.tvVotes.setText(votes);
    }

    /**
     * Includes placeholder rows, so while an album is expanded the count grows by its photo count
     * minus one.
     */
    @Override
    public int getItemCount() {
        return getRecommendedUserCount() + getAlbumCount();
    }

    private int getRecommendedUserCount() {
        return recommendedUsers == null ? 0 : recommendedUsers.size();
    }

    private int getAlbumCount() {
        return albums == null ? 0 : albums.size();
    }

    /**
     * Wraps an album for commenting by delegating its id and photos to a private copy. Photos can
     * then be removed one by one while the original stays available through getOriginal.
     */
    public static class ExpandedAlbum extends Album {
        /**
         * Comments collected so far, keyed by photo id; a second comment for the same photo
         * replaces the first.
         */
        final Map<String, String> commentsByPhotoId = new HashMap<>();

        Album original;
        boolean expanded;
        Album copy;

        /**
         * The copy's photos are sorted by the ID comparator, so the card order is fixed for the
         * whole commenting session.
         */
        public ExpandedAlbum(Album original) {
            this.original = original;

            // Photos are removed from the copy while voting,
            // so the original album stays intact.
            copy = (Album) original.copy();
            Collections.sort(copy.getPhotos(), Photo.PHOTOS_COMPARATOR_ID);
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        /**
         * Does nothing when no photos remain.
         */
        void applyCommentToFirstPhoto(String comment) {
            if (getPhotos().size() > 0) {
                recordComment(getPhotos().get(0), comment);
            }
        }

        /**
         * Removing the photo from the copy shrinks the list that getPhotos and the stack adapters
         * share.
         */
        void recordComment(Photo photo, String comment) {
            copy.getPhotos().remove(photo);
            commentsByPhotoId.put(photo.getId(), comment);
        }

        public Map<String, String> getComments3() {
            return commentsByPhotoId;
        }

        public Album getOriginal() {
            return original;
        }

        /**
         * Both the id and the photos come from the copy, so list lookups and adapters see the
         * working state rather than the original.
         */
        @Override
        public String getId() {
            return copy.getId();
        }

        @Override
        public List<Photo> getPhotos() {
            return copy.getPhotos();
        }
    }
}
