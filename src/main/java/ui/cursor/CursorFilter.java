/*
 * Runs cursor-based filtering for an adapter. The background step asks the client for a cursor
 * matching the constraint and packs it with its row count, and the publishing step swaps it in as
 * the client's cursor. The client must be a CursorAdapter, because publishing casts it to read the
 * current cursor.
 */
package ui.cursor;

import android.database.Cursor;
import android.widget.Filter;

final class CursorFilter extends Filter {
    CursorFilterClient adapter;

    /**
     * Filter runs performFiltering, and so runQuery, on a worker thread, and publishResults, and
     * so changeCursor, on the UI thread.
     */
    interface CursorFilterClient {
        void changeCursor(Cursor cursor);

        String convertToString(Cursor cursor);

        Cursor runQuery(CharSequence charSequence);
    }

    CursorFilter(CursorFilterClient client) {
        this.adapter = client;
    }

    @Override // android.widget.Filter
    public final CharSequence convertResultToString(Object resultValue) {
        return this.adapter.convertToString((Cursor) resultValue);
    }

    @Override // android.widget.Filter
    protected final Filter.FilterResults performFiltering(CharSequence constraint) {
        Object values;
        Cursor cursor = this.adapter.runQuery(constraint);
        Filter.FilterResults results = new Filter.FilterResults();
        // A null cursor becomes zero results with null values, which publishResults ignores,
        // leaving the old cursor in place.
        if (cursor != null) {
            results.count = cursor.getCount();
            values = cursor;
        } else {
            results.count = 0;
            values = null;
        }
        results.values = values;
        return results;
    }

    @Override // android.widget.Filter
    protected final void publishResults(CharSequence constraint, Filter.FilterResults filterResults) {
        CursorFilterClient client = this.adapter;
        // the client is the owning adapter, whose current cursor is compared here
        Cursor cursor = ((CursorAdapter) client).cursor;
        Object values = filterResults.values;
        // A cursor identical to the current one is not swapped in again.
        if (values != null && values != cursor) {
            client.changeCursor((Cursor) values);
        }
    }
}
