/*
 * Stand-in for the event-tracking SDK's tracker interface (com.vivo.vcode.interf.ITracker), which no
 * registry serves: what com.vivo.vcode.Tracker hands each call on to.
 */
package com.vivo.vcode.interf;

import android.content.ComponentName;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

public interface ITracker extends IKillProcess {
    void onPause(ComponentName componentName, long timestamp, long uptime);

    void onResume(ComponentName componentName, long timestamp, long uptime);

    void manualReport();

    void onAccountSignIn(String id, int type, long timestamp, long uptime, long elapsed);

    void onAccountSignOut(long timestamp, long uptime, long elapsed);

    void onDataEvent(DataEvent event);

    void onExit();

    void onSingleEvent(SingleEvent event);

    void onTraceEvent(TraceEvent event);
}
