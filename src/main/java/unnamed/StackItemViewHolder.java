/*
 * Extends the card holder with a stack view and a photo, looked up from the same row view after
 * the card fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.view.StackAdapterView;

public class StackItemViewHolder extends CardViewHolder {
    public StackAdapterView stackView;
    public ImageView photo;

    public StackItemViewHolder(View view) {
        super(view);
        stackView = (StackAdapterView) view.findViewById(R.id.stackView);
        photo = (ImageView) view.findViewById(R.id.photo);
    }
}
