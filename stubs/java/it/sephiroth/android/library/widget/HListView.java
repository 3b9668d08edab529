package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Stand-in for the HListView library's horizontal list (it.sephiroth, not served): lays the
 * adapter's views out in a row that scrolls sideways, rebuilds the row when the adapter's data
 * changes, and reports taps on an item to the OnItemClickListener.
 */
public class HListView extends AdapterView<ListAdapter> {
    private final LinearLayout row;
    private ListAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    /**
     * Builds one child per adapter item, in adapter order.
     */
    private void populate() {
        row.removeAllViews();
        final int count = adapter == null ? 0 : adapter.getCount();
        for (int position = 0; position < count; position++) {
            // Unlike the library's HListView, which recycles item views and hands a scrap view to
            // getView as convertView, this stub builds every item's view at once and always passes
            // null, so a long adapter creates all its views together.
            View child = adapter.getView(position, null, row);
            row.addView(child);
            final int itemPosition = position;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapter != null && itemPosition < adapter.getCount()) {
                        performItemClick(view, itemPosition, adapter.getItemId(itemPosition));
                    }
                }
            });
        }
        requestLayout();
        invalidate();
    }
}
