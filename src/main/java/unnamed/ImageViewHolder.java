/*
 * Caches one image view and lets the caller choose which layout the creator inflates, provided
 * that layout contains a card_image view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.R;

public class ImageViewHolder extends ViewHolderBase {

    private ImageView image;

    protected ImageViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initHolder(View layout) {
        image = (ImageView) layout.findViewById(R.id.card_image);
    }

    /**
     * The anonymous creator captures resourceId, so every holder built from one creator uses the
     * same layout; a layout without card_image leaves getImage returning null.
     */
    public static ViewCreator createViewCreator(Context context, final int resourceId) {
        return new ViewCreator(context) {
            @Override
            protected int getHolderViewResourceId() {
                return resourceId;
            }

            @Override
            protected ViewHolderBase getNewHolderInstance(View view) {
                return new ImageViewHolder(view);
            }
        };
    }

    public ImageView getImage() {
        return image;
    }
}
