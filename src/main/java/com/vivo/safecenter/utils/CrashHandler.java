/*
 * Counts crashes per SHA-256 hash of their stack. When one hash crashes three times within a day,
 * it removes the app's own package, first reporting the trace for Java crashes on non-overseas
 * builds. Java crashes reach uncaughtException once init installs this object as the default
 * handler. Native crashes reach backtraceCallback, which xCrash calls with a log path. Both hash a
 * trace and call recordCrash, which keeps a time and count per hash in the default shared
 * preferences. init must run before any crash, since recordCrash needs the context and preferences
 * it sets.
 */
package com.vivo.safecenter.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import vivo.util.VLog;

import xcrash.BacktraceParser;
import xcrash.ICrashCallback;
import xcrash.XCrash;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /**
     * Set lazily by the synchronized getInstance, so one handler exists per process.
     */
    private volatile static CrashHandler instance =  null;

    private Context context;

    private SharedPreferences preferences;

    /**
     * The previous default handler, which receives every crash that recordCrash does not act on.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {}

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Keeps hash + "_time" and hash + "_count". A crash more than a day after the last one of its
     * hash restarts the count at 1, and so does the first, because its missing time reads as 0.
     * Example: three crashes an hour apart count 1, 2, 3, and the third uninstalls and returns
     * true.
     */
    @SuppressLint({"ApplySharedPref", "SecDev_Quality_DR_19"})
    private boolean recordCrash(String stackHash, boolean isBacktrace, Thread t, Throwable e) {
        long lastTime = preferences.getLong(stackHash + "_time", 0);
        long currentTime = System.currentTimeMillis();

        int count = (Math.abs(currentTime - lastTime) < 24 * 60 * 60 * 1000
                ? preferences.getInt(stackHash + "_count", 0) : 0) + 1;
        VLog.d(TAG,"count=" + count);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(stackHash + "_time", currentTime);
        // A count above the threshold is stored as 0, so a fourth crash within the day still acts
        // and a fifth starts over at 1.
        editor.putInt(stackHash + "_count", count > HANDLE_CRASH_NUMBER_THREAHOLD ? 0 : count);
        // commit writes synchronously, so the count is saved before the process can die.
        editor.commit();

        final int dayTime = 24 * 60 * 60 * 1000;
        if ((Math.abs(currentTime - lastTime)) < dayTime && count >= HANDLE_CRASH_NUMBER_THREAHOLD) {
            if (!PaySafeCommonUtils.isOverseas()) {
                StringBuilder value = new StringBuilder();
                // Only Java crashes are reported
                if (!isBacktrace) {
                    try (StringWriter sw = new StringWriter();
                         PrintWriter pw = new PrintWriter(sw)) {
                        e.printStackTrace(pw);
                        value.append("Thread Name:").append(t.getName()).append("\n");
                        value.append("throwable:").append(e.toString()).append("\n");
                        value.append("stackTrace:").append(sw.toString());
                    } catch (Exception ignored) {
                    }

                    int code1 = 1;
                    SafeCenterUtils.reportTrouble(code1, code1, "10095_3",
                            isBacktrace ? "10095_3_2" : "10095_3_1", value.toString());
                }
            }

            VLog.d(TAG,"prepare restore version");
            PaySafeCommonUtils.uninstallSelf(context);
            return true;
        }

        return false;
    }

    /**
     * Keeps the application context and the preferences before installing this handler, since a
     * crash right after installation reads them. xCrash is limited to native crashes: its Java and
     * ANR handlers are disabled, native crashes are rethrown after the callback, and at most ten
     * of its logs are kept in the cache directory.
     */
    public void init(Context context) {
        VLog.d(TAG, "init");
        this.context = context.getApplicationContext();
        preferences= PreferenceManager.getDefaultSharedPreferences(this.context);
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        XCrash.InitParameters parameter = new XCrash.InitParameters();
        parameter.setNativeRethrow(true);
        parameter.setNativeLogCountMax(10);

        String[] filters = { "^xcrash\\.sample$", "^Signal Catcher$", "^Jit thread pool$",
                ".*(R|r)ender.*",
                ".*Chrome.*",
        };
        parameter.setNativeDumpAllThreadsWhiteList(filters);
        parameter.setNativeDumpAllThreadsCountMax(10);
        parameter.setNativeCallback(backtraceCallback);

        parameter.disableJavaCrashHandler();
        parameter.disableAnrCrashHandler();
        parameter.setLogDir(context.getCacheDir().toString());
        parameter.setLogFileMaintainDelayMs(1000);

        XCrash.init(context, parameter);
        VLog.d(TAG, "xcrash init, version=1.0.0.1");
    }

    /**
     * Builds a fingerprint from the list BacktraceParser.a returns for the log. The list needs
     * more than five lines, and each of the first five that splits on single spaces into exactly
     * ten tokens adds its tenth token. The SHA-256 hex of that string goes to recordCrash without
     * a thread or throwable, so no report is sent for native crashes.
     */
    private ICrashCallback backtraceCallback = new ICrashCallback() {
        @Override
        public void onCrash(String logPath, String emergency) throws Exception {
            VLog.d(TAG,new StringBuilder()
                    .append("log path: ")
                    .append(logPath != null ? logPath : "(null)")
                    .append(", emergency: ")
                    .append(emergency != null ? emergency : "(null)").toString());
            if (logPath == null) {
                return;
            }

            ArrayList<String> lines = BacktraceParser.a(logPath);
            if (lines.size() > BACKTRACE_LINE_THREAHOLD) {
                StringBuilder value = new StringBuilder();
                for (int ind = 0; ind < BACKTRACE_LINE_THREAHOLD; ind++) {
                    String line = lines.get(ind);

                    String[] splits = line.split(" ");
                    if (splits != null && splits.length == 10) {
                        value.append(splits[9]);
                    }
                }
                VLog.d(TAG,"backtrace fingerprint=" + value.toString());

                if (!TextUtils.isEmpty(value.toString())) {
                    // SHA-256 of the fingerprint, hex encoded
                    String errorHash = null;
                    try {
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        digest.update(value.toString().getBytes());
                        errorHash = PaySafeCommonUtils.toHexString(digest.digest());
                    } catch (NoSuchAlgorithmException ignored) {
                    }

                    VLog.d(TAG,"errorHash=" + errorHash);
                    recordCrash(errorHash, true, null, null);

                }
            }
        }
    };

    /**
     * Hashes the cause's stack when there is one, else the exception's own, one frame per line.
     * When recordCrash acted, it returns without delegating. Otherwise the previous handler gets
     * the crash, or the process is killed when there was none. A null throwable or an empty trace
     * skips recording.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        boolean isHandle = false;
        if (e != null) {
            StackTraceElement[] arr;
            StringBuilder stringBuilder = new StringBuilder();
            Throwable throwable = e.getCause();
            if (throwable != null) {
                arr = throwable.getStackTrace();
            } else {
                arr = e.getStackTrace();
            }

            if (arr != null && arr.length > 0) {
                for (int i = 0; i < arr.length; i++) {
                    if (arr[i] != null) {
                        stringBuilder.append(arr[i].toString()).append("\n");
                    }
                }
            }
            String strTrace = stringBuilder.toString();
            VLog.d(TAG,strTrace);

            if (!TextUtils.isEmpty(strTrace)) {
                // SHA-256 of the stack trace, hex encoded
                String errorHash = null;
                try {
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    digest.update(strTrace.getBytes());
                    errorHash = PaySafeCommonUtils.toHexString(digest.digest());
                } catch (NoSuchAlgorithmException ignored) {
                }

                VLog.d(TAG,"errorHash=" + errorHash);
                isHandle = recordCrash(errorHash, false, t, e);
            }
        }
        if (isHandle) {
            return;
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Crashes of one hash within a day that trigger the uninstall.
     */
    private static final int HANDLE_CRASH_NUMBER_THREAHOLD = 3;
    /**
     * A native log needs more lines than this, and this many leading lines form its fingerprint.
     */
    private static final int BACKTRACE_LINE_THREAHOLD = 5;
}
