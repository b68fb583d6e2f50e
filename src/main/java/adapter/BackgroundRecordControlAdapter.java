/*
 * Lists apps as rows that each have an action button. A tap on the button opens a confirm dialog
 * and sends a button event, unless it comes within 500 ms of the last accepted tap. The dialog's
 * confirm and cancel listeners set the shared confirmed flag, send a dialog-click event and
 * dismiss the dialog. DialogDismissListener then reads that flag and, when it is true, deletes the
 * app's control record, notifies the manager, removes the row and asks the activity to update its
 * empty state. The map given to setMd5Map supplies the "file_md5" value for these events.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.button.VBaseButton;
import com.torviria.widget.dialog.j_2;
import com.torviria.widget.dialog.k_2;
import com.vivo.safecenter.R;
import com.vivo.safecenter.appforbidden.activity.BackgroundRecordControlActivity;
import com.vivo.safecenter.common.ui.utils.AccessibilityUtil;
import com.vivo.safecenter.common.ui.utils.Image;
import com.vivo.safecenter.utils.DataReportUtils;

import app.device.helper.DeviceUtils;
import app.ui.DetachAwareClickListener;
import model2.AppInfo;

import java.util.HashMap;
import java.util.List;

import vivo.util.VLog;

public final class BackgroundRecordControlAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Time of the last accepted button tap. It starts at 0, so the first tap is always accepted.
     */
    private long lastClickTime;
    Context context;
    List<AppInfo> apps;
    /**
     * Maps package name to MD5 string. It may be null, and then the events carry an empty MD5.
     */
    private HashMap<String, String> md5Map;
    /**
     * Set from the activity; DialogDismissListener casts it back to
     * BackgroundRecordControlActivity.
     */
    ControlListener listener;
    /**
     * Only the most recent dialog is kept, so showing a new one first dismisses an old one that is
     * still open.
     */
    private j_2 confirmDialog;
    /**
     * The confirm and cancel listeners write this before they dismiss the dialog, and
     * DialogDismissListener.onDismiss reads it.
     */
    boolean confirmed = false;

    public BackgroundRecordControlAdapter(BackgroundRecordControlActivity context, List items, BackgroundRecordControlActivity listener){
        apps = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Sends the dialog-click event. btnName is "1" from the confirm listener and "0" from the
     * cancel listener, and result is the MD5 string sent as "file_md5".
     */
    static void reportDialogClick(BackgroundRecordControlAdapter adapter, String pkg, String appName, String btnName, String result) {
        adapter.getClass();
        HashMap localHashMap = new HashMap();
        localHashMap.put("pkg", pkg);
        localHashMap.put("button_name", btnName);
        localHashMap.put("pop_name", "1");
        localHashMap.put("app_name", appName);
        localHashMap.put("file_md5", result);
        VLog.i("SafeCenter_BackgroundRecordControlAppAdapter", "collectDialogClick param =" + localHashMap.toString());
        DataReportUtils.reportEvent("25|209|2|10", localHashMap);
    }

    // Treats a click within 500 ms of the previous accepted one as a double click.
    static boolean isDoubleClick(BackgroundRecordControlAdapter adapter) {
        adapter.getClass();
        long currentTime = System.currentTimeMillis();
        // Example: after an accepted tap at 1000 ms, a tap at 1300 ms gives 300 < 500 and is
        // rejected without moving lastClickTime. A tap at 1600 ms then gives 600 and is accepted.
        long timeDiff = currentTime - adapter.lastClickTime;
        if (timeDiff < 500) {
            return true;
        }
        adapter.lastClickTime = currentTime;
        return false;

    }

    /**
     * Replaces any open confirm dialog, shows a new one for appInfo and sends an exposure event.
     */
    static void showConfirmDialog(BackgroundRecordControlAdapter adapter, AppInfo appInfo) {
        if ((adapter.confirmDialog != null) && (adapter.confirmDialog.isShowing())) {
            adapter.confirmDialog.dismiss();
        }
        // Stays empty when no map is set or the map has no entry for the package.
        String curMd5 = "";
        if ((adapter.md5Map != null) && (adapter.md5Map.containsKey(appInfo.getPackageName()))) {
            curMd5 = adapter.md5Map.get(appInfo.getPackageName());
        }
        // Both listeners get the same app and MD5, so their click events match the exposure event
        // sent below.
        DetachAwareClickListener positiveClickListener =
                DetachAwareClickListener.wrap(
                        new ConfirmClickListener(adapter, appInfo, curMd5));
        DetachAwareClickListener negativeClickListener =
                DetachAwareClickListener.wrap(
                        new CancelClickListener(adapter, appInfo, curMd5));


        k_2 confirmBuilder = new k_2(adapter.context, -2);
        confirmBuilder.E(R.string.app_forbidden_notification_action_move_out_control);
        confirmBuilder.w(R.string.app_forbidden_notification_disable_control_desc2);

        confirmBuilder.C(R.string.app_forbidden_notification_action_control_disable, positiveClickListener);
        confirmBuilder.y(R.string.cancel, negativeClickListener);

        // The dialog must exist before the listeners can be bound to it further down.
        adapter.confirmDialog = confirmBuilder.a();
        // A tap outside the dialog does not close it.
        adapter.confirmDialog.setCanceledOnTouchOutside(false);
        adapter.confirmDialog.show();

        // Set on each new dialog, so a dismissal from either button reaches the removal logic.
        adapter.confirmDialog.setOnDismissListener(new DialogDismissListener(adapter, appInfo));

        positiveClickListener.bindToDialog(adapter.confirmDialog);
        negativeClickListener.bindToDialog(adapter.confirmDialog);

        // The exposure event uses the same keys as the dialog-click event, minus button_name.
        String pkgName = appInfo.getPackageName();
        String appName = appInfo.getAppName();
        HashMap params = new HashMap();
        params.put("pkg", pkgName);
        params.put("pop_name", "1");
        params.put("app_name", appName);
        params.put("file_md5", curMd5);
        VLog.i("SafeCenter_BackgroundRecordControlAppAdapter", "collectDialogExposureData param =" + params.toString());
        DataReportUtils.reportEvent("25|209|1|7", params);
    }

    @Override
    public int getItemCount() {
        if(apps!=null)
            return apps.size();
        else
            return 0;
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppViewHolder) {
            AppViewHolder appHolder = (AppViewHolder) holder;

            // app is final so the click listener can capture this row's item.
            final AppInfo app = apps.get(position);

            if (DeviceUtils.isAppInstalledForDualUser(context, app.getPackageName())) {
                appHolder.title.setText(context.getString(R.string.app_forbidden_notification_background_app_name, app.getAppName()));
            } else {
                appHolder.title.setText(app.getAppName());
            }

            if (!TextUtils.isEmpty(app.getIconPath())) {
                Image.loadAppIcon(app.getIconPath(), appHolder.icon);
            }

            // Clears any listener the row may hold, so only the action button in the row reacts to
            // taps.
            appHolder.container.setOnClickListener(null);
            AccessibilityUtil.setRemoveDoubleClickTipAction(appHolder.container);


            appHolder.actionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A rejected tap neither opens a dialog nor sends the event.
                    if (isDoubleClick(BackgroundRecordControlAdapter.this)) {
                        VLog.d("SafeCenter_BackgroundRecordControlAppAdapter", "user try to click twice in a split second ");
                        return;
                    }
                    showConfirmDialog(BackgroundRecordControlAdapter.this, app);
                    String pkgName = app.getPackageName();
                    String appName = app.getAppName();
                    HashMap params = new HashMap();
                    params.put("pkg", pkgName);
                    params.put("button_name", "1");
                    params.put("app_name", appName);
                    VLog.i("SafeCenter_BackgroundRecordControlAppAdapter", "reportItemLayoutClick param =" + params.toString());
                    DataReportUtils.reportEvent("25|207|1|10", params);
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_record_control_item, parent, false);
        RecyclerView.ViewHolder holder = new AppViewHolder(view);
        return holder;
    }

    /**
     * Looks up the row's views once, when the holder is created.
     */
    private static final class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private VBaseButton actionButton;
        private RelativeLayout container;

        AppViewHolder(View v) {
            super(v);
            container = (RelativeLayout)v.findViewById(R.id.item_layout);
            icon = (ImageView)v.findViewById(R.id.app_icon);
            title = (TextView)v.findViewById(R.id.app_name);
            actionButton = (VBaseButton)v.findViewById(R.id.action_button);
        }
    }

    /**
     * Has no methods; it only gives a type to the listener passed in.
     */
    public interface ControlListener {}
    public void setMd5Map(HashMap<String, String> param) {
        md5Map = param;
    }
}
