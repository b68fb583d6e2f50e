/*
 * Dialog-only activity that asks whether to move an app into isolation. onCreate reads
 * package_name, app_name and isolation_from_source, builds the dialog and loads the app's
 * permission list on MainThreadExecutorHolder; the list comes back as message 4096 to
 * ShowDialogHandler, which fills both permission grids and shows the dialog. The buttons set
 * clicked and the back key sets backPressed, then each dismisses; DialogDismissListener saves the
 * choice through IsolationDao, reports it and posts message 4352, which finishes the activity.
 * closeReceiver finishes it early on a home gesture, the home key or recents.
 */
package com.vivo.safecenter.isolation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.dialog.k_2;
import com.vivo.safecenter.R;
import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.common.ui.BaseReportActivity;
import com.vivo.safecenter.isolation.database.IsolationEntity;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.MainThreadExecutorHolder;
import com.vivo.safecenter.utils.SafeCenterLog;

import app.isolation.dao.IsolationDao;
import app.isolation.IsolationAppStartListener;
import app.isolation.IsolationUtils;
import app.isolation.ui.IsolationPermissionAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import vivo.util.VLog;

public class ShowIsolationDialogActivity extends BaseReportActivity {

    private static final String TAG = "ShowIsolationDialogActivity";
    private static final String ACTION_RECEIVER_MOVE_IN_ISOLATION = "com.vivo.action.dialog.MOVE_IN_ISOLATION";
    /**
     * Set true only by the positive button; read when the dialog is dismissed to choose between
     * saving a move-in and a plain dismissal, then reset there.
     */
    private boolean clicked;
    private Dialog dialog;
    private String appName;
    private String packageName;
    private ShowIsolationDialogActivity hostActivity;
    // on back pressed flag
    private boolean backPressed = false;
    // 弹窗来源途径
    private int fromSource;
    // on gesture close system click listener.
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            VLog.i(TAG, "onReceive action: " + action);
            // A gesture start finishes unconditionally; a close-system-dialogs broadcast finishes
            // only when its reason extra is homekey or recentapps, so other reasons keep the
            // dialog up.
            if ("com.vivo.upslide.intent.action.GESTURE_START".equals(action)) {
                SafeCenterLog.logDebug(TAG, "ACTION_HOME_GESTURE_STATE");
                finish();
            }
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                SafeCenterLog.logDebug(TAG, "ACTION_HOME_CLICK_STATE");
                try {
                    String reason = intent.getStringExtra("reason");
                    SafeCenterLog.logDebug(TAG, "onReceive >> action = " + Intent.ACTION_CLOSE_SYSTEM_DIALOGS
                            + " ,reson = " + reason);
                    if (TextUtils.equals(reason, "homekey") || TextUtils.equals(reason,
                            "recentapps")) {
                        finish();
                    }
                } catch (Exception e) {
                    VLog.e(TAG, e.getMessage());
                }
            }

        }
    };
    /**
     * Created in onCreate, so it handles messages on that thread's looper: 4096 shows the
     * permission dialog and 4352 finishes the activity.
     */
    private ShowDialogHandler handler;
    /**
     * firstAdapter is built with 0 and secondAdapter with 1; both get the same permission list and
     * feed the record and phone grids.
     */
    private IsolationPermissionAdapter firstAdapter;
    private IsolationPermissionAdapter secondAdapter;

    /**
     * Shows the dialog at most once: a null list, a dialog already nulled by the back key or
     * dismiss step, or one already showing makes this a no-op, so no second report is sent.
     */
    static void showPermissionDialog(ShowIsolationDialogActivity activity, ArrayList permissionInfos) {
        SafeCenterLog.logDebug(TAG, "import confirm isolation show");
        if (permissionInfos != null && activity.dialog != null) {
            if (!activity.dialog.isShowing()) {
                SafeCenterLog.logDebug(TAG, "isolation dialog show");
                activity.firstAdapter.setPermissionInfos(permissionInfos);
                activity.secondAdapter.setPermissionInfos(permissionInfos);
                activity.dialog.show();
                DataReportUtils.reportPopupPermissions(activity.packageName, activity.getSourceTag(), permissionInfos);
            }
        }
    }

    /**
     * Maps fromSource to the report tag, e.g. 4 gives install_riskapp; 0, the default for a
     * missing extra, and any unlisted value fall back to open_riskapp.
     */
    private String getSourceTag() {
        switch (this.fromSource) {
            case 1:
                return "detail_riskapp";
            case 3:
                return "open_riskapp";
            case 5:
                return "pay_riskapp";
            case 2:
                return "dialog_riskapp";
            case 4:
                return "install_riskapp";
            default:
                return "open_riskapp";
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    @SuppressLint({"ObsoleteSdkInt", "InflateParams"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SafeCenterLog.logDebug(TAG, "onCreate");
        hostActivity = this;

        handler = new ShowDialogHandler(this);
        Intent intent = getIntent();
        IntentFilter intentFilter = new IntentFilter("com.vivo.upslide.intent.action.GESTURE_START");
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // hostActivity was just set to this, so the receiver is registered here every time;
        // onDestroy unregisters it.
        if (hostActivity != null) {
			hostActivity.registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
			VLog.i(TAG, "registerSystemClickListener mBroadcastReceiver: " + closeReceiver);
        }
        if (intent != null) {
            try {
                packageName = intent.getStringExtra("package_name");
                appName = intent.getStringExtra("app_name");
                fromSource = intent.getIntExtra("isolation_from_source", 0);
                VLog.d(TAG, "packageName: " + packageName + "appName: " + appName + "fromSource: " + fromSource);
            } catch (Exception e) {
                VLog.d(TAG, "error: " + e.getMessage());
            }
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appName)) {
                VLog.d(TAG, "packageName or appName is empty");
                finish();
            }
            VLog.d(TAG, "isolationDialogShowed " + packageName);
            IsolationAppStartListener.onDialogShown(packageName);
            DialogClickListener dialogClickListener = new DialogClickListener();
            DialogDismissListener dismissListener = new DialogDismissListener();
            BackKeyListener keyListener = new BackKeyListener();
            LayoutInflater inflater = LayoutInflater.from(hostActivity);
            View rootView = inflater.inflate(R.layout.permission_confirm_layout, null);
            // DOTO: 获取控件引用
            TextView title = rootView.findViewById(R.id.isolation_dialog_title);
            firstAdapter = new IsolationPermissionAdapter(hostActivity, 0);
            secondAdapter = new IsolationPermissionAdapter(hostActivity, 1);
            // DOTO: 控件初始化
            TextView subTitle = rootView.findViewById(R.id.isolation_item_summary_title);
            subTitle.setVisibility(View.VISIBLE);
            // The default title formats appName in; fromSource 1 and 2 replace it below, and 1
            // also hides the subtitle and swaps both button labels.
            title.setText(hostActivity.getString(R.string.epr_move_in_dialog_title, appName));
            RecyclerView recyclerViewRecord = rootView.findViewById(R.id.isolation_apps_record_rv);
            recyclerViewRecord.setAdapter(firstAdapter);
            recyclerViewRecord.setLayoutManager(new GridLayoutManager(this, 4));
            RecyclerView recyclerViewPhone = rootView.findViewById(R.id.isolation_apps_phone_rv);
            recyclerViewPhone.setAdapter(secondAdapter);
            recyclerViewPhone.setLayoutManager(new GridLayoutManager(this, 4));

            // DOTO: 设置按钮
            String positiveButton = getString(R.string.epr_action_let_move_in);
            String negativeButton = getString(R.string.dlg_with_close);
            if (this.fromSource == 1) {
                title.setText(hostActivity.getString(R.string.epr_move_in_detail_dialog_title));
                subTitle.setVisibility(View.GONE);
                positiveButton = getString(R.string.epr_move_in_detail__immediately);
                negativeButton = getString(R.string.dlg_mooin_detail_exit_app);
            } else if (this.fromSource == 2) {
                title.setText(hostActivity.getString(R.string.epr_move_in_dialog_title_2));
            }
            final k_2 ad =
                    new k_2(this, -2);
            ad.F(hostActivity.getString(R.string.epr_move_in_dialog_select_title));//设置标题
            ad.G(rootView);//设置内容View
            // The same dialogClickListener is passed with both button texts and tells them apart
            // by its which argument.
            ad.D(positiveButton, dialogClickListener);//移入
            ad.z(negativeButton, dialogClickListener);//关闭
            ad.B(keyListener);
            ad.A(dismissListener);
            // dialog holds the result; it is shown only later by showPermissionDialog, after the
            // permission load returns.
            dialog = ad.a();
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (window != null) {
                // TYPE_APPLICATION_OVERLAY lets the dialog window sit above other apps' windows;
                // Android requires the draw-over-other-apps permission for it.
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            VLog.d(TAG, "createDialog end");
            // The permission list is built in this runnable and passed back as message 4096 under
            // app_permission_info, so the dialog is shown from the handler's thread.
            MainThreadExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    VLog.d(TAG, "ThreadPoolUtils.getLoadThreadPool().execute");
                    ArrayList permissionInfos = IsolationUtils.getPermissionInfos(ShowIsolationDialogActivity.this.hostActivity, ShowIsolationDialogActivity.this.packageName, false, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU);
                    Message msgPermission = handler.obtainMessage(4096);
                    Bundle data = new Bundle();
                    msgPermission.setData(data);
                    data.putParcelableArrayList("app_permission_info", permissionInfos);
                    msgPermission.sendToTarget();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SafeCenterLog.logDebug(TAG, "onDestroy and click is = " + clicked + ", back dialog is = " + backPressed);
        // Dismissing here fires DialogDismissListener, which still saves and reports the choice as
        // the activity closes.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // unregisterReceiver throws if the receiver is not registered; the exception is only
        // logged.
        if (hostActivity != null) {
			try {
                hostActivity.unregisterReceiver(closeReceiver);
				VLog.i(TAG, "unRegisterSystemClickListener mBroadcastReceiver: " + closeReceiver);
            } catch (Exception e) {
                SafeCenterLog.logDebug(TAG, e.toString());
            }
        }
    }

    /**
     * Static with a weak reference so queued messages do not keep a finished activity alive; a
     * cleared reference drops the message.
     */
    private static final class ShowDialogHandler extends Handler {

        private WeakReference<ShowIsolationDialogActivity> activityRef;

        ShowDialogHandler(ShowIsolationDialogActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShowIsolationDialogActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            VLog.i(TAG, "handleMessage msg:" + msg.what);
            switch (msg.what) {
                case 4096:
                    showPermissionDialog(
                            activity,
                            msg.getData().getParcelableArrayList("app_permission_info"));
                    break;
                case 4352:
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs after every dismissal, whether from a button, the back key or onDestroy, and does the
     * saving, reporting and closing on the executor.
     */
    private final class DialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            MainThreadExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Loads the app's existing row or starts one from packageName and appName;
                        // isShowDialog is set to 1 in every case, and a positive click also stamps
                        // moveInTime and sets isIsolationed to 1 before updateOrInsert, which also
                        // receives clicked.
                        IsolationDao dao = IsolationDao.getInstance(ShowIsolationDialogActivity.this.hostActivity);
                        IsolationEntity entity = dao.queryIsolationByPkgName(ShowIsolationDialogActivity.this.packageName);
                        if (entity == null) {
                            entity = new IsolationEntity();
                            entity.packageName = ShowIsolationDialogActivity.this.packageName;
                            entity.appName = ShowIsolationDialogActivity.this.appName;
                        }
                        entity.isShowDialog = 1;
                        if (clicked) {
                            entity.moveInTime = System.currentTimeMillis();
                            entity.isIsolationed = 1;
                        }
                        IsolationDao.getInstance(hostActivity).updateOrInsert(entity, clicked);
                        // The tag is in_isolate after a positive click, not_isolate after the back
                        // key when fromSource is not 1, and cancel otherwise; e.g. fromSource 2
                        // with back gives not_isolate, fromSource 1 with back gives cancel.
                        String clickTag = "cancel";
                        if (clicked) {
                            IsolationUtils.showIsolationToast(SafeCenterApp.getInstance().getString(R.string.epr_move_in_already));
                            clickTag = "in_isolate";
                            clicked = false;
                        } else if (fromSource != 1 && backPressed) {
                            clickTag = "not_isolate";
                        }
                        DataReportUtils.reportPopupClick(packageName, getSourceTag(), clickTag);
                    } catch (Exception e) {
                        VLog.e(TAG, "isolationApp error ", e);
                    }
                    // Only fromSource 5 sends ACTION_RECEIVER_MOVE_IN_ISOLATION, limited to the
                    // com.vivo.safecenter package, whatever button was chosen.
                    if (fromSource == 5) {
                        Intent intent = new Intent(ACTION_RECEIVER_MOVE_IN_ISOLATION);
                        intent.setPackage("com.vivo.safecenter");
                        SafeCenterLog.logDebug(TAG, "onDismiss >> sendBroadcast");
                        sendBroadcast(intent);
                    }
                    Message message = handler.obtainMessage();
                    message.what = 4352;
                    handler.sendMessage(message);
                    dialog = null;
                }
            });
        }
    }

    /**
     * The positive button sets clicked and the negative button clears it; any other which leaves
     * it unchanged, and every case dismisses, which hands off to DialogDismissListener.
     */
    private final class DialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    clicked = true;
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    clicked = false;
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    private final class BackKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            // Handles only the release of the back key and consumes it; backPressed is set before
            // dismissing so the dismiss step can read it, and with no showing dialog the activity
            // finishes directly.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                backPressed = true;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    // dialog is nulled so a late permission message cannot show it again.
                    dialog = null;
                } else {
                    finish();
                }
                return true;
            }
            return false;
        }
    }

}
