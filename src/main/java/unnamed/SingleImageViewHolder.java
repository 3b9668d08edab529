/*
 * Caches one image view found under the thumbnail id and exposes it through a getter, with a
 * creator that inflates the single-image layout and wraps it in this holder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.R;

public class SingleImageViewHolder extends ViewHolderBase {

    private ImageView image;

    protected SingleImageViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initHolder(View layout) {
        /* find views */
        image = (ImageView) layout.findViewById(R.id.thumbnail);
    }

    public static ViewCreator createViewCreator(Context context) {
        return new ViewCreator(context) {
            @Override
            protected int getHolderViewResourceId() {
                return R.layout.list_item_single_image;
            }

            @Override
            protected ViewHolderBase getNewHolderInstance(View view) {
                return new SingleImageViewHolder(view);
            }
        };
    }

    /**
     * Returns null before initHolder runs, or if the layout has no thumbnail view.
     */
    public ImageView getImage() {
        return image;
    }
}
