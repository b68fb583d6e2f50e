/*
 * Stand-in for the event-tracking SDK's configuration interface (com.vivo.vcode.interf.ITrackerConfig),
 * which no registry serves: what com.vivo.vcode.TrackerConfig hands each setting on to.
 */
package com.vivo.vcode.interf;

import android.content.Context;

import com.vivo.vcode.bean.ModuleInfo;

import java.util.ArrayList;

public interface ITrackerConfig {
    void init(long sdkVersion, long implVersion, Context context);

    void initByComponent(ModuleInfo info);

    void setTrackerEnable(boolean enable);

    void setPowerModule(int module);

    void setOverSea(boolean overSea);

    void setUseEip(boolean useEip);

    void setActivityDurationAutoStat(boolean enabled);

    void setBatchParam(int batchCount, int batchTime);

    void setFirstLaunchEvent(ArrayList<String> events);

    void setSessionTimeoutMillis(long millis);
}
