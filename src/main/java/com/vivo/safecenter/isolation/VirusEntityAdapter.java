/*
 * Recycler adapter that lists virus entities, one row per entity with an icon, a name and an
 * optional risk tag. onCreateViewHolder builds the rows and onBindViewHolder fills them. Binding
 * also installs a click handler that opens IsolationVirusDetailActivity for the bound entity and
 * reports the click. The list and listener come from outside through setItems and setListener; the
 * adapter keeps references to them and does not copy the list.
 */
package com.vivo.safecenter.isolation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.safecenter.R;
import com.vivo.safecenter.common.ui.utils.Image;
import com.vivo.safecenter.isolation.database.VirusEntity;

import ui.compat.NightModeCompat;
import click.drawable.ClickSelectorDrawable;
import app.ui.LocaleUtils;

import java.util.ArrayList;

public final class VirusEntityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Marker type only. The click handler casts it to IsolationIndexAdapterListener, so any other
     * implementation throws ClassCastException on click.
     */
    public interface OnVirusClickListener {
    }

    /**
     * Caches the row's views so that binding does not search the view hierarchy each time.
     */
    private static final class VirusViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView icon;
        private TextView nameText;
        private TextView tagText;

        VirusViewHolder(View itemView) {
            super(itemView);
            this.container = (RelativeLayout) itemView.findViewById(R.id.risk_app_item_root);
            this.icon = (ImageView) itemView.findViewById(R.id.app_icon);
            this.nameText = (TextView) itemView.findViewById(R.id.label);
            this.tagText = (TextView) itemView.findViewById(R.id.risk_desc);
            // Night-mode handling is switched off for the risk-flag image once, when the holder is
            // created.
            NightModeCompat.disableNightMode((ImageView) itemView.findViewById(R.id.risk_flag));
        }
    }

    private Context context;
    /**
     * Starts empty, so getItemCount is 0 until setItems is called.
     */
    private ArrayList<VirusEntity> items = new ArrayList<>();
    private OnVirusClickListener listener;
    private int minHeightLarge;
    private int minHeightSmall;

    public VirusEntityAdapter(Context context) {
        this.context = context;
        // Two row heights in pixels: 50 dp for rows without a tag and 74 dp for rows with one.
        this.minHeightSmall = LocaleUtils.dpToPx(context, 50.0f);
        this.minHeightLarge = LocaleUtils.dpToPx(context, 74.0f);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VirusEntity info = this.items.get(position);
        if (holder instanceof VirusViewHolder) {
            VirusViewHolder item = (VirusViewHolder) holder;
            item.nameText.setText(info.getSoftName());
            if (!TextUtils.isEmpty(info.getPackageName())) {
                Image.loadAppIcon(info.getPackageName(), item.icon);
            }
            // Only 0, 1 and 2 are handled: 0 hides the tag and uses the short height, while 1 and
            // 2 show their tag at the tall height. Any other value leaves the tag and height from
            // the view's previous binding.
            switch (info.getIsVirus()) {
                case 0:
                    item.tagText.setVisibility(View.GONE);
                    item.container.setMinimumHeight(this.minHeightSmall);
                    break;
                case 1:
                    item.tagText.setVisibility(View.VISIBLE);
                    item.tagText.setText(this.context.getString(R.string.isolation_risk_app_tag));
                    item.container.setMinimumHeight(this.minHeightLarge);
                    break;
                case 2:
                    item.tagText.setVisibility(View.VISIBLE);
                    item.tagText.setText(this.context.getString(R.string.isolation_potential_virus_tag));
                    item.container.setMinimumHeight(this.minHeightLarge);
                    break;
            }
            // A new listener on each bind captures this row's entity, so a recycled view opens the
            // entity it now shows.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Nothing happens until setListener has supplied a listener.
                    if (VirusEntityAdapter.this.listener != null) {
                        IsolationIndexAdapterListener clickListener = (IsolationIndexAdapterListener) VirusEntityAdapter.this.listener;
                        IsolationIndexActivity indexActivity = clickListener.activity;
                        Intent intent = new Intent(indexActivity, IsolationVirusDetailActivity.class);
                        // The entity travels as the isolation_detail extra, with
                        // isolation_detail_from set to isolate.
                        intent.putExtra("isolation_detail", info);
                        intent.putExtra("isolation_detail_from", "isolate");
                        indexActivity.startActivity(intent);
                        IsolationIndexActivity.reportClickEvent(indexActivity, "isolate", info, "app");
                    }
                }
            };
            holder.itemView.setOnClickListener(listener);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.isolation_risk_app_layout, parent, false);
        // viewType is ignored, so every row uses this layout and gets its own
        // ClickSelectorDrawable background.
        view.setBackground(new ClickSelectorDrawable(this.context));
        return new VirusViewHolder(view);
    }

    /**
     * Returns the live list, so changes made through it show up in the adapter.
     */
    public final ArrayList<VirusEntity> getItems() {
        return this.items;
    }

    /**
     * Stores the caller's list without copying it or notifying anyone; the caller must tell the
     * RecyclerView about the change.
     */
    public final void setItems(ArrayList<VirusEntity> items) {
        this.items = items;
    }

    /**
     * A null listener turns off row clicks.
     */
    public final void setListener(OnVirusClickListener listener) {
        this.listener = listener;
    }
}
