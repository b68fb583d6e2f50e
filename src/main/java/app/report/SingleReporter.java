/*
 * Moves single events from creation to upload: a record is stored for later, or sent at once when
 * every check passes, and stored records are later read back and sent in batches.
 * reportSingleDataFromDB splits a module's stored records into batches by size and version info
 * and hands each batch to EventBuilder with a DelayUploadCallback, which later calls back into
 * uploadSingleList or clearSingleState. The static singleUploading flag and reportParams counter
 * are shared across these calls: a run marks the module busy, and the mark clears when the batch
 * count reads 0. Successful responses on both paths feed updateModuleConfig.
 */
package app.report;

import android.content.Context;
import android.os.Bundle;

import app.network3.NetworkChangeListener;
import app.network3.NetworkMonitor;
import app.singledb.SingleDbManager;
import app.singledb.SingleDbRecord;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfig.EventConfig;
import com.vivo.vcodeimpl.config.b_2;
import com.vivo.vcodeimpl.config.d_2;
import com.vivo.vcodeimpl.core.f_2;
import com.vivo.vcodeimpl.core.k_2;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.desen.DesenManager;
import network.UploadCallback;
import trace.TraceReporter;
import util.ListUtil;
import util.ParamCodec;
import util.ReportCounter;
import util.UserTagManager;
import util.VersionInfoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Single event report
 */
public final class SingleReporter implements NetworkChangeListener {

    /**
     * Taken from TrackerConfigImpl when the singleton is built and used for the per-event network
     * checks.
     */
    private final Context context;
    static final String TAG = RuleUtil.genTag(SingleReporter.class);

    /**
     * Built lazily in getInstance. LOCK guards that creation and also the busy check-and-set in
     * reportSingleDataFromDB.
     */
    private static SingleReporter instance = null;
    private static final Object LOCK = new Object();
    /**
     * Module id to busy flag; while true, a further reportSingleDataFromDB call for that module
     * returns early.
     */
    private static final ConcurrentHashMap singleUploading = new ConcurrentHashMap();
    /**
     * Per-module batch counter, keyed by module id through ReportCounter. It is increased for each
     * batch handed to the uploader and decreased as each one ends.
     */
    private static final HashMap reportParams = new HashMap();
    /**
     * Module id to a skip mark that only automatic runs read: a true mark makes the next
     * non-manual run reset it to false and return without uploading.
     */
    private static final ConcurrentHashMap pendingReports = new ConcurrentHashMap();

    private SingleReporter() {
        context = TrackerConfigImpl.getInstance().getContext();
        // Registering here means the first getInstance call subscribes the singleton to network
        // changes.
        NetworkMonitor.registerListener(this);
    }

    public static SingleReporter getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SingleReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Stores an event for batch upload. Desensitization runs before the record is built, and when
     * the b_2.c().m() check fails or no record can be built, the event is dropped with status 3
     * reported through PCConnUtil.
     */
    public static void reportSingleEvent(SingleEvent singleEvent) {
        String moduleId = singleEvent.getModuleId();
        if (!b_2.c().m()) {
            LogUtil.e(TAG, "sdcard no enough space");
            TraceReporter.getInstance().traceEvent(1, moduleId, singleEvent.getEventId());
            PCConnUtil.eventReport(singleEvent.getRid(), 3, "no left space");
            return;
        }

        DesenManager.getInstance().deSensitization(singleEvent);
        SingleDbRecord dbRecord = EventBuilder.buildEventRecord(singleEvent);
        if (dbRecord == null) {
            PCConnUtil.eventReport(singleEvent.getRid(), 3, "event null");
            return;
        }
        UserTagManager.attachParams(singleEvent.getParams(), dbRecord);
        SingleDbManager.getInstance().insertRecord(dbRecord);
    }

    @Override
    public void onNetworkTypeChanged(Bundle bundle) {
        // Only network type 1 clears the skip marks, which lets the next automatic run go ahead
        // for every module.
        if (bundle.getInt("network_type") == 1) {
            synchronized (pendingReports) {
                pendingReports.clear();
            }
        }
    }

    /**
     * Manual runs ignore the skip mark and the minimum-count rule. Each early return after the
     * busy mark is set goes through clearSingleState, while a run that hands off batches leaves
     * the release to their callbacks.
     */
    public void reportSingleDataFromDB(String moduleId, boolean manual) {
        LogUtil.i(TAG, "reportSingleDataFromDB moduleId: " + moduleId);
        if (!manual && (Boolean) ParamCodec.getOrDefault(pendingReports, moduleId, Boolean.FALSE)) {
            pendingReports.put(moduleId, false);
            return;
        }
        ModuleConfig moduleConfig;
        // The busy check, the config lookup and the busy mark run together under LOCK, so two
        // callers cannot both start a run for one module; a config that d_2.a rejects returns
        // before the mark is set.
        synchronized (LOCK) {
            if ((Boolean) ParamCodec.getOrDefault(singleUploading, moduleId, false)) {
                LogUtil.i(TAG, "reportSingleDataFromDB: db is busy");
                return;
            }
            moduleConfig = b_2.c().e(moduleId);
            if (!d_2.a(moduleConfig)) {
                return;
            }
            singleUploading.put(moduleId, true);
        }
        List<SingleDbRecord> dbEvents = SingleDbManager.getInstance().queryByModuleId(moduleId);
        if (dbEvents == null || dbEvents.size() <= 0) {
            LogUtil.i(TAG, "get single db list is empty!");
            // An automatic run that finds nothing stored marks the module so that the next
            // automatic run is skipped, but only when a mark entry already exists.
            if (!manual) {
                synchronized (pendingReports) {
                    if (pendingReports.get(moduleId) != null) {
                        pendingReports.put(moduleId, true);
                    }
                }
            }
            clearSingleState(moduleId);
        } else {
            List<SingleDbRecord> tempList = new ArrayList<>();
            for (int i = 0; i < dbEvents.size(); i++) {
                SingleDbRecord dbEvent = dbEvents.get(i);
                String eventId = dbEvent.getEventId();
                EventConfig eventConfig = moduleConfig.a(eventId);
                // Only records whose event config exists and whose u() is true are kept. Those
                // that fail the network check are traced with state 2 and stay in the store for a
                // later run.
                if (eventConfig != null && eventConfig.u()) {
                    if (!d_2.a(context, moduleId, eventId)) {
                        TraceReporter.getInstance().traceState(2, moduleId);
                        continue;
                    }
                    tempList.add(dbEvent);
                }
            }
            LogUtil.d(TAG, "single db list size: " + dbEvents.size() + " tmp list size: " + tempList.size());
            if (tempList.size() == 0) {
                clearSingleState(moduleId);
                return;
            }
            // The full stored count, not the filtered one, is compared with a tenth of
            // moduleConfig.b().A(), truncated: with A() at 500, fewer than 50 stored records stop
            // an automatic run.
            if (!manual && dbEvents.size() < (int) (moduleConfig.b().A() * 0.1)) {
                LogUtil.i(TAG, "get db list size smaller than 0.1 of trigger size!");
                clearSingleState(moduleId);
                return;
            }
            List<SingleDbRecord> singleEvents = new ArrayList<>();
            // firstInfo is the version of the batch being filled; if the module has no current
            // version it takes the first record's version info.
            VersionInfo firstInfo = VersionInfoHelper.getVersionInfo(moduleId);
            int totalSize = 0;
            boolean versionSplit = false;
            boolean isUpload = false;
            boolean reqIsEnc2 = false;
            // uploaded records whether any batch has been handed off, because only then will a
            // callback release the busy state.
            boolean uploaded = false;
            for (int i = 0; i < tempList.size(); i++) {
                // When any of the k_2 checks fails the run stops; if a batch is already out its
                // callback releases the state, otherwise the state is released here.
                if (k_2.b().e() || !k_2.b().f() || !k_2.b().g()) {
                    LogUtil.i(TAG, "sigle report break by power saving or eip");
                    if (!uploaded) {
                        clearSingleState(moduleId);
                    }
                    return;
                }
                SingleDbRecord dbEvent2 = tempList.get(i);
                VersionInfo versionInfo = null;
                try {
                    String versionInfoJson = dbEvent2.getVersionInfo();
                    if (versionInfoJson != null) {
                        versionInfo = JsonUtil.json2versionInfo(versionInfoJson);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "parse version info error " + e);
                }
                if (firstInfo == null) {
                    firstInfo = versionInfo;
                }
                // A record whose version differs from the batch version is held back and forces
                // the current batch out, while a record without version info joins the current
                // batch.
                if (versionInfo != null && !versionInfo.equals(firstInfo)) {
                    versionSplit = true;
                } else {
                    singleEvents.add(dbEvent2);
                    // isUpload turns true once any record's p() is in the module's t() list, and
                    // reqIsEnc2 once any record's config has s() false; each then stays true until
                    // the batch is sent.
                    if (!isUpload) {
                        EventConfig eventConfig2 = moduleConfig.a(dbEvent2.getEventId());
                        if (eventConfig2 != null) {
                            isUpload = ListUtil.contains(moduleConfig.b().t(), eventConfig2.p());
                        }
                    }
                    if (!reqIsEnc2) {
                        EventConfig eventConfig3 = moduleConfig.a(dbEvent2.getEventId());
                        if (eventConfig3 != null) {
                            reqIsEnc2 = !eventConfig3.s();
                        }
                    }
                    long dataSize = dbEvent2.getSize();
                    if (dataSize == 0) {
                        dataSize = dbEvent2.getInfo().getBytes().length;
                    }
                    totalSize = (int) (((long) totalSize) + dataSize);
                }
                // Send the batch once it is full or the version info changes
                if (d_2.a(totalSize) || versionSplit) {
                    if (firstInfo == null) {
                        firstInfo = VersionInfoHelper.getVersionInfo(moduleId);
                    }
                    // A new list is built because singleEvents is cleared right after, while the
                    // callback and the upload task keep the list they were given.
                    ArrayList<SingleDbRecord> fullList = new ArrayList<>(singleEvents);
                    LogUtil.i(TAG, "upload filled data count = :" + singleEvents.size());
                    String uploadUrl = moduleConfig.b().v();
                    VersionInfo ver = new VersionInfo(firstInfo);
                    // The counter is raised before the upload starts, so a callback that finishes
                    // quickly still finds a positive count.
                    ReportCounter.increaseCount(moduleId, reportParams);
                    LogUtil.d(TAG, "reportSingleDataList");
                    EventBuilder.startReportList(ver, new DelayUploadCallback(moduleId, fullList, this), moduleId, uploadUrl, fullList, isUpload, reqIsEnc2);
                    singleEvents.clear();
                    // Example: records A and B with version v1, then C with v2, send [A, B] under
                    // v1; C then starts the next batch with v2 as its version and goes out as the
                    // tail batch. After a send caused by size, the batch version becomes that of
                    // the record just added.
                    if (versionSplit) {
                        singleEvents.add(dbEvent2);
                    }
                    versionSplit = false;
                    firstInfo = versionInfo;
                    isUpload = false;
                    reqIsEnc2 = false;
                    totalSize = 0;
                    uploaded = true;
                }
            }
            // Whatever is left after the loop goes out as a last batch, under the module's current
            // version when no version was seen.
            if (singleEvents.size() > 0) {
                if (firstInfo == null) {
                    firstInfo = VersionInfoHelper.getVersionInfo(moduleId);
                }
                ArrayList<SingleDbRecord> uploadList = new ArrayList<>(singleEvents);
                LogUtil.i(TAG, "upload append data count: " + singleEvents.size());
                String uploadUrl2 = moduleConfig.b().v();
                VersionInfo ver2 = new VersionInfo(firstInfo);
                ReportCounter.increaseCount(moduleId, reportParams);
                LogUtil.d(TAG, "reportSingleDataList");
                EventBuilder.startReportList(ver2, new DelayUploadCallback(moduleId, uploadList, this), moduleId, uploadUrl2, uploadList, isUpload, reqIsEnc2);
                singleEvents.clear();
                uploaded = true;
            }
            tempList.clear();
            // With no batch handed off, no callback will run, so the run ends here.
            if (!uploaded) {
                clearSingleState(moduleId);
            }
        }
    }

    /**
     * Called after a batch upload succeeds. It reports success, deletes the sent records, decreases
     * the module's batch counter, and releases the busy flag when the counter reads 0. A null or
     * empty list only goes through clearSingleState.
     */
    static void uploadSingleList(String moduleId, List<SingleDbRecord> singleDbRecords, SingleReporter reporter) {
        boolean recordDeleted = false;
        if (singleDbRecords == null || singleDbRecords.size() <= 0) {
            LogUtil.e(TAG, "has no single event to delete");
            clearSingleState(moduleId);
            return;
        }
        // Status 2 is reported for the whole list before deletion, whether or not the delete
        // succeeds.
        PCConnUtil.onSuccess(singleDbRecords, 2, null);
        if (singleDbRecords.size() != 0) {
            // One record is deleted on its own; a larger list is deleted in one call by module id.
            if (singleDbRecords.size() == 1) {
                if (SingleDbManager.getInstance().deleteRecord(singleDbRecords.get(0)) > 0) {
                    recordDeleted = true;
                }
            } else if (SingleDbManager.getInstance().deleteRecords(moduleId, singleDbRecords) > 0) {
                recordDeleted = true;
            }
        }
        ReportCounter.decreaseCount(moduleId, reportParams);
        if (ReportCounter.getCount(moduleId, reportParams) == 0) {
            singleUploading.put(moduleId, false);
        }
        if (recordDeleted && ReportCounter.getCount(moduleId, reportParams) == 0) {
            LogUtil.i(TAG, "uploadSingle");
        }
    }

    /**
     * Tries to send one event at once as a one-record list. Every failed check, whether a null
     * module or event config, a rejected switch or network check, or failing k_2 checks, falls
     * back to reportSingleEvent and reports status 1; only a record that cannot be built is
     * dropped, with status 3.
     */
    public void reportImmediate(final SingleEvent singleEvent) {
        final String moduleId = singleEvent.getModuleId();
        final String eventId = singleEvent.getEventId();
        ModuleConfig config = b_2.c().e(moduleId);
        if (config == null) {
            LogUtil.e(TAG, "single imme -> delay. config is null " + eventId);
            SingleReporter.getInstance().reportSingleEvent(singleEvent);
            PCConnUtil.eventReport(singleEvent.getRid(), 1, "module config null");
            return;
        }
        EventConfig config2 = config.a(eventId);
        if (config2 == null) {
            LogUtil.d(TAG, "single event config null! immediate -> delay " + eventId);
            SingleReporter.getInstance().reportSingleEvent(singleEvent);
            PCConnUtil.eventReport(singleEvent.getRid(), 1, "event config null");
            return;
        }
        LogUtil.d(TAG, "onSingleImmediateEvent moduleId:" + moduleId + "eventID : " + eventId + " netType: " + config2.h());
        if (!d_2.a(config)) {
            LogUtil.d(TAG, "module report switch close! immediate -> delay " + eventId);
            SingleReporter.getInstance().reportSingleEvent(singleEvent);
            PCConnUtil.eventReport(singleEvent.getRid(), 1, "report switch close");
        } else if (!d_2.a(context, moduleId, eventId)) {
            LogUtil.d(TAG, "event network not match! immediate -> delay " + eventId);
            SingleReporter.getInstance().reportSingleEvent(singleEvent);
            PCConnUtil.eventReport(singleEvent.getRid(), 1, "net no match");
            TraceReporter.getInstance().traceState(2, moduleId);
        } else {
            DesenManager.getInstance().deSensitization(singleEvent);
            SingleDbRecord event = EventBuilder.buildEventRecord(singleEvent);
            if (event == null) {
                PCConnUtil.eventReport(singleEvent.getRid(), 3, "event is null");
            } else if (!k_2.b().f() || !k_2.b().g()) {
                LogUtil.i(TAG, "single imm break by screen off or eip");
                SingleReporter.getInstance().reportSingleEvent(singleEvent);
                PCConnUtil.eventReport(singleEvent.getRid(), 1, "screen off");
            } else {
                // The flags are derived as in the batch loop but from this one event, and the URL
                // comes from w() where batches use v().
                boolean isUpload = ListUtil.contains(config.b().t(), config2.p());
                boolean isEngine = !config2.s();
                ArrayList<SingleDbRecord> records = new ArrayList<>(1);
                records.add(event);
                String url = config.b().w();
                VersionInfo version = VersionInfoHelper.getVersionInfo(moduleId);
                final SingleDbRecord singleDbRecord = event;
                UploadCallback callback = new UploadCallback() {

                    @Override // network.UploadCallback
                    public void onFailure(int errorCode, String errorMsg) {
                        // A failed immediate send is stored through reportSingleEvent, so it can
                        // go out later in a batch.
                        LogUtil.i(SingleReporter.TAG, "imme single upload fail immediate -> delay " + singleEvent.getEventId() + ", " + errorMsg);
                        PCConnUtil.eventReport(singleEvent.getRid(), 1, "upload fail");
                        SingleReporter.getInstance().reportSingleEvent(singleEvent);
                        SingleReporter.reportErrorCode(SingleReporter.this, moduleId, errorCode);
                    }

                    @Override // network.UploadCallback
                    public void onSuccess(Object result) {
                        LogUtil.i(SingleReporter.TAG, "immediate single upload success");
                        PCConnUtil.eventReport(singleEvent.getRid(), 2, null);
                        TraceReporter.getInstance().traceUpload(moduleId, new String[]{singleDbRecord.getEventId()}, 1);
                        // Neither the busy flag nor the counter is touched, as the immediate path
                        // never sets them.
                        k_2.b().b(moduleId);
                        SingleReporter.updateModuleConfig(SingleReporter.this, (JSONObject) result, moduleId);
                    }
                };
                EventBuilder.startReportList(version, callback, moduleId, url, records, isUpload, isEngine);
            }
        }
    }

    /**
     * Applies the data object of an upload response. ptime and ctime are written when they are
     * positive and the stored value is 0, differs, or was set more than 60000 ms ago: an equal
     * ptime set 30 s ago is left as it is, while one set 90 s ago is written again. Missing fields
     * read 0 and change nothing.
     */
    static void updateModuleConfig(SingleReporter reporter, JSONObject rspJson, String moduleId) {
        JSONObject data = rspJson.optJSONObject("data");
        if (data != null) {
            long cfgUpTime = data.optLong("cfgUpTime", 0);
            long pTime = data.optLong("ptime", 0);
            long cTime = data.optLong("ctime", 0);
            if (pTime > 0) {
                long configPTime = b_2.c().c(moduleId);
                long configPTimeSetTime = b_2.c().i(moduleId);
                if (configPTime == 0 || configPTime != pTime || System.currentTimeMillis() - configPTimeSetTime > 60000) {
                    b_2.c().b(moduleId, pTime);
                    b_2.c().o(moduleId);
                }
            }
            if (cTime > 0) {
                long configCTime = b_2.c().b(moduleId);
                long configCTimeSetTime = b_2.c().h(moduleId);
                if (configCTime == 0 || configCTime != cTime || System.currentTimeMillis() - configCTimeSetTime > 60000) {
                    b_2.c().a(moduleId, cTime);
                    b_2.c().n(moduleId);
                }
            }
            long dbCfgUpTime = b_2.c().d(moduleId);
            // A cfgUpTime newer than the stored one makes the module info be fetched through f_2.c
            // and passed to b_2.c().b; a null info is ignored.
            if (cfgUpTime > dbCfgUpTime) {
                ModuleInfo info = f_2.c(moduleId);
                if (info != null) {
                    b_2.c().b(info, false);
                }
            }
        }
    }

    /**
     * Ends a run for the module once no batch is pending. It is used on every early exit of
     * reportSingleDataFromDB and on batch upload failure.
     */
    static void clearSingleState(String moduleId) {
        ReportCounter.decreaseCount(moduleId, reportParams);
        if (ReportCounter.getCount(moduleId, reportParams) == 0) {
            singleUploading.put(moduleId, false);
        }
    }

    /**
     * Maps upload error codes to trace states: 1 to 1, 300 to 9, 5 to 7, 6 to 8, 7 to 6, and any
     * other code to 5. The code 6 failure from EventBuilder.startReportList therefore traces state
     * 8.
     */
    static void reportErrorCode(SingleReporter reporter, String moduleId, int errorCode) {
        if (errorCode == 1) {
            TraceReporter.getInstance().traceState(1, moduleId);
        } else if (errorCode == 300) {
            TraceReporter.getInstance().traceState(9, moduleId);
        } else if (errorCode != 5) {
            if (errorCode != 6) {
                if (errorCode != 7) {
                    TraceReporter.getInstance().traceState(5, moduleId);
                } else {
                    TraceReporter.getInstance().traceState(6, moduleId);
                }
            } else {
                TraceReporter.getInstance().traceState(8, moduleId);
            }
        } else {
            TraceReporter.getInstance().traceState(7, moduleId);
        }
    }
}
