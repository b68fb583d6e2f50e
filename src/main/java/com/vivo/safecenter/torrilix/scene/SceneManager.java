/*
 * Tracks, per network connection key, how often and where (home, company or unknown) the device
 * has seen that network, and uses this history to soften ARP-attack verdicts on familiar networks.
 * recordWifiScan updates the stored record, purges records older than seven days, rebuilds the
 * shared home and company top lists, and sends a report of all records at most once per calendar
 * day. updateResultByScene keeps a per-key ARP day counter. When the result is dangerous and the
 * network counts as in-scene, it clears an ARP verdict until enough attack days have been seen.
 * The top lists are static and only loadTopContainers rebuilds them, so updateResultByScene reads
 * whatever the last rebuild produced.
 */
package com.vivo.safecenter.torrilix.scene;

import static com.vivo.safecenter.torrilix.scene.WifiSceneInfo.SceneLocation.Company;
import static com.vivo.safecenter.torrilix.scene.WifiSceneInfo.SceneLocation.Home;
import static com.vivo.safecenter.torrilix.scene.WifiSceneInfo.SceneLocation.Unknown;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.aisdk.scenesys.SceneFrame;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.base.StatusBean;
import com.vivo.aisdk.scenesys.model.response.StatusBeanInfo;
import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.PaySafeUtils;
import com.vivo.safecenter.torrilix.scene.WifiSceneInfo.SceneLocation;
import com.vivo.safecenter.wifiengine.data.WifiResultType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import vivo.util.VLog;
import app.torrilix.WifiCfgManager;
import app.wifi2.WifiResultEntity;
import torrilix.TorriLixUtils;

public final class SceneManager {
    @SuppressLint("StaticFieldLeak")
    private static volatile SceneManager instance;

    private final Application application;
    private final WifiSceneDao wifiSceneDao;
    /**
     * deleteOldData and recordWifiScan delete records whose last scan time is older than this (7
     * days).
     */
    private static final long retentionMillis = TimeUnit.DAYS.toMillis(7);

    /**
     * Top lists of the most-scanned keys per location, replaced as whole objects on each rebuild;
     * they hold up to 3 (home) or 5 (company) entries.
     */
    private static SceneTopContainer homeTopContainer;
    private static SceneTopContainer companyTopContainer;

    private WifiCfgManager settingsHelper;

    /**
     * Each list is filled from the database before it is assigned, so readers see either the
     * previous list or a complete new one; loadByLocation already filters by location and
     * addCandidate filters again.
     */
    private void loadTopContainers() {
        SceneTopContainer home = new SceneTopContainer(Home, 3);
        ArrayList<WifiSceneInfo> sceneInfoList = wifiSceneDao.loadByLocation(Home);
        for (WifiSceneInfo sceneInfo : sceneInfoList) {
            home.addCandidate(sceneInfo);
        }
        homeTopContainer = home;

        SceneTopContainer company = new SceneTopContainer(Company, 5);
        sceneInfoList = wifiSceneDao.loadByLocation(Company);
        for (WifiSceneInfo sceneInfo : sceneInfoList) {
            company.addCandidate(sceneInfo);
        }
        companyTopContainer = company;
    }

    private SceneManager() {
        application = SafeCenterApp.getInstance();
        settingsHelper = new WifiCfgManager(application);
        wifiSceneDao = WifiSceneDao.getInstance(application);
    }

    /**
     * Double-checked locking; the top lists are loaded when the instance is first created and
     * afterwards rebuilt only by recordWifiScan.
     */
    public static SceneManager getInstance() {
        if (instance == null) {
            synchronized (SceneManager.class) {
                if (instance == null) {
                    instance = new SceneManager();
                    instance.loadTopContainers();
                }
            }
        }
        return instance;
    }

    /**
     * Returns Unknown unless the app's scene framework is initialised and present. Otherwise it
     * asks the framework synchronously for one status and maps exactly two status values to
     * Company and Home; any other value, or a missing status bean, gives Unknown.
     */
    public static SceneLocation detectCurrentLocation() {
        SceneLocation location = SceneLocation.Unknown;
        SceneFrame sceneFrame = ((SafeCenterApp) SafeCenterApp.getInstance()).getSceneFrame();
        if (((SafeCenterApp) SafeCenterApp.getInstance()).isAieInitialized() && sceneFrame != null) {
            HashMap<String, Object> statusMap = new HashMap<>();
            statusMap.put("statusId", "1_2_1");
            ApiResponse apiResponse = sceneFrame.syncRequest("1|8|1", statusMap);
            StatusBeanInfo statusBeanInfo = new StatusBeanInfo(apiResponse);
            StatusBean info = statusBeanInfo.getStatusBean();
            if (info != null) {
                String value = info.getStatusValue();
                if ("1_2_1_2".equals(value)) {
                    location = Company;
                } else if ("1_2_1_1".equals(value)) {
                    location = Home;
                }
            }
        }
        VLog.d("scene_SceneManager", "getScene:" + location);
        return location;
    }


    /**
     * Does nothing overseas; returns nothing and only logs the row count, which is -1 if the
     * delete failed.
     */
    public void deleteOldData() {
        if (PaySafeUtils.isOverseas()) {
            return;
        }
        long start = System.currentTimeMillis() - retentionMillis;
        long rows = wifiSceneDao.deleteBefore(start);
        VLog.d("scene_SceneManager", "deleteOldWifiData delete rows:" + rows);
    }

    /**
     * Skipped overseas and when there is no current connection key. Each call counts one scan for
     * that key and stamps it with the current location, overwriting any earlier location.
     */
    public void recordWifiScan() {
        if (PaySafeUtils.isOverseas()) {
            return;
        }
        String key = TorriLixUtils.getConnectionKey(application);

        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Purging first keeps the lookup below and the rebuilt top lists limited to the last seven
        // days.
        long start = System.currentTimeMillis() - retentionMillis;
        wifiSceneDao.deleteBefore(start);
        // 识别地点
        SceneLocation location = detectCurrentLocation();
        WifiSceneInfo sceneInfo = wifiSceneDao.findByKey(key);
        if (sceneInfo == null) {
            sceneInfo = new WifiSceneInfo();
            sceneInfo.setKey(key);
        }
        sceneInfo.incrementScanCount();
        sceneInfo.setLastScanTime(System.currentTimeMillis());
        sceneInfo.setSceneLocation(location);
        wifiSceneDao.save(sceneInfo);

        // 刷新两个榜单
        loadTopContainers();

        // A stored time of 0 means no report has been sent yet; the first call only records the
        // current time, so the first report goes out on a later day.
        long lastPushTime = application.getSharedPreferences("scene", Context.MODE_PRIVATE).getLong("last_push_data_time", 0);
        boolean needRefresh;
        if (lastPushTime == 0) {
            application.getSharedPreferences("scene", Context.MODE_PRIVATE).edit().putLong("last_push_data_time", System.currentTimeMillis()).apply();
            needRefresh = false;
        } else {
            needRefresh = isDifferentDay(System.currentTimeMillis(), lastPushTime);
        }

        // Example: last push yesterday at 18:00 and now today at 09:00, so isDifferentDay reports
        // a new day, the report below runs, and the stamp moves to now.
        if (!needRefresh) {
            return;
        }
        ArrayList<WifiSceneInfo> infoList = wifiSceneDao.loadAll();
        StringBuilder logSb = new StringBuilder();
        logSb.append("info : wifi count:").append(infoList.size()).append("\n");
        for (WifiSceneInfo info : infoList) {
            logSb.append(info.toString()).append("\n");
        }
        logSb.append(homeTopContainer == null ? "sHomeSceneTopContainer is null" : Arrays.toString(homeTopContainer.topScenes)).append("\n");
        logSb.append(companyTopContainer == null ? "sCompanySceneTopContainer is null" : Arrays.toString(companyTopContainer.topScenes)).append("\n");
        VLog.d("scene_SceneManager", logSb.toString());
        DataReportUtils.reportWifiScenes(infoList);
        application.getSharedPreferences("scene", Context.MODE_PRIVATE).edit().putLong("last_push_data_time", System.currentTimeMillis()).apply();
    }

    /**
     * Fixed-size array of the highest-scan-count records for one location, kept sorted ascending
     * with empty (null) slots first, so slot 0 holds either the weakest entry or an empty slot.
     */
    private static final class SceneTopContainer {
        private final int capacity;
        private final SceneLocation location;
        WifiSceneInfo[] topScenes;

        public SceneTopContainer(SceneLocation location, int capacity) {
            this.location = location;
            this.capacity = capacity;
            topScenes = new WifiSceneInfo[capacity];
        }

        /**
         * Rejects candidates of another location or with fewer scans than slot 0. Otherwise it
         * fills the last empty slot, or replaces slot 0 when the array is full, then re-sorts; a
         * tie with slot 0 replaces it. Example with capacity 3: adding counts 5, 2, 1 gives
         * [1,2,5]; adding 3 replaces 1 and sorts to [2,3,5]; adding 1 is rejected.
         */
        public final void addCandidate(WifiSceneInfo candidate) {
            if (candidate.getSceneLocation() != location) {
                return;
            }
            WifiSceneInfo oldValue = topScenes[0];
            // While any slot is empty, slot 0 is null, so oldCount is 0 and every candidate of
            // this location is accepted until the array fills.
            int oldCount = oldValue == null ? 0 : oldValue.getScanCount();
            if (oldCount > candidate.getScanCount()) {
                return;
            }
            for (int i = capacity - 1; i >= 0; i--) {
                if (topScenes[i] == null) {
                    topScenes[i] = candidate;
                    Arrays.sort(topScenes, new WifiSceneInfoComparator());
                    return;
                }
            }
            topScenes[0] = candidate;
            Arrays.sort(topScenes, new WifiSceneInfoComparator());
        }
    }

    /**
     * True when time2 falls outside the 24 hours that start at the local midnight (hour, minute
     * and second cleared) of time1's day. Example: time1 today 15:00 and time2 yesterday 23:00
     * gives true; time2 today 08:00 gives false.
     */
    public static boolean isDifferentDay(long time1, long time2) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(time1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        long todayMillis = yesterday.getTimeInMillis();
        return time2 > todayMillis + TimeUnit.DAYS.toMillis(1) || time2 < todayMillis;
    }

    // 榜单中没有空位时为满
    private static boolean isFull(WifiSceneInfo[] scenes) {
        for (WifiSceneInfo scene : scenes) {
            if (scene == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches by key only; null slots are skipped.
     */
    private static boolean isContains(String key, WifiSceneInfo[] scenes) {
        for (WifiSceneInfo scene : scenes) {
            if (scene != null && TextUtils.equals(scene.getKey(), key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mutates info in place. It always records the ARP result as the origin result, and for a
     * dangerous result on an in-scene network it may lower the ARP result and the result type. It
     * also updates the stored ARP counters for the current key.
     */
    public void updateResultByScene(WifiResultEntity info) {
        if (info == null) {
            return;
        }
        if (PaySafeUtils.isOverseas()) {
            return;
        }
        VLog.d("scene_SceneManager", "updateResultByScene,origin : " + info);
        // 不存在则新建
        String key = TorriLixUtils.getConnectionKey(application);
        WifiSceneInfo sceneInfo = wifiSceneDao.findByKey(key);
        // A key with no record gets a new one with one scan and the current location; that record
        // reaches the database only through one of the saves below.
        if (sceneInfo == null) {
            sceneInfo = new WifiSceneInfo();
            sceneInfo.setKey(key);
            sceneInfo.setLastScanTime(System.currentTimeMillis());
            sceneInfo.setSceneLocation(detectCurrentLocation());
            sceneInfo.incrementScanCount();
        }

        // Results 1 and 2 are treated as ARP attacks; any other value resets the key's ARP
        // counters to zero.
        int originArpResult = info.getArpResult();
        // 单次扫描结果更新
        if (originArpResult == 1 || originArpResult == 2) {
            // 1. arp攻击
            long currentTime = System.currentTimeMillis();
            long lastArpTime = sceneInfo.getLastArpTime();
            boolean needReset = false;
            if (lastArpTime != 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(lastArpTime);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long lastZeroTime = calendar.getTimeInMillis();
                // Resets when more than two days have passed since the midnight before the last
                // attack. Example: last attack Monday 10:00 and now Wednesday 09:00; Monday 00:00
                // plus 48 hours is Wednesday 00:00, so the count restarts at 1.
                needReset = currentTime > lastZeroTime + TimeUnit.DAYS.toMillis(2);
                if (needReset) {
                    sceneInfo.setArpCount(1);
                    sceneInfo.setLastArpTime(currentTime);
                    wifiSceneDao.save(sceneInfo);
                }
            }
            // Otherwise the count rises at most once per day: an attack Monday 10:00 followed by
            // one Tuesday 09:00 increments it. A second hit on Tuesday does not, and nothing is
            // saved in that case.
            if (!needReset && (lastArpTime == 0 || isDifferentDay(lastArpTime, currentTime))) {
                sceneInfo.incrementArpCount();
                sceneInfo.setLastArpTime(currentTime);
                wifiSceneDao.save(sceneInfo);
            }
        } else {
            sceneInfo.setArpCount(0);
            sceneInfo.setLastArpTime(0);
            wifiSceneDao.save(sceneInfo);
        }
        // 修改结果
        originArpResult = info.getArpResult();
        // Keeps the unmodified ARP result so the comparison further down can tell whether it was
        // changed.
        info.setOriginArpResult(originArpResult);
        // Only dangerous results are revised; the method also stops when the settings risk check
        // returns false or the network security type is 0 or OWE.
        final boolean safeFlag = WifiResultType.WIFI_DANGER != info.getResultType();
        if (safeFlag) {
            return;
        }
        boolean riskWifi = settingsHelper.checkWifiRisk();
        if (!riskWifi) {
            return;
        }
        int secType = info.getSecurityType();
        if (secType == 0 || secType == TorriLixUtils.SECURITY_OWE) {
            return;
        }

        int arpResult = 0;
        boolean inScene;
        String sceneKey = TorriLixUtils.getConnectionKey(application);
        SceneLocation location = SceneManager.detectCurrentLocation();
        // A network is in-scene when the current location is known and either the matching top
        // list has a free slot (or was never built) or the stored key is already on a top list; a
        // stored Unknown location never counts.
        if (location == Unknown) {
            inScene = false;
        } else {
            WifiSceneInfo currentSceneInfo = wifiSceneDao.findByKey(sceneKey);
            // With no stored record, the current location decides which top list is checked.
            if (currentSceneInfo == null) {
                if (location == Company) {
                    inScene = companyTopContainer == null || !isFull(companyTopContainer.topScenes);
                } else if (location == Home) {
                    inScene = homeTopContainer == null || !isFull(homeTopContainer.topScenes);
                } else {
                    inScene = false;
                }
            } else {
                if (currentSceneInfo.getSceneLocation() == Unknown) {
                    inScene = false;
                } else {
                    // Uses the stored location, which can differ from the current one if the key
                    // was last recorded elsewhere.
                    if ((currentSceneInfo.getSceneLocation() == Home && (homeTopContainer == null || !isFull(homeTopContainer.topScenes)))
                            || (currentSceneInfo.getSceneLocation() == Company && (companyTopContainer == null || !isFull(companyTopContainer.topScenes)))) {
                        inScene = true;
                    } else {
                        String sceneName = currentSceneInfo.getKey();
                        // Once the relevant list is full, only keys already ranked on either list
                        // stay in-scene.
                        if (homeTopContainer != null && isContains(sceneName, homeTopContainer.topScenes) || companyTopContainer != null && isContains(sceneName, companyTopContainer.topScenes)) {
                            inScene = true;
                        } else {
                            inScene = false;
                        }
                    }
                }
            }
        }
        // Outside the scene, info keeps its original verdict.
        if (inScene) {
            if (originArpResult == 1 || originArpResult == 2) {
                // 1、判断类型，次数
                WifiSceneInfo arpSceneInfo = wifiSceneDao.findByKey(sceneKey);
                if (arpSceneInfo != null) {
                    long count = arpSceneInfo.getArpCount();
                    VLog.d("scene_SceneManager","updateResultByScene,arpCount : " + count);
                    boolean differentDay = SceneManager.isDifferentDay(System.currentTimeMillis(), arpSceneInfo.getLastArpTime());
                    // The ARP verdict survives only after enough attack days: at least 2 when the
                    // last attack falls on a different day from now, else at least 3. Example: a
                    // count of 1 with today's attack gives arpResult 0; with no stored record
                    // arpResult also stays 0.
                    if (differentDay ? count >= 2 : count >= 3) {
                        arpResult = originArpResult;
                    }
                }
            } else {
                arpResult = originArpResult;
            }
            VLog.d("scene_SceneManager","updateResultByScene,arpResult : " + arpResult);
            // When the ARP result is cleared, the type stays dangerous only if the middle-attack
            // result is 1 or 2. Example: origin 1 lowered to 0 with a middle-attack result of 0
            // changes the type from WIFI_DANGER to INIT_UNINIT.
            if (arpResult != info.getOriginArpResult()) {
                info.setArpResult(arpResult);
                if (arpResult == 1 || arpResult == 2) {
                    info.setResultType(WifiResultType.WIFI_DANGER);
                } else {
                    /* 看其他的攻击行为 */
                    if (info.getResultType() == WifiResultType.WIFI_DANGER) {
                        if (info.getMiddleAttackResult() != 1 && info.getMiddleAttackResult() != 2) {
                            info.setResultType(WifiResultType.INIT_UNINIT);
                        }
                    }
                }
            }
        }
        VLog.d("scene_SceneManager", "updateResultByScene,update : " + info);
    }

}
