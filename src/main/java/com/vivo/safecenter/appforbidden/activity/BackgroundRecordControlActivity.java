/*
 * Lists the apps currently under background-record control and shows a blank view when there are
 * none. onResume hands a ControlledAppLoader to the executor from MainThreadExecutorHolder. The
 * loader posts MSG_APP_LIST_READY with the AppInfo list to ControlHandler, then calls
 * computeFileMd5s, which posts MSG_APP_MD5_READY with a package-to-MD5 map. ControlHandler builds
 * a new adapter for each non-empty list and later passes that adapter the map, so the MD5 message
 * depends on the same load's list message being handled first.
 */
package com.vivo.safecenter.appforbidden.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.safecenter.R;
import com.vivo.safecenter.common.ui.BaseReportActivity;
import com.vivo.safecenter.utils.MainThreadExecutorHolder;
import com.vivo.safecenter.utils.ScanUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adapter.BackgroundRecordControlAdapter;
import model2.AppInfo;
import vivo.util.VLog;

// 后台记录管控的应用列表页
public class BackgroundRecordControlActivity extends BaseReportActivity
        implements BackgroundRecordControlAdapter.ControlListener {

    private static final String TAG = "SafeCenter_BackgroundRecordControlActivity";

    public static final int defaultValue = 0;

    // 消息码：应用列表数据就绪
    public static final int MSG_APP_LIST_READY = 16;
    // 消息码：应用MD5计算完成
    public static final int MSG_APP_MD5_READY = 17;

    /**
     * The code always toggles these two together: the blank view for an empty or missing list, the
     * RecyclerView otherwise.
     */
    private VBlankView blankView;
    private RecyclerView recyclerView;

    private BackgroundRecordControlAdapter adapter;
    private VToolbar toolbar;
    /**
     * Application context set in onCreate; the loader uses it for the DAO and package lookups, and
     * computeFileMd5s uses it for the PackageManager.
     */
    Context appContext;
    /**
     * Created at the end of onCreate, so it exists before onResume starts any loader that posts to
     * it.
     */
    ControlHandler handler;
    private VFastScrollView scrollView;

    /**
     * Starts in the empty state, with the list hidden and the blank view shown, until
     * ControlHandler receives a non-empty list.
     */
    @Override
    @SuppressLint("InflateParams")
    protected final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        appContext = getApplicationContext();
        getWindow().setStatusBarColor(16777215);
        int layoutId = R.layout.activity_background_record_control;
        View rootView = LayoutInflater.from(this).inflate(layoutId, null);
        this.setContentView(rootView);
        toolbar = findViewById(R.id.toolbar);
        blankView = findViewById(R.id.blank_view);
        recyclerView = findViewById(R.id.control_app_list);
        final TextView hintView = findViewById(R.id.control_app_hint);
        recyclerView.setVisibility(View.GONE);
        blankView.show();
        scrollView = findViewById(R.id.scroll_view);
        scrollView.setScrollBarEnabled(true);
        bindScrollWidget(toolbar, scrollView);
        toolbar.setTitle(getResources().getString(R.string.app_forbidden_notification_control_app_title));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        handler = new ControlHandler(this);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every queued message and callback, so results already queued
            // when the screen closes are not applied.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reloads on every resume, so the list reflects the controlled set as stored at that moment;
     * each load replaces the adapter rather than updating it.
     */
    @Override
    protected final void onResume() {
        super.onResume();
        // 加载受管控的应用列表
        final ControlledAppLoader loader = new ControlledAppLoader(this);
        MainThreadExecutorHolder.getInstance().execute(loader);
    }

    /**
     * Applies the same rule as the list message: a null or empty list shows the blank view,
     * anything else shows the RecyclerView.
     */
    public final void updateEmptyState(List<AppInfo> apps) {
        if (apps == null || apps.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            blankView.show();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            blankView.hide();
        }
    }

    /**
     * Holds the activity through a WeakReference; if it has been collected, incoming messages are
     * dropped without effect.
     */
    static final class ControlHandler extends Handler {
        private WeakReference<BackgroundRecordControlActivity> activityRef;

        ControlHandler(BackgroundRecordControlActivity activity) {
            activityRef = new WeakReference<BackgroundRecordControlActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BackgroundRecordControlActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == MSG_APP_LIST_READY) {
                List<AppInfo> apps = msg.obj != null ? (List<AppInfo>) msg.obj : null;
                // A new adapter and LinearLayoutManager are set for every non-empty list,
                // replacing any from an earlier resume; a null or empty list only flips visibility
                // and leaves the old adapter in place.
                if (apps != null && apps.size() > 0) {
                    activity.blankView.hide();
                    activity.recyclerView.setVisibility(View.VISIBLE);
                    activity.adapter = new BackgroundRecordControlAdapter(
                            activity, apps, activity);
                    activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    activity.recyclerView.setAdapter(activity.adapter);
                } else {
                    activity.blankView.show();
                    activity.recyclerView.setVisibility(View.GONE);
                }
            } else if (msg.what == MSG_APP_MD5_READY) {
                // computeFileMd5s sends this only for a non-empty list and only after the list
                // message on the same handler, so the adapter set for that list is the one that
                // receives the map.
                HashMap<String, String> md5Map = msg.obj != null
                        ? (HashMap<String, String>) msg.obj : null;
                activity.adapter.setMd5Map(md5Map);
            }
        }
    }

    /**
     * Hashes each listed app's installed package file and posts all results together as one map
     * after the loop. Example: for apps [a, b], where a lives under /data/app and b is no longer
     * installed, the map is {a: its MD5}. b throws NameNotFoundException, is logged and gets no
     * entry, though the trailing log line still prints it with an empty MD5. An empty list returns
     * before anything is sent, so no MD5 message follows it.
     */
    static void computeFileMd5s(BackgroundRecordControlActivity activity,
                                ArrayList<AppInfo> apps) {
        if (apps.size() == 0) {
            return;
        }
        HashMap<String, String> md5Map = new HashMap<String, String>();
        PackageManager pm = activity.appContext.getPackageManager();
        for (AppInfo app : apps) {
            String pkg = app.getPackageName();
            String fileMd5 = "";
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
                String sourceDir = appInfo.sourceDir;
                // An empty sourceDir, or one outside /data/app, maps to an empty string instead of
                // being hashed.
                if (TextUtils.isEmpty(sourceDir) || !sourceDir.startsWith("/data/app")) {
                    fileMd5 = "";
                } else {
                    fileMd5 = ScanUtil.getFileMd5(new File(sourceDir));
                }
                md5Map.put(pkg, fileMd5);
            } catch (PackageManager.NameNotFoundException e) {
                VLog.e(TAG, "uninstall app: ", e);
            }
            VLog.i(TAG, "getFileMd5  packageName = "  + pkg + "fileMd5 =" + fileMd5);
        }
        activity.handler.sendMessage(activity.handler.obtainMessage(MSG_APP_MD5_READY, md5Map));
    }
}
