/*
 * Caches an image, three text views and a horizontal HListView for one list row, and supplies a
 * creator that inflates that row layout and wraps it in this holder. Unlike the public-field
 * holders, the views are private and reached through getters, which return null before initHolder
 * runs or when an id is absent from the layout.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.R;

import it.sephiroth.android.library.widget.HListView;

public class HorizontalListViewHolder extends ViewHolderBase {

    private ImageView image;
    private TextView primaryText;
    private TextView secondaryText;
    private TextView tertiaryText;
    private HListView horizontalList;

    protected HorizontalListViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initHolder(View layout) {
        image = (ImageView) layout.findViewById(R.id.image);
        primaryText = (TextView) layout.findViewById(R.id.primary_text);
        secondaryText = (TextView) layout.findViewById(R.id.secondary_text);
        tertiaryText = (TextView) layout.findViewById(R.id.tertiary_text);
        // The HListView cast throws ClassCastException if horizontal_list is declared in the
        // layout as a plain ListView or any other type.
        horizontalList = (HListView) layout.findViewById(R.id.horizontal_list);
    }

    /**
     * Returns a new creator per call, bound to the context.
     */
    public static ViewCreator createViewCreator(Context context) {
        return new ViewCreator(context) {
            @Override
            protected int getHolderViewResourceId() {
                return R.layout.list_item_horizontal_list;
            }

            @Override
            protected ViewHolderBase getNewHolderInstance(View view) {
                return new HorizontalListViewHolder(view);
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

    public HListView getHorizontalList() {
        return horizontalList;
    }
}
