/*
 * Feeds a RecyclerView the rows of a permission list, each row a title and icon taken from
 * parallel resource arrays by mode and, for mode 1, by platform level. getItemCount fixes the row
 * count, onCreateViewHolder inflates each row and onBindViewHolder fills it by position. Outside
 * the index page, rows are dimmed and marked off from the state values in the list given to
 * setPermissionInfos, which rebinds every row.
 */
package app.isolation.ui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.safecenter.R;
import com.vivo.safecenter.isolation.IsolationIndexActivity;
import com.vivo.safecenter.isolation.data.IsolationAppPermissionInfo;

import java.util.ArrayList;
import java.util.List;

public final class IsolationPermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int mode;
    /**
     * Set only by the activity constructor. When true, every row is drawn at full opacity with no
     * off suffix, whatever permissionInfos holds.
     */
    private boolean fromIndexPage = false;

    /**
     * Parallel to iconResIds: index i of both arrays gives mode 0 row i, so each must keep four
     * entries.
     */
    private int[] titleResIds = {
            R.string.isolation_permission_storage, R.string.isolation_permission_contacts,
            R.string.isolation_permission_phone, R.string.isolation_permission_sms
    };

    private int[] iconResIds = {
            R.drawable.vigour_isolation_app_permission_file_storage,
            R.drawable.vigour_isolation_app_permission_contacts,
            R.drawable.vigour_isolation_app_permission_phone_new,
            R.drawable.vigour_isolation_app_permission_message_new,
    };

    /**
     * Mode 1 rows from API 33 on, with five entries to match getItemCount; row p pairs with
     * permissionInfos entry p + 4.
     */
    private int[] titleResIdsApi33 = {
            R.string.isolation_permission_picture, R.string.isolation_permission_media,
            R.string.isolation_permission_music, R.string.isolation_permission_files,
            R.string.isolation_permission_notification
    };

    private int[] iconResIdsApi33 = {
            R.drawable.vigour_isolation_app_permission_picture,
            R.drawable.vigour_isolation_app_permission_video,
            R.drawable.vigour_isolation_app_permission_music,
            R.drawable.vigour_isolation_app_permission_storage,
            R.drawable.vigour_isolation_app_permission_notify
    };

    /**
     * Mode 1 rows below API 33, with two entries to match the count returned there.
     */
    private int[] titleResIdsLegacy = {
            R.string.isolation_permission_picture, R.string.isolation_permission_notify
    };

    private int[] iconResIdsLegacy = {
            R.drawable.vigour_isolation_app_permission_picture, R.drawable.vigour_isolation_app_permission_notify
    };

    /**
     * Null until setPermissionInfos is called; while null, every row outside the index page shows
     * as off.
     */
    private List<IsolationAppPermissionInfo> permissionInfos;

    public IsolationPermissionAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public IsolationPermissionAdapter(IsolationIndexActivity isolationIndexActivity, int i) {
        this.context = isolationIndexActivity;
        this.mode = i;
        this.fromIndexPage = true;
    }

    /**
     * mode 0: four items
     * mode 1: five items from API 33 on, two items below it
     * any other mode: no items
     */
    @Override
    public int getItemCount() {
        // These counts must not exceed the lengths of the arrays onBindViewHolder indexes by
        // position.
        if (mode == 0) {
            return 4;
        } else if (mode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // TIRAMISU >= API 33
                return 5;
            }
            return 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PermissionViewHolder) {
            PermissionViewHolder vh = (PermissionViewHolder) holder;
            String displayTitle;

            if (mode == 0) {
                if (fromIndexPage) {
                    displayTitle = context.getString(titleResIds[position]);
                    vh.titleView.setAlpha(1.0f);
                    vh.iconView.setAlpha(1.0f);
                } else if ((permissionInfos == null) || (permissionInfos.size() > position
                        && permissionInfos.get(position).getState() == 0)) {
                    // Reached when the list is null, or when it holds an entry at this position
                    // with state 0. A list too short for the position falls to the else branch, so
                    // with three entries row 3 is drawn normally.
                    displayTitle = context.getString(titleResIds[position]) + "\n"
                            + context.getString(R.string.isolation_permission_off);
                    vh.titleView.setAlpha(0.3f);
                    vh.iconView.setAlpha(0.3f);
                } else {
                    displayTitle = context.getString(titleResIds[position]);
                    vh.titleView.setAlpha(1.0f);
                    vh.iconView.setAlpha(1.0f);
                }
                vh.titleView.setText(displayTitle);
                vh.iconView.setImageResource(iconResIds[position]);
            } else if (mode == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // TIRAMISU >= API 33
                    displayTitle = context.getString(this.titleResIdsApi33[position]);
                    vh.iconView.setImageResource(iconResIdsApi33[position]);
                } else {
                    displayTitle = context.getString(titleResIdsLegacy[position]);
                    vh.iconView.setImageResource(iconResIdsLegacy[position]);
                }

                // the states for this mode follow the first four entries
                if (fromIndexPage) {
                    vh.titleView.setAlpha(1.0f);
                    vh.iconView.setAlpha(1.0f);
                } else if ((permissionInfos == null) || (permissionInfos.size() > position + 4
                        && permissionInfos.get(position + 4).getState() == 0)) {
                    // Reads entry position + 4, so row 0 reads entry 4 and row 4 reads entry 8. A
                    // non-null list of four or fewer entries therefore never marks a mode 1 row
                    // off.
                    displayTitle = displayTitle + "\n" + context.getString(R.string.isolation_permission_off);
                    vh.titleView.setAlpha(0.3f);
                    vh.iconView.setAlpha(0.3f);
                } else {
                    vh.titleView.setAlpha(1.0f);
                    vh.iconView.setAlpha(1.0f);
                }
                vh.titleView.setText(displayTitle);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent only supplies layout params, and the RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vigour_isolation_permission_item, parent, false);
        return new PermissionViewHolder(view);
    }

    /**
     * Looks up the title and icon views once per inflated row, so binding does not search the
     * layout again.
     */
    private static final class PermissionViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;

        PermissionViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.isolation_permission_item_title_id);
            iconView = view.findViewById(R.id.isolation_permission_item_icon_id);
        }
    }

    /**
     * Stores the given list itself, not a copy, then rebinds all rows from it.
     */
    public void setPermissionInfos(ArrayList arrayList) {
        this.permissionInfos = arrayList;
        notifyDataSetChanged();
    }
}
