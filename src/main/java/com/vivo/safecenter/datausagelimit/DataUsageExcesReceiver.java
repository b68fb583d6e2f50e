/*
 * Handles the data-usage-excess broadcast by reading the usage, threshold and type extras, logging
 * them, and asking DataUsageExecutor for a last-day summary. Type 0 maps to argument 1 and type 1
 * to argument 2, while other types only get logged.
 */
package com.vivo.safecenter.datausagelimit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vivo.util.VLog;

import data.usage.DataUsageExecutor;

public class DataUsageExcesReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            if (intent != null && "com.iqoo.secure.action.DATA_USAGE_EXCESS".equals(intent.getAction())) {
                long curUsage = intent.getLongExtra("cur_usage", 0);
                long threshold = intent.getLongExtra("threshold", -1);
                // A missing type extra defaults to 0, so it takes the first summary path, and
                // cur_usage and threshold are only logged.
                int type = intent.getIntExtra("type", 0);
                VLog.d("SafeCenterDataUsageRecordUtil", "DataUsageExcessReceiver curUsage: " + curUsage + " threshold:" + threshold + " type:" + type);
                if (type == 0) {
                    DataUsageExecutor.summarizeLastDay(context, 1);
                } else if (type == 1) {
                    DataUsageExecutor.summarizeLastDay(context, 2);
                }
            }
        } catch (Exception e) {
            // Any exception is caught and logged, so a failure ends the receive call quietly.
            VLog.d("SafeCenterDataUsageRecordUtil", "DataUsageExcessReceiver err" + e.getMessage());
        }
    }
}
