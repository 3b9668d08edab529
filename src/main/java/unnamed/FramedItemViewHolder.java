/*
 * Caches a framed list row's title, subtitle, frame, thumbnail and badge views, and supplies a
 * creator that inflates the framed-row layout and wraps it in this holder; the fields are null
 * until initHolder runs.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.R;

public class FramedItemViewHolder extends ViewHolderBase {

    public TextView title;
    public FrameLayout frame;
    public ImageView thumbnail;
    public ImageView badge;
    public TextView subtitle;

    protected FramedItemViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initHolder(View layout) {
        /* find views */
        title = (TextView) layout.findViewById(R.id.item_header);
        frame = (FrameLayout) layout.findViewById(R.id.frame);
        thumbnail = (ImageView) layout.findViewById(R.id.thumbnail);
        badge = (ImageView) layout.findViewById(R.id.badge);
        // The ids do not follow the field names: title reads item_header above and subtitle reads
        // item_title, so a layout change must keep that pairing.
        subtitle = (TextView) layout.findViewById(R.id.item_title);
    }

    /**
     * Returns a new creator per call, bound to the context.
     */
    public static ViewCreator createViewCreator(Context context) {
        return new ViewCreator(context) {
            @Override
            protected int getHolderViewResourceId() {
                return R.layout.list_item_framed;
            }

            @Override
            protected ViewHolderBase getNewHolderInstance(View view) {
                return new FramedItemViewHolder(view);
            }
        };
    }
}
