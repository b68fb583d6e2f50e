/*
 * Reads the function types recorded since local midnight, then deletes rows outside that window,
 * and reports the types joined with underscores along with the task's type. The query runs before
 * the delete so today's rows are read first. A failure in either step is logged and the task
 * carries on.
 */
package data.usage;

import android.content.Context;
import android.database.Cursor;

import app.safecenter.uri.DataUsageRecordTable;
import com.vivo.safecenter.utils.DataReportUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Objects;

import vivo.util.VLog;

/**
 * 汇总当天的流量使用记录
 */
final class LastDayUsageTask implements Runnable {
    final Context context;
    final int type;

    LastDayUsageTask(Context context, int type) {
        super();
        this.context = context;
        this.type = type;
    }

    @Override
    public final void run() {
        Context context = this.context;
        long nowTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowTime);
        // 将时间置为0点
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // With hour through millisecond cleared, this is local midnight today in the default time
        // zone; at 14:30 the window runs from 00:00 to now.
        long dayStartTime = calendar.getTimeInMillis();
        // 从contentProvider中查询指定数据, string[]{"_type"} 流量类型
        String[] projection = new String[]{"_type"};
        ArrayList dataList = null;
        // Both bounds are exclusive, so a row stamped exactly at midnight or at nowTime is left
        // out; the rows come back oldest first.
        try (Cursor cursor = context.getContentResolver().query(DataUsageRecordTable.DataUsageInfoData_URI, projection,
                "_time >? and _time <? ", new String[]{String.valueOf(dayStartTime), String.valueOf(nowTime)}, "_time ASC")) {
            // 查询成功
            if (cursor != null && cursor.moveToFirst()) {
                // 保存查询到的记录结果
                dataList = new ArrayList(cursor.getCount());
                do {
                    // Column 0 is _type, the only projected column.
                    dataList.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            VLog.e("SafeCenterDataUsageRecordUtil", "getLastDayDataUsage query error for :", e);
        }
        // Rows from before midnight and rows after nowTime are deleted, rows inside the window
        // stay, and rows exactly on either bound are neither read nor deleted.
        try {
            // 删除今天0点之前及当前时间之后的记录
            VLog.d("SafeCenterDataUsageRecordUtil", "getLastDayDataUsage deleteRow: " + context.getContentResolver().delete(DataUsageRecordTable.DataUsageInfoData_URI, "_time <? or _time >? ",
                    new String[]{String.valueOf(dayStartTime), String.valueOf(nowTime)}));
        } catch (Exception e) {
            VLog.e("SafeCenterDataUsageRecordUtil", "getLastDayDataUsage delete error for : ", e);
        }
        VLog.i("SafeCenterDataUsageRecordUtil", "getLastDayDataUsage: " + dataList);
        // dataList is null when the query failed or found no rows, and then nothing is reported.
        if (dataList != null) {
            // 用 "_" 拼接查询到的所有类型
            Iterator iterator = dataList.iterator();
            String joinToString;
            if (iterator == null) {
                joinToString = null;
            } else if (!iterator.hasNext()) {
                joinToString = "";
            } else {
                Object first = iterator.next();
                if (!iterator.hasNext()) {
                    joinToString = Objects.toString(first, "");
                } else {
                    // Types 3, 5 and 3 give "3_5_3"; a null element adds nothing between its
                    // separators.
                    StringBuilder builder = new StringBuilder(256);
                    if (first != null) {
                        builder.append(first);
                    }
                    while (iterator.hasNext()) {
                        builder.append("_");
                        Object next = iterator.next();
                        if (next != null) {
                            builder.append(next);
                        }
                    }
                    joinToString = builder.toString();
                }
            }
            DataReportUtils.reportAppFuncThreshold(type, joinToString);
        }
    }
}
