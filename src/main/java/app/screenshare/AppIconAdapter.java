/*
 * Shows a list of AppIconItem entries as rows, each with a title and an icon. Inflated rows are
 * reused through a holder kept in each view's tag.
 */
package app.screenshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.safecenter.R;

import java.util.ArrayList;
import java.util.List;

public final class AppIconAdapter extends BaseAdapter {
    private Context context;
    private List<AppIconItem> items;

    public AppIconAdapter(Context context, ArrayList<?> arrayList) {
        this.context = context;
        // The list is cast without checks, so every element must be an AppIconItem or getView
        // fails with a ClassCastException.
        items = (List) arrayList;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so ids change whenever items move in the list.
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view already carries its holder in the tag, so findViewById runs only once
        // per inflated row.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_icon_layout, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AppIconItem item = this.items.get(i);
        holder.titleView.setText(item.getName());
        holder.iconView.setImageBitmap(item.getIcon());
        return view;
    }

    private static final class ViewHolder {
        private final TextView titleView;
        private final ImageView iconView;

        ViewHolder(View view) {
            this.titleView = (TextView) view.findViewById(R.id.text_title);
            this.iconView = (ImageView) view.findViewById(R.id.view_icon);
        }
    }
}
