/*
 * Shows a list of five meeting app packages under a header view. For each package, it uses the
 * installed icon and label when the package manager knows the package. Otherwise it uses a bundled
 * name string and drawable. All items are handed to AppIconAdapter.
 */
package com.vivo.safecenter.screenshare.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.safecenter.R;
import com.vivo.safecenter.common.ui.BaseReportActivity;

import java.util.ArrayList;

import app.screenshare.AppIconAdapter;
import app.screenshare.AppIconItem;
import app.screenshare.ScreenShareUtil;

public class SupportAppsActivity extends BaseReportActivity {

    private VToolbar mToolbar;
    private SupportAppsActivity mActivity;
    private ListView mListView;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is this same activity. It serves as the Context for inflation, package lookups
        // and the adapter.
        mActivity = this;
        setContentView(R.layout.live_support_activity);
        mToolbar = (VToolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.title_support_apps));
        mToolbar.setNavigationIcon(3859);
        mToolbar.setNavigationOnClickListener(new BackClickListener(this));
        mListView = (ListView) findViewById(R.id.liveListView);
        mListView.setDivider(null);
        View header = View.inflate(mActivity, R.layout.live_support_apps_header, null);
        // The header is added before setAdapter at the end of this method; older platform versions
        // reject headers added after an adapter is set.
        mListView.addHeaderView(header);
        String[] apps = ScreenShareUtil.meetingAppPackages;
        ArrayList<AppIconItem> openApps = new ArrayList<>();
        // Reads exactly the first five entries of meetingAppPackages, so that array needs at least
        // five. Extra entries are ignored; a shorter array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 5; i++) {
            String pack = apps[i];
            // This check decides whether the icon and label come from the installed package or
            // from bundled resources.
            boolean appFlag = getAppStatus(mActivity, pack);
            AppIconItem item;
            if (appFlag) {
                PackageManager pm = mActivity.getPackageManager();
                Drawable icon = null;
                try {
                    // If this lookup fails, icon stays null and is still passed to
                    // createIconBitmap.
                    ApplicationInfo info = pm.getApplicationInfo(pack, 0);
                    icon = info.loadIcon(pm);
                } catch (PackageManager.NameNotFoundException e) {
                    // do nothing
                }
                Bitmap bitmap = ScreenShareUtil.createIconBitmap(icon, pack);
                PackageManager pm21 = mActivity.getPackageManager();
                String name = null;
                try {
                    // A second lookup, for the label. If it fails, name stays null and the item is
                    // built with a null label.
                    name = pm21.getApplicationInfo(pack, 0).loadLabel(pm21).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    // do nothing
                }
                item = new AppIconItem(name, bitmap);
            } else {
                // Fallback for packages that are not installed. The label and drawable come from
                // resources chosen by package name.
                String text = "";
                switch (pack) {
                    case "com.tencent.wework":
                        text = getString(R.string.app_tencent_wecom);
                        break;
                    case "com.tencent.wemeet.app":
                        text = getString(R.string.app_tencent_meeting);
                        break;
                    case "com.systec.umeeting":
                        text = getString(R.string.app_systec_meeting);
                        break;
                    case "com.alibaba.android.rimet":
                        text = getString(R.string.app_ali_dingding);
                        break;
                    case "com.ss.android.lark":
                        text = getString(R.string.app_feishu);
                        break;
                }

                // A package outside the five cases keeps the empty text and a null bitmap.
                Bitmap bitmap = null;
                switch (pack) {
                    case "com.tencent.wework":
                        bitmap = ScreenShareUtil.createIconBitmap(getDrawable(R.drawable.tencent_wecom), pack);
                        break;
                    case "com.tencent.wemeet.app":
                        bitmap = ScreenShareUtil.createIconBitmap(getDrawable(R.drawable.tencent_meeting), pack);
                        break;
                    case "com.systec.umeeting":
                        bitmap = ScreenShareUtil.createIconBitmap(getDrawable(R.drawable.systec_meeting), pack);
                        break;
                    case "com.alibaba.android.rimet":
                        bitmap = ScreenShareUtil.createIconBitmap(getDrawable(R.drawable.ali_dingding), pack);
                        break;
                    case "com.ss.android.lark":
                        bitmap = ScreenShareUtil.createIconBitmap(getDrawable(R.drawable.feishu), pack);
                        break;
                }
                item = new AppIconItem(text, bitmap);
            }
            openApps.add(item);
        }
        // The adapter receives the items in the same order as the package array.
        AppIconAdapter adapter = new AppIconAdapter(mActivity, openApps);
        mListView.setAdapter(adapter);
    }

    // Whether the package is known to the package manager.
    private boolean getAppStatus(Context context, String pack) {
        // A null or empty package name returns false without querying the package manager.
        if (TextUtils.isEmpty(pack)) {
            return false;
        }
        boolean result = false;
        try {
            int flag = 0x00002000;
            // Only whether NameNotFoundException is thrown matters; the returned info is
            // discarded.
            context.getPackageManager().getApplicationInfo(pack, flag);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }



}
