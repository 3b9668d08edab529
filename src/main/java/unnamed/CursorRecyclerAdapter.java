/*
 * RecyclerView adapter backed by a cursor: the item count, the ids and the bound rows all read
 * from the current cursor. Subclasses implement bindView for the row the cursor has been moved to.
 * dataValid gates every read and turns false when the cursor is null or its DataSetObserver
 * reports invalidation. Cursors are replaced through swapCursor2, which moves both observers to
 * the new cursor, or through swapCursor, which also closes the old one. The FilterHost methods let
 * the CursorFilter from getFilter query and swap cursors.
 */
package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.provider.BaseColumns;
import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH>
        implements Filterable, CursorFilter.FilterHost {


    /**
     * True only while the cursor is non-null and not invalidated; while false, reads return 0 or
     * throw.
     */
    private boolean dataValid;
    /**
     * Index of the _id column, or -1 when there is no cursor or no such column.
     */
    private int rowIdColumn;
    private Cursor cursor;
    private ChangeObserver changeObserver;
    private DataSetObserver dataSetObserver;
    private FilterQueryProvider filterQueryProvider;
    private CursorFilter filter;

    public CursorRecyclerAdapter(Cursor c) {
        setCursor(c);
    }

    class ChangeObserver extends ContentObserver {
        /**
         * The Handler is created on the constructing thread, so change callbacks arrive on that
         * thread's looper; onChange itself does nothing.
         */
        public ChangeObserver() {super(new Handler());}

        @Override
        public boolean deliverSelfNotifications() { return true; }

        @Override
        public void onChange(boolean selfChange) {}
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int i) {
        // Binding without valid data, or to a row the cursor cannot reach, throws instead of
        // binding stale data.
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(i)) {
            throw new IllegalStateException("couldn't move cursor to position " + i);
        }

        bindView(viewHolder, cursor);
    }



    /**
     * Used by the constructor; each call makes new observers and registers them only on a non-null
     * cursor.
     */
    void setCursor(Cursor c) {
        boolean cursorPresent = c != null;
        cursor = c;
        dataValid = cursorPresent;
        rowIdColumn = cursorPresent ? cursor.getColumnIndex(BaseColumns._ID) : -1;
        changeObserver = new ChangeObserver();
        dataSetObserver = new DataChangeObserver();
        if (cursorPresent) {
            if (changeObserver != null) cursor.registerContentObserver(changeObserver);
            if (dataSetObserver != null) cursor.registerDataSetObserver(dataSetObserver);
        }

    }

    /**
     * Binds the view holder to the row the cursor is already moved to.
     */
    public abstract void bindView(VH viewHolder, Cursor cursor);

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Falls back to 0 when data is invalid, the position is out of range or the cursor has no
        // _id column.
        if (dataValid && cursor != null && cursor.moveToPosition(position) && rowIdColumn > -1) {
            return cursor.getLong(rowIdColumn);
        } else {
            return 0;
        }
    }

    @Override
    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? "" : cursor.toString();
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // Without a provider the current cursor comes back, so CursorFilter sees no change and
        // does not swap.
        if (filterQueryProvider != null) {
            return filterQueryProvider.runQuery(constraint);
        }

        return cursor;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CursorFilter(this);
        }
        return filter;
    }

    @Override
    public void swapCursor(Cursor cursor) {
        // Unlike swapCursor2, this closes the replaced cursor; callers that still need the old
        // cursor should use swapCursor2.
        Cursor old = swapCursor2(cursor);
        if (old != null) {
            old.close();
        }
    }

    public Cursor swapCursor2(Cursor newCursor) {
        // Swapping in the same cursor does nothing and returns null, so swapCursor closes nothing.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        if (oldCursor != null) {
            // The observers leave the old cursor before the reference changes, so its later
            // notifications no longer reach this adapter.
            if (changeObserver != null) oldCursor.unregisterContentObserver(changeObserver);
            if (dataSetObserver != null) oldCursor.unregisterDataSetObserver(dataSetObserver);
        }
        cursor = newCursor;
        if (newCursor != null) {
            if (changeObserver != null) newCursor.registerContentObserver(changeObserver);
            if (dataSetObserver != null) newCursor.registerDataSetObserver(dataSetObserver);
            // The row id column is read again because the new cursor may lay out its columns
            // differently.
            rowIdColumn = newCursor.getColumnIndex(BaseColumns._ID);
            dataValid = true;
            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            rowIdColumn = -1;
            dataValid = false;
            notifyItemRangeRemoved(0, getItemCount());
            // notify the observers about the lack of a data set
        }
        return oldCursor;
    }

    class DataChangeObserver extends DataSetObserver {
        private DataChangeObserver() {}

        @Override
        public void onChanged() {
            // A content change on the cursor marks the data valid again and redraws every item.
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataValid = false;
            notifyItemRangeRemoved(0, getItemCount());
        }
    }
}
