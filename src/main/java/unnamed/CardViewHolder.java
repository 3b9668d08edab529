/*
 * Looks up every child view of one RecyclerView row once, in the constructor, and exposes each as
 * a public field, so binding code can set them without repeating findViewById calls.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syravo.stylei.R;

public class CardViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout container;
    public ImageView badge;
    public TextView title;
    public TextView subtitle;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public TextView timestamp;
    public View divider;

    public CardViewHolder(View view) {
        super(view);
        // An id missing from the inflated layout leaves its field null, while a view of another
        // widget type under an id makes the cast throw ClassCastException.
        container = (RelativeLayout) view.findViewById(R.id.container);
        badge = (ImageView) view.findViewById(R.id.badge);
        title = (TextView) view.findViewById(R.id.item_title);
        subtitle = (TextView) view.findViewById(R.id.item_subtitle);
        leftIcon = (ImageView) view.findViewById(R.id.left_icon);
        rightIcon = (ImageView) view.findViewById(R.id.right_icon);
        timestamp = (TextView) view.findViewById(R.id.timestamp);
        divider = view.findViewById(R.id.divider);
    }

}
