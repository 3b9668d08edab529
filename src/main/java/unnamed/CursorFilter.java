/*
 * Android Filter that asks its host for a cursor matching the typed constraint and hands a changed
 * cursor back to the host to swap in. performFiltering runs on the Filter's worker thread and
 * publishResults on the UI thread, so the query happens off the UI thread and the swap happens on
 * it.
 */
package unnamed;

import android.database.Cursor;
import android.widget.Filter;

class CursorFilter extends Filter {
    FilterHost host;

    CursorFilter(FilterHost host) {
        this.host = host;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return host.convertToString((Cursor) resultValue);
    }


    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null cursor gives count 0 and null values.
        Cursor cursor = host.runQuery(constraint);

        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }

        return results;
    }



    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor =      host.getCursor();

        // Skips null results and the cursor already shown, so a host whose runQuery returns its
        // current cursor never swaps.
        if (results.values != null && results.values != oldCursor) {
            host.swapCursor((Cursor) results.values);
        }
    }

    static interface FilterHost {

        Cursor runQuery(CharSequence constraint);

        CharSequence convertToString(Cursor cursor);

        Cursor getCursor();

        void swapCursor(Cursor cursor);
    }
}
