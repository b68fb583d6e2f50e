/*
 * Builds the isolation box screen: a risk-app list and an isolated-app list copied from the
 * VirusRepository singleton, a status header, an install banner and three dialogs. onCreate
 * registers an IsolationHandler with the repository, and onDestroy removes it. Message 0 rebuilds
 * the screen through refreshUi and then sends a one-time exposure report; message 4096 passes
 * permission info to showPermissionResult. The move-in dialog needs a fixed order:
 * createRemoveDialog builds it and its two permission adapters, showPermissionResult fills and
 * shows it, and its move-into button runs IsolateClickListener on selectedEntity. onResume asks
 * the repository to refresh each time the screen comes back.
 */
package com.vivo.safecenter.isolation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import click.drawable.ClickSelectorDrawable;
import corner.CornerChangeCallback;
import app.ui.DetachAwareClickListener;
import app.isolation.dao.VirusRepository;
import app.isolation.ui.IndexActivityAction;
import app.isolation.ui.IsolationPermissionAdapter;
import ui.compat.NightModeCompat;

import com.torviria.widget.about.ClickableSpanTextView;
import com.torviria.widget.button.VBaseButton;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.safecenter.R;
import com.vivo.safecenter.common.ui.BaseReportActivity;
import com.vivo.safecenter.common.ui.utils.AccessibilityUtil;
import com.vivo.safecenter.isolation.database.VirusEntity;
import com.vivo.safecenter.skinmanager.corner.CornerChangeManager;
import com.vivo.safecenter.skinmanager.corner.CornerSizeCache;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

public class IsolationIndexActivity extends BaseReportActivity {
    public static final int NONE = 0;
    /**
     * Passed as the second constructor argument of the move-in dialog builder, where the upgrade
     * and restriction dialogs pass -1.
     */
    private static final int REMOVE_BTN_CANCEL = -2;
    private static final String TAG = "IsolationIndexActivity";
    /**
     * Self reference assigned first thing in onCreate; the helper classes and static methods reach
     * the context through it, so it is null before onCreate.
     */
    IsolationIndexActivity activity;
    /**
     * App the move-in dialog acts on; the dialog listeners and showPermissionResult check it for
     * null before use.
     */
    VirusEntity selectedEntity;
    Handler handler;

    VBaseButton secondaryButton;
    VToolbar toolbar;
    VFastScrollView scrollView;
    ClickableSpanTextView descriptionView;
    RelativeLayout bannerLayout;
    /**
     * Click target for the appName link inside the description text; IndexActivityAction is built
     * here with mode 1.
     */
    private final com.vivo.safecenter.utils.RunnableClickableSpan linkClickHelper = new com.vivo.safecenter.utils.RunnableClickableSpan(new IndexActivityAction(this, 1));

    /**
     * Makes reportExposure send its event at most once per activity instance, even though the
     * handler calls it on every refresh message.
     */
    private boolean hasReported = false;
    /**
     * Kept so onCreate does not open a second upgrade dialog while one is already showing.
     */
    private com.torviria.widget.dialog.j_2 upgradeDialog;
    /**
     * Starts as an empty string but becomes null if the intent has no "from" extra; every
     * comparison uses TextUtils.equals, which accepts null.
     */
    private String fromSource = "";
    /**
     * Set by createRemoveDialog and cleared by dismissListener.
     */
    Dialog removeDialog;
    /**
     * Built lazily by showAppListDialog and then reused for every later show.
     */
    Dialog gridDialog;
    /**
     * Decides between the install banner and the secondary install button when the repository
     * reports the other app as not installed.
     */
    Boolean showInstallTip = true;
    private RecyclerView riskRecyclerView;
    private RecyclerView isolationRecyclerView;
    private ImageView statusIcon;
    private ImageView badgeIcon;
    private TextView statusText;
    private LinearLayout riskListContainer;
    private LinearLayout isolationListContainer;
    private VirusAdapter riskAdapter;
    private VirusEntityAdapter isolationAdapter;
    private IsolationPermissionAdapter isolationGridAdapter;
    private IsolationPermissionAdapter riskGridAdapter;
    private VBaseButton primaryButton;
    private ImageView helpIcon;
    private TextView summaryText;
    /**
     * Rebuilt by refreshUi on each refresh, so onConfigurationChanged can reapply the latest text
     * without recomputing it.
     */
    private String descriptionText;
    private String appName;
    /**
     * Created once and then reposted by both refreshUi and onConfigurationChanged.
     */
    private IndexActivityAction scrollRunnable;
    private RelativeLayout backgroundLayout;
    /**
     * Only created when CornerChangeManager reports support.
     */
    private CornerChangeCallback cornerController;

    /**
     * Passed to the move-in dialog in createRemoveDialog; onDestroy sets it to null.
     */
    DialogInterface.OnClickListener isolateClickListener = new IsolateClickListener(this);

    /**
     * Sends the cancel click report when an app is selected, then always dismisses the dialog.
     */
    DetachAwareClickListener cancelClickListener = DetachAwareClickListener.wrap(new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (IsolationIndexActivity.this.selectedEntity != null) {
                com.vivo.safecenter.utils.DataReportUtils.reportPopupClick(IsolationIndexActivity.this.selectedEntity.getPackageName(), "risk", "cancel");
            }
            dialog.dismiss();
        }
    });

    /**
     * Clears removeDialog after each dismissal; createRemoveDialog builds a fresh dialog every
     * time, so nothing reuses the old one.
     */
    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            VLog.i(IsolationIndexActivity.TAG, "createImportBoxDialog onDismiss");
            IsolationIndexActivity.this.removeDialog = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the preference reads below, which go through this.activity.
        this.activity = this;
        // If reading the intent throws, the error is logged and fromSource keeps its earlier
        // value.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                this.fromSource = intent.getStringExtra("from");
                com.vivo.safecenter.utils.SafeCenterLog.logDebug("IsolationIndexActivity", "mTypeFrom = " + this.fromSource);
            }
        } catch (Exception e) {
            VLog.e("IsolationIndexActivity", "getFromSource error = " + e.getMessage());
        }
        // Page-open event: imanage is installed or uninstall from the repository, and page_from is
        // manage_security only when "from" equals that package name; any other value, null
        // included, gives setting.
        HashMap<String, String> params = new HashMap();
        params.put("imanage", VirusRepository.getInstance().isSecureCenterInstalled() ? "installed" : "uninstall");
        params.put("page_from", TextUtils.equals(this.fromSource, "com.iqoo.secure") ? "manage_security" : "setting");
        com.vivo.safecenter.utils.DataReportUtils.reportEvent("25|213|1|7", params);
        // The layout has to be inflated before any of the findViewById calls below.
        setContentView(R.layout.isolation_index);
        this.handler = new IsolationHandler(this);
        // Registered before refreshUi so repository messages can reach this screen; onDestroy
        // removes it.
        VirusRepository.getInstance().addHandler(this.handler);
        boolean installTipEnabled;
        // A missing key means the banner is shown (default true), while a preferences exception
        // hides it (false).
        try {
            installTipEnabled = this.activity.getSharedPreferences("isolation_box", Context.MODE_PRIVATE).getBoolean("show_install_tip", true);
        } catch (Exception e) {
            VLog.d(TAG, e.toString());
            installTipEnabled = false;
        }
        this.showInstallTip = Boolean.valueOf(installTipEnabled);
        this.toolbar = (VToolbar) findViewById(R.id.toolbar);
        this.scrollView = (VFastScrollView) findViewById(R.id.index_scroll_view);
        this.scrollView.setScrollBarEnabled(true);
        this.toolbar.setTitle(getString(R.string.isolation_box));
        this.toolbar.setNavigationIcon(3859);
        this.toolbar.setNavigationOnClickListener(new IndexBackClickListener(this));
        this.toolbar.setOnTitleClickListener(new IndexScrollToTopOnClickListener(this));
        this.scrollView.setOnScrollChangeListener(new IndexDividerScrollListener(this));
        this.backgroundLayout = (RelativeLayout) findViewById(R.id.add_app_layout);
        this.backgroundLayout.setBackground(new ClickSelectorDrawable(this.activity));
        this.backgroundLayout.setOnClickListener(new AddAppOnClickListener(this));
        NightModeCompat.disableNightMode(findViewById(R.id.index_header_bg));
        this.summaryText = (TextView) findViewById(R.id.add_app_title);
        this.bannerLayout = (RelativeLayout) findViewById(R.id.install_tip_layout);
        // The corner callback is only registered when corner changes are supported; onDestroy
        // removes it.
        if (CornerChangeManager.getInstance().isSupported()) {
            RelativeLayout relativeLayout = this.bannerLayout;
            CornerSizeCache.getInstance();
            this.cornerController = new CornerChangeCallback(relativeLayout, CornerSizeCache.getInstance().getCornerSizes(12));
            CornerChangeManager.getInstance().addCallback(this.cornerController);
        }
        ((LinearLayout) findViewById(R.id.install_tip_text_layout)).setContentDescription(getString(R.string.isolation_install_i_manager) + "," + getString(R.string.isolation_install_suggest));
        this.primaryButton = (VBaseButton) findViewById(R.id.install_button);
        this.primaryButton.setOnClickListener(new IndexTipOnClickListener(this));
        this.secondaryButton = (VBaseButton) findViewById(R.id.install_button_secondary);
        this.secondaryButton.setOnClickListener(new IndexTipOnClickListenerTwo(this));
        AccessibilityUtil.setConvertButton(this.primaryButton);
        AccessibilityUtil.setConvertButton(this.secondaryButton);
        this.helpIcon = (ImageView) findViewById(R.id.install_tip_close);
        NightModeCompat.disableNightMode(this.helpIcon);
        NightModeCompat.disableNightMode((ImageView) findViewById(R.id.install_tip_icon));
        this.helpIcon.setOnClickListener(new HideInstallTipOnClickListener(this));
        this.helpIcon.setContentDescription(getString(R.string.close));
        AccessibilityUtil.setConvertButton(this.helpIcon);
        // Accessibility traversal order becomes banner text, then install button, then the close
        // icon.
        this.primaryButton.setAccessibilityTraversalAfter(R.id.install_tip_text_layout);
        this.helpIcon.setAccessibilityTraversalAfter(R.id.install_button);
        this.statusIcon = (ImageView) findViewById(R.id.status_icon);
        this.badgeIcon = (ImageView) findViewById(R.id.status_badge);
        NightModeCompat.disableNightMode(this.statusIcon);
        this.statusText = (TextView) findViewById(R.id.status_text);
        this.descriptionView = (ClickableSpanTextView) findViewById(R.id.status_description);
        com.vivo.safecenter.utils.FontCompat.getInstance().applyFont(this.descriptionView);
        // appName holds the restriction-details link text, not an app name; setClickableSpan makes
        // that substring of descriptionText clickable.
        this.appName = getString(R.string.isolation_view_restriction_details);
        this.descriptionText = getString(R.string.isolation_introduce1, new Object[]{this.appName});
        com.vivo.safecenter.utils.PaySafeCommonUtils.setClickableSpan(this.descriptionView, this.descriptionText, this.appName, this.linkClickHelper);
        this.riskListContainer = (LinearLayout) findViewById(R.id.risk_list_layout);
        this.riskRecyclerView = (RecyclerView) findViewById(R.id.risk_list);
        this.isolationListContainer = (LinearLayout) findViewById(R.id.isolated_list_layout);
        ((TextView) findViewById(R.id.isolated_list_title)).setText(this.activity.getResources().getQuantityString(R.plurals.isolation_isolated_apps_title, 2, new Object[]{Integer.valueOf(2)}));
        this.isolationRecyclerView = (RecyclerView) findViewById(R.id.isolated_list);
        View scrollviewBottomView = findViewById(R.id.index_bottom_space);
        View riskListDivider = findViewById(R.id.risk_list_divider);
        NightModeCompat.disableNightMode(scrollviewBottomView);
        NightModeCompat.disableNightMode(riskListDivider);
        // Both list sections start hidden; refreshUi decides which ones to show.
        this.riskListContainer.setVisibility(View.GONE);
        this.riskAdapter = new VirusAdapter(this);
        this.riskAdapter.setListener(new IsolationIndexClickListener(this));
        this.riskRecyclerView.setAdapter(this.riskAdapter);
        this.riskRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.isolationListContainer.setVisibility(View.GONE);
        this.isolationAdapter = new VirusEntityAdapter(this);
        this.isolationAdapter.setListener(new IsolationIndexAdapterListener(this));
        this.isolationRecyclerView.setAdapter(this.isolationAdapter);
        this.isolationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Runs only after both adapters are attached, because refreshUi reads and fills them.
        refreshUi();
        // The upgrade tip shows at most once: show_upgrade_tip starts false and is written true
        // after the dialog is shown.
        boolean upgradeTipShowed;
        try {
            upgradeTipShowed = this.activity.getSharedPreferences("isolation_box", Context.MODE_PRIVATE).getBoolean("show_upgrade_tip", false);
        } catch (Exception e) {
            VLog.e(TAG, e.toString());
            upgradeTipShowed = false;
        }
        if (upgradeTipShowed) {
            com.vivo.safecenter.utils.SafeCenterLog.logDebug("IsolationIndexActivity", "showUpgradeTip has showed");
        } else {
            int migrationTips;
            try {
                // MIGRATION_TIPS picks the message: 0 shows no dialog, 1 uses the plain upgrade
                // message, and any other value, for example 2, uses the message that mentions the
                // APK.
                migrationTips = this.activity.getSharedPreferences("isolation_box", Context.MODE_PRIVATE).getInt("MIGRATION_TIPS", 0);
            } catch (Exception e) {
                VLog.e(TAG, e.toString());
                migrationTips = 0;
            }
            if (migrationTips == 0) {
                com.vivo.safecenter.utils.SafeCenterLog.logDebug("IsolationIndexActivity", "showUpgradeTip no migration data");
            } else {
                String content = migrationTips == 1 ? this.activity.getString(R.string.isolation_upgrade_message) : this.activity.getString(R.string.isolation_upgrade_message_with_apk);
                boolean isIqooSecureJumper = TextUtils.equals(this.fromSource, "com.iqoo.secure");
                if (this.upgradeDialog == null || !this.upgradeDialog.isShowing()) {
                    View contentView = LayoutInflater.from(this).inflate(R.layout.isolation_upgrade_tip, null);
                    TextView contentTitleTv = (TextView) contentView.findViewById(R.id.content_title);
                    TextView attachTv = (TextView) contentView.findViewById(R.id.upgrade_tip_attach);
                    contentTitleTv.setText(content);
                    // 0 and 8 are VISIBLE and GONE, so the attached note only appears when the
                    // screen was opened from that package.
                    attachTv.setVisibility(isIqooSecureJumper ? 0 : 8);
                    com.torviria.widget.dialog.k_2 builder = new com.torviria.widget.dialog.k_2(this, -1);
                    builder.F(this.activity.getString(R.string.isolation_upgrade));
                    builder.G(contentView);
                    builder.D(this.activity.getString(R.string.isolation_got_it), null);
                    this.upgradeDialog = builder.a();
                    // The dialog cannot be closed by touching outside it.
                    this.upgradeDialog.setCanceledOnTouchOutside(false);
                    this.upgradeDialog.show();
                    try {
                        // If this write fails, the error is only logged, and the flag stays false
                        // so the tip will show again on the next launch.
                        SharedPreferences.Editor editor = this.activity.getSharedPreferences("isolation_box", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("show_upgrade_tip", true);
                        editor.apply();
                    } catch (Exception e) {
                        VLog.e(TAG, e.toString());
                    }
                }
            }
        }
    }

    private static final class IsolationHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a destroyed activity alive; once the activity
         * has been collected, messages are dropped.
         */
        private WeakReference<IsolationIndexActivity> activityRef;

        IsolationHandler(IsolationIndexActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IsolationIndexActivity activity = this.activityRef.get();
            if (activity != null) {
                // Only what codes 0 and 4096 are handled; any other code is ignored.
                switch (msg.what) {
                    case 0:
                        // The exposure report reads the adapters, so it has to run after refreshUi
                        // has filled them.
                        activity.refreshUi();
                        IsolationIndexActivity.reportExposure(activity);
                        break;
                    case 4096:
                        IsolationIndexActivity.showPermissionResult(activity, msg.getData().getParcelableArrayList("app_permission_info"));
                        break;
                }
            }
        }
    }

    /**
     * Copies the repository lists into the adapters and then derives the header, banner and
     * description from the adapters' contents. The lists are copied with new ArrayList, so later
     * changes to the repository lists do not alter what the adapters show until the next refresh.
     */
    private void refreshUi() {
        // The risk section is hidden only when the other app is installed and the virus list is
        // empty; when it is not installed, the section is shown even if the list is empty.
        if (VirusRepository.getInstance().isSecureCenterInstalled() && VirusRepository.getInstance().virusList.isEmpty()) {
            // The adapter's own list is cleared rather than replaced, so the isEmpty checks below
            // see it as empty.
            this.riskAdapter.getData().clear();
            this.riskListContainer.setVisibility(View.GONE);
        } else {
            this.riskListContainer.setVisibility(View.VISIBLE);
            this.riskAdapter.setData(new ArrayList(VirusRepository.getInstance().virusList));
            this.riskAdapter.notifyDataSetChanged();
        }
        if (VirusRepository.getInstance().scanResults.isEmpty()) {
            this.isolationAdapter.getItems().clear();
            this.isolationListContainer.setVisibility(View.GONE);
        } else {
            this.isolationAdapter.setItems(new ArrayList(VirusRepository.getInstance().scanResults));
            this.isolationAdapter.notifyDataSetChanged();
            this.isolationListContainer.setVisibility(View.VISIBLE);
        }
        this.summaryText.setText(this.activity.getString(VirusRepository.getInstance().isSecureCenterInstalled() ? R.string.isolation_no_risk_app : R.string.isolation_installed_apps));
        // When installed, both the banner and the secondary button are hidden; otherwise exactly
        // one of them shows: the banner if showInstallTip is true, the button if it is false.
        if (VirusRepository.getInstance().isSecureCenterInstalled()) {
            this.bannerLayout.setVisibility(View.GONE);
            this.secondaryButton.setVisibility(View.GONE);
        } else {
            this.bannerLayout.setVisibility(this.showInstallTip.booleanValue() ? 0 : 8);
            this.secondaryButton.setVisibility(this.showInstallTip.booleanValue() ? 8 : 0);
        }
        // Example: installed, 0 risk apps and 3 isolated gives a green icon, no badge, the
        // isolated-count plural for 3 and introduce3. With 2 risk apps it gives a red icon, the
        // badge, the risk-count plural for 2 and introduce4.
        if (VirusRepository.getInstance().isSecureCenterInstalled()) {
            if (this.riskAdapter.getData().isEmpty()) {
                this.statusIcon.setImageResource(R.drawable.isolation_ic_box_green);
                this.badgeIcon.setVisibility(View.INVISIBLE);
                if (this.isolationAdapter.getItems().isEmpty()) {
                    this.statusText.setText(R.string.isolation_no_risk_app_found);
                    this.descriptionText = getString(R.string.isolation_introduce2, this.appName);
                } else {
                    this.statusText.setText(this.activity.getResources().getQuantityString(R.plurals.isolation_isolated_apps_count, this.isolationAdapter.getItems().size(), Integer.valueOf(this.isolationAdapter.getItems().size())));
                    this.descriptionText = getString(R.string.isolation_introduce3, this.appName);
                }
            } else {
                this.statusIcon.setImageResource(R.drawable.isolation_ic_box_red);
                this.badgeIcon.setVisibility(View.VISIBLE);
                this.statusText.setText(this.activity.getResources().getQuantityString(R.plurals.isolation_risk_apps_count, this.riskAdapter.getData().size(), Integer.valueOf(this.riskAdapter.getData().size())));
                this.descriptionText = getString(R.string.isolation_introduce4, this.appName);
            }
        } else {
            this.statusIcon.setImageResource(R.drawable.isolation_ic_box_green);
            this.badgeIcon.setVisibility(View.INVISIBLE);
            if (this.isolationAdapter.getItems().isEmpty()) {
                this.statusText.setText(getString(R.string.isolation_under_protection_tip));
                this.descriptionText = getString(R.string.isolation_introduce1, this.appName);
            } else {
                this.statusText.setText(this.activity.getResources().getQuantityString(R.plurals.isolation_isolated_apps_count, this.isolationAdapter.getItems().size(), Integer.valueOf(this.isolationAdapter.getItems().size())));
                this.descriptionText = getString(R.string.isolation_introduce3, this.appName);
            }
        }
        this.descriptionView.setVisibility(View.INVISIBLE);
        com.vivo.safecenter.utils.PaySafeCommonUtils.setClickableSpan(this.descriptionView, this.descriptionText, this.appName, this.linkClickHelper);
        this.descriptionView.setVisibility(View.VISIBLE);
        // Posted so the gravity task runs on a later main-loop pass, after the new description
        // text has been set.
        this.descriptionView.post(new TitleGravityTask(this));
        // The runnable is created with mode 0 on the first refresh and reposted afterwards.
        if (this.scrollRunnable == null) {
            this.scrollRunnable = new IndexActivityAction(this, 0);
        }
        this.scrollView.post(this.scrollRunnable);
    }

    // Re-applies the system color to the click drawables of the visible list items.
    private void updateItemBackgrounds(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int childCount = layoutManager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View itemView = layoutManager.getChildAt(i);
                if (itemView != null) {
                    Drawable itemBackground = itemView.getBackground();
                    // Only items whose background is a ClickSelectorDrawable are recolored;
                    // invalidate forces a redraw with the new color.
                    if (itemBackground instanceof ClickSelectorDrawable) {
                        ((ClickSelectorDrawable) itemBackground).applySystemColor(this);
                        itemView.invalidate();
                    }
                }
            }
        }
    }

    /**
     * After a configuration change, recolors the visible list items and the add-app row, reapplies
     * the stored description span, and reposts the scroll runnable.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A list is skipped when its adapter is null or empty.
        if (!(this.riskAdapter == null || this.riskAdapter.getData().isEmpty())) {
            updateItemBackgrounds(this.riskRecyclerView);
        }
        if (this.isolationAdapter != null && !this.isolationAdapter.getItems().isEmpty()) {
            updateItemBackgrounds(this.isolationRecyclerView);
        }
        Drawable background = this.backgroundLayout.getBackground();
        if (background instanceof ClickSelectorDrawable) {
            ((ClickSelectorDrawable) background).applySystemColor(this);
            this.backgroundLayout.invalidate();
        }
        this.descriptionView.setVisibility(View.INVISIBLE);
        com.vivo.safecenter.utils.PaySafeCommonUtils.setClickableSpan(this.descriptionView, this.descriptionText, this.appName, this.linkClickHelper);
        this.descriptionView.setVisibility(View.VISIBLE);
        // Since onCreate's refreshUi has already created the runnable with mode 0, the existing
        // one is reposted and mode 2 is not used then.
        if (this.scrollRunnable == null) {
            this.scrollRunnable = new IndexActivityAction(this, 2);
        }
        this.scrollView.post(this.scrollRunnable);
    }

    /**
     * The scroll bar is shown only while the scroll view reports that it can scroll vertically.
     */
    public static void updateScrollBarVisibility(IsolationIndexActivity activity) {
        activity.scrollView.setScrollBarShow(activity.scrollView.canScrollVertically(0));
    }

    public static void syncScrollBarVisibility(IsolationIndexActivity activity) {
        activity.scrollView.setScrollBarShow(activity.scrollView.canScrollVertically(0));
    }

    /**
     * Builds the restriction-details dialog only on the first call: two 4-column permission grids
     * with adapters in modes 0 and 1. Later calls just show it again.
     */
    public static void showAppListDialog(IsolationIndexActivity activity) {
        if (activity.gridDialog == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.isolation_restriction_dialog, null);
            RecyclerView grantedPermissionList = (RecyclerView) contentView.findViewById(R.id.lv_risk_premission);
            grantedPermissionList.setAdapter(new IsolationPermissionAdapter(activity.activity, 0));
            grantedPermissionList.setLayoutManager(new GridLayoutManager(activity, 4));
            RecyclerView deniedPermissionList = (RecyclerView) contentView.findViewById(R.id.lv_normal_premission);
            deniedPermissionList.setAdapter(new IsolationPermissionAdapter(activity.activity, 1));
            deniedPermissionList.setLayoutManager(new GridLayoutManager(activity, 4));
            com.torviria.widget.dialog.k_2 builder = new com.torviria.widget.dialog.k_2(activity, -1);
            builder.F(activity.getString(R.string.isolation_detail));
            builder.G(contentView);
            builder.D(activity.getString(R.string.isolation_got_it), null);
            builder.A(new ShowTipDismissListener(activity));
            activity.gridDialog = builder.a();
            activity.gridDialog.setCanceledOnTouchOutside(false);
            activity.gridDialog = activity.gridDialog;
        }
        activity.gridDialog.show();
        HashMap<String, String> params = new HashMap();
        // The event is sent with empty parameters on every show, not only when the dialog is first
        // built.
        com.vivo.safecenter.utils.DataReportUtils.reportEvent("25|213|5|10", params);
    }

    /**
     * Runs when the restriction-details dialog closes: TalkBack returns to the link that opened it.
     */
    static void onRestrictionDialogDismissed(IsolationIndexActivity activity) {
        // Moves accessibility focus back to the description view, which holds the link.
        AccessibilityUtil.getFocus(activity.descriptionView);
    }

    /**
     * Builds a new move-in dialog on every call but does not show it. The two permission adapters
     * are stored in fields so showPermissionResult can fill them before showing the dialog.
     */
    static void createRemoveDialog(IsolationIndexActivity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.isolation_move_in_dialog, null);
        RecyclerView grantedPermissionList = (RecyclerView) contentView.findViewById(R.id.lv_risk_premission);
        activity.riskGridAdapter = new IsolationPermissionAdapter(activity.activity, 0);
        grantedPermissionList.setAdapter(activity.riskGridAdapter);
        grantedPermissionList.setLayoutManager(new GridLayoutManager(activity, 4));
        RecyclerView deniedPermissionList = (RecyclerView) contentView.findViewById(R.id.lv_normal_premission);
        activity.isolationGridAdapter = new IsolationPermissionAdapter(activity.activity, 1);
        deniedPermissionList.setAdapter(activity.isolationGridAdapter);
        deniedPermissionList.setLayoutManager(new GridLayoutManager(activity, 4));
        com.torviria.widget.dialog.k_2 builder = new com.torviria.widget.dialog.k_2(activity, REMOVE_BTN_CANCEL);
        builder.F(activity.getString(R.string.isolation_move));
        builder.G(contentView);
        builder.D(activity.getString(R.string.isolation_move_into), activity.isolateClickListener);
        builder.z(activity.getString(R.string.cancel), activity.cancelClickListener);
        builder.A(activity.dismissListener);
        activity.removeDialog = builder.a();
        activity.removeDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * With a null entity, only module and click_mod are reported.
     */
    static void reportClickEvent(IsolationIndexActivity activity, String module, VirusEntity entity, String clickMode) {
        HashMap<String, String> params = new HashMap();
        params.put("module", module);
        if (entity != null) {
            params.put("apk_name", entity.getPackageName());
            params.put("risk_name", entity.getVirusName());
            params.put("risk_level", entity.getSafeType());
        }
        params.put("click_mod", clickMode);
        com.vivo.safecenter.utils.DataReportUtils.reportEvent("25|213|2|10", params);
    }

    /**
     * Sends the list exposure event once per instance. With both lists empty it is sent without
     * data; otherwise data is a JSON array with risk entries first and isolated entries after, so
     * 2 risk apps and 1 isolated app give 3 objects. The flag is set before the empty check, so an
     * empty first report also blocks later ones.
     */
    static void reportExposure(IsolationIndexActivity activity) {
        List<VirusEntity> riskEntityList = activity.riskAdapter.getData();
        List<VirusEntity> isolationEntityList = activity.isolationAdapter.getItems();
        if (riskEntityList == null || isolationEntityList == null || activity.hasReported) {
            return;
        }
        activity.hasReported = true;
        HashMap<String, String> params = new HashMap<>();
        if (riskEntityList.size() == 0 && isolationEntityList.size() == 0) {
            com.vivo.safecenter.utils.DataReportUtils.reportEvent("25|213|2|7", params);
            return;
        }
        VLog.d(TAG, "riskEntityList ->" + riskEntityList.size() + ",isolationEntityList ->" + isolationEntityList.size());
        JSONArray jSONArray = new JSONArray();
        for (VirusEntity entity : riskEntityList) {
            try {
                JSONObject listItemObject = new JSONObject();
                listItemObject.put("apk_name", entity.getPackageName());
                listItemObject.put("risk_level", entity.getSafeType());
                listItemObject.put("risk_name", entity.getVirusName());
                listItemObject.put("module", "risk");
                jSONArray.put(listItemObject);
            } catch (JSONException jsonException) {
                VLog.e(TAG, "json error: ", jsonException);
            }
        }
        for (VirusEntity entity2 : isolationEntityList) {
            try {
                JSONObject listItemObject2 = new JSONObject();
                listItemObject2.put("apk_name", entity2.getPackageName());
                listItemObject2.put("risk_level", entity2.getSafeType());
                listItemObject2.put("risk_name", entity2.getVirusName());
                listItemObject2.put("module", "isolate");
                jSONArray.put(listItemObject2);
            } catch (JSONException jsonException2) {
                VLog.e(TAG, "json error: ", jsonException2);
            }
        }
        params.put("data", jSONArray.toString());
        com.vivo.safecenter.utils.DataReportUtils.reportEvent("25|213|2|7", params);
    }

    /**
     * Expects createRemoveDialog to have run first, because it uses riskGridAdapter,
     * isolationGridAdapter and removeDialog. Both grids receive the same list, and nothing is
     * shown once the activity is finishing.
     */
    static void showPermissionResult(IsolationIndexActivity activity, ArrayList permissionInfos) {
        if (!activity.isFinishing()) {
            activity.riskGridAdapter.setPermissionInfos(permissionInfos);
            activity.isolationGridAdapter.setPermissionInfos(permissionInfos);
            activity.removeDialog.show();
            if (activity.selectedEntity != null) {
                com.vivo.safecenter.utils.DataReportUtils.reportPopupPermissions(activity.selectedEntity.getPackageName(), "risk", permissionInfos);
            }
        }
    }

    /**
     * Sends a VIEW intent for an APK file at a fixed system path, with the MIME type looked up for
     * the "apk" extension and the extra system_install set to true.
     */
    static void installIqooSecure(IsolationIndexActivity activity) {
        File apk = new File("/system/custom/app/IqooSecure/IqooSecure.apk");
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.putExtra("system_install", true);
        intent.setDataAndType(Uri.fromFile(apk), MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk"));
        activity.overridePendingTransition(-1, -1);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregisters both callbacks, so the corner manager and the repository stop calling into
        // this activity after destruction.
        CornerChangeManager.getInstance().removeCallback(this.cornerController);
        this.isolateClickListener = null;
        this.cancelClickListener = null;
        VirusRepository.getInstance().removeHandler(this.handler);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Refreshes on every resume, including the first one right after onCreate, so the lists
        // catch up with changes made while the screen was away.
        VirusRepository.getInstance().refresh();
        super.onResume();
    }
}
