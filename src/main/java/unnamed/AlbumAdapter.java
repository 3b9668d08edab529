/*
 * Binds album rows from a database cursor to framed list items. The cursor hooks inherited from
 * CacheableAdapter are routed to album-typed helpers: readAlbum builds an Album from the current
 * row, loadFromDatabase fetches the stored Album by id through GenericDao, and bindAlbum fills a
 * view. Clicks on a row and on linked tags in its description go to the AlbumListener given at
 * construction. Subclasses can override the protected helpers to change how albums are read,
 * loaded or shown.
 */
package unnamed;

import alex.bobro.genericdao.GenericDao;
import alex.bobro.genericdao.GenericDaoHelper;

import android.content.Context;
import android.database.Cursor;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.synolin.utilities.android.presenters.adapters.CacheableAdapter;
import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Photo;
import com.syravo.stylei.model.entity.Profile;

import java.util.Collections;
import java.util.List;

public class AlbumAdapter extends CacheableAdapter {
    private final ViewHolderBase.ViewCreator creator;
    private final AlbumListener listener;

    public AlbumAdapter(Context context, Cursor c, AlbumListener listener) {
        super(context, c, false);
        // One creator is built up front and reused for every new row view that newView makes.
        creator = FramedItemViewHolder.createViewCreator(context);
        this.listener = listener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return creator.create(parent);
    }

    @Override
    protected String getId(Cursor cursor) {
        // Row ids come from the "_id" column, read as text.
        return cursor.getString(cursor.getColumnIndex("_id"));
    }

    @Override
    protected Object getEntityFromCursor(Cursor cursor) {
        return readAlbum(cursor);
    }

    @Override
    protected Object getFilledEntity(Object entity) {
        return loadFromDatabase((Album) entity);
    }

    @Override
    protected void fillViewForEntity(View view, Object entity) {
        bindAlbum(view, (Album) entity);
    }

    @Override
    protected String getId(Object entity) {
        return getAlbumId((Album) entity);
    }

    protected String getAlbumId(Album entity) {
        return entity.getId();
    }

    protected Album readAlbum(Cursor cursor) {
        // Maps the current cursor row onto a new Album using GenericDao's scheme for the Album
        // class.
        return GenericDaoHelper.fromCursor(GenericDaoHelper.getSchemeInstanceOrThrow(Album.class), cursor, Album.class);
    }

    protected Album loadFromDatabase(Album entity) {
        // Looks the album up again by the id of the row-built entity, so the result is whatever
        // GenericDao holds under that id.
        Album album = (Album) GenericDao.getInstance().getObjectById(Album.class, entity.getId());
        return album;
    }

    protected void bindAlbum(View view, final Album album) {
        FramedItemViewHolder holder = (FramedItemViewHolder) FramedItemViewHolder.retrieve(view, -1);

        // The old image is cleared first, so a reused view shows no leftover thumbnail when this
        // album has no photos.
        holder.thumbnail.setImageBitmap(null);

        List<Photo> photos = album.getPhotos();

        // Only a non-empty photo list is sorted and has its first photo loaded as the large
        // thumbnail; the sort reorders the list held in photos in place.
        if (album.getPhotos() != null && !album.getPhotos().isEmpty()) {
            // Voted albums and the current user's own albums use PHOTOS_COMPARATOR, others
            // PHOTOS_COMPARATOR_ID, so this choice decides which photo comes first and becomes the
            // thumbnail.
            if (album.isUserVoted() || album.isCurrentUserAlbum()) {
                Collections.sort(photos, Photo.PHOTOS_COMPARATOR);
            } else {
                Collections.sort(photos, Photo.PHOTOS_COMPARATOR_ID);
            }
            AvatarImageLoader.getInstance().loadLarge(context, photos.get(0).getUrl(), holder.thumbnail);
        }

        // Tag links in the description pass the clicked tag text on to AlbumListener.onTagClick.
        TextLinkifier textLinkifier = new TextLinkifier(new LinkClickListener() {
            @Override
            public void onLinkClicked(CharSequence tag) {
                Log.i("Test!", "tag clicked " + tag);
                listener.onTagClick(tag);
            }
        });

        // LinkMovementMethod lets the clickable spans made by linkify react to taps.
        holder.title.setMovementMethod(LinkMovementMethod.getInstance());
        holder.title.setText(textLinkifier.linkify(album.getDescription()));
        // The frame shows only on albums the user has voted on; GONE removes it from the layout
        // otherwise.
        holder.frame.setVisibility(album.isUserVoted() ? View.VISIBLE : View.GONE);

        Profile profile;
        // Albums without a profile fall back to the application's getProfile2 result for the
        // caption and the badge avatar.
        if (album.getProfile() == null) {
            profile = StyleiApplication.getApp().getProfile2();
        } else {
            profile = album.getProfile();
        }
        String title = context.getString(R.string.voteDescription, profile.getUsername());
        holder.subtitle.setText(title);
        AvatarImageLoader.getInstance().loadRounded(context, profile.getAvatar(), holder.badge);

        // The click handler captures this album, so a reused view reports the album it was last
        // bound to.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAlbumClick(album);
            }
        });
    }

    /**
     * Both callbacks are invoked from the listeners that bindAlbum sets.
     */
    public interface AlbumListener {
        void onAlbumClick(Album album);
        void onTagClick(CharSequence tag);
    }
}
