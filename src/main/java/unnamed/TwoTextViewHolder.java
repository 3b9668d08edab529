/*
 * Caches a title view and a subtitle view for a two-line row, and supplies a creator that inflates
 * the two-text layout and wraps it in this holder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.R;

public class TwoTextViewHolder extends ViewHolderBase {

    public TextView title;
    public TextView subtitle;

    protected TwoTextViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initHolder(View layout) {
        /* find views */
        title = (TextView) layout.findViewById(R.id.title);
        // The subtitle field is read from the detail id, not from a subtitle id; both fields stay
        // null until initHolder runs.
        subtitle = (TextView) layout.findViewById(R.id.detail);
    }

    public static ViewCreator createViewCreator(Context context) {
        return new ViewCreator(context) {
            @Override
            protected int getHolderViewResourceId() {
                return R.layout.list_item_two_text;
            }

            @Override
            protected ViewHolderBase getNewHolderInstance(View view) {
                return new TwoTextViewHolder(view);
            }
        };
    }
}
