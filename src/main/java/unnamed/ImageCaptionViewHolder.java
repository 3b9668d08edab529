/*
 * Caches the thumbnail, caption and subcaption views of an image row with overlaid text, and
 * supplies a creator that inflates that layout and wraps it in this holder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.R;

public class ImageCaptionViewHolder extends ViewHolderBase {
    public ImageView thumbnail;
    public TextView title;
    public TextView subtitle;

    protected ImageCaptionViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initHolder(View layout) {
        // The field names differ from the ids: thumbnail, title and subtitle come from the
        // overlay_ ids, and each stays null if its id is missing.
        thumbnail = (ImageView) layout.findViewById(R.id.overlay_thumbnail);
        title = (TextView) layout.findViewById(R.id.overlay_caption);
        subtitle = (TextView) layout.findViewById(R.id.overlay_subcaption);
    }

    public static ViewCreator createViewCreator(Context context) {
        return new ViewCreator(context) {
            @Override
            protected int getHolderViewResourceId() {
                return R.layout.list_item_image_caption;
            }

            @Override
            protected ViewHolderBase getNewHolderInstance(View view) {
                return new ImageCaptionViewHolder(view);
            }
        };
    }
}
