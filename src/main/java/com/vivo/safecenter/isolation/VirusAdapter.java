/*
 * Shows VirusEntity rows with an app icon, name, optional label and an action button. The button
 * starts isolation on IsolationIndexActivity: it makes sure the remove dialog exists, queues
 * LoadPermissionInfoForAppTask on the main-thread executor, stores the selected entity and reports
 * the click. Tapping the row instead opens IsolationVirusDetailActivity with the entity as an
 * extra. Both handlers cast the listener to IsolationIndexClickListener, so setListener must
 * receive that type. setData only swaps the list, so callers must notify the adapter themselves.
 */
package com.vivo.safecenter.isolation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.button.VBaseButton;
import com.vivo.safecenter.R;
import com.vivo.safecenter.common.ui.utils.AccessibilityUtil;
import com.vivo.safecenter.common.ui.utils.Image;
import com.vivo.safecenter.isolation.database.VirusEntity;
import com.vivo.safecenter.utils.MainThreadExecutorHolder;
import com.vivo.safecenter.utils.SafeCenterLog;
import click.drawable.ClickSelectorDrawable;

import java.util.ArrayList;

public final class VirusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Declared as the interface, but both click handlers cast it to IsolationIndexClickListener,
     * so any other implementation throws ClassCastException on the first tap.
     */
    private VirusClickListener listener;
    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until setData supplies a list.
     */
    private ArrayList<VirusEntity> viruses = new ArrayList();

    public interface VirusClickListener {
    }

    private static final class VirusViewHolder extends RecyclerView.ViewHolder {
        public VBaseButton actionButton;
        public ImageView icon;
        public TextView nameText;
        public TextView detailText;

        VirusViewHolder(View item) {
            super(item);
            this.icon = (ImageView) item.findViewById(R.id.risk_item_icon);
            this.nameText = (TextView) item.findViewById(R.id.risk_item_name);
            this.detailText = (TextView) item.findViewById(R.id.risk_item_detail);
            this.actionButton = (VBaseButton) item.findViewById(R.id.risk_item_button);
            // Applied once, when the holder is created, not on each bind.
            AccessibilityUtil.setConvertButton(this.actionButton);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final VirusEntity virus = this.viruses.get(i);
        if (viewHolder instanceof VirusViewHolder) {
            final VirusViewHolder holder = (VirusViewHolder) viewHolder;
            holder.nameText.setText(virus.getSoftName());
            // Without a package name the icon is not loaded, and the ImageView keeps whatever it
            // showed from its previous binding.
            if (!TextUtils.isEmpty(virus.getPackageName())) {
                Image.loadAppIcon(virus.getPackageName(), holder.icon);
            }
            // 0 hides the detail line, and 1 and 2 show different string resources. Any other
            // value leaves the detail text as it was left by the last bind.
            switch (virus.getIsVirus()) {
                case 0:
                    holder.detailText.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.detailText.setVisibility(View.VISIBLE);
                    holder.detailText.setText(this.context.getString(R.string.isolation_virus));
                    break;
                case 2:
                    holder.detailText.setVisibility(View.VISIBLE);
                    holder.detailText.setText(this.context.getString(R.string.isolation_fm));
                    break;
            }
            // A new listener is attached on every bind so that it captures this position's entity
            // in the final local virus.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Tapping the button does nothing until a listener is set. The row handler
                    // below has no such check, so setListener must be called before rows can be
                    // tapped.
                    if (VirusAdapter.this.listener != null) {
                        IsolationIndexClickListener listener = (IsolationIndexClickListener) VirusAdapter.this.listener;
                        VirusEntity entity = virus;
                        SafeCenterLog.logDebug("IsolationIndexActivity", "isolate entity = " + entity);
                        // The dialog is created lazily, only once, and before the task is queued,
                        // so it already exists when the task runs.
                        if (listener.activity.removeDialog == null) {
                            IsolationIndexActivity.createRemoveDialog(listener.activity);
                        }
                        MainThreadExecutorHolder.getInstance().execute(new LoadPermissionInfoForAppTask(listener, entity));
                        listener.activity.selectedEntity = entity;
                        IsolationIndexActivity.reportClickEvent(listener.activity, "risk", entity, "in_isolate");
                    }
                }
            });
            View.OnClickListener detailListener = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    IsolationIndexActivity activity = ((IsolationIndexClickListener) VirusAdapter.this.listener).activity;
                    Intent intent = new Intent(activity, IsolationVirusDetailActivity.class);
                    // putExtra accepts the entity only because VirusEntity is Parcelable or
                    // Serializable; the detail screen reads it back under isolation_detail, with
                    // risk as the source.
                    intent.putExtra("isolation_detail", virus);
                    intent.putExtra("isolation_detail_from", "risk");
                    activity.startActivity(intent);
                    IsolationIndexActivity.reportClickEvent(activity, "risk", virus, "app");
                }
            };
            holder.itemView.setOnClickListener(detailListener);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.isolation_risk_item, parent, false);
        // Each created item view gets its own pressed-state background drawable.
        view.setBackground(new ClickSelectorDrawable(this.context));
        return new VirusViewHolder(view);
    }

    @Override
    public final int getItemCount() {
        return this.viruses.size();
    }

    public VirusAdapter(Context context) {
        this.context = context;
    }

    public final ArrayList<VirusEntity> getData() {
        // Returns the live list, not a copy, so changes made through it alter what the adapter
        // binds.
        return this.viruses;
    }

    public final void setData(ArrayList<VirusEntity> viruses) {
        // Replaces the list reference without calling any notify method.
        this.viruses = viruses;
    }

    public final void setListener(VirusClickListener listener) {
        this.listener = listener;
    }
}
