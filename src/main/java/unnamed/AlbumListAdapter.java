/*
 * Shows a fixed list of Album objects in framed list items, with the same binding steps as
 * AlbumAdapter but driven by list position in an ArrayAdapter instead of by cursor rows. Views are
 * made through a FramedItemViewHolder creator and reused via convertView; each bind sorts the
 * album's photos, loads the first as the thumbnail, linkifies the description, shows the vote
 * frame and the owner's name and avatar, and wires row and tag clicks to the AlbumListListener.
 */
package unnamed;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Photo;
import com.syravo.stylei.model.entity.Profile;

import java.util.Collections;
import java.util.List;

public class AlbumListAdapter extends ArrayAdapter<Album> {
	private final ViewHolderBase.ViewCreator creator;
	private final AlbumListListener listener;
	
	public AlbumListAdapter(Context context, int resource, List<Album> objects, AlbumListListener listener){
		super(context, resource, objects);
		creator = FramedItemViewHolder.createViewCreator(getContext());
		this.listener = listener;
	}
	
	public interface AlbumListListener {
		void onAlbumClick(Album album);
		void onTagClick(CharSequence tag);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is built only when no recycled view is offered; otherwise the old view is
		// rebound below.
		if (convertView == null) {
			convertView = creator.create(parent);
		}
		FramedItemViewHolder holder = (FramedItemViewHolder) FramedItemViewHolder.retrieve(convertView, position);
		final Album album = getItem(position);

        List<Photo> photos = album.getPhotos();
		// With photos present, voted or own albums sort by PHOTOS_COMPARATOR and others by
		// PHOTOS_COMPARATOR_ID before the first photo is loaded.
		if (album.getPhotos() != null && !album.getPhotos().isEmpty()) {
            if (album.isUserVoted() || album.isCurrentUserAlbum()) {
                Collections.sort(photos, Photo.PHOTOS_COMPARATOR);
            } else {
                Collections.sort(photos, Photo.PHOTOS_COMPARATOR_ID);
            }
            AvatarImageLoader.getInstance().loadLarge(getContext(), photos.get(0).getUrl(), holder.thumbnail);
		}

        TextLinkifier textLinkifier = new TextLinkifier(new LinkClickListener() {
            @Override
            public void onLinkClicked(CharSequence tag) {
                Log.i("Test!", "tag clicked " + tag);
                listener.onTagClick(tag);
            }
        });

        // LinkMovementMethod lets the tag links made by linkify respond to taps.
        holder.title.setMovementMethod(LinkMovementMethod.getInstance());
        holder.title.setText(textLinkifier.linkify(album.getDescription()));
        holder.frame.setVisibility(album.isUserVoted() ? View.VISIBLE : View.GONE);

        Profile profile;
        // Without an album profile, the caption and avatar use the application's getProfile2
        // result.
        if (album.getProfile() == null){
            profile = StyleiApplication.getApp().getProfile2();
		} else {
            profile = album.getProfile();
		}
		// The voteDescription string resource is formatted with the chosen profile's username.
		String title = getContext().getString(R.string.voteDescription, profile.getUsername());
		holder.subtitle.setText(title);
        AvatarImageLoader.getInstance().loadRounded(getContext(), profile.getAvatar(), holder.badge);

		// The listener captures the album read for this position, so taps on a reused view report
		// the album bound last.
		holder.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAlbumClick(album);
			}
		});

		return convertView;
	}
}
