/*
 * Loads one app's background start records, groups them by date, and then updates the activity's
 * views on the UI thread. It first runs the DAO's deleteLongDataBackgroundRecords. Next it sets
 * controlState from whether a forbidden control row exists, and then fetches the record times.
 * activity.records and controlState are written here before the UI runnable reads them, and the
 * click listeners read them later.
 */
package com.vivo.safecenter.appforbidden.activity;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import dao.AppForbiddenDao;
import app.forbidden2.AppForbiddenUtils;
import model2.ItemGroup;
import vivo.util.VLog;

final class StartDetailLoader implements Runnable {

    final BackgroundRecordDetailActivity activity;
    final String packageName;

    StartDetailLoader(BackgroundRecordDetailActivity detailActivity, String targetPackageName) {
        this.activity = detailActivity;
        this.packageName = targetPackageName;
    }

    public void run() {
        AppForbiddenDao.getInstance(activity.appContext).deleteLongDataBackgroundRecords();
        // controlState is 1 when a control row exists for the package and 0 otherwise.
        // ToggleControlClickListener uses it to tell the confirm dialog whether control is active.
        if (AppForbiddenDao.getInstance(activity.appContext).queryForbiddenControlByPkgName(packageName) != null) {
            activity.controlState = 1;
        } else {
            activity.controlState = 0;
        }
        ArrayList<String> startDetails = AppForbiddenDao.getInstance(activity.appContext).queryBackgroundRecordTimesByApp(packageName);
        Context context = activity.appContext;
        // parse info
        List<ItemGroup> itemGroupList = new ArrayList<>();
        boolean hasEqual = false;
        for (String orgStartDetailInfo : startDetails) {
            // The formatted string is split at spaces. The first token becomes the group label and
            // the second becomes the entry, so the formatted value must contain at least one space
            // or reading result[1] throws.
            String[] result = AppForbiddenUtils.formatDate(context, orgStartDetailInfo).split(" ");
            String startDetailInfoDate = result[0];
            String startDetailInfoTime = result[1];
            VLog.d("SafeCenter_BackgroundRecordDetailActivity", "parseOrgAppStartDetail orgStartDetailInfo= " + orgStartDetailInfo + ", startDetailInfoDate=" + startDetailInfoDate + ", startDetailInfoTime=" + startDetailInfoTime);
            hasEqual = false;
            // A linear search for a group with the same date, so groups keep the order in which
            // their dates first appear. For example, D1 T1, D2 T2, D1 T3 gives D1:[T1, T3]
            // followed by D2:[T2].
            for (ItemGroup itemGroup : itemGroupList) {
                if (TextUtils.equals(itemGroup.getLabel(), startDetailInfoDate)) {
                    itemGroup.getItems().add(startDetailInfoTime);
                    hasEqual = true;
                    break;
                }
            }
            if (!hasEqual) {
                ItemGroup itemGroup = new ItemGroup();
                itemGroup.setLabel(startDetailInfoDate);
                ArrayList<String> detailInfos = new ArrayList<>();
                detailInfos.add(startDetailInfoTime);
                itemGroup.setItems(detailInfos);
                itemGroupList.add(itemGroup);
            }
        }
        // parse over
        activity.records = itemGroupList;

        // View updates are posted to the UI thread. The title shows startDetails.size(), the total
        // number of records, not the number of groups.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.records != null) {
                    String startCount = String.valueOf(startDetails.size());
                    activity.titleView.setText(startCount);
                    activity.adapter.setItems(activity.records);
                    BackgroundRecordDetailActivity.updateButtonState(activity, activity.controlState);
                    BackgroundRecordDetailActivity.updateContentDescription(activity, activity.controlState, startCount);
                    BackgroundRecordDetailActivity.reportPageExposure(activity, packageName, activity.appName, startCount, activity.from);
                }
            }
        });
    }
}
