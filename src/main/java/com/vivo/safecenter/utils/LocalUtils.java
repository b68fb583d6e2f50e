/*
 * Loading the class builds one instance in its static initializer. The constructor creates two
 * empty date format caches and registers a receiver for system time changes. Each such broadcast
 * clears both caches through clearFormatCache.
 */
package com.vivo.safecenter.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.format.DateFormat;

import com.vivo.safecenter.SafeCenterApp;

import java.util.concurrent.ConcurrentHashMap;

import vivo.util.VLog;

public final class LocalUtils {

    public static final int DEFAULT_FLAG = Typeface.NORMAL;

    private static final String TAG = "LocalUtils";

    static {
        // The instance is kept in no field; the registered receiver still refers to it, because
        // the anonymous receiver holds its enclosing instance.
        new LocalUtils();
    }

    /**
     * Reacts only to ACTION_TIME_CHANGED, the one action in the constructor's filter.
     */
    private BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VLog.i(TAG, "mTimeBroadcastReceiver intent: " + intent);
            DateFormat.is24HourFormat(SafeCenterApp.getInstance());
            clearFormatCache();
        }
    };

    private ConcurrentHashMap<Integer, android.icu.text.DateFormat> icuFormatCache;
    private ConcurrentHashMap<Integer, java.text.DateFormat> formatCache;

    @SuppressLint("SecDev_Quality_DR_12")
    private LocalUtils () {
        icuFormatCache = new ConcurrentHashMap<>();
        formatCache = new ConcurrentHashMap<>();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        // When SafeCenterApp.getInstance() returns null, no receiver is registered and the caches are never
        // cleared by time changes.
        if (SafeCenterApp.getInstance() != null) {
            DateFormat.is24HourFormat(SafeCenterApp.getInstance());
            SafeCenterApp.getInstance().registerReceiver(timeChangeReceiver, filter);
        }
    }

    public void clearFormatCache() {
        icuFormatCache.clear();
        formatCache.clear();
    }
}
