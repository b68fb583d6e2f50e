/*
 * Runs when the add-app-box list data is ready: it switches between the list and the blank view,
 * creates or refreshes the adapter, and hands the adapter a callback back to the activity. All
 * state lives in fields of holder.outer.
 */
package com.vivo.safecenter.isolation;

import android.net.Uri;
import android.view.View;

import vivo.util.VLog;

final class DataFinishedRunnable implements Runnable {
    final DataCallback holder;

    DataFinishedRunnable(DataCallback dataCallback) {
        holder = dataCallback;
    }

    @Override
    public void run() {
        IsolationAddAppBoxActivity activity;
        Uri uri = IsolationAddAppBoxActivity.LABEL_CACHE_URI;
        VLog.d("IsolationAddAppBoxActivity", "onDataFinished runOnUiThread  start>>");
        // A null or empty list hides the header and the list and shows the blank view.
        if (holder.outer.appList == null || holder.outer.appList.size() == 0) {
            holder.outer.headerText.setVisibility(View.GONE);
            holder.outer.listView.setVisibility(View.GONE);
            holder.outer.blankView.show();
        } else {
            holder.outer.headerText.setVisibility(View.VISIBLE);
            holder.outer.listView.setVisibility(View.VISIBLE);
            holder.outer.blankView.hide();
        }
        activity = holder.outer;
        // The adapter is built once and keeps the appList reference it was given, so later runs
        // only call notifyDataSetChanged, which works only while appList is changed in place and
        // not replaced.
        if (activity.adapter == null) {
            activity.adapter = new IsolationAppAdapter(activity.activity, activity.appList);
            holder.outer.listView.setAdapter(holder.outer.adapter);
        } else {
            activity.adapter.notifyDataSetChanged();
        }
        holder.outer.getResources().getConfiguration();
        holder.outer.updateListLayout();
        holder.outer.emptyLayout.setVisibility(View.GONE);
        // The callback is replaced on every run; until it is first set, the adapter's switch
        // handler returns without doing anything.
        holder.outer.adapter.setCallback(new IsolationAppAdapter.AdapterCallback() {
            @Override
            public IsolationAddAppBoxActivity nestedOuter() {
                return holder.outer;
            }
        });
        VLog.d("IsolationAddAppBoxActivity", "onDataFinished runOnUiThread end >>");
    }
}
