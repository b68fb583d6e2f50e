/*
 * List adapter for the add-app-box screen: each row shows an app icon and a title with a switch,
 * and acting on the switch asks the host activity to show the isolate dialog for that row. The
 * activity supplies the list at construction and later a callback through setCallback; the switch
 * handler reaches the activity only through that callback and does nothing before it is set.
 * Section lookups use the first character of each item's summary.
 */
package com.vivo.safecenter.isolation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torviria.widget.components.switches.VMoveBoolButton;
import com.vivo.safecenter.R;
import com.vivo.safecenter.antipeep.ui.NoFastClickBoolButton;
import com.vivo.safecenter.common.ui.utils.Image;
import com.vivo.safecenter.isolation.data.IsolationAppBoxInfo;
import com.vivo.safecenter.utils.DataReportUtils;

import ui.compat.NightModeCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class IsolationAppAdapter extends BaseAdapter implements SectionIndexer {

    private List<IsolationAppBoxInfo> items;
    private Context context;
    private AdapterCallback callback;

    /**
     * Constructs an adapter with a context and list of objects to list in the
     * listview.
     */
    IsolationAppAdapter(IsolationAddAppBoxActivity context, List<IsolationAppBoxInfo> data) {
        this.context = context;
        this.items = data;
    }

    void setCallback(AdapterCallback call) {
        callback = call;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan returning the first index whose upper-cased summary starts with the section
        // char, or -1 if none does; e.g. section 'B' (66) matches a summary "bank". Every summary
        // scanned must be non-empty, since charAt(0) throws on an empty string.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = items.get(i).summary;
            char firstChar = sortStr.toUpperCase(Locale.getDefault()).charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the raw first character of the summary, widened to int.
        return items.get(position).summary.charAt(0);
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final IsolationAppBoxInfo info = items.get(position);

        // Each call inflates a fresh row and holder; convertView is not reused, so the tag set
        // below is never read back here.
        final ViewHolder holder = new ViewHolder();

        final View view = LayoutInflater.from(context).inflate(R.layout.isolation_box_app_item_layout, null);

        RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.isolation_box_app_item_layout);

        holder.title = (TextView) view.findViewById(R.id.isolation_box_app_item_title);
        holder.icon = (ImageView) view.findViewById(R.id.isolation_box_app_item_icon);
        holder.switchButton = (NoFastClickBoolButton) view.findViewById(R.id.isolation_box_app_item_switcher);
        holder.switchButton.a(true);
        NightModeCompat.disableNightMode(holder.switchButton);
        view.setTag(holder);

        holder.title.setText(info.getPackageName());
        if (!TextUtils.isEmpty(info.getIconPath())) {
            Image.loadAppIcon(info.getIconPath(), holder.icon);
        }
        // The switch starts from the item's stored checked state, which the handler below compares
        // against the switch's state.
        boolean checked = info.isChecked();
        holder.switchButton.setChecked(checked);
        holder.switchButton.setNotWait(false);
        holder.switchButton.setTag(R.id.controller_id_view_holder, 2);
        holder.switchButton.setOnWaitListener(new VMoveBoolButton.j_2() {
            @Override
            public void a(VMoveBoolButton switchButton) {
                if (callback == null) {
                    return;
                }

                // Only states where the switch and the item agree open a dialog: both unchecked
                // calls showIsolateDialog with true and reports click_mod in_isolate, both checked
                // passes false and reports out_isolate, and mixed states do nothing.
                if (switchButton.isChecked() == false && info.isChecked() == false) {
                    IsolationAddAppBoxActivity.showIsolateDialog(callback.nestedOuter(), info, true, position);
                    String appName = info.getIconPath();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("apk_name", appName);
                    map.put("click_mod", "in_isolate");
                    DataReportUtils.reportEvent("25|213|6|10", map);
                } else if (switchButton.isChecked() && info.isChecked()) {
                    IsolationAddAppBoxActivity.showIsolateDialog(callback.nestedOuter(), info, false, position);
                    String appName = info.getIconPath();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("apk_name", appName);
                    map.put("click_mod", "out_isolate");
                    DataReportUtils.reportEvent("25|213|6|10", map);
                }
            }
        });
        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Lets the switch handler get the host activity it passes to showIsolateDialog.
     */
    public interface AdapterCallback {
        IsolationAddAppBoxActivity nestedOuter();
    }

    static final class ViewHolder {
        private ImageView icon;
        private NoFastClickBoolButton switchButton;
        private TextView title;
    }
}
