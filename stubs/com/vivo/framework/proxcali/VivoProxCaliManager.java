/*
 * Stand-in for the platform's proximity-calibration manager (com.vivo.framework.proxcali), which no
 * registry serves. The shake-ad config (AccConfigManager) is pushed into it by reflection; it keeps
 * the values it is given for the process.
 */
package com.vivo.framework.proxcali;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VivoProxCaliManager {
    private static final VivoProxCaliManager INSTANCE = new VivoProxCaliManager();

    private int version;
    private float normalFilterValue;
    private int accFilterDuration;
    private List<String> accWhiteList = new ArrayList<>();
    private Map<String, String> accBlackMap = new HashMap<>();

    private VivoProxCaliManager() {
    }

    public static VivoProxCaliManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setVersion(int version) {
        this.version = version;
    }

    public synchronized void setNormalFilterValue(float value) {
        this.normalFilterValue = value;
    }

    public synchronized void setAccFilterDuration(int duration) {
        this.accFilterDuration = duration;
    }

    public synchronized int getAccFilterDuration() {
        return accFilterDuration;
    }

    public synchronized void setAccWhiteList(List<String> whiteList) {
        this.accWhiteList = whiteList == null ? new ArrayList<>() : new ArrayList<>(whiteList);
    }

    public synchronized void setAccBlackMap(Map<String, String> blackMap) {
        this.accBlackMap = blackMap == null ? new HashMap<>() : new HashMap<>(blackMap);
    }
}
