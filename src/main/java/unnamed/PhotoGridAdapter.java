/*
 * Shows a list of photos by URL in a grid, building rows with the layout resource passed as
 * viewType and loading each photo through AvatarImageLoader. The single-photo layout loads the
 * large variant and any other layout loads the default one.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.model.entity.Photo;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
    private List<Photo> photos;
    private Context context;
    private String tag;
    ViewHolderBase.ViewCreator viewCreator;
    private int viewType;

    public PhotoGridAdapter(Context context, List<Photo> photos, String tag, int viewType) {
        this.photos = photos;
        this.tag = tag;
        this.context = context;
        this.viewType = viewType;

        // viewType is a layout resource id; it goes to the holder's creator and is compared again
        // in getView.
        viewCreator = ImageViewHolder.createViewCreator(context, viewType);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    public Photo getPhoto(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so item ids cannot tell photos apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = viewCreator.create(parent);
        }

        ImageViewHolder h = (ImageViewHolder) ImageViewHolder.retrieve(convertView, position);
        Photo photo = getPhoto(position);

        String url = photo.getUrl();

        if (viewType == com.syravo.stylei.R.layout.view_photo_single) {
            AvatarImageLoader.getInstance().loadLarge(context, url, h.getImage());
        } else {
            AvatarImageLoader.getInstance().loadDefault(context, url, h.getImage());
        }


        return convertView;
    }

    public void setPhotos(List<Photo> photos) {
        // Replaces the list reference rather than copying it, then redraws.
        this.photos = photos;
        notifyDataSetChanged();
    }

    public String getTag() {
        // The tag given at construction, returned unchanged.
        return tag;
    }
}
