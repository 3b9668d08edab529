/*
 * Measures message rows in a RecyclerView linear layout according to which ids each row's view
 * contains. Some rows report an extra offset on top of their height, and rows lacking all three
 * message ids are measured to the full height of the RecyclerView.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;

public class MeasuredLayoutManager extends LinearLayoutManager {

    public MeasuredLayoutManager(Context context) {
        super(context);
    }


    @Override
    public int getDecoratedMeasuredHeight(View view) {
        // With more than one item, a row lacking both ids reports manual_message_offset on top of
        // its height: for example, 120 px measured plus a 16 px offset reports 136.
        // Item-decoration insets, which the base method adds, are never included.
        if (getItemCount() > 1) {
            if ((view.findViewById(R.id.message_right) != null || view.findViewById(R.id.message_manual_offset) != null)) {
                return view.getMeasuredHeight();
            } else {
                return view.getMeasuredHeight() + StyleiApplication.getApp().getResources().getDimensionPixelSize(R.dimen.manual_message_offset);
            }
        } else {
            return view.getMeasuredHeight();
        }
    }

    @Override
    public void measureChildWithMargins(View view, int widthUsed, int heightUsed) {
        // Rows without any of these three ids are measured here with the height fixed to getHeight() via
        // EXACTLY.
        if (view.findViewById(R.id.message_right) != null
                || view.findViewById(R.id.message_image) != null
                || view.findViewById(R.id.message_manual_offset) != null) {
            super.measureChildWithMargins(view, widthUsed, heightUsed);
        } else {
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Only horizontal padding, margins and widthUsed shrink the width spec. heightUsed and
            // the vertical margins are ignored, so in a RecyclerView 800 px tall such a row is
            // measured exactly 800 px tall.
            view.measure(
                    getChildMeasureSpec(getWidth(),
                            getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width,
                            canScrollHorizontally()),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
        }
    }
}
