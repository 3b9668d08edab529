/*
 * Caches an image and three text views of one row behind getters, and supplies a creator that
 * inflates the image-text layout and wraps it in this holder. It looks up the same four ids as
 * HorizontalListViewHolder, without the horizontal list.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.R;

public class ImageTextViewHolder extends ViewHolderBase {

    private ImageView image;
    private TextView primaryText;
    private TextView secondaryText;
    private TextView tertiaryText;

    protected ImageTextViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initHolder(View layout) {
        // Each getter returns null until initHolder has run, and also afterwards for any id the
        // inflated layout lacks.
        image = (ImageView) layout.findViewById(R.id.image);
        primaryText = (TextView) layout.findViewById(R.id.primary_text);
        secondaryText = (TextView) layout.findViewById(R.id.secondary_text);
        tertiaryText = (TextView) layout.findViewById(R.id.tertiary_text);
    }

    /**
     * Returns a new creator per call, bound to the context.
     */
    public static ViewCreator createViewCreator(Context context) {
        return new ViewCreator(context) {
            @Override
            protected int getHolderViewResourceId() {
                return R.layout.list_item_image_text;
            }

            @Override
            protected ViewHolderBase getNewHolderInstance(View view) {
                return new ImageTextViewHolder(view);
            }
        };
    }

    public ImageView getImage() {
        return image;
    }

    public TextView getPrimaryText() {
        return primaryText;
    }

    public TextView getSecondaryText() {
        return secondaryText;
    }

    public TextView getTertiaryText() {
        return tertiaryText;
    }
}
