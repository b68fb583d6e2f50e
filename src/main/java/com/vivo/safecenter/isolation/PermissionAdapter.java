/*
 * Binds a list of IsolationAppPermissionInfo entries into tiles inflated from
 * isolation_permission_tile. Entries with status 1 are drawn at full opacity and get a
 * PermissionTouchListener. That listener reads this adapter's context, packageName and title to
 * open the permission detail screen, then calls reportPermissionClick. Every other status dims the
 * tile to 0.3, shows the status text and removes the touch listener.
 */
package com.vivo.safecenter.isolation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.safecenter.R;
import com.vivo.safecenter.common.ui.utils.AccessibilityUtil;
import com.vivo.safecenter.isolation.data.IsolationAppPermissionInfo;

import java.util.ArrayList;
import java.util.List;

final class PermissionAdapter extends RecyclerView.Adapter {
    /**
     * Package-private, like packageName and title, because PermissionTouchListener reads these
     * fields directly when it builds and starts the detail intent.
     */
    Context context;
    private List<IsolationAppPermissionInfo> permissions;
    String packageName;
    String title;
    /**
     * When true, each bind gives the icon a top margin taken from a dimension resource. When
     * false, the icon's layout params are left untouched.
     */
    private boolean showMargin;

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PermissionViewHolder holder = (PermissionViewHolder) viewHolder;
        IsolationAppPermissionInfo info = this.permissions.get(i);
        holder.nameText.setText(info.getName());
        holder.icon.setImageResource(info.getIconResId());
        // The cast assumes the icon's parent in the tile layout is a LinearLayout. The margin is
        // reapplied on every bind rather than once per holder.
        if (this.showMargin) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
            lp.topMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.isolation_permission_icon_margin_top);
            holder.icon.setLayoutParams(lp);
        }
        // Status 1 is the only value that leaves a tile opaque and touchable. The early return
        // skips the dimming steps below.
        if (info.getStatus() == 1) {
            holder.statusText.setVisibility(View.GONE);
            holder.icon.setAlpha(1.0f);
            holder.nameText.setAlpha(1.0f);
            AccessibilityUtil.setAddDoubleClickTipAction(holder.container);
            holder.container.setOnTouchListener(new PermissionTouchListener(this, holder, info));
            return;
        }
        // Holders are recycled, so a view last bound to a status-1 entry would still carry its
        // touch listener and full alpha unless both are reset here.
        holder.container.setOnTouchListener(null);
        holder.icon.setAlpha(0.3f);
        holder.nameText.setAlpha(0.3f);
        holder.statusText.setAlpha(0.3f);
        holder.statusText.setVisibility(View.VISIBLE);
        AccessibilityUtil.setRemoveDoubleClickTipAction(holder.container);
    }

    /**
     * The host must be an IsolationVirusDetailActivity. The caller's list is stored as given, so
     * later changes to it show up through getItemCount and binding.
     */
    public PermissionAdapter(IsolationVirusDetailActivity context, ArrayList<IsolationAppPermissionInfo> permissions, String packageName, String title, boolean showMargin) {
        this.context = context;
        this.permissions = permissions;
        this.packageName = packageName;
        this.title = title;
        this.showMargin = showMargin;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new PermissionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.isolation_permission_tile, parent, false));
    }

    @Override
    public final int getItemCount() {
        return this.permissions.size();
    }

    // Reports the permission click when hosted by the virus detail screen
    static void reportPermissionClick(PermissionAdapter adapter) {
        // Any other host context makes the report a no-op, while the detail intent has already
        // been started by the caller.
        Context context = adapter.context;
        if (context instanceof IsolationVirusDetailActivity) {
            ((IsolationVirusDetailActivity) context).reportButtonClick("permission");
        }
    }

    /**
     * Looks up the container, icon, name and status views once, when the holder is created, so
     * binding does no view searches.
     */
    public final class PermissionViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView nameText;
        TextView statusText;

        public PermissionViewHolder(View view) {
            super(view);
            this.container = (LinearLayout) view.findViewById(R.id.permission_item_layout);
            this.icon = (ImageView) view.findViewById(R.id.permission_item_icon);
            this.nameText = (TextView) view.findViewById(R.id.permission_item_name);
            this.statusText = (TextView) view.findViewById(R.id.permission_item_status);
        }
    }
}
