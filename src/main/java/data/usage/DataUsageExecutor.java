/*
 * Hands data-usage recording and daily summary work to one shared single-thread executor, so the
 * tasks run off the caller's thread one at a time in submission order.
 */
package data.usage;

import android.content.Context;

import com.vivo.safecenter.utils.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DataUsageExecutor {
    private static ExecutorService executor = Executors.newSingleThreadExecutor(NamedThreadFactory.create("safecenter_data_usage_record"));

    // 记录一次流量使用
    public static void recordDataUsage(Context context, long functionType) {
        executor.execute(new DataUsageRecordTask(context, functionType));
    }

    // 汇总当天的使用记录
    public static void summarizeLastDay(Context context, int type) {
        executor.execute(new LastDayUsageTask(context, type));
    }
}
