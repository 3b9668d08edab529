/*
 * Caches the title, subtitle, detail and icon views of one row, and supplies a creator that
 * inflates the text-and-image layout and wraps it in this holder; the fields stay null until
 * initHolder runs.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.R;

public class TextsImageViewHolder extends ViewHolderBase {

    public TextView title;
    public TextView subtitle;
    public TextView detail;
    public ImageView icon;

    protected TextsImageViewHolder(View layout) {
        super(layout);
    }

    @Override
    protected void initHolder(View layout) {
        /* find views */
        title = (TextView) layout.findViewById(R.id.title);
        subtitle = (TextView) layout.findViewById(R.id.subtitle);
        detail = (TextView) layout.findViewById(R.id.detail);
        // Any of these ids missing from the layout leaves its field null rather than failing.
        icon = (ImageView) layout.findViewById(R.id.icon);
    }

    /**
     * Returns a new creator per call, bound to the context.
     */
    public static ViewCreator createViewCreator(Context context) {
        return new ViewCreator(context) {
            @Override
            protected int getHolderViewResourceId() {
                return R.layout.list_item_text_image;
            }

            @Override
            protected ViewHolderBase getNewHolderInstance(View view) {
                return new TextsImageViewHolder(view);
            }
        };
    }
}
