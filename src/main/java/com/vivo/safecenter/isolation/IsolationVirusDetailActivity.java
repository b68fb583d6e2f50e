/*
 * Shows the detail page for one scanned app, using a VirusEntity taken from the launching intent
 * (a JSON extra replaces the parcelable one when present). onCreate binds the views, fills them
 * according to the entity's isVirus value (0, 1 or 2), then hands LoadIsolationStateTask to
 * MainThreadExecutorHolder when a package name is known. DetailHandler receives the results:
 * message 257 rebuilds the page for the isolated or not-isolated state, 256 ends the page after an
 * uninstall, and 4096 fills and opens the permission dialog. The static helpers build the confirm,
 * move-out, permission and progress dialogs and keep them in activity fields, so opening one again
 * first dismisses the copy still showing. The report helpers send analytics events whose page_name
 * is "isolate" only while isolationEntity.isIsolationed is 1.
 */
package com.vivo.safecenter.isolation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torviria.widget.button.VBaseButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dialog.j_2;
import com.torviria.widget.dialog.k_2;
import dialog.VigourAlertDialog;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.safecenter.R;
import com.vivo.safecenter.common.ui.BaseReportActivity;
import com.vivo.safecenter.common.ui.utils.AccessibilityUtil;
import com.vivo.safecenter.common.ui.utils.Image;
import com.vivo.safecenter.isolation.data.IsolationAppPermissionInfo;
import com.vivo.safecenter.isolation.database.IsolationEntity;
import com.vivo.safecenter.isolation.database.VirusEntity;
import com.vivo.safecenter.skinmanager.corner.CornerChangeManager;
import com.vivo.safecenter.skinmanager.corner.CornerSizeCache;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.MainThreadExecutorHolder;
import com.vivo.safecenter.utils.PaySafeCommonUtils;
import com.vivo.safecenter.utils.SafeCenterLog;
import app.isolation.IsolationUtils;
import app.isolation.dao.IsolationDao;
import app.isolation.dao.VirusRepository;
import app.isolation.ui.IsolationPermissionAdapter;
import app.ui.DetachAwareClickListener;
import ui.compat.NightModeCompat;
import corner.CornerChangeCallback;
import res.DrawableLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vivo.util.VLog;

/**
 * Most state is read and written both by instance methods and by the static helpers and
 * DetailHandler, which reach it through an explicit activity reference, so a field's meaning must
 * stay the same for all of them.
 */
public class IsolationVirusDetailActivity extends BaseReportActivity {
    private static final String TAG = "IsolationVirusDetailActivity";
    /**
     * Package name of the shown app, copied from the VirusEntity; when it is empty the isolation
     * state is never loaded, and it is the apk_name key in every report.
     */
    String apkName;
    String appLabel;
    /**
     * Created in onCreate after all views are bound, so any message that reaches it finds its
     * views already set.
     */
    DetailHandler handler;
    private TextView nameText;
    private CornerChangeCallback cornerHelper;
    /**
     * Set from the "isolation_detail" parcelable extra, then replaced by the parsed
     * "isolation_json_detail" string when that string is not empty.
     */
    VirusEntity virusEntity;
    private String virusDetailJson;
    IsolationDao isolationManager;
    private ImageView iconView;
    private TextView riskTypeText;
    private TextView sourceText;
    private TextView summaryText;
    private VBaseButton secondaryButton;
    private RecyclerView permissionList;
    private RecyclerView otherPermissionList;
    private VBaseButton primaryButton;
    private View divider;
    private LinearLayout bottomLayout;
    private LinearLayout summaryLayout;
    private TextView statusText;
    private RelativeLayout infoLayout;
    private PermissionAdapter permissionAdapter;
    private PermissionAdapter otherPermissionAdapter;
    /**
     * True only for isVirus 1 or 2; stays false for 0, for any other value and when no entity
     * arrives, which picks the non-risky layout in message 257.
     */
    private boolean isRisky;
    private RelativeLayout appInfoLayout;
    private RelativeLayout permissionContainer;
    private LinearLayout isolateLayout;
    private String pageSource;
    VFastScrollView scrollView;
    private LinearLayout riskInfoLayout;
    private LinearLayout permissionLayout;
    private LinearLayout nameLayout;
    private LinearLayout riskLayout;
    private LinearLayout fmHintLayout;
    /**
     * Kept so that a second call to showConfirmDialog dismisses the dialog still showing before
     * building a new one.
     */
    private Dialog confirmDialog;
    private CornerChangeCallback topCornerHelper;
    private CornerChangeCallback bottomCornerHelper;
    /**
     * Set to this as the first step of onCreate; the static helpers pass activity.activity as a
     * Context.
     */
    IsolationVirusDetailActivity activity;
    boolean isSdkAtLeast33;
    /**
     * Shared by the move-out dialog and the permission dialog, so opening either one dismisses
     * whichever of the two is still visible.
     */
    private j_2 appListDialog;
    private j_2 progressDialog;
    private DialogInterface.OnClickListener positiveListener;
    /**
     * Set by showPermissionDialog and cleared together with positiveListener in onDestroy.
     */
    private DetachAwareClickListener cancelListener;
    /**
     * Built with type 0 and normalAdapter with type 1, both on the first showPermissionDialog call
     * and then reused; showPermissionList gives both of them the same full list.
     */
    private IsolationPermissionAdapter riskAdapter;
    private IsolationPermissionAdapter normalAdapter;
    VToolbar toolbar;
    /**
     * Null until the isolation state has loaded; isIsolationed == 1 marks an isolated app, which
     * picks the isolated layout in message 257 and page_name "isolate" in reports.
     */
    IsolationEntity isolationEntity;
    boolean isTrusted;
    boolean isFirstLoad;
    /**
     * One Toast reused by showToast.
     */
    private Toast toast;

    /**
     * Holds the activity only through a WeakReference, so a message still queued after the
     * activity has been collected finds get() returning null and is dropped.
     */
    static final class DetailHandler extends Handler {
        private WeakReference<IsolationVirusDetailActivity> activityRef;

        DetailHandler(IsolationVirusDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            IsolationVirusDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            VLog.i(TAG, "handleMessage msg:" + msg.what);
            switch (msg.what) {
                // Needs isolationEntity to be set already, and msg.obj must be a List of
                // IsolationAppPermissionInfo, since it is cast without a check.
                case 257:
                    if (activity.isolationEntity == null) {
                        return;
                    }
                    if (activity.isolationEntity.isIsolationed == 1) {//隔离中
                        List<IsolationAppPermissionInfo> isolationAppPermissionInfoList = (List<IsolationAppPermissionInfo>) msg.obj;
                        ArrayList<IsolationAppPermissionInfo> permissionInfos = new ArrayList<>();
                        ArrayList<IsolationAppPermissionInfo> otherPermissionInfos = new ArrayList<>();
                        // Becomes true as soon as any permission has status 0, and both adapters
                        // get the same flag; for example statuses [1, 0, 1] give true and [1, 1]
                        // give false.
                        boolean shouldShowUnrestrictedView = false;
                        for (int i = 0; i < isolationAppPermissionInfoList.size(); i++) {
                            IsolationAppPermissionInfo isolationAppPermissionInfo = isolationAppPermissionInfoList.get(i);
                            if (!shouldShowUnrestrictedView && isolationAppPermissionInfo.getStatus() == 0) {
                                shouldShowUnrestrictedView = true;
                            }
                            // Permission level 0 goes to the first grid and every other level to
                            // the second; levels [0, 2, 0] put two items in permissionList and one
                            // in otherPermissionList.
                            if (isolationAppPermissionInfo.getPermissionLevel() == 0) {
                                permissionInfos.add(isolationAppPermissionInfo);
                            } else {
                                otherPermissionInfos.add(isolationAppPermissionInfo);
                            }
                        }
                        // New adapters are made on every message 257, replacing the earlier ones,
                        // so the grids always show the latest list.
                        activity.permissionAdapter = new PermissionAdapter(activity, permissionInfos, activity.apkName, activity.appLabel, shouldShowUnrestrictedView);
                        activity.permissionList.setAdapter(activity.permissionAdapter);
                        activity.otherPermissionAdapter = new PermissionAdapter(activity, otherPermissionInfos, activity.apkName, activity.appLabel, shouldShowUnrestrictedView);
                        activity.otherPermissionList.setAdapter(activity.otherPermissionAdapter);
                        activity.permissionContainer.setVisibility(View.VISIBLE);
                        activity.permissionLayout.setVisibility(View.VISIBLE);
                        // The summary's accessibility text adds the status text only for risky
                        // apps, because only bindVirusEntity fills statusText.
                        if (activity.isRisky) {
                            activity.summaryLayout.setContentDescription(activity.sourceText.getText() + "," + activity.statusText.getText() + "," + activity.getString(R.string.isolation_under_protection_tip));
                        } else {
                            activity.summaryLayout.setContentDescription(activity.sourceText.getText() + "," + activity.getString(R.string.isolation_under_protection_tip));
                        }
                        activity.secondaryButton.setText(activity.getString(R.string.isolation_remove));
                        activity.toolbar.setTitle(activity.getString(R.string.isolation_app_details_title));
                        // For a risky isolated app the risk info is moved under the permission
                        // container with no top margin; a non-risky isolated app has no risk info,
                        // so the app-info and isolate rows are hidden.
                        if (activity.isRisky) {
                            activity.divider.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams riskLayoutParams = (RelativeLayout.LayoutParams) activity.infoLayout.getLayoutParams();
                            riskLayoutParams.addRule(RelativeLayout.BELOW, R.id.permission_container);
                            riskLayoutParams.topMargin = 0;
                            activity.infoLayout.setLayoutParams(riskLayoutParams);
                        } else {
                            activity.appInfoLayout.setVisibility(View.GONE);
                            activity.isolateLayout.setVisibility(View.GONE);
                        }
                    } else {
                        activity.toolbar.setTitle(activity.getString(R.string.isolation_app_details));
                        activity.secondaryButton.setText(activity.getString(R.string.isolation_move));
                        activity.permissionContainer.setVisibility(View.GONE);
                        activity.permissionLayout.setVisibility(View.GONE);
                        if (activity.isRisky) {
                            // Adding the BELOW rule again replaces the anchor set in the isolated
                            // branch, so the info block returns under the app header with its
                            // normal top margin.
                            RelativeLayout.LayoutParams riskLayoutParams = (RelativeLayout.LayoutParams) activity.infoLayout.getLayoutParams();
                            riskLayoutParams.addRule(RelativeLayout.BELOW, R.id.detail_app_header);
                            riskLayoutParams.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.isolation_info_margin_top);
                            activity.infoLayout.setLayoutParams(riskLayoutParams);
                            activity.summaryLayout.setContentDescription(activity.sourceText.getText() + "," + activity.statusText.getText());
                        } else {
                            activity.appInfoLayout.setVisibility(View.VISIBLE);
                            // The isolate entry appears only while the global isolation switch is
                            // on, the same check onCreate makes for isVirus 0.
                            if (VirusRepository.getInstance().isIsolationEnabled()) {//全局开关打开才显示
                                activity.isolateLayout.setVisibility(View.VISIBLE);
                            } else {
                                activity.isolateLayout.setVisibility(View.GONE);
                            }
                            activity.summaryLayout.setContentDescription(activity.sourceText.getText() + "," + activity.getString(R.string.isolation_app_no_risk));
                        }
                    }
                    // Focus goes back to the toolbar after the page has been rebuilt, so screen
                    // readers start reading at the top.
                    AccessibilityUtil.getFocus(activity.toolbar);
                    break;
                // Ends the uninstall: hides the progress dialog, shows a toast, returns RESULT_OK
                // to the caller and closes the page.
                case 256:
                    dismissProgressDialog(activity);
                    activity.showToast(activity.getApplicationContext(), activity.getString(R.string.isolation_uninstall_toast_desc));
                    activity.setResult(RESULT_OK);
                    activity.finish();
                    break;
                // The list is read from the "app_permission_info" bundle key; showPermissionList
                // then opens appListDialog, so showPermissionDialog must have built that dialog
                // before this message comes.
                case 4096:
                    Bundle msgBundle = msg.getData();
                    ArrayList<IsolationAppPermissionInfo> permissionInfoList = msgBundle.getParcelableArrayList("app_permission_info");
                    showPermissionList(activity, permissionInfoList);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both parameters have the activity's type; the dismiss listener gets them both, plus the
     * package name.
     */
    static void showConfirmDialog(IsolationVirusDetailActivity listener, IsolationVirusDetailActivity activity, String apkName) {
        if (activity.confirmDialog != null && activity.confirmDialog.isShowing()) {
            activity.confirmDialog.dismiss();
        }
        // Both button listeners are wrapped in DetachAwareClickListener and each is bound to the
        // dialog once the dialog exists.
        DetachAwareClickListener positiveListener = DetachAwareClickListener.wrap(new ConfirmClickListener(activity));
        DetachAwareClickListener cancelListener = DetachAwareClickListener.wrap(new DeclineClickListener(activity));
        VigourAlertDialog builder = new VigourAlertDialog(activity, -3);
        builder.l();
        builder.f(R.string.app_forbidden_notification_uninstall_dialog_content);
        builder.k(positiveListener);
        builder.h(cancelListener);

        // The built Dialog is stored so that a later call can dismiss it.
        activity.confirmDialog = builder.a();
        // A touch outside does not close the dialog, so it ends only through its buttons or the
        // dismiss path.
        activity.confirmDialog.setCanceledOnTouchOutside(false);
        activity.confirmDialog.show();

        activity.confirmDialog.setOnDismissListener(new VirusDetailDismissListener(listener, activity, apkName));
        positiveListener.bindToDialog(activity.confirmDialog);
        cancelListener.bindToDialog(activity.confirmDialog);
        // Analytics for the dialog being shown; page_name follows the isolation state the same way
        // reportPageShow does.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("apk_name", activity.apkName);
        hashMap.put("page_source", activity.pageSource);
        if (activity.isolationEntity != null && activity.isolationEntity.isIsolationed == 1) {
            hashMap.put("page_name", "isolate");
        } else {
            hashMap.put("page_name", "app");
        }
        DataReportUtils.reportEvent("25|213|9|7", hashMap);
    }

    /**
     * Its parameter order is the opposite of showConfirmDialog's (activity first, then listener).
     */
    static void showIsolateAppDialog(IsolationVirusDetailActivity activity, IsolationVirusDetailActivity listener) {
        if (activity.appListDialog != null && activity.appListDialog.isShowing()) {
            activity.appListDialog.dismiss();
        }
        DetachAwareClickListener isolateClickListener = DetachAwareClickListener.wrap(new IsolateOutClickListener(activity, listener));
        DetachAwareClickListener cancelListener = DetachAwareClickListener.wrap(new IsolationCancelClickListener(activity));
        k_2 builder = new k_2(activity.activity, -2);
        builder.E(R.string.isolation_remove);
        builder.w(R.string.isolation_move_out_tip);
        builder.C(R.string.isolation_move_out, isolateClickListener);
        builder.y(R.string.cancel, cancelListener);
        // Stored in appListDialog, the same field the permission dialog uses.
        activity.appListDialog = builder.a();
        activity.appListDialog.setCanceledOnTouchOutside(false);
        activity.appListDialog.show();
        isolateClickListener.bindToDialog(activity.appListDialog);
        cancelListener.bindToDialog(activity.appListDialog);
        // The title fix runs after show(), because the dialog's views exist only from then on.
        AccessibilityUtil.fixDialogTitle(activity.appListDialog);
        // Reported with popup_from "isolate_app" to mark where the popup came from.
        String packageName = activity.apkName;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("apk_name", packageName);
        hashMap.put("popup_from", "isolate_app");
        DataReportUtils.reportEvent("25|213|7|7", hashMap);
    }

    /**
     * 弹出权限列表dialog
     */
    static void showPermissionDialog(IsolationVirusDetailActivity activity, IsolationVirusDetailActivity listener) {
        // The dialog is built here but not shown; showPermissionList shows it when message 4096
        // brings the permission list.
        if (activity.appListDialog != null && activity.appListDialog.isShowing()) {
            activity.appListDialog.dismiss();
        }
        // The adapters are made lazily and kept, so later openings only replace their data.
        if (activity.riskAdapter == null) {
            activity.riskAdapter = new IsolationPermissionAdapter(activity.activity, 0);
        }
        if (activity.normalAdapter == null) {
            activity.normalAdapter = new IsolationPermissionAdapter(activity.activity, 1);
        }
        activity.positiveListener = new IsolateConfirmDialogListener(activity, listener);
        activity.cancelListener = DetachAwareClickListener.wrap(new IsolateCancelDialogListener(activity));
        // Inflated with no parent, because the dialog builder receives the view through G.
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.isolation_move_in_dialog, null);

        RecyclerView riskList = dialogView.findViewById(R.id.lv_risk_premission);
        riskList.setAdapter(activity.riskAdapter);
        // The dialog grids use four columns, while the page grids built in onCreate use three.
        riskList.setLayoutManager(new GridLayoutManager(activity, 4));

        RecyclerView normalList = dialogView.findViewById(R.id.lv_normal_premission);
        normalList.setAdapter(activity.normalAdapter);
        normalList.setLayoutManager(new GridLayoutManager(activity, 4));

        k_2 builder = new k_2(activity, -2);
        builder.F(activity.getString(R.string.isolation_move));
        builder.G(dialogView);
        builder.D(activity.getString(R.string.isolation_move_into), activity.positiveListener);
        builder.z(activity.getString(R.string.cancel), activity.cancelListener);
        activity.appListDialog = builder.a();
        activity.appListDialog.setCanceledOnTouchOutside(false);
        // The loader task is passed the activity, and the dialog must already be stored in
        // appListDialog before message 4096 opens it.
        MainThreadExecutorHolder.getInstance().execute(new VirusDetailLoader(activity));
    }

    /**
     * A null entity is ignored and no task is scheduled.
     */
    static void loadIsolationEntity(Context context, IsolationVirusDetailActivity activity, IsolationEntity isolationEntity) {
        if (isolationEntity == null) {
            return;
        }
        MainThreadExecutorHolder.getInstance().execute(new IsolateAppAndLoadTask(context, activity, isolationEntity));
    }

    static void showProgressDialog(IsolationVirusDetailActivity activity) {
        // The progress dialog is built once and reused on later uninstalls; each call shows it
        // again.
        if (activity.progressDialog == null) {
            k_2 builder = new k_2(activity, -1);
            builder.H(activity.getString(R.string.app_data_uninstalling));
            ((VProgressBar) builder.b()).t(true);
            activity.progressDialog = builder.a();
        }
        activity.progressDialog.show();
    }

    /**
     * 弹出权限列表
     */
    static void showPermissionList(IsolationVirusDetailActivity activity, ArrayList<IsolationAppPermissionInfo> permissionInfoList) {
        // Returns early once the activity is finishing, so no dialog is opened on a window that is
        // closing.
        if (activity.isFinishing()) {
            return;
        }
        // Both adapters get the complete list; each was made with its own type value (0 or 1) in
        // showPermissionDialog.
        activity.riskAdapter.setPermissionInfos(permissionInfoList);
        activity.normalAdapter.setPermissionInfos(permissionInfoList);
        activity.appListDialog.show();
        AccessibilityUtil.fixDialogTitle(activity.appListDialog);
        // Reported only when an entity exists; isVirus 0 counts as "riskless_app", and both 1 and
        // 2 count as "risk_app".
        if (activity.virusEntity != null) {
            DataReportUtils.reportPopupPermissions(activity.apkName,
                    activity.virusEntity.getIsVirus() == 0 ? "riskless_app" : "risk_app",
                    permissionInfoList);
        }
    }

    /**
     * 上报详情页曝光
     */
    static void reportPageShow(IsolationVirusDetailActivity activity) {
        // Page-view report with the same keys as reportClick, but without click_mod.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("apk_name", activity.apkName);
        hashMap.put("page_source", activity.pageSource);
        if (activity.isolationEntity != null && activity.isolationEntity.isIsolationed == 1) {
            hashMap.put("page_name", "isolate");
        } else {
            hashMap.put("page_name", "app");
        }
        DataReportUtils.reportEvent("25|213|4|7", hashMap);
    }

    /**
     * 上报弹窗按钮点击
     */
    static void reportClick(IsolationVirusDetailActivity activity, String clickType) {
        // Button click inside a dialog; clickType goes under click_mod, and page_name follows the
        // isolation state.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("apk_name", activity.apkName);
        hashMap.put("page_source", activity.pageSource);
        if (activity.isolationEntity != null && activity.isolationEntity.isIsolationed == 1) {
            hashMap.put("page_name", "isolate");
        } else {
            hashMap.put("page_name", "app");
        }
        hashMap.put("click_mod", clickType);
        DataReportUtils.reportEvent("25|213|9|10", hashMap);
    }

    /**
     * 更新button的布局
     */
    private void updateButtonLayout() {
        // Outside split screen the sizes come from dimension resources, and the secondary button's
        // bottom margin comes from PaySafeCommonUtils.getBottomWithNavigationBar.
        if (!isInMultiWindowMode()) {
            //非分屏
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) primaryButton.getLayoutParams();
            //设置按钮宽度
            params.width = getResources().getDimensionPixelOffset(R.dimen.detail_button_width);
            //设置按钮高度
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.detail_button_margin_top);
            params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.detail_button_margin_bottom);
            primaryButton.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) secondaryButton.getLayoutParams();
            //设置按钮宽度
            params.width = getResources().getDimensionPixelOffset(R.dimen.detail_button_width);
            //设置按钮高度
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            //设置按钮到底部的距离
            params.bottomMargin = PaySafeCommonUtils.getBottomWithNavigationBar(activity);
            secondaryButton.setLayoutParams(params);
        } else {
            //分屏
            DisplayMetrics dm = getResources().getDisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            int widthDp, heightDp, buttonMarginTop, buttonMarginBottom, primaryMarginBottom;

            //转化宽高为dp
            widthDp = (int) (screenWidth / dm.density);
            heightDp = (int) (screenHeight / dm.density);
            //根据屏幕宽度计算按钮长度
            widthDp = widthDp >= 222 ? (widthDp < 360 ? 222 : (widthDp > 421 ? 306 : 264)) : widthDp;
            //根据屏幕高度计算按钮高度和间距
            if (heightDp <= 400) {
                heightDp = 46;
                buttonMarginTop = 8;
                buttonMarginBottom = 6;
                primaryMarginBottom = 8;
            } else {
                heightDp = 60;
                buttonMarginTop = 20;
                buttonMarginBottom = 16;
                primaryMarginBottom = 28;
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) primaryButton.getLayoutParams();
            //设置按钮宽度
            params.width = (int) (widthDp * dm.density);
            //设置按钮高度
            params.height = (int) (heightDp * dm.density);
            params.topMargin = (int) (buttonMarginTop * dm.density);
            params.bottomMargin = (int) (buttonMarginBottom * dm.density);
            primaryButton.setLayoutParams(params);
            params = (LinearLayout.LayoutParams) secondaryButton.getLayoutParams();
            //设置按钮宽度
            params.width = (int) (widthDp * dm.density);
            //设置按钮高度
            params.height = (int) (heightDp * dm.density);
            //设置按钮到底部的距离
            params.bottomMargin = (int) (primaryMarginBottom * dm.density);
            secondaryButton.setLayoutParams(params);
        }
    }

    /**
     * Fills the risk views for isVirus 1 or 2, falling back to the "unknown" string for missing
     * values; showfm replaces the status, risk level and summary with fixed values.
     */
    private void bindVirusEntity(VirusEntity virusEntity, final boolean showfm) {
        statusText.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
        // Also sets apkName and appLabel, which onCreate checks afterwards before it loads the
        // isolation state.
        apkName = virusEntity.getPackageName();
        appLabel = virusEntity.getSoftName();
        //设置图标
        if (!TextUtils.isEmpty(virusEntity.getPackageName())) {
            Image.loadAppIcon(virusEntity.getPackageName(), iconView);
        } else {
            iconView.setImageResource(R.drawable.apk_file);
        }

        // A null or empty virus name shows the "unknown" string.
        if (virusEntity.getVirusName() != null && virusEntity.getVirusName().length() > 0) {
            nameText.setText(virusEntity.getVirusName());
        } else {
            nameText.setText(R.string.isolation_risk_unknow);
        }
        // A null or empty safe type is reset before getRiskText reads it, since getRiskText
        // switches on the string.
        if (virusEntity.getSafeType() == null || TextUtils.isEmpty(virusEntity.getSafeType())) {
            virusEntity.resetSafeType();
        }
        riskTypeText.setText(getRiskText(getApplicationContext(), virusEntity.getSafeType()));
        if (virusEntity.getDescription() != null && virusEntity.getDescription().length() > 0) {
            summaryText.setText(virusEntity.getDescription());
        } else {
            summaryText.setText(R.string.isolation_risk_unknow);
        }
        // Only null falls back to "unknown" here, so an empty soft name is shown as empty; the
        // isVirus 0 path in onCreate uses isEmpty instead.
        if (virusEntity.getSoftName() != null) {
            sourceText.setText(virusEntity.getSoftName());
        } else {
            sourceText.setText(R.string.isolation_risk_unknow);
        }
        if (showfm) {
            statusText.setText(R.string.isolation_fm);
            // The fm case always shows the medium level ("2"), whatever safeType holds.
            riskTypeText.setText(getRiskText(getApplicationContext(), "2"));
            summaryText.setText(R.string.isolation_description);
            fmHintLayout.setVisibility(View.GONE);
        }

        // The accessibility texts are built last so that they read the final text, including any
        // showfm overrides.
        riskLayout.setContentDescription(getString(R.string.isolation_risk_level_desc)
                + ","
                + riskTypeText.getText());
        nameLayout.setContentDescription(getString(R.string.isolation_risk_type_desc)
                + ","
                + nameText.getText());
        riskInfoLayout.setContentDescription(getString(R.string.isolation_risk_details_colon)
                + ","
                + summaryText.getText());
        bottomLayout.setContentDescription(sourceText.getText()
                + ","
                + statusText.getText());
    }

    /**
     * "3" and "4" map to high, "2" to medium and "1" to low; "-1" and every other value map to the
     * "unknown" string. A null type throws NullPointerException, because a switch on a String
     * calls hashCode on it.
     */
    private static String getRiskText(Context context, String type) {
        StringBuffer sb = new StringBuffer();
        switch (type) {
            case "3":
            case "4":
                sb.append(context.getString(R.string.virus_scan_risk_level_high));
                break;
            case "2":
                sb.append(context.getString(R.string.virus_scan_risk_level_middle));
                break;
            case "1":
                sb.append(context.getString(R.string.virus_scan_risk_level_low));
                break;
            case "-1":
                sb.append(context.getString(R.string.isolation_risk_unknow));
                break;
            default:
                sb.append(context.getString(R.string.isolation_risk_unknow));
                break;
        }
        return sb.toString();
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    static void dismissProgressDialog(IsolationVirusDetailActivity activity) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Removes the corner callbacks added in onCreate, so that CornerChangeManager no longer
        // holds the views.
        CornerChangeManager.getInstance().removeCallback(topCornerHelper);
        CornerChangeManager.getInstance().removeCallback(bottomCornerHelper);
        CornerChangeManager.getInstance().removeCallback(cornerHelper);
        // Drops the permission-dialog listeners that showPermissionDialog stored.
        positiveListener = null;
        cancelListener = null;
    }

    /**
     * Instance version of the report helpers for buttons on the page; it sends a different event
     * code from reportClick.
     */
    public final void reportButtonClick(String type) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("apk_name", apkName);
        hashMap.put("click_mod", type);
        hashMap.put("page_source", pageSource);
        if (isolationEntity != null && isolationEntity.isIsolationed == 1) {
            hashMap.put("page_name", "isolate");
        } else {
            hashMap.put("page_name", "app");
        }
        DataReportUtils.reportEvent("25|213|4|10", hashMap);
    }

    @SuppressLint("ShowToast")
    public final void showToast(Context context, String text) {
        // The context is used only when the Toast is first made; later calls change the text of
        // the same Toast and show it again.
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * 监听横竖屏的切换
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Sizes the buttons again for the new configuration, for example on entering or leaving
        // split screen.
        super.onConfigurationChanged(newConfig);
        updateButtonLayout();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Order: bind the views, register corner callbacks, size the buttons, create the handler,
        // read the intent, fill the views, then schedule the isolation-state load.
        super.onCreate(savedInstanceState);
        activity = this;
        getWindow().setStatusBarColor(0xffffff);
        setContentView(R.layout.activity_isolation_virus_detail);
        toolbar = findViewById(R.id.detail_toolbar);
        toolbar.setTitle(getString(R.string.isolation_app_details));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        scrollView = findViewById(R.id.app_info_scroll_view);
        scrollView.setScrollBarEnabled(true);
        toolbar.setOnTitleClickListener(new ScrollToTopOnClickListener(this));
        scrollView.setOnScrollChangeListener(new DividerScrollListener(this));
        scrollView.setOnScrollChangeListener(new DividerScrollListenerTwo(this));
        permissionLayout = findViewById(R.id.permission_layout);
        // Corner callbacks are registered only when the manager reports support; onDestroy removes
        // them.
        if (CornerChangeManager.getInstance().isSupported()) {
            cornerHelper = new CornerChangeCallback(permissionLayout, CornerSizeCache.getInstance().getCornerSizes(2));
            CornerChangeManager.getInstance().addCallback(cornerHelper);
        }
        permissionContainer = findViewById(R.id.permission_container);
        infoLayout = findViewById(R.id.info_layout);
        riskLayout = findViewById(R.id.risk_layout);
        nameLayout = findViewById(R.id.name_layout);
        riskInfoLayout = findViewById(R.id.risk_info_layout);
        isolateLayout = findViewById(R.id.layout_isolate);
        appInfoLayout = findViewById(R.id.app_info_layout);
        // fmHintLayout is looked up by the same id as nameLayout.
        fmHintLayout = findViewById(R.id.name_layout);
        summaryLayout = findViewById(R.id.layout_summary);
        bottomLayout = findViewById(R.id.layout_bottom);
        sourceText = findViewById(R.id.text_source);
        iconView = findViewById(R.id.icon_view);
        nameText = findViewById(R.id.text_name);
        riskTypeText = findViewById(R.id.text_risk);
        summaryText = findViewById(R.id.text_risk_info);
        statusText = findViewById(R.id.text_state);
        permissionList = findViewById(R.id.lv_premission);
        otherPermissionList = findViewById(R.id.lv_premission_other);
        divider = findViewById(R.id.divider);
        NightModeCompat.disableNightMode(divider);
        // Each grid needs its own layout manager, because a RecyclerView cannot share one; both
        // use three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        GridLayoutManager otherLayoutManager = new GridLayoutManager(this, 3);
        permissionList.setLayoutManager(layoutManager);
        otherPermissionList.setLayoutManager(otherLayoutManager);
        primaryButton = findViewById(R.id.vbtn_primary);
        secondaryButton = findViewById(R.id.vbtn_secondary);
        secondaryButton.setOnClickListener(new IsolateToggleOnClickListener(this));
        primaryButton.setOnClickListener(new UninstallOnClickListener(this));
        if (CornerChangeManager.getInstance().isSupported()) {
            // One background drawable is set on both permission grids.
            Drawable normalBgDrawable = DrawableLoader.load(activity, R.drawable.isolation_virus_permission_gray_bg);
            topCornerHelper = new CornerChangeCallback(permissionList, CornerSizeCache.getInstance().getCornerSizes(12));
            topCornerHelper.setBackground(normalBgDrawable);
            CornerChangeManager.getInstance().addCallback(topCornerHelper);

            bottomCornerHelper = new CornerChangeCallback(otherPermissionList, CornerSizeCache.getInstance().getCornerSizes(12));
            bottomCornerHelper.setBackground(normalBgDrawable);
            CornerChangeManager.getInstance().addCallback(bottomCornerHelper);
        }
        updateButtonLayout();
        // The handler exists before the load task below is scheduled, and that task is given this
        // activity.
        handler = new DetailHandler(this);
        isolationManager = IsolationDao.getInstance(activity);
        Intent intent = getIntent();
        // Any failure while reading the extras is only logged; virusEntity keeps whatever was set
        // before the failure, possibly null.
        try {
            virusEntity = intent.getParcelableExtra("isolation_detail");
            pageSource = intent.getStringExtra("isolation_detail_from");
            virusDetailJson = intent.getStringExtra("isolation_json_detail");
            // When the JSON extra is present, its parsed entity replaces the parcelable one.
            if (!TextUtils.isEmpty(virusDetailJson)) {
                SafeCenterLog.logDebug(TAG, "virusDetailJson is->" + virusDetailJson);
                Gson gson = new Gson();
                virusEntity = gson.fromJson(virusDetailJson, VirusEntity.class);
            }
        } catch (Exception e) {
            VLog.e(TAG, "intent", e);
        }
        if (virusEntity != null) {
            SafeCenterLog.logDebug(TAG, "virusEntity: " + virusEntity.toString());
            // 0 is a no-risk app, 1 a virus and 2 an fm app; any other value leaves the views as
            // the layout defines them, with isRisky false.
            switch (virusEntity.getIsVirus()) {
                case 0:
                    SafeCenterLog.logDebug(TAG, "It is no risk App");
                    isRisky = false;
                    VirusEntity riskScanResult = virusEntity;
                    appInfoLayout.setVisibility(View.VISIBLE);
                    isolateLayout.setVisibility(View.VISIBLE);
                    apkName = riskScanResult.getPackageName();
                    appLabel = riskScanResult.getSoftName();
                    //设置图标
                    if (!TextUtils.isEmpty(riskScanResult.getPackageName())) {
                        Image.loadAppIcon(riskScanResult.getPackageName(), iconView);
                    } else {
                        iconView.setImageResource(R.drawable.apk_file);
                    }
                    // An empty or missing soft name falls back to the "unknown" string.
                    if (!TextUtils.isEmpty(riskScanResult.getSoftName())) {
                        sourceText.setText(riskScanResult.getSoftName());
                    } else {
                        sourceText.setText(R.string.isolation_risk_unknow);
                    }

                    // The accessibility summary adds the no-risk text only while isolation is
                    // enabled; when it is disabled the isolate row is hidden too.
                    String summary = sourceText.getText().toString();
                    if (!VirusRepository.getInstance().isIsolationEnabled()) {
                        isolateLayout.setVisibility(View.GONE);
                    } else {
                        summary = summary + "," + getString(R.string.isolation_app_no_risk);
                    }
                    summaryLayout.setContentDescription(summary);
                    break;
                case 1:
                    SafeCenterLog.logDebug(TAG, "It is virus");
                    isRisky = true;
                    bindVirusEntity(virusEntity, false);
                    break;
                case 2:
                    SafeCenterLog.logDebug(TAG, "It is fm app");
                    isRisky = true;
                    bindVirusEntity(virusEntity, true);
                    break;
                default:
                    break;
            }

        }
        // The isolation state is loaded only for a known package, so a missing or unreadable
        // entity never reaches message 257.
        if (!TextUtils.isEmpty(apkName)) {
            MainThreadExecutorHolder.getInstance().execute(new LoadIsolationStateTask(this));
        }
        // Evaluated even when apkName is still null or empty.
        isTrusted = IsolationUtils.isCloneUserPackage(apkName);
        // TIRAMISU is API 33.
        isSdkAtLeast33 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
