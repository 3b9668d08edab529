/*
 * Shows photos as image tiles with two captions, the positive and the negative vote values, using
 * ImageCaptionViewHolder views that are reused through convertView.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.model.entity.Photo;

import java.util.List;

public class PhotoArrayAdapter extends ArrayAdapter<Photo> {
    private final ViewHolderBase.ViewCreator creator;

    public PhotoArrayAdapter(Context context, List<Photo> entities) {
        // Resource 0 is enough because getView builds its own views and never asks ArrayAdapter to
        // inflate one.
        super(context, 0, entities);
        creator = ImageCaptionViewHolder.createViewCreator(getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = creator.create(parent);
        }
        ImageCaptionViewHolder holder =
                (ImageCaptionViewHolder) ImageCaptionViewHolder.retrieve(convertView, position);
        Photo photo = getItem(position);

        // A null entry is skipped and nothing is bound for it.
        if (photo != null) {
            AvatarImageLoader.getInstance().loadAvatar(getContext(), photo.getUrl(), holder.thumbnail);
            holder.title.setText(photo.getVotedPositive());
            holder.subtitle.setText(photo.getVotedNegative());
        }
        return convertView;
    }
}
