/*
 * Shows one app's background-record timeline and lets the user add the app to control or remove
 * it. initIntentData reads the package, app name and source from the launching or new intent;
 * onResume then either reuses cached records or posts a StartDetailLoader. showConfirmDialog wires
 * RiskDialogClickListener and RiskDialogDismissListener to its dialog; they share actionPending
 * and controlState on this activity, and the dismiss listener applies the change. showRiskDialog,
 * showLoadingDialog and FinishHandler form a second path that ends the screen with RESULT_OK when
 * message 256 arrives.
 */
package com.vivo.safecenter.appforbidden.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.widget.button.VBaseButton;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.safecenter.R;
import com.vivo.safecenter.common.ui.BaseReportActivity;
import com.vivo.safecenter.common.ui.utils.AccessibilityUtil;
import com.vivo.safecenter.utils.BackgroundExecutor;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.FontCompat;
import com.vivo.safecenter.utils.MainThreadExecutorHolder;
import com.vivo.safecenter.utils.PaySafeCommonUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import adapter.TimeLineAdapter;
import dialogs.LoadingDialog;
import app.forbidden2.AppForbiddenNotificationUtils;
import app.ui.DetachAwareClickListener;
import model2.ItemGroup;
import vivo.util.VLog;

public class BackgroundRecordDetailActivity extends BaseReportActivity {
    private static final String TAG = "SafeCenter_BackgroundRecordDetailActivity";
    public static final int defaultValue = 0;
    /**
     * Package-private so the click and dismiss listener classes in this package can read and
     * update these fields directly.
     */
    String appName;
    /**
     * 1 means controlled: updateButtonState and updateContentDescription test for 1, and
     * RiskDialogDismissListener writes 1 or 0. initIntentData only logs it, so it keeps its
     * previous value across new intents.
     */
    int controlState;
    String packageName;
    /**
     * Cached timeline groups; when non-empty, onResume shows them without reloading. Cleared on a
     * source "1" intent and on a new intent for another package, which makes the next resume load
     * again, and also in onDestroy.
     */
    List<ItemGroup> records;
    private VToolbar toolbar;
    TextView titleView;
    private RecyclerView recyclerView;
    TimeLineAdapter adapter;
    private VBaseButton primaryButton;
    private VBaseButton secondaryButton;
    private TextView hintView;
    private View emptyLayout;
    private View switchRow;
    private VFastScrollView scrollView;
    String from;
    Context appContext;
    /**
     * Reset to empty strings, and riskLevel to -1, on every initIntentData call; the dialog
     * reports send them as they stand.
     */
    String fileMd5;
    String signMd5;
    int riskLevel;
    String riskName;
    String riskInfo;
    private LoadingDialog loadingDialog;
    boolean confirmed;
    /**
     * The dismiss listener applies a control change only while this is true;
     * RiskDialogClickListener clears it on cancel, and the dismiss listener clears it after
     * applying.
     */
    boolean actionPending;
    /**
     * Only one confirm dialog is kept; showConfirmDialog dismisses a showing one before replacing
     * it.
     */
    private com.torviria.widget.dialog.j_2 confirmDialog;
    private Dialog dialog;
    /**
     * -1 when the intent carries no notifyId, which skips cancelling a notification.
     */
    private int notifyId;
    /**
     * One Toast reused by showToast, so a new message replaces the text of the old one.
     */
    private Toast toast;
    FinishHandler finishHandler;

    /**
     * Views are looked up before adjustButtonLayout and initIntentData, which both use them:
     * initIntentData sets the toolbar title and adjustButtonLayout resizes both buttons.
     */
    @SuppressLint("InflateParams")
    @Override
    protected final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        appContext = this.getApplicationContext();
        getWindow().setStatusBarColor(16777215);
        int layoutId = R.layout.activity_background_record_detail;
        View rootView = LayoutInflater.from(this).inflate(layoutId, null);
        this.setContentView(rootView);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        scrollView = findViewById(R.id.scroll_view);
        scrollView.setScrollBarEnabled(true);
        bindScrollWidget(toolbar, scrollView);

        titleView = findViewById(R.id.detail_launch_count);
        recyclerView = findViewById(R.id.detail_time_line_list);
        getApplicationContext();
        adapter = new TimeLineAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        primaryButton = findViewById(R.id.detail_control_button);
        secondaryButton = findViewById(R.id.detail_uninstall_button);
        hintView = findViewById(R.id.detail_controlled_hint);
        emptyLayout = findViewById(R.id.detail_uncontrolled_layout);
        switchRow = findViewById(R.id.detail_launch_count_row);

        secondaryButton.setOnClickListener(new ControlClickListener(this));
        primaryButton.setOnClickListener(new ToggleControlClickListener(this));

        FontCompat.getInstance();
        final Typeface fontTypeface = FontCompat.getFontTypeface(80, 2);
        // When FontCompat returns no typeface, the count keeps the layout's font.
        if (fontTypeface != null) {
            titleView.setTypeface(fontTypeface);
        }
        adjustButtonLayout();
        initIntentData(getIntent());
        finishHandler = new FinishHandler(this);
    }

    /**
     * Dismisses both dialogs so no window outlives the activity, clears the cached records, and
     * removes queued FinishHandler messages so a pending finish message is not handled after
     * destruction.
     */
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        if (records != null) {
            records.clear();
        }
        if (finishHandler != null) {
            finishHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        adjustButtonLayout();
    }

    @Override
    protected final void onNewIntentSafe(Intent newIntent) {
        setIntent(newIntent);
        // Read before initIntentData overwrites packageName; the comparison below needs the old
        // value.
        String previousPackage = packageName;
        initIntentData(newIntent);
        // Records of another package are dropped so onResume loads the new package's timeline.
        if (records != null && !TextUtils.equals(previousPackage, packageName)) {
            records.clear();
        }
    }

    /**
     * Example: on the first resume records is null, so StartDetailLoader is posted for the current
     * package; on a later resume with records filled and the same package, the adapter gets the
     * cached list and nothing is reloaded.
     */
    @Override
    protected final void onResume() {
        super.onResume();
        // Local copy taken at post time, so the loader keeps the package that was current when it
        // started even if a new intent later changes the field.
        String packageName = this.packageName;
        if (records != null && records.size() != 0) {
            adapter.setItems(records);
        } else {
            MainThreadExecutorHolder.getInstance().execute(new StartDetailLoader(this, packageName));
        }
    }

    /**
     * The first call creates the Toast with the given context; later calls only change its text,
     * so their context argument is not used.
     */
    @SuppressLint("ShowToast")
    public final void showToast(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * 从 Intent 中提取应用基本信息。
     *
     * <p>提取包名(packageName)、应用名(appName)、来源标记(from)，
     * 若来自通知栏点击则取消该通知。</p>
     */
    private void initIntentData(Intent intent) {
        if (intent == null) {
            VLog.e(TAG, "no intent data");
            return;
        }
        try {
            packageName = intent.getStringExtra("package_name");
            appName = intent.getStringExtra("app_name");
            from = intent.getStringExtra("from");
            VLog.d(TAG, "initIntentData " + packageName + "   " + appName + "   " + from + "   " + controlState);
            // For source "1" the click is reported with type "2", the notification with notifyId
            // is cancelled unless the id is -1, and the cached records are cleared so onResume
            // loads fresh data.
            if (TextUtils.equals(from, "1")) {
                AppForbiddenNotificationUtils.collectNotificationClick(packageName, appName, "2");
                notifyId = intent.getIntExtra("notifyId", -1);
                VLog.d(TAG, "initIntentData mNotifyId=" + notifyId);
                if (-1 != notifyId) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
                    notificationManager.cancel(notifyId);
                }
                if (records != null) {
                    records.clear();
                }
            }
            // An empty or missing app name leaves the toolbar title as it was.
            if (!TextUtils.isEmpty(appName)) {
                toolbar.setTitle(appName);
            }
            // Risk fields are reset for each intent and are not read from it.
            fileMd5 = "";
            signMd5 = "";
            riskName = "";
            riskInfo = "";
            riskLevel = -1;
        } catch (Exception e) {
            // On any exception all string fields become empty and riskLevel becomes -1;
            // controlState is not touched.
            VLog.e(TAG, "intent data parse exception: ", e);
            packageName = "";
            appName = "";
            from = "";
            fileMd5 = "";
            signMd5 = "";
            riskName = "";
            riskInfo = "";
            riskLevel = -1;
        }
    }

    /**
     * In multi-window mode the width in dp is snapped to a bucket: under 222 stays as is, 222 to
     * 359 becomes 222, 360 to 421 becomes 264, and above 421 becomes 306. A height of at most 400
     * dp selects the compact sizes. Example: 1080 x 1200 px at density 3.0 is 360 x 400 dp, giving
     * a button 264 dp (792 px) wide and 46 dp (138 px) tall. Outside multi-window the sizes come
     * from dimension resources.
     */
    private void adjustButtonLayout() {
        if (isInMultiWindowMode()) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Fills the metrics from the default display before the pixel sizes are read.
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            int scaledWidth = (int) (screenWidth / displayMetrics.density);
            int scaledHeight = (int) (screenHeight / displayMetrics.density);
            if (scaledWidth >= 222) {
                if (scaledWidth < 360) {
                    scaledWidth = 222;
                } else if (scaledWidth > 421) {
                    scaledWidth = 306;
                } else {
                    scaledWidth = 264;
                }
            }
            float buttonHeight;
            float topMargin;
            float secondaryBottomMargin;
            float primaryBottomMargin;
            if (scaledHeight <= 400) {
                buttonHeight = 46;
                topMargin = 8;
                primaryBottomMargin = 6;
                secondaryBottomMargin = 8;
            } else {
                buttonHeight = 60;
                topMargin = 20;
                primaryBottomMargin = 16;
                secondaryBottomMargin = 28;
            }
            // The value named primaryBottomMargin goes to the secondary button and
            // secondaryBottomMargin goes to the primary one; only the secondary button gets a top
            // margin.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.secondaryButton.getLayoutParams();
            params.width = (int) (scaledWidth * displayMetrics.density);
            params.height = (int) (buttonHeight * displayMetrics.density);
            params.topMargin = (int) (topMargin * displayMetrics.density);
            params.bottomMargin = (int) (primaryBottomMargin * displayMetrics.density);
            this.secondaryButton.setLayoutParams(params);
            LinearLayout.LayoutParams primaryParams = (LinearLayout.LayoutParams) primaryButton.getLayoutParams();
            primaryParams.width = (int) (scaledWidth * displayMetrics.density);
            primaryParams.height = (int) (buttonHeight * displayMetrics.density);
            primaryParams.bottomMargin = (int) (secondaryBottomMargin * displayMetrics.density);
            primaryButton.setLayoutParams(primaryParams);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.secondaryButton.getLayoutParams();
            params.width = getResources().getDimensionPixelOffset(R.dimen.detail_button_width);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.detail_button_margin_top);
            params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.detail_button_margin_bottom);
            this.secondaryButton.setLayoutParams(params);
            LinearLayout.LayoutParams primaryParams = (LinearLayout.LayoutParams) primaryButton.getLayoutParams();
            primaryParams.width = getResources().getDimensionPixelOffset(R.dimen.detail_button_width);
            primaryParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The primary button's bottom margin comes from
            // PaySafeCommonUtils.getBottomWithNavigationBar instead of a dimension resource.
            primaryParams.bottomMargin = PaySafeCommonUtils.getBottomWithNavigationBar(appContext);
            primaryButton.setLayoutParams(primaryParams);
        }
    }

    /**
     * A from of "0" is sent as p_from "1" and "1" as "2"; any other value, null included, leaves
     * p_from out. status is the control state at the moment of the call.
     */
    static void reportPageExposure(BackgroundRecordDetailActivity activity, String packageName, String appName, String num, String from) {
        HashMap<String, String> param = new HashMap<>();
        param.put("pkg", packageName);
        param.put("app_name", appName);
        param.put("num", num);
        if ("0".equals(from)) {
            param.put("p_from", "1");
        } else if ("1".equals(from)) {
            param.put("p_from", "2");
        }
        param.put("status", String.valueOf(activity.controlState));
        VLog.i(TAG, "collectPageExposureData param =" + param.toString());
        DataReportUtils.reportEvent("25|208|1|7", param);
    }

    /**
     * Same p_from and status rules as reportPageExposure, plus the button name.
     */
    static void reportButtonClick(BackgroundRecordDetailActivity activity, String packageName, String appName, String buttonName, String num, String from) {
        HashMap<String, String> param = new HashMap<>();
        param.put("pkg", packageName);
        param.put("app_name", appName);
        param.put("button_name", buttonName);
        param.put("num", num);
        if ("0".equals(from)) {
            param.put("p_from", "1");
        } else if ("1".equals(from)) {
            param.put("p_from", "2");
        }
        param.put("status", String.valueOf(activity.controlState));
        VLog.i(TAG, "collectBtnClickData param =" + param.toString());
        DataReportUtils.reportEvent("25|208|2|10", param);
    }

    /**
     * pop_name is "2" from showRiskDialog, and "3" or "4" from showConfirmDialog for adding or
     * removing control.
     */
    private static void reportDialogExposure(String popType, String packageName, String appName, String fileMd5) {
        HashMap<String, String> param = new HashMap<>();
        param.put("pkg", packageName);
        param.put("pop_name", popType);
        param.put("app_name", appName);
        param.put("file_md5", fileMd5);
        VLog.i(TAG, "collectDialogExposureData param =" + param.toString());
        DataReportUtils.reportEvent("25|209|1|7", param);
    }

    /**
     * RiskDialogClickListener calls this with null sign and risk fields and a risk level of -1.
     */
    static void reportDialogClick(BackgroundRecordDetailActivity activity, String popType, String packageName, String text, String appName, String fileMd5, String signMd5, String riskInfo, int riskLevel, String riskName) {
        HashMap<String, String> param = new HashMap<>();
        param.put("pkg", packageName);
        param.put("button_name", text);
        param.put("pop_name", popType);
        param.put("app_name", appName);
        param.put("file_md5", fileMd5);
        if (popType == "2") {
            param.put("sign_md5", signMd5);
            param.put("sign_info", riskInfo);
            param.put("risk_level", String.valueOf(riskLevel));
            param.put("risk_name", riskName);
        }
        VLog.i(TAG, "collectDialogClick param =" + param.toString());
        DataReportUtils.reportEvent("25|209|2|10", param);
    }

    /**
     * State 1 shows the remove-from-control text and the controlled hint and hides the
     * uncontrolled layout; every other value shows the add text and the uncontrolled layout.
     */
    static void updateButtonState(BackgroundRecordDetailActivity activity, int controlState) {
        if (controlState == 1) {
            activity.primaryButton.setText(activity.getString(R.string.app_forbidden_notification_action_move_out_control));
            activity.hintView.setVisibility(View.VISIBLE);
            activity.emptyLayout.setVisibility(View.GONE);
            return;
        }
        activity.primaryButton.setText(activity.getString(R.string.app_forbidden_notification_action_add_to_control));
        activity.hintView.setVisibility(View.GONE);
        activity.emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the accessibility text of the launch-count row: the total-count label, a comma,
     * permissionStatus and the time string, then a comma and the controlled label when the state
     * is 1. RiskDialogDismissListener passes titleView's current text as permissionStatus.
     */
    static void updateContentDescription(BackgroundRecordDetailActivity activity, int controlState, String permissionStatus) {
        StringBuilder description = new StringBuilder();
        description.append(activity.getString(R.string.app_forbidden_notification_details_total_launch_cnt_desc));
        description.append(",");
        description.append(permissionStatus);
        description.append(activity.getString(R.string.security_protection_data_time));
        if (controlState == 1) {
            description.append(",");
            description.append(activity.getString(R.string.app_forbidden_notification_details_app_controlled_label));
        }
        activity.switchRow.setContentDescription(description.toString());
    }

    /**
     * isForbidden true builds the dialog for removing the app from control, false the one for
     * adding it; the flag is passed to both button listeners and the dismiss listener, so each
     * reports and acts on the same direction.
     */
    static void showConfirmDialog(BackgroundRecordDetailActivity activity, String packageName, boolean isForbidden) {
        if (activity.confirmDialog != null && activity.confirmDialog.isShowing()) {
            activity.confirmDialog.dismiss();
        }
        final DetachAwareClickListener onPositiveClick = DetachAwareClickListener.wrap(
                new ForbidDialogClickListener(activity, isForbidden));
        final DetachAwareClickListener onNegativeClick = DetachAwareClickListener.wrap(
                new RiskDialogClickListener(activity, isForbidden));

        final int title;
        final int message;
        final int positiveText;
        if (isForbidden) {
            title = R.string.app_forbidden_notification_action_move_out_control;
            message = R.string.app_forbidden_notification_disable_control_desc2;
            positiveText = R.string.app_forbidden_notification_action_control_disable;
        } else {
            title = R.string.app_forbidden_notification_action_add_to_control;
            message = R.string.app_forbidden_notification_dialog_control_intro_info;
            positiveText = R.string.app_forbidden_notification_action_add_to_control;
        }
        final com.torviria.widget.dialog.k_2 builder =
                new com.torviria.widget.dialog.k_2(activity, -2);
        builder.E(title);
        builder.w(message);
        builder.C(positiveText, onPositiveClick);
        builder.y(R.string.cancel, onNegativeClick);
        activity.confirmDialog = builder.a();
        activity.confirmDialog.setCanceledOnTouchOutside(false);
        activity.confirmDialog.show();
        VReflectionUtils.setNightMode(activity.confirmDialog.c(), 0);
        // The dismiss listener runs on every dismissal, the cancel button's included, and changes
        // the control state only while actionPending is set.
        activity.confirmDialog.setOnDismissListener(
                new RiskDialogDismissListener(activity, isForbidden, packageName));
        // The exposure report uses the activity's packageName field, while the dismiss listener
        // uses the packageName argument.
        reportDialogExposure(isForbidden ? "4" : "3", activity.packageName, activity.appName, activity.fileMd5);
    }

    static void dismissLoading(BackgroundRecordDetailActivity activity) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    /**
     * All state is read from self; activity is only passed on to DismissUninstallListener. Any
     * showing dialog is dismissed first, and AppMetaInfoLoader is started on the
     * BackgroundExecutor before the dialog is built.
     */
    static void showRiskDialog(BackgroundRecordDetailActivity activity, BackgroundRecordDetailActivity self, String riskInfo) {
        if (self.dialog != null && self.dialog.isShowing()) {
            self.dialog.dismiss();
        }
        String packageName = self.packageName;
        BackgroundExecutor.getInstance().execute(
                new AppMetaInfoLoader(self, packageName));
        final DetachAwareClickListener onUninstallClick = DetachAwareClickListener.wrap(
                new PositiveDialogClickListener(self));
        final DetachAwareClickListener onCancelClick = DetachAwareClickListener.wrap(
                new NegativeDialogClickListener(self));
        final dialog.VigourAlertDialog builder =
                new dialog.VigourAlertDialog(self, -3);
        builder.l();
        builder.f(R.string.app_forbidden_notification_uninstall_dialog_content);
        builder.k(onUninstallClick);
        builder.h(onCancelClick);
        self.dialog = builder.a();
        self.dialog.setCanceledOnTouchOutside(false);
        self.dialog.show();
        self.dialog.setOnDismissListener(
                new DismissUninstallListener(activity, self, riskInfo));
        reportDialogExposure("2", self.packageName, self.appName, self.fileMd5);
    }

    /**
     * Creates the LoadingDialog once and reuses it; the message is set again on each call.
     */
    static void showLoadingDialog(BackgroundRecordDetailActivity activity) {
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.build();
            activity.loadingDialog.configure();
        }
        activity.loadingDialog.setMessage(activity.getString(R.string.app_data_uninstalling));
        activity.loadingDialog.show();
        AccessibilityUtil.fixDialogTitle(activity.loadingDialog.getDialog());
    }

    /**
     * Holds the activity weakly; only message 256 is acted on, and other codes are just logged.
     */
    static final class FinishHandler extends Handler {
        private WeakReference<BackgroundRecordDetailActivity> activityRef;

        FinishHandler(BackgroundRecordDetailActivity activity) {
            activityRef = new WeakReference<BackgroundRecordDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BackgroundRecordDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            VLog.i(TAG, "handleMessage msg:" + msg.what);
            // Message 256 closes the loading dialog, returns RESULT_OK to the caller and finishes
            // the screen.
            if (msg.what == 256) {
                BackgroundRecordDetailActivity.dismissLoading(activity);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }

}
