/*
 * Caches the avatar, text, status, count and panel views of one detailed list row, and offers a
 * factory whose creator inflates the detailed-row layout and wraps it in this holder. Until
 * initHolder runs every field is null, and any id absent from the layout leaves its field null
 * afterwards.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.R;

public class DetailedItemViewHolder extends ViewHolderBase {

    public ImageView avatar;
    public TextView name;
    public ImageView statusIcon;
    public TextView time;
    public TextView message;
    public TextView count;
    public LinearLayout leftPanel;
    public LinearLayout rightPanel;

    protected DetailedItemViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initHolder(View layout) {
        /* find views */
        avatar = (ImageView) layout.findViewById(R.id.avatar);
        name = (TextView) layout.findViewById(R.id.name);
        statusIcon = (ImageView) layout.findViewById(R.id.status_icon);
        time = (TextView) layout.findViewById(R.id.time);
        message = (TextView) layout.findViewById(R.id.message);
        count = (TextView) layout.findViewById(R.id.count);
        // The two panel casts require LinearLayout in the layout; any other ViewGroup under
        // left_panel or right_panel throws ClassCastException here.
        leftPanel = (LinearLayout) layout.findViewById(R.id.left_panel);
        rightPanel = (LinearLayout) layout.findViewById(R.id.right_panel);
    }

    /**
     * Returns a new creator per call, bound to the context, pairing the detailed-row layout with
     * this holder.
     */
    public static ViewCreator createViewCreator(Context context) {
        return new ViewCreator(context) {
            @Override
            protected int getHolderViewResourceId() {
                return R.layout.list_item_detailed;
            }

            @Override
            protected ViewHolderBase getNewHolderInstance(View view) {
                return new DetailedItemViewHolder(view);
            }
        };
    }
}
