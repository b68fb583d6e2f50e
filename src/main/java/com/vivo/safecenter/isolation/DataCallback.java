/*
 * Takes the app list that AppListLoader built on the executor thread, gives each entry its index
 * initial, and sorts it by the entries' natural ordering. It then posts two UI-thread tasks: one
 * copies the list into the activity's appList, and one runs DataFinishedRunnable. Clearing
 * dataRequested in finally, even after a failure, lets the next loadData start a new load.
 */
package com.vivo.safecenter.isolation;

import java.util.ArrayList;
import java.util.Collections;

import vivo.util.VLog;

final class DataCallback implements IsolationAddAppBoxActivity.DataListener {
    final IsolationAddAppBoxActivity outer;

    DataCallback(IsolationAddAppBoxActivity activity) {
        outer = activity;
    }

    @Override
    public final void onDataLoaded(ArrayList loadedList) {
        IsolationAddAppBoxActivity activity = outer;
        VLog.d("IsolationAddAppBoxActivity", "onDataFinished >>");
        try {
            IsolationAddAppBoxActivity.assignInitials(loadedList);
            Collections.sort(loadedList);
            VLog.d("IsolationAddAppBoxActivity", "fill sort data");
            // The adapter's list changes on the UI thread, just before the adapter hears of it.
            activity.runOnUiThread(() -> {
                activity.appList.clear();
                activity.appList.addAll(loadedList);
            });
            activity.runOnUiThread(new DataFinishedRunnable(this));
        } catch (Exception e) {
            VLog.e("IsolationAddAppBoxActivity", "onDataFinished", e);
        } finally {
            activity.dataRequested = false;
        }
    }
}
