/*
 * Shows each Photo of a list as one image, using SingleImageViewHolder views that are reused
 * through convertView and filled by loading the photo URL with AvatarImageLoader.loadAvatar.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.model.entity.Photo;

import java.util.List;

public class PhotoAdapter extends ArrayAdapter<Photo> {
    private final ViewHolderBase.ViewCreator creator;

    public PhotoAdapter(Context context, int resource, List<Photo> objects) {
        super(context, resource, objects);
        creator = SingleImageViewHolder.createViewCreator(getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built only when no recycled one is offered; otherwise the old view simply
        // gets the new image.
        if (convertView == null) {
            convertView = creator.create(parent);
        }
        SingleImageViewHolder holder = (SingleImageViewHolder) SingleImageViewHolder.retrieve(convertView, position);
        Photo photo = getItem(position);
        AvatarImageLoader.getInstance().loadAvatar(getContext(), photo.getUrl(), holder.getImage());
        return convertView;
    }
}
