/*
 * Turns trace events into stored entities and uploads them, either at once for a single event or
 * in size-bounded batches read back per module. A static per-module reporting flag and a count of
 * in-flight batches keep two drains of one module from overlapping. uploadTraceFromDb sets the
 * flag, reportTraceDataList adds one per batch, and clearModule or cleanUploadedTraces take one
 * off and drop the flag at zero. Both response paths share applyConfigUpdate and
 * reportUploadError, and a switch to Wi-Fi clears the uploadTriggered marks.
 */
package app.trace2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.b_2;
import com.vivo.vcodeimpl.config.d_2;
import com.vivo.vcodeimpl.core.f_2;
import com.vivo.vcodeimpl.core.k_2;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import network.ResponseCallback;
import app.util.ListUtil;
import app.util.ParamCodec;
import app.util.ReportCounter;
import app.util.VersionInfoHelper;

import org.json.JSONObject;

import app.network3.NetworkChangeListener;
import app.network3.NetworkMonitor;
import app.stats.TraceStatistics;
import app.sync.ModuleTimeSync;

public final class TraceUploader implements NetworkChangeListener {

    static final String TAG = RuleUtil.genTag(TraceUploader.class);

    /**
     * Guards both the singleton creation and the check-then-set of reportingModules in
     * uploadTraceFromDb.
     */
    private static final Object LOCK = new Object();

    private final Context context;

    /**
     * True while a module is being drained; set only under LOCK and set back to false only when
     * that module's batch count reaches zero.
     */
    private static final ConcurrentHashMap<String, Boolean> reportingModules =
            new ConcurrentHashMap<>();
    /**
     * When a module's entry is true, its next non-kill uploadTraceFromDb call resets the entry to
     * false and returns without draining.
     */
    private static final ConcurrentHashMap<String, Boolean> uploadTriggered =
            new ConcurrentHashMap<>();
    /**
     * Batches sent but not yet settled, per module, changed through ReportCounter by
     * reportTraceDataList, clearModule and cleanUploadedTraces.
     */
    private static final HashMap<String, Integer> reportCounters = new HashMap<>();

    /**
     * Each entity goes through setup before its size is read, which is why every size check below
     * follows a setup call.
     */
    private TraceSetupManager cache;
    private static TraceUploader instance;

    /**
     * Registers itself as a network listener so that onNetworkTypeChanged reaches the singleton.
     */
    private TraceUploader() {
        context = TrackerConfigImpl.getInstance().getContext();
        cache = new TraceSetupManager();
        NetworkMonitor.addListener(this);
    }

    /**
     * Lazily builds the single instance, checking again inside LOCK so that two racing first calls
     * create only one.
     */
    public static TraceUploader getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new TraceUploader();
                }
            }
        }
        return instance;
    }

    // 无效则返回null
    public TraceDbEntity toDbEntity(TraceEvent event) {
        // Returns null for a null event, for an entity over 20480 bytes after setup, and for an
        // empty event or module id. The size check runs first, so an oversize event with empty ids
        // is counted as rejected with reason 2.
        if (event == null) {
            return null;
        }
        TraceDbEntity entity = k_2.a(event);
        cache.setup(entity);
        if (entity.getSize() > 20480L) {
            String msg = "params length limit 20k bytes, event is oversize";
            LogUtil.e(TAG, msg + " " + entity.getEventId());
            PCConnUtil.eventReport(event.getRid(),
                    3,
                    msg);
            TraceStatistics.getInstance().onEventRejected(2, event.getModuleId());
            return null;
        }
        if (TextUtils.isEmpty(event.getEventId())
                || TextUtils.isEmpty(event.getModuleId())) {
            LogUtil.e(TAG, "db entity invalid!!!");
            PCConnUtil.eventReport(event.getRid(),
                    3,
                    "db entity invalid!!!");
            return null;
        }

        return entity;
    }

    /**
     * Stores the entity for a later batch unless b_2.c().m() is false or the entity exceeds 20480
     * bytes after setup. Both drops are reported and counted, with reason 1 and 2 respectively.
     */
    public void saveTrace(TraceDbEntity entity) {
        String moduleId = entity.getModuleId();
        if (!b_2.c().m()) {
            LogUtil.e(TAG, "sdcard no enough space");
            PCConnUtil.eventReport(entity.getRid(),
                    3,
                    "no left space");
            TraceStatistics.getInstance().onEventDropped(1,
                    moduleId, entity.getEventId());
            return;
        }
        cache.setup(entity);
        LogUtil.i(TAG, "entity data size:" + entity.getSize());
        if (entity.getSize() > 20480L) {
            String msg = "params length limit 20k bytes, event is oversize";
            LogUtil.e(TAG, msg + " " + entity.getEventId());
            PCConnUtil.eventReport(entity.getRid(),
                    3,
                    msg);
            TraceStatistics.getInstance().onEventDropped(2,
                    moduleId, entity.getEventId());
            return;
        }
        com.vivo.vcodeimpl.db.trace.a_2.d().a(entity);
    }

    public void resetCache(String moduleId) {
        // Replaces the whole setup cache with a fresh one.
        cache = new TraceSetupManager();
    }

    /**
     * Drains one module's stored traces in batches, cut whenever d_2.a(totalSize) turns true or
     * the stored version info changes. isKill bypasses the uploadTriggered skip and the one-tenth
     * minimum. After the flag is set, each early exit calls clearModule unless a batch was already
     * sent, whose callback then settles it.
     */
    public void uploadTraceFromDb(String moduleId, boolean isKill) {
        LogUtil.d(TAG, "uploadTraceFromDb: " + moduleId);
        if (!isKill && (Boolean) ParamCodec.getOrDefault(uploadTriggered, moduleId, Boolean.FALSE)) {
            uploadTriggered.put(moduleId, false);
            return;
        }
        ModuleConfig config;
        // The flag is read and set inside one lock, so two concurrent calls cannot both start
        // draining the same module.
        synchronized (LOCK) {
            if ((Boolean) ParamCodec.getOrDefault(reportingModules, moduleId, Boolean.FALSE)) {
                LogUtil.i(TAG, moduleId + " isReporting!");
                return;
            }
            if (!d_2.b(moduleId)) {
                return;
            }
            config = b_2.c().e(moduleId);
            if (config == null) {
                LogUtil.i(TAG, "report trace delay, config is null!");
                return;
            }
            // From here each return must either call clearModule or leave a sent batch to release
            // the flag; otherwise the module stays marked as reporting and later drains stop at
            // the check above.
            reportingModules.put(moduleId, true);
        }
        List<TraceDbEntity> dataList = com.vivo.vcodeimpl.db.trace.a_2.d().d(moduleId);
        if (dataList == null || dataList.size() <= 0) {
            LogUtil.i(TAG, "get trace db list is empty!");
            if (!isKill) {
                // Locked on the map so this get-then-put cannot interleave with the clear in
                // onNetworkTypeChanged. Only an existing entry is flipped to true.
                synchronized (uploadTriggered) {
                    if (uploadTriggered.get(moduleId) != null) {
                        uploadTriggered.put(moduleId, true);
                    }
                }
            }
            clearModule(moduleId);
            return;
        }
        List<TraceDbEntity> tmpDateList = new ArrayList<>();
        List<TraceDbEntity> toDeleteList = new ArrayList<>();
        int totalSize = 0;
        boolean isEmergency = false;
        boolean hasItemJson = false;
        boolean changed = false;
        VersionInfo lastVersionInfo = null;
        boolean hasReported = false;
        // First pass: skips events whose config is missing or has u() false, and events d_2.a
        // rejects for this context. The latter count as report failures with reason 2.
        for (int i = 0; i < dataList.size(); i++) {
            TraceDbEntity entity = dataList.get(i);
            String eventId = entity.getEventId();
            ModuleConfig.EventConfig eConfig = config.a(eventId);
            if (eConfig == null || !eConfig.u()) {
                LogUtil.d(TAG, "event config is null or no enabled, eventId: " + eventId);
                continue;
            }
            if (!d_2.a(context, moduleId, eventId)) {
                TraceStatistics.getInstance().onReportFailed(
                        2,
                        moduleId);
                continue;
            }
            tmpDateList.add(entity);
        }
        LogUtil.d(TAG, "trace db list size: " + dataList.size()
                + " trace tmp list size: " + tmpDateList.size());
        // Nothing eligible means no batch will be sent, so the flag is released here.
        if (tmpDateList.size() == 0) {
            clearModule(moduleId);
            return;
        }
        if (!isKill) {
            // Outside a kill, a drain waits while the raw stored count is below a tenth of
            // config.b().A(). For example, with A() = 200 the limit is (int) 20.0 = 20, so 19
            // stored rows return here. The count uses dataList, not the filtered list.
            if (dataList.size() < (int) (config.b().A() * 0.1)) {
                LogUtil.i(TAG, "get db list size smaller than 0.1 of trigger size!");
                clearModule(moduleId);
                return;
            }
        }
        // Second pass: gathers entities into toDeleteList with their emergency and item flags and
        // running size, sends a copy when a batch is due, then resets these accumulators.
        for (int i = 0; i < tmpDateList.size(); i++) {
            VersionInfo currentVersionInfo = null;
            // Checked before every entity. If a batch was already sent, its callback releases the
            // flag, so clearModule runs here only when none was.
            if (k_2.b().e()
                    || !k_2.b().f() || !k_2.b().g()) {
                LogUtil.i(TAG, "trace report break by power saving");
                if (!hasReported) {
                    clearModule(moduleId);
                }
                return;
            }
            TraceDbEntity entity = tmpDateList.get(i);
            // A missing or unparsable version string leaves currentVersionInfo null, which never
            // marks a change and lets the entity join the current batch.
            try {
                String versionStr = entity.getVersionInfo();
                if (versionStr != null) {
                    currentVersionInfo = JsonUtil.json2versionInfo(versionStr);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "parse version info error " + e);
                currentVersionInfo = null;
            }
            // The first non-null version becomes the batch's version. A null one keeps
            // lastVersionInfo null, so the next parsed version is adopted without counting as a
            // change.
            if (lastVersionInfo == null) {
                lastVersionInfo = currentVersionInfo;
            }
            // An entity whose version differs is not added to toDeleteList. It only forces the
            // pending batch out, and lastVersionInfo then takes its version.
            if (currentVersionInfo != null && !currentVersionInfo.equals(lastVersionInfo)) {
                changed = true;
            } else {
                // Setup runs at most once per entity here, before its size is read below.
                if (!entity.isSetup()) {
                    cache.setup(entity);
                }
                toDeleteList.add(entity);
                // 处理紧急上报
                if (!isEmergency) {
                    // The batch becomes emergency once any of its entities has an event config
                    // whose p() value is in config.b().t().
                    ModuleConfig.EventConfig ec = config.a(entity.getEventId());
                    if (ec != null) {
                        if (ListUtil.contains(config.b().t(),
                                ec.p())) {
                            isEmergency = true;
                        }
                    }
                }
                // 处理单item类型上报
                if (!hasItemJson) {
                    // The batch is sent as item type once any entity's event config has s() false.
                    ModuleConfig.EventConfig ec = config.a(entity.getEventId());
                    if (ec != null) {
                        if (!ec.s()) {
                            hasItemJson = true;
                        }
                    }
                }
                long dataLength = entity.getSize();
                // A stored size of 0 falls back to the character length of the entity's JSON
                // string.
                if (dataLength == 0) {
                    dataLength = JsonUtil.traceDbEntity2json(entity).length(); // TODO 是否要更新数据库
                }
                totalSize += dataLength;
            }
            // For example, with three same-version entities where d_2.a first turns true after the
            // third is added, all three go out together in one batch.
            if (d_2.a(totalSize) || changed) {
                // With no parsed version in the batch, the module's version from VersionInfoHelper
                // is used instead.
                if (lastVersionInfo == null) {
                    lastVersionInfo = VersionInfoHelper.getVersionInfo(moduleId);
                }
                // A copy is sent, so clearing toDeleteList below cannot empty the list that the
                // request and its ReportCallback hold.
                ArrayList<TraceDbEntity> reportDataList = new ArrayList<>(toDeleteList);
                LogUtil.i(TAG, "upload filled data count = :" + toDeleteList.size());
                String url = config.b().y();
                // 防止引用改变
                VersionInfo vCopy = new VersionInfo(lastVersionInfo);
                reportTraceDataList(moduleId, vCopy, reportDataList, url,
                        isEmergency, hasItemJson);
                toDeleteList.clear();
                // The next batch starts from this entity's version, which may be null.
                lastVersionInfo = currentVersionInfo;
                totalSize = 0;
                isEmergency = false;
                hasItemJson = false;
                changed = false;
                hasReported = true;
            }
        }
        // Leftovers that never reached the size limit go out as a final batch, carrying the flags
        // gathered so far.
        if (toDeleteList.size() > 0) {
            if (lastVersionInfo == null) {
                lastVersionInfo = VersionInfoHelper.getVersionInfo(moduleId);
            }
            ArrayList<TraceDbEntity> reportDataList = new ArrayList<>(toDeleteList);
            LogUtil.i(TAG, "upload append data count: " + toDeleteList.size());
            String url = config.b().y();
            // 防止引用改变
            VersionInfo vCopy = new VersionInfo(lastVersionInfo);
            reportTraceDataList(moduleId, vCopy, reportDataList, url,
                    isEmergency, hasItemJson);
            toDeleteList.clear();
            hasReported = true;
        }
        tmpDateList.clear();
        if (!hasReported) {
            clearModule(moduleId);
        }
    }

    /**
     * Sends one event at once. The entity is stored for a later batch instead when d_2.a(config)
     * is false, the context check fails, config is null or either k_2 check fails. An entity over
     * 20480 bytes is dropped with reason 2.
     */
    public void reportImmediately(TraceDbEntity entity) {
        cache.setup(entity);
        final String moduleId = entity.getModuleId();
        if (entity.getSize() > 20480L) {
            String msg = "params length limit 20k bytes, event is oversize";
            LogUtil.e(TAG, msg + " " + entity.getEventId());
            PCConnUtil.eventReport(entity.getRid(),
                    4,
                    msg);
            TraceStatistics.getInstance().onEventDropped(2,
                    moduleId, entity.getEventId());
            return;
        }
        ModuleConfig config = b_2.c().e(moduleId);
        // This fallback goes through saveTrace, which repeats its own checks. The later fallbacks
        // store the entity directly with a_2.d().a.
        if (!d_2.a(config)) {
            LogUtil.d(TAG, "module report switch close! immediate -> delay "
                    + entity.getEventId());
            TraceUploader.getInstance().saveTrace(entity);
            PCConnUtil.eventReport(entity.getRid(),
                    1,
                    "report switch close");
            return;
        }
        if (!d_2.a(context, moduleId, entity.getEventId())) {
            com.vivo.vcodeimpl.db.trace.a_2.d().a(entity);
            PCConnUtil.eventReport(entity.getRid(),
                    1,
                    "net no match");
            TraceStatistics.getInstance().onReportFailed(
                    2,
                    moduleId);
            return;
        }
        // 立即上报
        final ArrayList<TraceDbEntity> entities = new ArrayList<>(1);
        entities.add(entity);
        if (config == null) {
            LogUtil.e(TAG, "trace imme event -> delay. config is null");
            PCConnUtil.eventReport(entity.getRid(),
                    1,
                    "config is null");
            com.vivo.vcodeimpl.db.trace.a_2.d().a(entity);
            return;
        }
        // Both k_2 checks must pass; otherwise the entity is stored for a later batch.
        if (k_2.b().f()
                && k_2.b().g()) {
            ModuleConfig.EventConfig eC =
                    b_2.c().a(moduleId, entity.getEventId());
            boolean emergency = false;
            if (eC != null) {
                // Same emergency and item rules as the batch path in uploadTraceFromDb, applied to
                // this one event.
                emergency = ListUtil.contains(config.b().t(), eC.p());
            }
            // 是否为单item类型
            boolean isItem = false;
            if (eC != null) {
                isItem = !eC.s();
            }
            // Immediate uploads use config.b().z(), while batches use config.b().y().
            String url = config.b().z();
            VersionInfo vInfo = VersionInfoHelper.getVersionInfo(moduleId);
            // Unlike ReportCallback, this callback neither touches the reporting flag nor the
            // batch count, because this entity was never stored on this path. On failure it stores
            // the entity for a later batch.
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onSuccess(Object result) {
                    JSONObject response = (JSONObject) result;
                    LogUtil.i(TAG, "immediate trace event upload success");
                    PCConnUtil.eventReport(entity.getRid(),
                            2,
                            null);
                    String[] eventIds = new String[1];
                    eventIds[0] = entity.getEventId();
                    TraceStatistics.getInstance().onReportSuccess(moduleId, eventIds,
                            entities.size());
                    k_2.b().b(moduleId);
                    applyConfigUpdate(TraceUploader.this, response, moduleId);
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    LogUtil.i(TAG, "immediate trace event upload fail "
                            + entity.getEventId() + ", " + errMsg);
                    PCConnUtil.eventReport(entity.getRid(),
                            1,
                            "upload fail");
                    com.vivo.vcodeimpl.db.trace.a_2.d().a(entity);
                    reportUploadError(moduleId, errCode);
                }
            };
            // send may call onFailure synchronously with code 6, which stores the entity and
            // records reason 8.
            TraceReporter.send(vInfo, callback, url, moduleId, entities,
                    emergency, isItem);
        } else {
            LogUtil.i(TAG, "trace imm break by screen off or eip");
            PCConnUtil.eventReport(entity.getRid(),
                    1,
                    "screen off");
            com.vivo.vcodeimpl.db.trace.a_2.d().a(entity);
        }

    }

    private void reportTraceDataList(String moduleId,
                                     VersionInfo vInfo,
                                     ArrayList<TraceDbEntity> reportDataList,
                                     String url,
                                     boolean isEmergency,
                                     boolean isItemPersist) {
        // Counted before sending, so even a synchronous failure inside send has a count for
        // clearModule to take back.
        ReportCounter.increase(moduleId, reportCounters);
        LogUtil.d(TAG, "reportTraceDataList");
        ReportCallback callback = new ReportCallback(moduleId, reportDataList, this);
        TraceReporter.send(vInfo, callback, url, moduleId, reportDataList,
                isEmergency, isItemPersist);
    }

    static void clearModule(String moduleId) {
        // Calls a_2.d().c(moduleId), then takes back one batch count and clears the reporting flag
        // once that count is zero.
        com.vivo.vcodeimpl.db.trace.a_2.d().c(moduleId);
        ReportCounter.decrease(moduleId, reportCounters);
        if (ReportCounter.count(moduleId, reportCounters) == 0) {
            reportingModules.put(moduleId, false);
        }
    }

    static void cleanUploadedTraces(String moduleId,
                                    List<TraceDbEntity> entityList,
                                    TraceUploader owner) {
        boolean success;
        // On success this hands the uploaded rows to a_2.d(): c(entity) for one row, a(moduleId,
        // list) for several. It counts as success only when that call returns more than 0.
        if (entityList != null && entityList.size() > 0) {
            PCConnUtil.onSuccess(entityList, 2, null);
            success = entityList.size() != 0 && (entityList.size() == 1 ?
                    (com.vivo.vcodeimpl.db.trace.a_2.d().c(entityList.get(0))
                            > 0) :
                    (com.vivo.vcodeimpl.db.trace.a_2.d().a(moduleId, entityList)
                            > 0));
            // The count is settled whether or not the row call succeeded, so a failed call still
            // releases the module.
            ReportCounter.decrease(moduleId, reportCounters);
            if (ReportCounter.count(moduleId, reportCounters) == 0) {
                reportingModules.put(moduleId, false);
            }
            // For example, with two batches in flight, the first success leaves the count at 1 and
            // stops. The second brings it to 0, clears the flag and then calls
            // a_2.d().a(moduleId).
            if (success) {
                if (ReportCounter.count(moduleId, reportCounters) == 0) {
                    LogUtil.i(TAG, "uploadTrace");
                    com.vivo.vcodeimpl.db.trace.a_2.d().a(moduleId);
                }
            }
        } else {
            // A null or empty list still takes back one count through clearModule.
            LogUtil.e(TAG, "has no trace event to delete");
            clearModule(moduleId);
        }
    }

    static void applyConfigUpdate(TraceUploader owner,
                                   JSONObject response, String moduleId) {
        // Reads optional timestamps from the response's data object; a missing field reads as 0
        // and is ignored.
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            long cfgUpTime = data.optLong("cfgUpTime", 0);
            long pTime = data.optLong("ptime", 0);
            long cTime = data.optLong("ctime", 0);
            if (pTime > 0) {
                long localPTime = b_2.c().c(moduleId);
                // A local value of 0 signals nothing. For example, a local pTime of 100 and a
                // server pTime of 120 call onPTimeChanged(moduleId, 120).
                if (localPTime != 0 && localPTime != pTime) {
                    ModuleTimeSync.onPTimeChanged(moduleId, pTime);
                }
            }
            if (cTime > 0) {
                long localCTime = b_2.c().b(moduleId);
                if (localCTime != 0 && localCTime != cTime) {
                    ModuleTimeSync.onCTimeChanged(moduleId, cTime);
                }
            }
            // Only a cfgUpTime newer than b_2.c().d(moduleId) leads to f_2.c, and then to
            // b_2.c().b(info, false) when info is not null. Equal or older values do nothing.
            if (cfgUpTime > b_2.c().d(moduleId)) {
                ModuleInfo info = f_2.c(moduleId);
                if (info != null) {
                    b_2.c().b(info, false);
                }
            }
        }
    }

    void reportUploadError(String moduleId, int errCode) {
        // Maps an upload error code to a statistics reason: 1 to 1, 300 to 9, 5 to 7, 6 to 8, 7 to
        // 6, anything else to 5. Code 6 is also what TraceReporter.send uses for rejected
        // parameters.
        switch (errCode) {
            case 1:
                TraceStatistics.getInstance().onReportFailed(
                        1,
                        moduleId);
                break;
            case 300:
                TraceStatistics.getInstance().onReportFailed(
                        9,
                        moduleId);
                break;
            case 5:
                TraceStatistics.getInstance().onReportFailed(
                        7,
                        moduleId);
                break;
            case 6:
                TraceStatistics.getInstance().onReportFailed(
                        8,
                        moduleId);
                break;
            case 7:
                TraceStatistics.getInstance().onReportFailed(
                        6,
                        moduleId);
                break;
            default:
                TraceStatistics.getInstance().onReportFailed(
                        5, moduleId);
                break;
        }
    }

    @Override
    public void onNetworkTypeChanged(Bundle data) {
        int type = data.getInt("network_type");
        // Only a change to Wi-Fi clears the marks, so every module's next non-kill drain runs
        // instead of being skipped. Other network types leave them as they are.
        if (type == ConnectivityManager.TYPE_WIFI) {
            // Locked on the map to pair with the get-then-put in uploadTraceFromDb.
            synchronized (uploadTriggered) {
                uploadTriggered.clear();
            }
        }
    }
}
