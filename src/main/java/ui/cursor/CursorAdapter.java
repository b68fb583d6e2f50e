package ui.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

/**
 * Shows the rows of a cursor in a list: newView makes a row, bindView fills it from the cursor
 * moved to that row. Rows are keyed by the cursor's "_id" column. Filtering runs runQuery and swaps
 * the result in.
 */
public abstract class CursorAdapter extends BaseAdapter implements Filterable, CursorFilter.CursorFilterClient {
    protected Context context;
    /** The cursor shown now, or null. */
    Cursor cursor;
    private CursorFilter filter;

    public CursorAdapter(Context context) {
        this.context = context;
    }

    public abstract View newView(Context context, Cursor cursor, ViewGroup parent);

    public abstract View newDropDownView(ViewGroup parent);

    public abstract void bindView(View view, Context context, Cursor cursor);

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getCount() {
        return cursor != null && !cursor.isClosed() ? cursor.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            return cursor;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            int idColumn = cursor.getColumnIndex("_id");
            return idColumn >= 0 ? cursor.getLong(idColumn) : position;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (cursor == null || !cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        View view = convertView != null ? convertView : newView(context, cursor, parent);
        bindView(view, context, cursor);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        View view = convertView != null ? convertView : newDropDownView(parent);
        bindView(view, context, cursor);
        return view;
    }

    /** Shows the new cursor and closes the old one. */
    @Override
    public void changeCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return;
        }
        Cursor old = cursor;
        cursor = newCursor;
        if (newCursor != null) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
        if (old != null) {
            old.close();
        }
    }

    @Override
    public String convertToString(Cursor cursor) {
        return cursor == null ? "" : cursor.toString();
    }

    /** The cursor for a filter constraint; by default the current one. */
    @Override
    public Cursor runQuery(CharSequence constraint) {
        return cursor;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CursorFilter(this);
        }
        return filter;
    }
}
