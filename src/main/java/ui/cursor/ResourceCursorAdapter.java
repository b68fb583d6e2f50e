/*
 * Cursor adapter that inflates its item and drop-down views from one layout resource id given at
 * construction, and stays abstract for subclasses.
 */
package ui.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ResourceCursorAdapter extends CursorAdapter {
    private int layoutId;
    private int dropDownLayoutId;
    private LayoutInflater inflater;

    @Deprecated
    public ResourceCursorAdapter(Context context, int i) {
        super(context);
        this.layoutId = i;
        // Both ids start equal, so newView and newDropDownView inflate the same layout even though
        // each reads the other field.
        this.dropDownLayoutId = i;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override // ui.cursor.CursorAdapter
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Passing false for attachToRoot applies the parent's layout params without adding the
        // view, so the list can attach it itself.
        return this.inflater.inflate(this.dropDownLayoutId, viewGroup, false);
    }

    @Override // ui.cursor.CursorAdapter
    public final View newDropDownView(ViewGroup viewGroup) {
        return this.inflater.inflate(this.layoutId, viewGroup, false);
    }
}
