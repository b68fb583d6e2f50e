/*
 * Lists launchable third-party apps so the user can move each into or out of isolation, with an
 * alphabet thumb for jumping through the list. Each onResume calls loadData, which runs
 * AppListLoader on a single-thread executor. AppListLoader filters the launcher apps, marks the
 * ones already isolated and hands the list to DataCallback, which fills appList on the UI thread.
 * Tapping a row goes through showIsolateDialog. The import dialog is shown only once
 * MessageHandler message 4096 delivers the permission list to onPermissionsLoaded, while the move
 * dialog opens at once. Confirming either dialog calls isolateApp, and dismissing it reports the
 * outcome and clears the pending row index.
 */
package com.vivo.safecenter.isolation;

import android.app.Dialog;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forbidden2.AppForbiddenWhitelistUtils;
import app.isolation.dao.IsolationDao;
import app.isolation.dao.VirusRepository;
import app.isolation.ui.IsolationPermissionAdapter;
import app.ui.CommonUiUtils;
import app.ui.LocaleUtils;

import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.components.indexbar.VToastThumb;
import com.torviria.widget.dialog.j_2;
import com.torviria.widget.dialog.k_2;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.safecenter.R;
import com.vivo.safecenter.common.ui.BaseReportActivity;
import com.vivo.safecenter.common.ui.utils.AccessibilityUtil;
import com.vivo.safecenter.isolation.data.IsolationAppBoxInfo;
import com.vivo.safecenter.isolation.database.VirusEntity;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.MainThreadExecutorHolder;
import com.vivo.safecenter.utils.PinyinHelper;
import com.vivo.safecenter.utils.SafeCenterUtils;
import com.vivo.safecenter.utils.ScanUtil;
import com.vivo.safecenter.utils.SingleThreadExecutorHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import vivo.util.VLog;

public class IsolationAddAppBoxActivity extends BaseReportActivity {

    private static final String TAG = "IsolationAddAppBoxActivity";
    /**
     * Settings label-cache provider, queried by AppListLoader for labels in the current locale,
     * keyed by pkg_name.
     */
    public static final Uri LABEL_CACHE_URI = Uri.parse("content://com.vivo.settings.labelCache/");

    VToolbar toolbar;
    VToastThumb toastThumb;
    ListView listView;
    LinearLayout emptyLayout;
    VBlankView blankView;
    boolean scrolled;
    /** True while the index thumb is being dragged, so list scrolling does not move the thumb. */
    boolean needsRefresh;
    MessageHandler handler;

    TextView headerText;
    IsolationAppAdapter adapter;

    /**
     * Keeps a second load from starting while one is running; loadData sets it and DataCallback
     * clears it when the load ends or fails.
     */
    boolean dataRequested = false;

    /**
     * Self reference set in onCreate, used by the static helpers and the dialog listeners.
     */
    IsolationAddAppBoxActivity activity;
    /**
     * Holds IsolationAppBoxInfo entries; DataCallback replaces its contents on the UI thread, and
     * the pending dialog indexes point into it.
     */
    ArrayList appList = null;
    private DataListener dataCallback;

    private Dialog importDialog;

    private IsolationPermissionAdapter importAdapter;
    private IsolationPermissionAdapter moveAdapter;
    /**
     * Position in appList of the row whose import dialog is open or pending; -1 means none, and
     * importDismissListener resets it to -1.
     */
    private int pendingImportIndex = -1;
    /**
     * Shared by both dialogs: the positive button sets it, the dismiss listener then reports the
     * confirm action instead of "cancel" and clears it.
     */
    private boolean positiveClicked;
    private IsolationAppBoxInfo pendingImportInfo;

    DialogInterface.OnClickListener importClickListener = (dialog, which) -> {
        isolateApp(this, activity, pendingImportInfo, true);
        // This must come before dismiss(), because dismissing runs importDismissListener, which
        // reads the flag.
        positiveClicked = true;
        dialog.dismiss();
    };

    DialogInterface.OnDismissListener importDismissListener = dialog -> {
        // Nothing is reported unless a row is pending; clearing importDialog makes the next import
        // request build a fresh dialog with new permission adapters.
        if (pendingImportIndex != -1 && appList != null && appList.get(pendingImportIndex) != null) {
            String action;
            if (positiveClicked) {
                VLog.i(TAG, "showImportBoxDialog onClick: PositiveButton closeDialogPositive");
                positiveClicked = false;
                action = "in_isolate";
            } else {
                action = "cancel";
            }
            DataReportUtils.reportPopupClick(((IsolationAppBoxInfo) appList.get(pendingImportIndex)).getIconPath(),
                    "riskless", action);
            pendingImportIndex = -1;
            importDialog = null;
        }
    };

    private j_2 moveDialog;
    private int pendingMoveIndex = -1;
    private IsolationAppBoxInfo pendingMoveInfo;

    DialogInterface.OnClickListener moveClickListener = (dialogInterface, which) -> {
        isolateApp(this, activity, pendingMoveInfo, false);
        positiveClicked = true;
        dialogInterface.dismiss();
    };

    DialogInterface.OnDismissListener moveDismissListener = dialogInterface -> {
        // Works like the import dismiss path but reports out_isolate; moveDialog is not cleared,
        // so later move requests reuse it.
        if (pendingMoveIndex != -1 && appList != null && appList.get(pendingMoveIndex) != null) {
            String action;
            if (positiveClicked) {
                VLog.i(TAG, "showMoveBoxDialog onClick: PositiveButton closeDialogPositive");
                positiveClicked = false;
                action = "out_isolate";
            } else {
                action = "cancel";
            }
            DataReportUtils.reportPopupClickMode(((IsolationAppBoxInfo) appList.get(pendingMoveIndex)).getIconPath(),
                    "riskless", action);
            pendingMoveIndex = -1;
        }
    };

    /**
     * Sets each entry's summary, the index initial that scrollToLetter matches, from the first
     * character of its label, uppercased in the default locale. A letter A–Z is kept and anything
     * else becomes "#". For example, a label "zhangsan" gives "Z", a label starting with a digit
     * gives "#", and an empty or null label throws inside the try, leaves "", and also gives "#".
     */
    static void assignInitials(List list) {
        for (int i = 0; i < list.size(); i++) {
            IsolationAppBoxInfo info = (IsolationAppBoxInfo) list.get(i);
            String firstLetter;
            try {
                firstLetter = info.getLabel().substring(0, 1).toUpperCase(Locale.getDefault());
            } catch (Exception e) {
                VLog.e("IsolationAddAppBoxActivity", "getPinYinByLabel", e);
                firstLetter = "";
            }
            // The pattern accepts one ASCII capital, so in a locale whose uppercase of "i" is not
            // "I", such as Turkish, that initial also falls to "#".
            if (firstLetter.matches("[A-Z]")) {
                info.summary = firstLetter.toUpperCase(Locale.getDefault());
            } else {
                info.summary = "#";
            }
        }
    }

    /**
     * Starts a background load only when none is running. The callback is also kept in
     * dataCallback because AppListLoader holds it only weakly, and without this field it could be
     * collected before the load ends and the result would be dropped.
     */
    private void loadData() {
        VLog.d(TAG, "loadData");
        if (!dataRequested) {
            VLog.d(TAG, "getDataCallback init");
            dataRequested = true;
            dataCallback = new DataCallback(this);
            SingleThreadExecutorHolder.getInstance().execute(new AppListLoader(activity.getApplicationContext(), dataCallback));
            VLog.d(TAG, "dataTask execute end");
        }
    }

    /**
     * Shows the index thumb only when the apps do not fit on one screen, and sets the list's end
     * padding to match. It then picks the header's line limit and the thumb's auto-switch height
     * from device type, density and language.
     */
    final void updateListLayout() {
        boolean isRtl;
        int listRightPadding;

        if (appList != null) {
            Display display = getWindowManager().getDefaultDisplay();
            Resources resources = getResources();
            Resources navResources = getResources();
            int navBarConfigId = navResources.getIdentifier("config_showNavigationBar", "bool", "android");
            // A missing framework resource id leaves hasNav false.
            boolean hasNav = navBarConfigId > 0 ? navResources.getBoolean(navBarConfigId) : false;
            // qemu.hw.mainkeys overrides the framework navigation bar setting
            try {
                // SystemProperties is reached by reflection; if any step fails, the resource value
                // stands.
                Class<?> cls = Class.forName("android.os.SystemProperties");
                String mainKeys = (String) cls.getMethod("get", String.class).invoke(cls, "qemu.hw.mainkeys");
                if ("1".equals(mainKeys)) {
                    hasNav = false;
                } else if ("0".equals(mainKeys)) {
                    hasNav = true;
                }
            } catch (Exception e) {
            }
            int screenHeight;
            if (hasNav) {
                int navBarHeightId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                // The usable height leaves out the navigation bar when one is shown.
                screenHeight = display.getHeight() - getResources().getDimensionPixelSize(navBarHeightId);
            } else {
                screenHeight = display.getHeight();
            }
            int firstItemHeight =  screenHeight - CommonUiUtils.getStatusBarHeight(this) - resources.getDimensionPixelOffset(R.dimen.isolation_list_top_offset);
            int listItemHeight = resources.getDimensionPixelOffset(R.dimen.isolation_list_item_height);
            // The rows that fit are firstItemHeight / listItemHeight, rounded down, plus one for a
            // partly visible row. For example, 1900 / 200 = 9, so with 9 + 1 = 10 the thumb shows
            // only when there are 11 or more apps.
            if ((firstItemHeight / listItemHeight) + 1 < appList.size()) {
                toastThumb.setVisibility(View.VISIBLE);
                // The end padding makes room for the thumb plus 2dp.
                listRightPadding = activity.getResources().getDimensionPixelOffset(R.dimen.isolation_thumb_width) + LocaleUtils.dpToPx(this, 2.0f);
            } else {
                toastThumb.setVisibility(View.GONE);
                listRightPadding = LocaleUtils.dpToPx(this, 24.0f);
            }
        } else {
            toastThumb.setVisibility(View.GONE);
            listRightPadding = LocaleUtils.dpToPx(this, 24.0f);
        }

        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            isRtl = true;
        } else {
            isRtl = false;
        }
        // In right-to-left locales the computed padding goes on the left edge instead of the
        // right.
        if (!isRtl) {
            listView.setPadding(listView.getPaddingStart(), listView.getPaddingTop(), listRightPadding,
                    listView.getPaddingBottom());
        } else {
            listView.setPadding(listRightPadding, listView.getPaddingTop(), listView.getPaddingStart(),
                    listView.getPaddingBottom());
        }
        // Eight header lines by default, four on foldables without a supported layout when density
        // has changed and the language is not Chinese. The thumb switches at 486dp, or at 365dp on
        // such foldables and 380dp elsewhere when density has changed.
        headerText.setMaxLines(8);
        if (CommonUiUtils.isFoldableDevice() && !CommonUiUtils.isSupportedLayout()) {
            if (SafeCenterUtils.isDisplayDensityChanged(this)) {
                if (!"zh".equals(Locale.getDefault().getLanguage())) {
                    headerText.setMaxLines(4);
                }
                toastThumb.setAutoSwitchHeight(LocaleUtils.dpToPx(this, 365.0f));
            } else {
                toastThumb.setAutoSwitchHeight(LocaleUtils.dpToPx(this, 486.0f));
            }
        } else if (SafeCenterUtils.isDisplayDensityChanged(this)) {
            toastThumb.setAutoSwitchHeight(LocaleUtils.dpToPx(this, 380.0f));
        } else {
            toastThumb.setAutoSwitchHeight(LocaleUtils.dpToPx(this, 486.0f));
        }
    }

    /**
     * Opens the import dialog when isImport is true, else the move dialog, for the row at index in
     * appList. It does nothing for null info or while either dialog is showing. The import dialog
     * is built only when none exists and is shown later by onPermissionsLoaded; the move dialog is
     * shown at once and a popup event is reported.
     */
    static void showIsolateDialog(IsolationAddAppBoxActivity activity, IsolationAppBoxInfo info, boolean isImport, int index) {
        if (info == null) {
            return;
        }
        if (activity.importDialog != null && activity.importDialog.isShowing()) {
            return;
        }

        if (activity.moveDialog != null && activity.moveDialog.isShowing()) {
            return;
        }

        if (isImport) {
            // A row still pending from an earlier import request is unchecked before the new row
            // replaces it.
            if (activity.pendingImportIndex != -1) {
                ((IsolationAppBoxInfo) activity.appList.get(activity.pendingImportIndex)).setChecked(false);
                activity.adapter.notifyDataSetChanged();
            }
            activity.pendingImportIndex = index;
            activity.pendingImportInfo = info;
            if (activity.importDialog == null) {
                View view = LayoutInflater.from(activity).inflate(R.layout.isolation_move_in_dialog, null);
                activity.importAdapter = new IsolationPermissionAdapter(activity.activity, 0);
                activity.moveAdapter = new IsolationPermissionAdapter(activity.activity, 1);
                RecyclerView riskPermissionList = (RecyclerView) view.findViewById(R.id.lv_risk_premission);
                riskPermissionList.setAdapter(activity.importAdapter);
                // Both permission grids use four columns.
                riskPermissionList.setLayoutManager(new GridLayoutManager(activity, 4));
                RecyclerView normalPermissionList = (RecyclerView) view.findViewById(R.id.lv_normal_premission);
                normalPermissionList.setAdapter(activity.moveAdapter);
                normalPermissionList.setLayoutManager(new GridLayoutManager(activity, 4));
                k_2 builder = new k_2((Context) activity, -2);
                builder.F(activity.getString(R.string.isolation_move));
                builder.G(view);
                builder.D(activity.getString(R.string.isolation_move_into), activity.importClickListener);
                builder.z(activity.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
                builder.A(activity.importDismissListener);
                activity.importDialog = builder.a();
                activity.importDialog.setCanceledOnTouchOutside(false);
            }
            // The dialog is not shown here; onPermissionsLoaded, reached through MessageHandler
            // message 4096, fills the grids and shows it.
            MainThreadExecutorHolder.getInstance().execute(new LoadPermissionInfoTask(activity, info));
        } else {
            if (activity.moveDialog == null) {
                k_2 moveBuilder = new k_2((Context) activity, -2);
                moveBuilder.E(R.string.isolation_remove);
                moveBuilder.w(R.string.isolation_move_out_tip);
                moveBuilder.C(R.string.isolation_move_out, activity.moveClickListener);
                moveBuilder.y(R.string.cancel, (DialogInterface.OnClickListener) null);
                moveBuilder.A(activity.moveDismissListener);
                activity.moveDialog = moveBuilder.a();
                activity.moveDialog.setCanceledOnTouchOutside(false);
            }
            // A row still pending from an earlier move request is set back to checked before the
            // new row replaces it.
            if (activity.pendingMoveIndex != -1) {
                ((IsolationAppBoxInfo) activity.appList.get(activity.pendingMoveIndex)).setChecked(true);
                activity.adapter.notifyDataSetChanged();
            }
            activity.pendingMoveIndex = index;
            activity.pendingMoveInfo = info;
            activity.moveDialog.show();
            String packageName = info.getIconPath();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("apk_name", packageName);
            params.put("popup_from", "riskless");
            DataReportUtils.reportEvent("25|213|7|7", params);
        }
    }

    /**
     * Needs the import path of showIsolateDialog to have run first, because that creates
     * importDialog and both adapters. Both grids get the same permission list, the dialog is
     * shown, and the permissions are reported for the pending app.
     */
    static void onPermissionsLoaded(IsolationAddAppBoxActivity activity, ArrayList permissionInfos) {
        activity.importAdapter.setPermissionInfos(permissionInfos);
        activity.moveAdapter.setPermissionInfos(permissionInfos);
        activity.importDialog.show();
        IsolationAppBoxInfo info = activity.pendingImportInfo;
        if (info != null) {
            DataReportUtils.reportPopupPermissions(info.getIconPath(), "riskless", permissionInfos);
        }
    }

    /**
     * Moves the list to the first row whose initial starts with the alphabet letter at index, and
     * "#" jumps to position 0, the header. The scan runs over a copy of appList. The header count
     * is added because ListView positions include headers: with one header, a first "C" at appList
     * index 4 selects position 5. When no row matches, the list stays where it is.
     */
    static void scrollToLetter(IsolationAddAppBoxActivity activity, int index) {
        if (activity.listView == null || activity.appList == null) {
            return;
        }
        String letter = PinyinHelper.ALPHABET.get(index);
        String initial = "";
        if (!letter.equals("#")) {
            ArrayList snapshot = new ArrayList(activity.appList);
            for (int i = 0; i < snapshot.size(); i++) {
                Object item = snapshot.get(i);
                if (item instanceof IsolationAppBoxInfo) {
                    initial = ((IsolationAppBoxInfo) item).summary;
                }
                if (!TextUtils.isEmpty(initial) && initial.startsWith(letter)) {
                    activity.listView.setSelection(i + activity.listView.getHeaderViewsCount());
                    return;
                }
            }
        } else {
            activity.listView.setSelection(0);
        }
    }

    /**
     * Ignores null info and an empty package name, which is held in getIconPath. isImport is
     * true from the import dialog and false from the move dialog.
     */
    static void isolateApp(IsolationAddAppBoxActivity activity, IsolationAddAppBoxActivity target,
            IsolationAppBoxInfo info, boolean isImport) {
        if (info == null || TextUtils.isEmpty(info.getIconPath())) {
            return;
        }
        // The isolation itself runs in IsolateAppTask on the main-thread executor, with target and
        // isImport passed through.
        MainThreadExecutorHolder.getInstance().execute(new IsolateAppTask(activity, target, info, isImport));
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Thumb visibility, padding and heights depend on screen size and locale, so they are
        // worked out again.
        updateListLayout();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        getWindow().setStatusBarColor(16777215);
        setContentView(R.layout.activity_isolation_add_app_box);
        appList = new ArrayList<>();
        toolbar = (VToolbar) findViewById(R.id.toolbar);

        View view = LayoutInflater.from(this).inflate(R.layout.isolation_add_app_header, null);
        headerText = view.findViewById(R.id.add_app_header_text);
        toolbar.setTitle(getString(VirusRepository.getInstance().isSecureCenterInstalled() ? R.string.isolation_no_risk_app : R.string.isolation_installed_apps));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(new FinishClickListener(this));
        AccessibilityUtil.getFocus(toolbar);
        listView = findViewById(R.id.isolation_app_list);
        // This header is list position 0, which scrollToLetter offsets for.
        listView.addHeaderView(view);
        AccessibilityUtil.setRemoveDoubleClickTipAction(view);
        emptyLayout = findViewById(R.id.empty_layout);

        listView.setOnScrollChangeListener(new IndexScrollListener(this));
        listView.setDividerHeight(0);
        toolbar.setOnTitleClickListener(new ScrollTopOnClickListener(this));
        blankView = (VBlankView) findViewById(R.id.blank_view);
        toastThumb = (VToastThumb) findViewById(R.id.index_thumb);
        toastThumb.setToastDelayedTime(500L);
        toastThumb.setAlphabet(PinyinHelper.ALPHABET);
        toastThumb.setTextSize(activity.getResources().getDimension(R.dimen.isolation_thumb_text_size));
        toastThumb.setToastFixed(true);
        toastThumb.setEnableAutoSwitchMode(true);
        toastThumb.setSlideListener(new ThumbSelectorListener(this));
        // Its messages trigger a reload (257) and showing the permission dialog (4096).
        handler = new MessageHandler(this);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        importClickListener = null;
        importDismissListener = null;
        moveClickListener = null;
        moveDismissListener = null;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        VLog.d(TAG, "onResume");

        // Runs on every resume, so the list is rebuilt each time the screen returns, unless a load
        // is still running.
        loadData();
    }

    /**
     * Holds the activity weakly so a queued message does not keep a destroyed activity alive;
     * messages that arrive after it is collected are ignored.
     */
    static final class MessageHandler extends Handler {
        private WeakReference<IsolationAddAppBoxActivity> activityRef;

        MessageHandler(IsolationAddAppBoxActivity outer) {
            activityRef = new WeakReference<>(outer);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            IsolationAddAppBoxActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            VLog.i(TAG, "handleMessage msg:" + msg.what);
            switch (msg.what) {
                case 257:
                    activity.loadData();
                    break;
                case 4096:
                    IsolationAddAppBoxActivity.onPermissionsLoaded(activity, msg.getData().getParcelableArrayList("app_permission_info"));
                    break;
            }
        }
    }

    public interface DataListener {
        void onDataLoaded(ArrayList loadedList);
    }

    /**
     * Builds the app list off the UI thread. Apps listed by IsolationDao start checked, and apps
     * in VirusRepository's virus list are left out. Labels come from the label cache when it has
     * them, else from PackageManager. Each launcher activity's application that passes the filters
     * becomes one IsolationAppBoxInfo, and the finished list goes to the callback if it is still
     * reachable.
     */
    private final class AppListLoader implements Runnable {

        private final Context context;
        /**
         * Held weakly, so the loader on its own does not keep the callback, and through it the
         * activity, alive.
         */
        private final WeakReference<DataListener> callbackRef;

        AppListLoader(Context ctx, DataListener callback) {
            context = ctx;
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public final void run() {
            Context context = this.context;
            if (context == null) {
                return;
            }
            VLog.d(TAG, "getAppListData start");
            IsolationDao dao = IsolationDao.getInstance(IsolationAddAppBoxActivity.this);
            List isolatedPackageNames = dao.queryAllIsolatedPackageNames();
            VirusRepository repository = VirusRepository.getInstance();
            List virusList = repository.virusList;
            ArrayList virusPackageNames = new ArrayList();
            for (int v = 0; v < virusList.size(); v++) {
                virusPackageNames.add(((VirusEntity) virusList.get(v)).getPackageName());
            }
            ArrayList boxInfoList = new ArrayList();
            HashMap localeLabelMap = new HashMap();
            Cursor cursor = null;
            ContentProviderClient client = null;

            // Localized labels cached by Settings for the current locale, keyed by package name
            try {
                client = context.getContentResolver().acquireUnstableContentProviderClient(IsolationAddAppBoxActivity.LABEL_CACHE_URI);
                if (client != null) {
                    Bundle queryPreferences = new Bundle();
                    // The filter is passed as the SQL-selection query argument, for example
                    // locale=en_US for the default locale.
                    queryPreferences.putString("android:query-arg-sql-selection", "locale=" + Locale.getDefault().toString());
                    cursor = client.query(IsolationAddAppBoxActivity.LABEL_CACHE_URI, null, queryPreferences, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int pkgNameIndex = cursor.getColumnIndex("pkg_name");
                        int labelIndex = cursor.getColumnIndex("label");
                        do {
                            // A later row for the same package overwrites an earlier one.
                            localeLabelMap.put(cursor.getString(pkgNameIndex), cursor.getString(labelIndex));
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                // A failing provider only loses the cached labels; loadLabel supplies them below.
                VLog.e("IsolationAddAppBoxActivity", "getLabelCache error", e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e2) {
                        VLog.e("IsolationAddAppBoxActivity", "cursor close is " + e2.toString());
                    }
                }
                if (client != null) {
                    client.close();
                }
            }
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.MAIN", (Uri) null);
            intent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> launcherActivities = packageManager.queryIntentActivities(intent, 0);
            VLog.d(TAG,"getAppListData installedApplications");
            for (int n = 0; n < launcherActivities.size(); n++) {
                ApplicationInfo applicationInfo = launcherActivities.get(n).activityInfo.applicationInfo;
                if (applicationInfo != null) {
                    int flags = applicationInfo.flags;
                    // Skip system apps, excluded packages, this app and known virus apps
                    if ((flags & 1) != 1 && (flags & 128) != 1 && !AppForbiddenWhitelistUtils.isWhitelisted(context, applicationInfo.packageName) && !ScanUtil.isPlatformSigned(context.getPackageManager(), applicationInfo.packageName) && !AppForbiddenWhitelistUtils.isForbidden(context, applicationInfo.packageName) && !context.getPackageName().equals(applicationInfo.packageName) && !virusPackageNames.contains(applicationInfo.packageName)) {
                        IsolationAppBoxInfo appInfo = new IsolationAppBoxInfo();
                        if (localeLabelMap.containsKey(applicationInfo.packageName)) {
                            // setPackageName stores the display label, with the cached locale
                            // label preferred; the real package name goes into setIconPath.
                            appInfo.setPackageName((String) localeLabelMap.get(applicationInfo.packageName));
                        } else {
                            appInfo.setPackageName(applicationInfo.loadLabel(packageManager).toString());
                        }
                        appInfo.setIconPath(applicationInfo.packageName);
                        String name = appInfo.getPackageName();
                        if (name == null) {
                            name = "";
                        }
                        // The label becomes the pinyin of the display name, which assignInitials
                        // reads for the index initial.
                        appInfo.setLabel(PinyinHelper.toPinyin(name));
                        if (isolatedPackageNames.contains(applicationInfo.packageName)) {
                            appInfo.setChecked(true);
                        } else {
                            appInfo.setChecked(false);
                        }
                        boxInfoList.add(appInfo);
                    }
                }
            }
            VLog.d(TAG, "getAppListData end");
            // If the callback has been collected, the result is dropped.
            DataListener callback = callbackRef.get();
            if (callback != null) {
                callback.onDataLoaded(boxInfoList);
            }
        }
    }
}
