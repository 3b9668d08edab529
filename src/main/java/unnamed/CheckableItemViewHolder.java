/*
 * Caches the icon, label, checkbox and indicator views of one checkable list row, and supplies a
 * ViewCreator that inflates the matching layout and wraps each inflated view in this holder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.R;

public class CheckableItemViewHolder extends ViewHolderBase {

    public ImageView icon;
    public TextView label;
    public CheckBox checkbox;
    public ImageView indicator;

    /**
     * The constructor only hands the view to the base class; the fields stay null until initHolder
     * runs.
     */
    protected CheckableItemViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initHolder(View layout) {
        icon = (ImageView) layout.findViewById(R.id.checkable_icon);
        label = (TextView) layout.findViewById(R.id.label);
        checkbox = (CheckBox) layout.findViewById(R.id.checkbox);
        indicator = (ImageView) layout.findViewById(R.id.indicator);
    }

    /**
     * Each call returns a new creator bound to the context; being nested in this class, it can
     * call the protected constructor.
     */
    public static ViewCreator createViewCreator(Context context) {
        return new ViewCreator(context) {
            @Override
            protected int getHolderViewResourceId() {
                return R.layout.list_item_checkable;
            }

            @Override
            protected ViewHolderBase getNewHolderInstance(View view) {
                return new CheckableItemViewHolder(view);
            }
        };
    }
}
