/*
 * Gates and forwards monitoring events. A host first calls the three-argument init with a Config
 * and CommonParams. dealEvent then checks the config, samples the event, stamps it with the common
 * parameters and the DNS strategy, and passes its JSON to the subclass's onEvent. Subclasses
 * supply init(Context) and the actual delivery in onEvent.
 */
package com.vivo.httpdns;

import android.content.Context;

import com.vivo.httpdns.collector.Event2;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.log.Logger;
import com.vivo.httpdns.params.CommonParams;

import java.util.Random;

@SdkVisible
public abstract class BaseCollector {

    private final static String TAG = "BaseCollector";

    /**
     * Set only by the three-argument init; while it is null, dealEvent drops every event.
     */
    private Config config;

    private CommonParams comParams;

    public abstract void init(Context context);

    /**
     * 触发上报时，先根据配置和采样率判断是否可以上报，再填充公参并上报单次事件
     */
    public void dealEvent(Event2 event) {
        if (config == null) {
            if (Logger.enabled) {
                Logger.warn(TAG, "monitor data is disabled for empty config!");
            }
            return;
        }
        if (!config.isMonitorAvailable()) {
            if (Logger.enabled) {
                Logger.warn(TAG, "monitor data is disabled by config!");
            }
            return;
        }
        // nextInt(100) gives 0 to 99, and an event is kept when the draw is at most the sample
        // ratio, so a ratio of 30 keeps draws 0 through 30, which is 31 in 100.
        int randomNum = new Random().nextInt(100);
        if (Logger.enabled) {
            Logger.d(TAG, "random:" + randomNum + ", sample ratio:" + config.getSampleRatio());
        }
        if (randomNum > config.getSampleRatio()) {
            if (Logger.enabled) {
                Logger.d(TAG, "this Event is out of sampling range");
            }
            return;
        }
        // 更新公参
        if (comParams != null) {
            event.setAppName(comParams.getAppName());
            event.setPackageNameAppVersion(comParams.getAppVersion());
            event.setSdkVersion(comParams.getSdkVersion());
            event.setUid(comParams.getUid());
        }
        event.setDnsStrategy(config.getStrategy());

        onEvent(event.toJson());
    }

    public void init(Context context, Config config, CommonParams comParams) {
        this.config = config;
        this.comParams = comParams;
        init(context);
    }

    public abstract void onEvent(String data);
}
