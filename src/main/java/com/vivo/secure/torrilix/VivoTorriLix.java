/*
 * Public entry point for a Wi-Fi scan. init stores an application context. scanWifi then checks
 * the listener, the context, the connection, the timeout and the local address, and starts a
 * ScanTask over three DetectTasks that report through a main-looper handler.
 */
package com.vivo.secure.torrilix;

import app.wifi.DebugLog;
import app.wifi.DetectTask;
import app.wifi.ScanMessageHandler;
import app.wifi.ScanNotifier;
import app.wifi.ScanTask;
import app.wifi.WifiUtils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class VivoTorriLix {
    /**
     * Named forms of the negative codes that init and scanWifi return as literals; 0 means
     * success.
     */
    public static final int SCAN_ERROR_NULL_CALLBACK = -3;
    public static final int SCAN_ERROR_NULL_CONTEXT = -4;
    public static final int SCAN_WIFI_DISCONNECT = -5;
    public static final int SCAN_WIFI_ISP = -7;
    public static final int SCAN_WIFI_TIMEOUT_TOO_SHORT = -6;
    /**
     * Set by init; scanWifi returns -4 while it is still null, so init must come first.
     */
    public static Context sContext;

    public static String getSDKVersion() {
        return "1.0.1.3";
    }

    /**
     * Debug logging is switched on at every call, even when context is null; the application
     * context is kept rather than the one passed in.
     */
    public static int init(Context context) {
        DebugLog.tag = "VivoTorriLix";
        DebugLog.enabled = true;
        if (context == null) {
            return -4;
        }
        sContext = context.getApplicationContext();
        return 0;
    }

    /**
     * Checks run in a fixed order and the first failure decides the code: a null callback gives -3
     * even before init, and timeoutMillis 4999 gives -6 while 5000 passes. On success the scan
     * continues in ScanTask and 0 returns at once.
     */
    public static int scanWifi(VivoScanWifiListener callback, long timeoutMillis) {
        if (callback == null) {
            return -3;
        }
        if (sContext == null) {
            return -4;
        }
        if (!WifiUtils.isWifiConnected(sContext)) {
            return -5;
        }
        if (timeoutMillis < 5000) {
            return -6;
        }
        // WifiManager gives the address as an int, which is turned into dotted text for the
        // private-range check below.
        String ip = WifiUtils.intToIp(((WifiManager) sContext.getSystemService("wifi")).getConnectionInfo().getIpAddress());
        DebugLog.log("selfIp=" + ip);
        // The whole address must be loopback, localhost or in 10.x, 172.16-31.x or 192.168.x; no
        // match gives -7.
        if (!Pattern.compile("^((127\\.0\\.0\\.1)|(localhost)|(10\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})|(172\\.((1[6-9])|(2\\d)|(3[01]))\\.\\d{1,3}\\.\\d{1,3})|(192\\.168\\.\\d{1,3}\\.\\d{1,3}))$").matcher(ip).find()) {
            return -7;
        }
        ScanNotifier scanNotifier = new ScanNotifier(sContext);
        // The handler delivers messages to ScanMessageHandler, which wraps the listener, on the
        // main looper; message 0 is posted before any task starts.
        scanNotifier.callback = new ScanMessageHandler(callback);
        (scanNotifier.handler = new Handler(Looper.getMainLooper(), scanNotifier.callback)).sendEmptyMessage(0);
        // All three detect tasks share one absolute deadline, now plus timeoutMillis, while
        // ScanTask gets the raw duration.
        long deadline = System.currentTimeMillis() + timeoutMillis;
        ArrayList<DetectTask> taskList = new ArrayList<>();
        taskList.add(new DetectTask(scanNotifier.context, 2, deadline));
        taskList.add(new DetectTask(scanNotifier.context, 3, deadline));
        taskList.add(new DetectTask(scanNotifier.context, 1, deadline));
        new ScanTask(taskList, scanNotifier.handler, scanNotifier, timeoutMillis).start();
        return 0;
    }
}
