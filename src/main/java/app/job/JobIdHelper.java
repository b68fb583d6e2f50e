/*
 * Hands out job ids inside a fixed band and records the process id behind each one, so a later
 * check can tell whether an id came from the running process. Both public methods hold the same
 * lock, which serializes id creation, the shared sequence and the shared pid map.
 */
package app.job;

import android.os.Process;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import util.ListUtil;

public final class JobIdHelper {


    /**
     * Read once when the class loads, and every generated id is mapped to this value.
     */
    public static int currentPid = Process.myPid();

    private static AtomicInteger idSequence = null; // 单调递增
    private static final Object lock = new Object();  // 锁对象
    private static final List<String> jobNames = new ArrayList<>();

    //jobId -> pid
    private static ArrayMap<Integer, Integer> jobIdToPid = new ArrayMap<>(10);

    public JobIdHelper() {
    }

    public static int generateJobId() {
        synchronized (lock) {
            String currentProcessName = SystemUtil.getProcessName(TrackerConfigImpl.getInstance().getContext());

            // 懒初始化序列
            if (idSequence == null) {
                idSequence = new AtomicInteger(1);
            }

            int newId;
            if (TextUtils.isEmpty(currentProcessName)) {
                newId = 7355608 + idSequence.incrementAndGet();
            } else {
                // The base is the band start plus abs(process name hash) mod 10000, and the
                // sequence is incremented before use, so the first id adds 2. For example, a hash
                // remainder of 4000 gives 7355608 + 4000 + 2 = 7359610.
                int basicId = 7355608 + Math.abs(currentProcessName.hashCode()) % 10000;
                newId = basicId + idSequence.incrementAndGet();
                // 超出id区间上限时回退
                if (newId >= 7365608) {
                    // Example wrap: 7365610 becomes 7355608 + 10002 % 10000 = 7355610.
                    newId = 7355608 + (newId - 7355608) % 10000;
                }
            }

            LogUtil.i("JobIdHelper", "newId=" + newId + " process=" + currentProcessName + " pid=" + currentPid);
            jobIdToPid.put(newId, currentPid);
            return newId;
        }
    }


    /**
     * Returns false when nothing is recorded or this id has no entry. Otherwise it compares the
     * stored pid with Process.myPid().
     */
    public static boolean isOwnedByCurrentProcess(int jobId) {
        synchronized (lock) {
            if (jobIdToPid.isEmpty()) {
                return false;
            }
            Integer targetPid = ListUtil.getValue(jobIdToPid, jobId);

            if (targetPid == null) {
                return false;
            }
            return targetPid == Process.myPid();
        }
    }


}
