/*
 * Runnable that checks whether the active network is a mobile one and, only then, inserts a row
 * holding the current time and the given function type into the data-usage provider table, then
 * logs the new row id.
 */
package data.usage;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import app.safecenter.uri.DataUsageRecordTable;
import vivo.util.VLog;

/**
 * 流量使用记录任务
 */
final class DataUsageRecordTask implements Runnable {
    // 上下文
    final Context context;
    // 流量使用类型
    final long functionType;

    DataUsageRecordTask(Context context, long functionType) {
        super();
        this.context = context;
        this.functionType = functionType;
    }

    @Override
    public final void run() {
        long functionType = this.functionType;
        // 当前处于流量场景才记录
        Context context = this.context;
        // Any exception from the network check, the insert or the id parsing is logged here and
        // not rethrown.
        try {
            // 运营商流量
            if (NetUtil.isMobileNetwork(context)) {
                // 将上报数据使用contentValues插入到ContentProvider中
                ContentValues values = new ContentValues();
                // _time is in wall-clock milliseconds; LastDayUsageTask compares it against the
                // start of the current day.
                values.put("_time", System.currentTimeMillis());
                values.put("_type", functionType);
                VLog.d("SafeCenterDataUsageRecordUtil", "recordDataUsage " + ContentUris.parseId(context.getContentResolver().insert(DataUsageRecordTable.DataUsageInfoData_URI, values)) + " functionType: " + functionType);
            }
        } catch (Exception e) {
            VLog.e("SafeCenterDataUsageRecordUtil", "recordDataUsage error : ", e);
        }

    }
}
