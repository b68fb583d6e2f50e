/*
 * Screen that lists background-record entries for installed apps. It also shows a row with the
 * number of forbidden packages that are still installed; tapping that row opens
 * BackgroundRecordControlActivity. onCreate shows the blank view, works out the entry source
 * (mFrom) from intent extras, or by reflection from the launching app, and reports a page
 * exposure. Each onResume reloads data through AppForbiddenDao on MainThreadExecutorHolder's
 * executor. The count and filtered list then go to WeakActivityHandler, which updates the count
 * text and switches between the list and the blank view. Every reported event carries mFrom as
 * p_from.
 */
package com.vivo.safecenter.appforbidden.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.safecenter.R;
import com.vivo.safecenter.common.ui.BaseReportActivity;
import com.vivo.safecenter.common.ui.utils.AccessibilityUtil;
import com.vivo.safecenter.search.search.Indexable;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.MainThreadExecutorHolder;

import adapter.BackgroundRecordAdapter;
import dao.AppForbiddenDao;
import click.drawable.ClickSelectorDrawable;
import app.forbidden2.AppForbiddenUtils;
import highlight.SettingsHighlighter;
import model2.Report;
import searchindex.SearchIndexProviderBase;
import searchindex.SearchIndexRawData;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

public class BackgroundRecordActivity extends BaseReportActivity {

    public static final String CLASS_NAME = "com.vivo.safecenter.appforbidden.activity.BackgroundRecordActivity";
    public static final String EXTRA_FRAGMENT_ARG_KEY = ":settings:fragment_args_key";
    public static final String START_FROM_KEY = "from";
    public static final String SEARCH_KEY = "background_record";
    private static final String STR_TYPE_FROM_SEARCH_ARG_KEY1 = "background_record";
    private static final String STR_TYPE_FROM_SEARCH_ARG_KEY2 = "safe_center";
    private static final String STR_PKG_NAME_SECURE = "com.iqoo.secure";
    private static final String STR_PKG_NAME_SETTING = "com.android.settings";
    private static final String STR_PKG_NAME_TIPS = "com.vivo.Tips";
    private static final String STR_PKG_NAME_NO_PACKAGE = "no packagename";
    private static final String STR_PKG_NAME_GLOBLE_SEARCH = "com.vivo.globalsearch";
    private static String TAG = "SafeCenter_BackgroundRecordActivity";
    /**
     * The only message code WeakActivityHandler handles: arg1 is the installed forbidden-app count
     * and obj is the list of reports to display.
     */
    private static final int MSG_UPLOAD_DATA = 16;
    private static final String COLLECT_BG_RECD_EXPOSURE_ID = "25|206|2|7";
    private static final String COLLECT_BG_RECD_PAGE_EXPOSURE_ID = "25|206|1|7";
    private static final String COLLECT_CONTROL_APP_ITEM_CLICK_ID = "25|206|3|10";
    /**
     * The values below are stored in mFrom and reported as p_from; -1 marks a failed lookup, and 0
     * remains when no branch of initIntentData matches.
     */
    private static final int FROM_SETTING = 1;
    private static final int FROM_IQOO_SECURE_TOOLS = 2;
    private static final int FROM_SEARCH = 3;
    private static final int FROM_USE_SKILL = 4;
    private Context mContext;
    private TextView mTvControlAppCount;
    private RecyclerView mBackgroundRecordList;
    private BackgroundRecordAdapter mBgRecordItemAdapter;
    private VBlankView mVBlankView;
    private VToolbar mVToolbar;
    private VFastScrollView mScrollView;
    private WeakActivityHandler mInnerHandler;
    /**
     * Filled from the "from" extra and from the fragment-args-key extra in initIntentData; either
     * may end up null.
     */
    private String mTypeFrom = "";
    private String mArgsKey = "";
    private int mFrom;
    private RelativeLayout mControlAppLayout;

    public static final Indexable.SearchIndexProvider SEARCH_INDEX_DATA_PROVIDER =
            new SearchIndexProviderBase() {

                @Override
                public List<String> getNonIndexableKeys(Context context) {
                    return null;
                }

                @Override
                public List<SearchIndexRawData> getRawDataToIndex(Context context, boolean b) {
                    List<SearchIndexRawData> result = new ArrayList<SearchIndexRawData>();
                    if (AppForbiddenUtils.isSupportAppForbidden(context)) {
                        // Indexed only when app forbidding is supported and the platform is newer
                        // than Android Q; otherwise an empty list is returned.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            SearchIndexRawData data = new SearchIndexRawData(context);
                            data.rank = -6100;
                            data.title = context.getString(R.string.background_record_title);
                            data.screenTitle = context.getString(R.string.background_record_title_end_name);
                            data.className = CLASS_NAME;
                            // Equals STR_TYPE_FROM_SEARCH_ARG_KEY1, which initIntentData looks for
                            // in the args-key extra to highlight the controlled-app row.
                            data.key = SEARCH_KEY;
                            data.intentAction = "com.vivo.safecenter.background_record";
                            data.intentTargetPackage = "com.vivo.safecenter";
                            // The breadcrumb is the parent item title and the safe search title
                            // joined by one space.
                            String stringBuilder = context.getString(R.string.parent_item_title) + " " + context.getString(R.string.search_title_safe);
                            data.breadcrumb = stringBuilder;
                            result.add(data);
                        }
                    }
                    return result;
                }

            };

    /**
     * 后台记录列表曝光埋点
     */
    private void collectRecordListExposureData(List<Report> list) {
        // Each report becomes one JSON object (pkg from getDetail, app_name, num from getType). A
        // report that fails to serialize is logged and left out, and the others are still sent; an
        // empty list sends "[]".
        HashMap<String, String> param = new HashMap<String, String>();
        JSONArray data = new JSONArray();
        for (Report report : list) {
            try {
                JSONObject item = new JSONObject();
                item.put("pkg", report.getDetail());
                item.put("app_name", report.getName());
                item.put("num", report.getType());
                data.put(item);
            } catch (JSONException e) {
                VLog.e(TAG, "json error: ", e);
            }
        }
        param.put("data", data.toString());
        param.put("p_from", String.valueOf(mFrom));
        VLog.d(TAG, "collectRecordListExposureData param =" + param.toString());
        DataReportUtils.reportEvent(COLLECT_BG_RECD_EXPOSURE_ID, param);
    }

    /**
     * 页面埋点
     */
    private void collectPageExposureData() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("p_from", String.valueOf(mFrom));
        DataReportUtils.reportEvent(COLLECT_BG_RECD_PAGE_EXPOSURE_ID, param);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        // 透明白色状态栏
        getWindow().setStatusBarColor(0x00FFFFFF);
        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.activity_vpopupwindow_background_record, null);
        setContentView(root);

        mVBlankView = findViewById(R.id.vBlankView);
        mVToolbar = findViewById(R.id.toolbar);
        mBackgroundRecordList = root.findViewById(R.id.background_record_list);
        TextView date = root.findViewById(R.id.data_title);
        TextView clock = root.findViewById(R.id.clock);
        mTvControlAppCount = root.findViewById(R.id.controlled_app_count);
        mControlAppLayout = findViewById(R.id.background_record_count);
        // mControlAppLayout must be found before initIntentData runs, since a search launch
        // highlights it.
        mControlAppLayout.setBackground(new ClickSelectorDrawable(mContext));
        mControlAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportControlledAppLayoutClick();
                Intent intent = new Intent(mContext, BackgroundRecordControlActivity.class);
                startActivity(intent);
            }
        });
        // Generic text shown until the first load result arrives in the handler.
        mTvControlAppCount.setText(mContext.getResources().getString(R.string.suggest_controlled_app));
        AccessibilityUtil.setAddDoubleClickTipAction(mControlAppLayout);

        // Start state: list hidden and blank view shown, until WeakActivityHandler receives a
        // non-empty list.
        mBackgroundRecordList.setVisibility(View.GONE);
        mVBlankView.show();

        // 标题栏回退键
        mVToolbar.setTitle(getResources().getString(R.string.background_record_title_end_name));
        mVToolbar.setNavigationIcon(3859);
        mVToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mScrollView = root.findViewById(R.id.scroll_view);
        mScrollView.setScrollBarEnabled(true);
        bindScrollWidget(mVToolbar, mScrollView);
        // Created here on the UI thread, so handled messages run on that thread; it must exist
        // before onResume starts a load that posts to it.
        mInnerHandler = new WeakActivityHandler(this);
        initIntentData(getIntent());
        // Runs after initIntentData so p_from carries the resolved source rather than the default
        // 0.
        collectPageExposureData();

    }

    private void reportControlledAppLayoutClick() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("p_from", String.valueOf(mFrom));
        param.put("button_name", "1");
        DataReportUtils.reportEvent(COLLECT_CONTROL_APP_ITEM_CLICK_ID, param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued messages so no pending MSG_UPLOAD_DATA is handled after the activity is
        // destroyed.
        if (mInnerHandler != null) {
            // Remove undelivered Runnables and Messages
            mInnerHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the count after the user returns from
        // BackgroundRecordControlActivity.
        initBackgroundRecordData();
    }

    /**
     * 从搜索进入后，高亮显示对应item
     */
    private void highSearchItem() {
        new SettingsHighlighter(mContext).highlight(mControlAppLayout);
    }

    /**
     * 加载后台记录及管控应用数据
     */
    private void initBackgroundRecordData() {
        MainThreadExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                VLog.i(TAG, "initBackgroundRecordData enter ");
                // The delete runs before the query, so the query reads the table after
                // deleteLongDataBackgroundRecords has run.
                AppForbiddenDao.getInstance(mContext).deleteLongDataBackgroundRecords();
                ArrayList<Report> listRecords = AppForbiddenDao.getInstance(mContext).queryAllBackgroundRecords();
                ArrayList<String> listPakcageNames = AppForbiddenDao.getInstance(mContext).queryAllForbiddenPackages();

                // Counts forbidden packages for which getPackageInfo returns non-null; a name that
                // appears twice is counted twice.
                int appCount = 0;
                if (listPakcageNames != null && listPakcageNames.size() > 0) {
                    for (String packageName : listPakcageNames) {
                        PackageInfo packageInfo = AppForbiddenUtils.getPackageInfo(mContext, packageName);
                        if (null != packageInfo) {
                            appCount++;
                        }
                    }
                }

                final List<Report> listControlApps = new ArrayList<>();
                if (listRecords.size() > 0) {
                    for (Report report : listRecords) {
                        if (listPakcageNames != null) {
                            for (String packageName : listPakcageNames) {
                                // When the report's package (getDetail) is in the forbidden list,
                                // the report is marked with setState; the break stops the scan at
                                // the first match.
                                if (TextUtils.equals(packageName, report.getDetail())) {
                                    report.setState();
                                    break;
                                }
                            }
                        }

                        // Only reports for installed packages are shown, whether or not they were
                        // marked above.
                        if (AppForbiddenUtils.isAppInstalled(mContext, report.getDetail())) {
                            listControlApps.add(report);
                        }

                    }
                }

                // The result is posted to the handler rather than applied to views directly; the
                // handler runs on the thread that created it.
                Message message = mInnerHandler.obtainMessage(MSG_UPLOAD_DATA);
                message.arg1 = appCount;
                message.obj = listControlApps;
                mInnerHandler.sendMessage(message);
                // Exposure uses the filtered list, so it reports exactly the entries handed to the
                // screen.
                collectRecordListExposureData(listControlApps);
            }
        });
    }

    /**
     * 初始化意图获取到的数据
     *
     * @param intent 携带的意图
     */
    private void initIntentData(Intent intent) {
        try {
            if (intent != null) {
                mTypeFrom = intent.getStringExtra(START_FROM_KEY);
                mArgsKey = intent.getStringExtra(EXTRA_FRAGMENT_ARG_KEY);
                VLog.i(TAG, "intent getExtras data mTypeFrom=" + mTypeFrom + ", mArgsKey=" + mArgsKey);
                // Both search keys map to FROM_SEARCH, but only "background_record" highlights the
                // controlled-app row.
                if (STR_TYPE_FROM_SEARCH_ARG_KEY1.equals(mArgsKey) || STR_TYPE_FROM_SEARCH_ARG_KEY2.equals(mArgsKey)) {
                    mFrom = FROM_SEARCH;
                    if (STR_TYPE_FROM_SEARCH_ARG_KEY1.equals(mArgsKey)) {
                        highSearchItem();
                    }
                } else if (STR_PKG_NAME_SECURE.equals(mTypeFrom)) {
                    mFrom = FROM_IQOO_SECURE_TOOLS;
                } else if (STR_PKG_NAME_SETTING.equals(mTypeFrom)) {
                    mFrom = FROM_SETTING;
                } else if (STR_PKG_NAME_TIPS.equals(mTypeFrom)) {
                    mFrom = FROM_USE_SKILL;
                } else if (mTypeFrom == null && mArgsKey == null) {
                    // 通过IActivityManager反射调用getLaunchedFromUid()获取调用方包名
                    String callerPkgName = reflectGetLaunchedFromUid();
                    VLog.i(TAG, "reflectGetLaunchedFromUid callerPkgName=" + callerPkgName);
                    // Reached only when both extras are absent. The globalsearch package counts as
                    // search, and any other named caller counts as Settings. A null caller or the
                    // "no packagename" placeholder gives -1.
                    if (STR_PKG_NAME_SECURE.equals(callerPkgName)) {
                        mFrom = FROM_IQOO_SECURE_TOOLS;
                    } else if (STR_PKG_NAME_TIPS.equals(callerPkgName)) {
                        mFrom = FROM_USE_SKILL;
                    } else if (STR_PKG_NAME_GLOBLE_SEARCH.equals(callerPkgName)) {
                        mFrom = FROM_SEARCH;
                    } else if (callerPkgName == null || STR_PKG_NAME_NO_PACKAGE.equals(callerPkgName)) {
                        VLog.i(TAG, "reflectGetLaunchedFromUid failed no package name");
                        mFrom = -1;
                    } else {
                        mFrom = FROM_SETTING;
                    }
                }

            }
        } catch (Exception e) {
            VLog.e(TAG, "intent data parse exception: ", e);
            // Any failure while reading the extras leaves the source as -1 (unknown).
            mFrom = -1;
        }
    }

    /**
     * 获取调用方的包名
     *
     * @return 调用方的包名, 获取失败时返回"no packagename"
     */
    private String reflectGetLaunchedFromUid() {
        // Returned unchanged when any reflective step or the package lookup throws.
        String callerPkgName = STR_PKG_NAME_NO_PACKAGE;
        try {
            Method getServiceMtd = ActivityManager.class.getMethod("getService");
            Object objIActivityManager = getServiceMtd.invoke(null);
            Method getUidMtd = null;
            if (objIActivityManager != null) {
                getUidMtd = objIActivityManager.getClass().getMethod("getLaunchedFromUid", new Class[]{IBinder.class});
            }
            Method getActivityTokenMtd = Activity.class.getMethod("getActivityToken");
            IBinder objActivityToken = (IBinder) getActivityTokenMtd.invoke(this);
            // Stays 0 when getLaunchedFromUid cannot be found, and the package lookup below then
            // uses uid 0.
            int callerUid = 0;
            if (getUidMtd != null) {
                callerUid = (int) getUidMtd.invoke(objIActivityManager, objActivityToken);
            }
            PackageManager pm = this.getPackageManager();
            if (pm != null) {
                // Only the first package of the uid is used. An unknown uid makes
                // getPackagesForUid return null, and the resulting exception leaves the
                // placeholder in place.
                callerPkgName = pm.getPackagesForUid(callerUid)[0];
            }
        } catch (Exception e) {
            VLog.e(TAG, "reflectGetLaunchedFromUid exception: ", e);
        }

        return callerPkgName;
    }

    private static final class WeakActivityHandler extends Handler {
        /**
         * Holds the activity weakly, so a queued message does not keep a finished activity alive.
         */
        private WeakReference<BackgroundRecordActivity> activityRef;

        WeakActivityHandler(BackgroundRecordActivity activity) {
            activityRef = new WeakReference<BackgroundRecordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BackgroundRecordActivity activity = activityRef.get();
            if (activity == null) {
                // If the activity has already been collected, the message is dropped.
                return;
            }

            switch (msg.what) {
                case MSG_UPLOAD_DATA:
                    List<Report> listControlledApps = null;
                    if (msg.obj != null) {
                        listControlledApps = (List<Report>) msg.obj;
                    }
                    int count = msg.arg1;
                    // A positive count selects the plural string with the number filled in, e.g. 3
                    // fills in "3"; a count of 0 shows the generic text.
                    if (count > 0) {
                        activity.mTvControlAppCount.setText(activity.mContext.getResources().getQuantityString(R.plurals.suggest_controlled_app_count, count, count));
                    } else {
                        activity.mTvControlAppCount.setText(activity.getString(R.string.suggest_controlled_app));
                    }
                    if (listControlledApps != null && listControlledApps.size() > 0) {
                        activity.mVBlankView.hide();
                        activity.mBackgroundRecordList.setVisibility(View.VISIBLE);
                        // A new adapter and layout manager are set on every message, so each
                        // resume rebuilds the list from scratch.
                        activity.mBgRecordItemAdapter = new BackgroundRecordAdapter(activity, listControlledApps);
                        activity.mBackgroundRecordList.setLayoutManager(new LinearLayoutManager(activity));
                        activity.mBackgroundRecordList.setAdapter(activity.mBgRecordItemAdapter);
                        // The source is passed to the adapter only after it is attached, so any
                        // code in the adapter that reads it will see mFrom.
                        activity.mBgRecordItemAdapter.setFromSource(activity.mFrom);
                    } else {
                        activity.mVBlankView.show();
                        activity.mBackgroundRecordList.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

}
