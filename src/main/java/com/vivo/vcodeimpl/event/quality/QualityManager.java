/*
 * Collects per-module quality statistics in memory, writes them to per-module cache files, and
 * later turns earlier cache files into single events sent through TrackerImpl. Public recording
 * methods map the module id, update a QualityInfo or DiscardDetailInfo bean under mLock, and then
 * schedule a deferred save through delaySaveData. QualityHandler runs on the event thread's
 * looper: it writes the beans to disk and runs the report passes that tryReport queues at init, on
 * date change, or as continuations. A report pass reads earlier files, sends events only for
 * modules of this process, and clears the files it handles. It stops after a time budget and
 * reschedules itself, and a file lock guards the pass that ignores the process pattern filter.
 * init loads the current cache files, schedules the first report, and replays configuration
 * reasons that were recorded before it ran.
 */
package com.vivo.vcodeimpl.event.quality;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.interf.IKillProcess;
import com.vivo.vcode.interf.net.INetworkTraffic;
import com.vivo.vcode.interf.upgrade.IUpgradeFail;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.TraceUtil;
import com.vivo.vcodecommon.cache.CacheImpl;
import com.vivo.vcodecommon.cache.CacheUtil;
import com.vivo.vcodecommon.cache.ICache;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.bean.FileLockHolder;
import com.vivo.vcodeimpl.config.ConfigUtil;
import com.vivo.vcodeimpl.core.CoreModuleUtil;
import com.vivo.vcodeimpl.date.AnotherDayListener;
import com.vivo.vcodeimpl.date.DateChangeMonitor;
import com.vivo.vcodeimpl.db.file.FileEventDbManager;
import com.vivo.vcodeimpl.db.single.SingleEventDbManager;
import com.vivo.vcodeimpl.db.trace.TraceEventDbManager;
import com.vivo.vcodeimpl.event.EventThreadManager;
import com.vivo.vcodeimpl.event.alert.AlertTrigger;
import com.vivo.vcodeimpl.event.alert.AlertTriggerImpl;
import com.vivo.vcodeimpl.event.exception.JavaExceptionHandler;
import com.vivo.vcodeimpl.event.quality.bean.ConfigFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.CryptFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.DiscardDetailInfo;
import com.vivo.vcodeimpl.event.quality.bean.DiscardInfo;
import com.vivo.vcodeimpl.event.quality.bean.NetworkUsedInfo;
import com.vivo.vcodeimpl.event.quality.bean.ParamFailureDetailInfo;
import com.vivo.vcodeimpl.event.quality.bean.ParamFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.QualityInfo;
import com.vivo.vcodeimpl.event.quality.bean.UpgradeFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.UploadFailureInfo;
import com.vivo.vcodeimpl.support.ListenerRegistry;
import com.vivo.vcodeimpl.support.bean.map.BeanMapBuilder;
import com.vivo.vcodeimpl.util.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import vivo.util.VLog;

/**
 * 质量数据的管理类
 */
public class QualityManager implements IKillProcess, INetworkTraffic, IUpgradeFail, AnotherDayListener {

    /**
     * Name of the file passed to FileUtil.getQualityLockFile; the "lock" report pass runs only
     * while FileUtil.lock on that file returns a holder.
     */
    public static final String LOCK_FILE_NAME = "lock_temp";

    /**
     * Delay between the first change to a module's counters and the write to its cache file:
     * 60,000 ms normally, 10,000 ms in inner test mode.
     */
    private static final long DELAY_FLUSH = TestUtil.isInnerTestMode() ? 10 * 1000 : 60 * 1000;
    /**
     * Delay before a report pass resumes after running past SAVE_QUALITY_TIME: 30 * 60 * 1000 =
     * 1,800,000 ms, or 10,000 ms in inner test mode.
     */
    private static final long DELAY_INIT_REPORT = TestUtil.isInnerTestMode() ? 10 * 1000
            : 30 * 60 * 1000;
    /**
     * Exclusive upper bound for random report delays: 5 * 60 * 60 * 1000 = 18,000,000 ms, which
     * still fits in an int, so Random.nextInt yields 0 to 17,999,999 ms.
     */
    private static final int DELAY_REPORT_TIME_BOUND = 5 * 60 * 60 * 1000;

    /**
     * Handler message codes: WHAT_UPDATE_CACHE carries the module id to save, and
     * WHAT_RETRY_REPORT carries the source string of a report pass.
     */
    private static final int WHAT_UPDATE_CACHE = 0;
    private static final int WHAT_RETRY_REPORT = 1;
    /**
     * Suffixes of the per-module cache file names, joined as module id, SEPARATOR and suffix; the
     * same strings select earlier files in CacheUtil.getPreviousFile.
     */
    private static final String FILE_NAME = "quality";
    private static final String DISCARD_FILE_NAME = "discard";
    private static final String SEPARATOR = "_";
    /**
     * Time budget in ms for one report pass; once a file finishes past it, the pass stops and
     * schedules the remainder.
     */
    private static final int SAVE_QUALITY_TIME = 3000;
    /**
     * Within one pass, files after this count are cleared without being read or reported.
     */
    private static final int SAVE_QUALITY_MAX = 10000;

    private static final String TAG = RuleUtil.genTag(QualityManager.class);

    /**
     * Report source that takes the file lock and reads earlier files without the pattern-name
     * filter.
     */
    private static final String REASON_LOCK = "lock";

    /**
     * Parameter keys of the discard event: trigger sum, upload success sum, remaining detail JSON
     * and the illegal-parameter list.
     */
    private static final String PARAM_TS = "ts";
    private static final String PARAM_USS = "uss";
    private static final String PARAM_D = "d";
    private static final String PARAM_LSP = "lsp";

    /**
     * Bound to the EventThreadManager looper, so delayed saves and report passes run one at a time
     * on that thread.
     */
    private final QualityHandler mHandler;
    /**
     * Guards the four maps below and the beans inside them; recording methods and whole report
     * passes both hold it.
     */
    private final Object mLock = new Object();
    /**
     * Set at the end of init; until then, onConfigReason also queues reasons in mReqConfigReason.
     */
    private final AtomicBoolean mHasInit = new AtomicBoolean(false);
    private static volatile QualityManager sInstance;
    /**
     * In-memory QualityInfo per module id; its key set decides which modules
     * immediatelySaveData(null) writes.
     */
    private Map<String, QualityInfo> mQualityInfoMap = new ArrayMap<>();
    private Map<String, DiscardDetailInfo> mDisCardInfoMap = new ArrayMap<>();
    /**
     * Cache objects bound to each module's current files; a bean is written only when both the
     * bean and its cache are registered.
     */
    private Map<String, ICache<QualityInfo>> mCacheMap = new ArrayMap<>();
    private Map<String, ICache<DiscardDetailInfo>> mDiscardCacheMap = new ArrayMap<>();

    /**
     * Configuration reasons seen before init, stored as strings per module id and replayed by
     * recordConfigReason.
     */
    private Map<String, List<String>> mReqConfigReason;
    /**
     * Receives the module's QualityInfo whenever updateTrafficLocked finds a traffic threshold
     * reached.
     */
    private AlertTrigger mTrigger;


    /**
     * Builds the handler on the shared event looper and assigns itself to sInstance, so a directly
     * constructed instance also becomes the one getInstance returns.
     */
    public QualityManager() {
        mHandler = new QualityHandler(EventThreadManager.getInstance().getLooper());
        mTrigger = new AlertTriggerImpl();
        sInstance = this;
    }

    /**
     * Double-checked lazy creation: sInstance is volatile, so the unlocked read sees a fully built
     * object, and the second check inside the class lock keeps two threads from both constructing
     * one.
     */
    public static QualityManager getInstance() {
        if (null != sInstance) {
            return sInstance;
        }
        synchronized (QualityManager.class) {
            if (null != sInstance) {
                return sInstance;
            }
            sInstance = new QualityManager();
        }
        return sInstance;
    }

    /**
     * 初始化质量数据
     */
    public void init() {
        // Reloads the current cache files first, so entries read from disk replace in-memory ones
        // before queued reasons are replayed below.
        updateCacheFile();
        Random random = new Random();
        //随机延迟上报
        tryReport("init", TestUtil.isInnerTestMode() ? 10 * 1000
                : random.nextInt(DELAY_REPORT_TIME_BOUND));
        ListenerRegistry.getInstance().register(this);
        // Date changes call onAnotherDay, which reloads the caches and schedules another report.
        DateChangeMonitor.getInstance().addListener(this);
        // Replays reasons queued before init onto the entries that updateCacheFile just loaded
        // from disk.
        recordConfigReason();
        mHasInit.set(true);
        LogUtil.d(TAG, "QualityManager init");
    }

    @Override
    public void onKillProcess() {
        // Pending delayed saves are dropped because the synchronous save below writes every module
        // in mQualityInfoMap.
        mHandler.removeMessages(WHAT_UPDATE_CACHE);
        immediatelySaveData(null);
    }

    /**
     * 组件配置请求结束时回调此方法
     *
     * @param moduleId  组件号
     * @param errorCode 原因
     */
    public void onConfigFinish(String moduleId, int errorCode) {
        // Core modules fold their statistics into the app module's entry; the other recording
        // methods repeat this mapping.
        if (CoreModuleUtil.shouldMergeToApp(moduleId)) {
            moduleId = CoreModuleUtil.getAppModuleId();
        }
        synchronized (mLock) {
            ConfigFailureInfo info = getInfoLocked(moduleId).getConfigFailureInfo();
            // When onIncrease returns false, the call ends here and no save is scheduled.
            if (!info.onIncrease(errorCode, 1)) {
                return;
            }
        }
        // Called outside mLock; delaySaveData only posts a handler message.
        delaySaveData(moduleId);
    }

    /**
     * 配置失败的同时会把失败原因记录下来
     *
     * @param moduleId   组件号
     * @param reasonCode 原因
     */
    public void onConfigReason(String moduleId, int reasonCode) {
        synchronized (mLock) {
            // Before init, reasons are also kept in mReqConfigReason, so recordConfigReason can
            // apply them again once updateCacheFile has reloaded the entries.
            if (!mHasInit.get()) {
                if (null == mReqConfigReason) {
                    mReqConfigReason = new ArrayMap<>();
                }
                List<String> list = mReqConfigReason.get(moduleId);
                if (null == list) {
                    list = new ArrayList<>();
                }
                list.add(String.valueOf(reasonCode));
                mReqConfigReason.put(moduleId, list);
            }
            // This method has no legality check and no app-module mapping, so the reason goes to
            // the entry of the id as given.
            ConfigFailureInfo info = getInfoLocked(moduleId).getConfigFailureInfo();
            info.recordReason(String.valueOf(reasonCode));
        }
        delaySaveData(moduleId);
    }

    /**
     * 上传加密失败
     *
     * @param moduleId 组件号
     * @param code     原因
     */
    public void onCryptFailed(String moduleId, int code) {
        // Illegal ids are logged and dropped before any entry or cache file is created for them.
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onCryptFailed moduleId invalid! " + moduleId);
            return;
        }
        if (CoreModuleUtil.shouldMergeToApp(moduleId)) {
            moduleId = CoreModuleUtil.getAppModuleId();
        }
        synchronized (mLock) {
            CryptFailureInfo info = getInfoLocked(moduleId).getCryptFailureInfo();
            if (!info.onIncrease(code, 1)) {
                return;
            }
        }
        delaySaveData(moduleId);
    }

    /**
     * 上传失败
     *
     * @param moduleId 组件号
     * @param code     原因
     */
    public void onUploadFailed(String moduleId, int code) {
        // Same flow as onCryptFailed, counted on the upload failure bean instead.
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onUploadFailed moduleId invalid! " + moduleId);
            return;
        }
        if (CoreModuleUtil.shouldMergeToApp(moduleId)) {
            moduleId = CoreModuleUtil.getAppModuleId();
        }
        synchronized (mLock) {
            UploadFailureInfo info = getInfoLocked(moduleId).getUploadFailureInfo();
            if (!info.onIncrease(code, 1)) {
                return;
            }
        }
        delaySaveData(moduleId);
    }

    /**
     * 事件触发
     *
     * @param moduleId 组件号
     * @param code     原因
     */
    public void onEventTrigger(String moduleId, String code) {
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onEventTrigger moduleId invalid! " + moduleId);
            return;
        }
        if (CoreModuleUtil.shouldMergeToApp(moduleId)) {
            moduleId = CoreModuleUtil.getAppModuleId();
        }
        synchronized (mLock) {
            // Counts the trigger on the QualityInfo and also records the event code under detail
            // code 101 in the discard details, which reportDiscard later serializes.
            QualityInfo info = getInfoLocked(moduleId);
            info.onEventTriggerIncrease();
            DiscardDetailInfo dInfo = getDisCardInfoLocked(moduleId);
            dInfo.onIncrease(101, new String[]{code});
        }
        delaySaveData(moduleId);
    }

    /**
     * 质量参数失败上报
     *
     * @param moduleId 组件号
     * @param code     原因
     * @param details  其他参数
     */
    public void onParamFailed(String moduleId, int code, List<String> details) {
        // details is read before any check, so a null list throws NullPointerException here.
        LogUtil.d(TAG, "onParamFailed = " + details.size());
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onParamFailed moduleId invalid! " + moduleId);
            return;
        }
        if (CoreModuleUtil.shouldMergeToApp(moduleId)) {
            moduleId = CoreModuleUtil.getAppModuleId();
        }
        synchronized (mLock) {
            ParamFailureInfo info = getInfoLocked(moduleId).getParamFailureInfo();
            // The failure count grows by the number of details; for example, three failed
            // parameters add 3.
            if (!info.onIncrease(code, details.size())) {
                return;
            }
            DiscardDetailInfo dInfo = getDisCardInfoLocked(moduleId);
            // Details stop being appended once sizeOver returns true, while the counts keep
            // growing.
            if (!dInfo.sizeOver()) {
                dInfo.onIncrease(19, details.toArray(new String[0]));
            }
        }
        delaySaveData(moduleId);
    }

    /**
     * 丢弃数据,进行记录
     *
     * @param moduleId 组件号
     * @param code     原因
     */
    public void onDiscard(String moduleId, int code) {
        // Single discard with no details: the increase is 1 and only the count changes.
        onDiscard(moduleId, code, 1l, null);
    }

    /**
     * 丢弃数据,进行记录,带一些丢弃的补充信息
     *
     * @param moduleId 组件号
     * @param code     原因
     */
    public void onDiscard(String moduleId, int code, String info) {
        // One discard whose extra info becomes a one-element detail array.
        onDiscard(moduleId, code, 1l, new String[]{info});
    }

    /**
     * 丢弃多条数据,数量为details的长度
     *
     * @param moduleId 组件号
     * @param code     原因
     */
    public void onDiscard(String moduleId, int code, String[] details) {
        // The count equals the detail array length, so four details add 4; a null array throws
        // NullPointerException.
        onDiscard(moduleId, code, details.length, details);
    }

    /**
     * 丢弃的时候可能一次多条,需要记录所有丢弃的原因
     *
     * @param moduleId 组件号
     * @param code     原因
     * @param increase code涉及的数量
     */
    public void onDiscard(String moduleId, int code, long increase) {
        onDiscard(moduleId, code, increase, null);
    }

    /**
     * 丢弃的时候可能一次多条,需要记录所有丢弃的原因
     *
     * @param moduleId 组件号
     * @param code     原因
     * @param increase 增加量
     * @param details  丢弃的数据内容,如组件号 key ...
     */
    public void onDiscard(String moduleId, int code, long increase, String[] details) {
        // Central overload; the other onDiscard variants forward here with an increase of 1, the
        // given increase, or the detail count.
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onDiscard moduleId invalid! " + moduleId);
            return;
        }
        if (CoreModuleUtil.shouldMergeToApp(moduleId)) {
            moduleId = CoreModuleUtil.getAppModuleId();
        }
        synchronized (mLock) {
            DiscardInfo info = getInfoLocked(moduleId).getDiscardInfo();
            // Details are recorded only when the count was accepted and details are non-empty;
            // unlike the failure methods, a save is scheduled even when onIncrease returns false.
            if (info.onIncrease(code, increase)) {
                if (null != details && details.length > 0) {
                    DiscardDetailInfo dInfo = getDisCardInfoLocked(moduleId);
                    if (!dInfo.sizeOver()) {
                        dInfo.onIncrease(code, details);
                    }
                }
            }
        }
        delaySaveData(moduleId);
    }

    /**
     * 本地任务线程数过高
     *
     * @param moduleId 组件号
     */
    public void onThreadCount(String moduleId) {
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onEventTrigger moduleId invalid! " + moduleId);
            return;
        }
        if (CoreModuleUtil.shouldMergeToApp(moduleId)) {
            moduleId = CoreModuleUtil.getAppModuleId();
        }
        synchronized (mLock) {
            QualityInfo info = getInfoLocked(moduleId);
            // Only a counter on the QualityInfo changes; no discard detail is recorded.
            info.onThreadCountIncrease();
        }
        delaySaveData(moduleId);
    }

    /**
     * 回调使用的流量
     *
     * @param usedSize 流量
     * @param type     类型,get ...
     * @param isWifi   网络
     */
    @Override
    public void onTrafficUsed(long usedSize, int type, boolean isWifi) {
        LogUtil.d(TAG, "onTrafficUsed usedBytes:" + usedSize + ", type:" + type
                + ", isWifi:" + isWifi);
        // Traffic reported without a module is booked to the SDK module id; when that id is null,
        // the traffic is dropped.
        String moduleIdName = CoreModuleUtil.getSdkModuleId();
        if (null == moduleIdName) {
            return;
        }
        onTrafficUsed(moduleIdName, usedSize, type, isWifi);
    }

    /**
     * 记录组件使用的流量
     *
     * @param moduleId 组件号
     * @param usedSize 流量
     * @param type     类型
     * @param isWifi   网络
     */
    public void onTrafficUsed(String moduleId, long usedSize, int type, boolean isWifi) {
        LogUtil.d(TAG, "onTrafficUsed moduleId " + moduleId + " usedBytes:" + usedSize
                + ", type:" + type + ", isWifi:" + isWifi);
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onTrafficUsed moduleId invalid! " + moduleId);
            return;
        }
        if (CoreModuleUtil.shouldMergeToApp(moduleId)) {
            moduleId = CoreModuleUtil.getAppModuleId();
        }
        synchronized (mLock) {
            // Traffic is counted for the mapped module and, when an app module exists and differs,
            // again for the app module, so 2,048 bytes used by the SDK add 2,048 to both entries.
            // updateTrafficLocked schedules the saves.
            updateTrafficLocked(moduleId, getInfoLocked(moduleId), usedSize, type, isWifi);
            String appModuleId = CoreModuleUtil.getAppModuleId();
            if (appModuleId != null && !TextUtils.equals(moduleId, appModuleId)) {
                updateTrafficLocked(appModuleId, getInfoLocked(appModuleId),
                        usedSize, type, isWifi);
            }
        }
    }

    /**
     * 换日回调,随机延迟后进行上报
     *
     * @param newDate 新的日期字符串
     */
    @Override
    public void onAnotherDay(String newDate) {
        // Entries are reloaded from the current cache files, replacing in-memory ones, and a
        // report is then scheduled after up to 17,999,999 ms.
        updateCacheFile();
        Random random = new Random();
        long randomDelay = TestUtil.isInnerTestMode() ? 10 * 1000
                : random.nextInt(DELAY_REPORT_TIME_BOUND);
        tryReport("onAnotherDay " + newDate, randomDelay);
    }

    /**
     * 上传升级失败累计
     *
     * @param code 原因
     */
    @Override
    public void onUpgradeFailed(int code) {
        // Upgrade failures are always booked to the SDK module id, which is read under mLock; with
        // no SDK id, nothing is recorded.
        String moduleIdName;
        synchronized (mLock) {
            moduleIdName = CoreModuleUtil.getSdkModuleId();
            if (null == moduleIdName) {
                return;
            }
            UpgradeFailureInfo info = getInfoLocked(moduleIdName).getUpgradeFailureInfo();
            if (!info.onIncrease(code, 1)) {
                return;
            }
        }
        delaySaveData(moduleIdName);
    }

    /**
     * 上传成功
     *
     * @param moduleId 组件号
     */
    public void onUploadSuccess(String moduleId, int successCount, String[] tags) {
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onUploadSuccess moduleId invalid! " + moduleId);
            return;
        }
        if (CoreModuleUtil.shouldMergeToApp(moduleId)) {
            moduleId = CoreModuleUtil.getAppModuleId();
        }
        synchronized (mLock) {
            QualityInfo info = getInfoLocked(moduleId);
            // Adds each batch to the running sum; for example, batches of 40 and 25 give 65.
            info.setUploadSuccessSum(info.getUploadSuccessSum() + successCount);
            DiscardDetailInfo dInfo = getDisCardInfoLocked(moduleId);
            // Uploaded tags are recorded under detail code 102, with no sizeOver check.
            dInfo.onIncrease(102, tags);
        }
        delaySaveData(moduleId);
    }

    /**
     * 获取指定库已缓存的质量统计信息
     */
    private QualityInfo getInfoLocked(String moduleName) {
        // A null module gets a fresh bean that is not put in the map, so changes made to it are
        // never saved.
        if (moduleName == null) {
            return new QualityInfo();
        }
        if (null == mQualityInfoMap) {
            mQualityInfoMap = new ArrayMap<>();
        }
        // The first lookup for a module reads the bean from its current cache file, so persisted
        // counts continue instead of restarting at zero.
        QualityInfo info = mQualityInfoMap.get(moduleName);
        if (null != info) {
            return info;
        }
        ICache<QualityInfo> cacheImpl = new CacheImpl<>(QualityInfo.class, CacheUtil
                .getCurrentFile(TrackerConfigImpl.getInstance().getContext(),
                        getCacheFileName(moduleName)));
        info = cacheImpl.read();
        if (null == info) {
            info = new QualityInfo();
        }
        if (null == mCacheMap) {
            mCacheMap = new ArrayMap<>();
        }
        // The cache and the bean are registered together because immediatelySaveDataLocked needs
        // both to write.
        mCacheMap.put(moduleName, cacheImpl);
        mQualityInfoMap.put(moduleName, info);
        return info;
    }

    /**
     * 获取指定库已缓存的忽略原因
     */
    private DiscardDetailInfo getDisCardInfoLocked(String moduleName) {
        // Any exception while reading or registering yields a new detached bean, so callers can
        // still call onIncrease, but those details are not saved.
        try {
            if (null == mDisCardInfoMap) {
                mDisCardInfoMap = new ArrayMap<>();
            }
            DiscardDetailInfo info = mDisCardInfoMap.get(moduleName);
            if (null != info) {
                return info;
            }

            ICache<DiscardDetailInfo> cacheImpl = new CacheImpl<>(
                    DiscardDetailInfo.class, CacheUtil
                    .getCurrentFile(TrackerConfigImpl.getInstance().getContext(),
                            getDiscardCacheFileName(moduleName)));
            info = cacheImpl.read();
            if (null == info) {
                info = new DiscardDetailInfo();
            }
            if (null == mDiscardCacheMap) {
                mDiscardCacheMap = new ArrayMap<>();
            }
            mDiscardCacheMap.put(moduleName, cacheImpl);
            mDisCardInfoMap.put(moduleName, info);
            return info;
        } catch (Exception e) {
            VLog.e(TAG, "discard error ", e);
        }
        return new DiscardDetailInfo();
    }

    /**
     * 质量信息临时写入缓存
     *
     * @param moduleId 组件号
     */
    private void delaySaveData(String moduleId) {
        // Keeps at most one pending save per module. hasMessages compares msg.obj by reference, so
        // repeated calls within DELAY_FLUSH that pass the same String instance collapse into one
        // write.
        if (!mHandler.hasMessages(WHAT_UPDATE_CACHE, moduleId)) {
            Message msg = mHandler.obtainMessage();
            msg.what = WHAT_UPDATE_CACHE;
            msg.obj = moduleId;
            mHandler.sendMessageDelayed(msg, DELAY_FLUSH);
        }
    }

    /**
     * 立即存储组件的质量数据,moduleId为空时存储所有组件
     *
     * @param moduleId 组件号
     */
    private void immediatelySaveData(String moduleId) {
        // Holding mLock stops recording calls from changing beans while they are being written.
        synchronized (mLock) {
            if (null != moduleId) {
                immediatelySaveDataLocked(moduleId);
            } else {
                // A null moduleId means every module with an in-memory entry; null keys are
                // skipped.
                for (String name : mQualityInfoMap.keySet()) {
                    if (null != name) {
                        immediatelySaveDataLocked(name);
                    }
                }
            }
        }
    }

    /**
     * 获取对应组件的质量存储的文件名
     *
     * @param name 组件号
     * @return 文件名
     */
    private String getCacheFileName(String name) {
        // For example, module id m1 gives m1_quality.
        return StringUtil.concat(name, SEPARATOR, FILE_NAME);
    }

    /**
     * 获取对应组件的未处理的事件存储的文件名
     *
     * @param name 组件号
     * @return 文件名
     */
    private String getDiscardCacheFileName(String name) {
        // For example, module id m1 gives m1_discard.
        return StringUtil.concat(name, SEPARATOR, DISCARD_FILE_NAME);
    }

    /**
     * 获取当前质量数据信息,这里会有阻塞
     */
    private void immediatelySaveDataLocked(String moduleId) {
        // Null or empty ids are ignored.
        if (TextUtils.isEmpty(moduleId)) {
            return;
        }
        QualityInfo info = mQualityInfoMap.get(moduleId);
        ICache<QualityInfo> cache = mCacheMap.get(moduleId);
        if (info == null || cache == null) {
            return;
        }
        // Before each write, the bean is stamped with its module id, the app module id when
        // different, the stored event count and the module's current configuration values, so the
        // reported snapshot carries both counters and settings.
        info.setModuleId(moduleId);
        //AppModuleId一直获取,不管目标组件是否是App
        String appModuleId = CoreModuleUtil.getAppModuleId();
        if (appModuleId != null && !TextUtils.equals(moduleId, appModuleId)) {
            info.setAppModuleId(appModuleId);
        }
        info.setCurrentStorageSum(getCurrentStorageSum(moduleId));
        info.setDelayUploadTime(ConfigUtil.getDelayUploadTime(moduleId));
        info.setTriggerUploadSize(ConfigUtil.getTriggerUploadSize(moduleId));
        info.setSaveNumThreshold(ConfigUtil.getSaveNumThreshold(moduleId));
        info.setFrequent(ConfigUtil.getFrequent(moduleId));
        info.setDataThreshold(ConfigUtil.getDataThreshold(moduleId));
        info.setWifiThreshold(ConfigUtil.getWifiThreshold(moduleId));
        info.setFileDataThreshold(ConfigUtil.getFileDataThreshold(moduleId));
        info.setFileWifiThreshold(ConfigUtil.getFileWifiThreshold(moduleId));
        // Writes happen only from the handler or at process kill, not on each increment.
        cache.write(info);
        // Discard details are written after the quality bean, and only when both the detail bean
        // and its cache exist.
        DiscardDetailInfo dInfo = mDisCardInfoMap.get(moduleId);
        ICache<DiscardDetailInfo> dCache = mDiscardCacheMap.get(moduleId);
        if (dInfo == null || dCache == null) {
            return;
        }
        dCache.write(dInfo);
    }

    /**
     * @return 本地存储的累计事件数
     */
    private long getCurrentStorageSum(String moduleId) {
        // Sum of stored single, trace and file events; for example, 12 + 3 + 1 gives 16.
        long eventNum = SingleEventDbManager.getInstance().getCount(moduleId);
        eventNum += TraceEventDbManager.getInstance().getCount(moduleId);
        eventNum += FileEventDbManager.getInstance().getCount(moduleId);
        return eventNum;
    }

    /**
     * 质量统计参数进行上报,这里会进行文件锁的处理,确保上报不重复
     *
     * @param source 源
     */
    private void startReportLocked(String source) {
        // The handler holds mLock for the whole pass, so recording calls block until it finishes.
        TraceUtil.begin(TAG, "QualityEvent " + source);
        boolean usePattern;
        //开始时间
        long startReportTime = System.currentTimeMillis();
        //持有文件锁时上报所有缓存文件
        if (REASON_LOCK.equals(source)) {
            // Lock pass: no pattern filter is applied, and discards are reported only if the
            // quality part finished within its time budget.
            usePattern = false;
            FileLockHolder lockHolder = null;
            try {
                File file = FileUtil.getQualityLockFile(LOCK_FILE_NAME);
                if (null != file) {
                    // When FileUtil.lock returns no holder, the pass is rescheduled through
                    // tryLockReport after a random delay instead of waiting.
                    lockHolder = FileUtil.lock(file);
                    if (null != lockHolder) {
                        if (reportQuality(source, startReportTime, usePattern)) {
                            reportDiscard(source, startReportTime, usePattern);
                        }
                    } else {
                        LogUtil.i(TAG, "quality lock , delay ");
                        tryLockReport();
                        return;
                    }
                }
            } finally {
                // Releases the holder, which may be null, on every exit, including the early
                // return above.
                FileUtil.tryRelease(lockHolder);
            }
        } else {
            // Pattern pass: files are filtered by SystemUtil.getPatternName, and once both parts
            // finish, tryLockReport schedules a lock pass for the remaining files.
            usePattern = true;
            //上报当前进程的数据
            if (reportQuality(source, startReportTime, usePattern)
                    && reportDiscard(source, startReportTime, usePattern)) {
                //完成以后,对其他文件进行上报
                tryLockReport();
            }
        }
        TraceUtil.end(TAG, "QualityEvent " + source);
    }

    /**
     * Turns each earlier quality file into a quality event and clears it. Returns false after the
     * time budget stopped the loop and a continuation was scheduled, and true otherwise, including
     * when there are no files.
     */
    private boolean reportQuality(String source, long start, boolean usePattern) {
        Context context = TrackerConfigImpl.getInstance().getContext();
        File[] files = CacheUtil.getPreviousFile(context, FILE_NAME,
                usePattern ? SystemUtil.getPatternName(context) : null);
        if (null == files) {
            VLog.e(TAG, "QualityEvent end caused by no previous files" + source);
            return true;
        }
        int fileCount = 0;
        //获取本地app和sdk的组件号
        List<String> processModuleId = CoreModuleUtil.getProcessModuleIds();
        for (File file : files) {
            if (null == file) {
                continue;
            }
            fileCount++;
            // From the 10,001st file onward, files are only cleared.
            boolean reachThreshold = (fileCount > SAVE_QUALITY_MAX);
            boolean skip = reachThreshold;
            LogUtil.i(TAG, StringUtil.concat("Process:",
                    file.getAbsolutePath(), " reachThreshold:",
                    reachThreshold));
            ICache<QualityInfo> cacheImpl = new CacheImpl<>(QualityInfo.class, file);
            if (!skip) {
                QualityInfo info = cacheImpl.read();
                if (null == info) {
                    LogUtil.e(TAG, "Read qInfo is null" + source);
                    // A file that cannot be read is skipped without clearing, so it stays for a
                    // later pass.
                    continue;
                }
                // Flattens the bean and its nested failure, discard, network and detail beans into
                // one string map of event parameters.
                Map<String, String> params = new BeanMapBuilder<>(QualityInfo.class)
                        .add(CryptFailureInfo.class).add(UploadFailureInfo.class).add(DiscardInfo.class)
                        .add(NetworkUsedInfo.class).add(ConfigFailureInfo.class).add(UpgradeFailureInfo.class)
                        .add(ParamFailureInfo.class).add(DiscardDetailInfo.class).build().toMap(info);
                if (null == params || params.size() == 0) {
                    LogUtil.e(TAG, "params size is zero, skip" + source);
                } else {
                    // The source string is sent as the reason parameter.
                    params.put("reason", source);
                    String fileName = file.getName();
                    String[] names = fileName.split(SEPARATOR);
                    int size = fileName.indexOf(SEPARATOR);
                    // Takes the module id from the file name: a three-part name such as
                    // m1_quality_x gives m1, and any other name gives the text between the first
                    // two separators, so p_m1_quality_x also gives m1.
                    String postName = (names.length == 3 ? fileName.substring(0, size)
                            : fileName.substring(size + 1, fileName.indexOf(SEPARATOR, size + 1)));
                    //只上报本进程组件的数据
                    if (!processModuleId.contains(postName)) {
                        // Files of modules outside this process are left uncleared, so the process
                        // that owns them can report them.
                        LogUtil.d(TAG, postName + " is not process , continue");
                        continue;
                    }
                    // The event id comes from CommonEventUtil for the module id, and the timestamp
                    // is the send time, not the time the counters were collected.
                    String id = CommonEventUtil.getQualityEventId(postName);
                    long dateTime = System.currentTimeMillis();
                    SingleEvent event = new SingleEvent(postName, id, dateTime, 0, params);
                    TrackerImpl.getInstance().onSingleEvent(event);
                }
            }
            // Reached for reported files and files over the count limit; the continue statements
            // above skip it for unreadable files and for other modules' files.
            cacheImpl.clear();
            long currentTime = System.currentTimeMillis();
            // Checked after each file: a pass that started at t and finishes a file at t + 3,001
            // ms stops. A pattern pass then continues as a lock pass, and a lock pass continues
            // with source supplement, which takes the pattern branch.
            if (currentTime - start > SAVE_QUALITY_TIME) {
                tryReport(usePattern ? REASON_LOCK : "supplement",
                        TestUtil.isInnerTestMode() ? 10 * 1000 : DELAY_INIT_REPORT);
                return false;
            }
        }
        return true;
    }

    /**
     * 上报未保存下来的事件,仅在wifi下进行
     */
    private boolean reportDiscard(String source, long start, boolean usePattern) {

        //1: wifi
        if (NetworkUtils.getNetWorkType(TrackerConfigImpl.getInstance().getContext()) != 1) {
            // Off Wi-Fi nothing is read, and returning true still lets the pattern pass schedule
            // its lock pass; the discard files wait for a later pass.
            return true;
        }

        Context context = TrackerConfigImpl.getInstance().getContext();
        // Selects files the same way as reportQuality, applied to files with the discard suffix.
        File[] files = CacheUtil.getPreviousFile(context, DISCARD_FILE_NAME,
                usePattern ? SystemUtil.getPatternName(context) : null);
        if (null == files) {
            VLog.e(TAG, "QualityEvent DiscardEvent end caused by no previous files" + source);
            return true;
        }
        int fileCount = 0;
        //获取本地app和sdk的组件号
        List<String> processModuleId = CoreModuleUtil.getProcessModuleIds();
        for (File file : files) {
            if (null == file) {
                continue;
            }
            fileCount++;
            boolean reachThreshold = (fileCount > SAVE_QUALITY_MAX);
            boolean skip = reachThreshold;
            LogUtil.i(TAG, StringUtil.concat("Process:",
                    file.getAbsolutePath(), " dis reachThreshold:",
                    reachThreshold));
            ICache<DiscardDetailInfo> cacheImpl = new CacheImpl<>(
                    DiscardDetailInfo.class, file);
            if (!skip) {
                DiscardDetailInfo disInfo = cacheImpl.read();
                if (null == disInfo) {
                    LogUtil.e(TAG, "Read disInfo is null" + source);
                    continue;
                }
                Map<String, String> params = new HashMap<>();
                //总的事件触发的数量
                params.put(PARAM_TS, JsonUtil.toJson(disInfo.getEventTriggerSum()));
                //上报成功的数量
                params.put(PARAM_USS, JsonUtil.toJson(disInfo.getUploadSuccessSum()));
                //非法参数的统计
                Map<String, Long> paramDetail = disInfo.getParams();
                if (null != paramDetail && paramDetail.size() > 0) {
                    // Each key is split on & into at most three parts: a&b&c&d gives a, b and c&d,
                    // while a&b is dropped. Each accepted key becomes a ParamFailureDetailInfo
                    // with its count.
                    List<ParamFailureDetailInfo> sortInfoList = new ArrayList<>();
                    Set<Map.Entry<String, Long>> entrySet = paramDetail.entrySet();
                    for (Map.Entry<String, Long> entry : entrySet) {
                        String key = entry.getKey();
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        //这里进行分割
                        String[] splitKey = key.split("&", 3);
                        if (splitKey.length == 3) {
                            sortInfoList.add(new ParamFailureDetailInfo(
                                    splitKey[0], splitKey[1], splitKey[2], entry.getValue()));
                        }
                    }
                    params.put(PARAM_LSP, JsonUtil.toJson(sortInfoList));
                }
                //已单独放入参数的字段置空,不再重复上报
                disInfo.setEventTriggerSum(null);
                disInfo.setUploadSuccessSum(null);
                disInfo.setParams(null);
                // The rest of the detail bean is sent as JSON under d.
                params.put(PARAM_D, JsonUtil.toJson(disInfo));
                if (params.size() == 0) {
                    LogUtil.e(TAG, "params size is zero, skip" + source);
                } else {
                    String fileName = file.getName();
                    String[] names = fileName.split(SEPARATOR);
                    int size = fileName.indexOf(SEPARATOR);
                    String postName = (names.length == 3 ? fileName.substring(0, size)
                            : fileName.substring(size + 1, fileName.indexOf(SEPARATOR, size + 1)));
                    //只上报本进程组件的数据
                    if (!processModuleId.contains(postName)) {
                        // Files of modules outside this process are left uncleared, as in
                        // reportQuality.
                        LogUtil.d(TAG, postName + " is not process , continue");
                        continue;
                    }
                    String id = CommonEventUtil.getDiscardEventId(postName);
                    long dateTime = System.currentTimeMillis();
                    SingleEvent event = new SingleEvent(postName, id, dateTime, 0, params);
                    TrackerImpl.getInstance().onSingleEvent(event);
                }
            }
            // Same clearing and time budget as reportQuality.
            cacheImpl.clear();
            long currentTime = System.currentTimeMillis();
            if (currentTime - start > SAVE_QUALITY_TIME) {
                tryReport(usePattern ? REASON_LOCK : "supplement",
                        TestUtil.isInnerTestMode() ? 10 * 1000 : DELAY_INIT_REPORT);
                return false;
            }
        }
        return true;
    }

    /**
     * 更新被其他进程修改的缓存文件
     */
    private void updateCacheFile() {
        // Only modules of this process are reloaded, and the list is copied before iteration, so
        // later changes to the source list do not affect the loop.
        List<String> p = CoreModuleUtil.getProcessModuleIds();
        if (p == null || p.size() == 0) {
            return;
        }
        List<String> copyP = Collections.unmodifiableList(new ArrayList<>(p));
        for (String name : copyP) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // Files are read outside mLock, so disk reads do not block recording calls; only the
            // map updates below take the lock.
            ICache<QualityInfo> cacheImpl = new CacheImpl<>(QualityInfo.class, CacheUtil
                    .getCurrentFile(TrackerConfigImpl.getInstance().getContext(),
                            getCacheFileName(name)));
            // A missing or unreadable file yields a fresh bean, which resets that module's
            // in-memory counters.
            QualityInfo result = cacheImpl.read();
            if (result == null) {
                result = new QualityInfo();
            }

            ICache<DiscardDetailInfo> cacheImpl2 = new CacheImpl<>(
                    DiscardDetailInfo.class, CacheUtil
                    .getCurrentFile(TrackerConfigImpl.getInstance().getContext(),
                            getDiscardCacheFileName(name)));
            DiscardDetailInfo result2 = cacheImpl2.read();
            if (result2 == null) {
                result2 = new DiscardDetailInfo();
            }
            // Loaded entries replace in-memory ones unconditionally, so unsaved in-memory changes
            // for these modules give way to the file contents.
            synchronized (mLock) {
                try {
                    mCacheMap.put(name, cacheImpl);
                    mQualityInfoMap.put(name, result);
                    mDisCardInfoMap.put(name, result2);
                    mDiscardCacheMap.put(name, cacheImpl2);
                } catch (Exception e) {
                    VLog.e(TAG, "discard error ", e);
                }
            }
        }
    }

    private void updateTrafficLocked(String moduleId, QualityInfo info,
            long usedSize, int type, boolean wifi) {
        NetworkUsedInfo usedInfo;
        long threshold;
        long fileThreshold;
        // Wi-Fi and mobile data keep separate usage beans and separate thresholds from ConfigUtil.
        if (wifi) {
            usedInfo = info.getWifiUsed();
            threshold = ConfigUtil.getWifiThreshold(moduleId);
            fileThreshold = ConfigUtil.getFileWifiThreshold(moduleId);
        } else {
            usedInfo = info.getDataUsed();
            threshold = ConfigUtil.getDataThreshold(moduleId);
            fileThreshold = ConfigUtil.getFileDataThreshold(moduleId);
        }
        // When onIncrease returns false, no threshold check or save happens.
        if (!usedInfo.onIncrease(type, usedSize)) {
            return;
        }
        // The total threshold is checked first, so a file alert is raised only while the total is
        // under its limit. For example, a total of 500 against a threshold of 400 sends reason 1
        // on Wi-Fi, even if file use is also over its limit.
        if (usedInfo.getTotal() >= threshold) {
            //总流量超限: wifi 1, 数据 0
            info.setAlertReason(wifi ? 1 : 0);
            mTrigger.trigger(info, moduleId);
        } else if (usedInfo.getFile() >= fileThreshold) {
            //文件流量超限: wifi 3, 数据 2
            info.setAlertReason(wifi ? 3 : 2);
            mTrigger.trigger(info, moduleId);
        }
        delaySaveData(moduleId);
    }

    /**
     * 重新进行配置失败的原因的添加
     */
    private void recordConfigReason() {
        // Applies the queued reasons one by one under mLock, then schedules one save per module.
        if (null != mReqConfigReason) {
            Set<String> keySet = mReqConfigReason.keySet();
            for (String moduleId : keySet) {
                List<String> reason = mReqConfigReason.get(moduleId);
                if (null == reason) {
                    continue;
                }
                synchronized (mLock) {
                    for (String r : reason) {
                        QualityInfo info = getInfoLocked(moduleId);
                        info.getConfigFailureInfo().recordReason(r);
                    }
                }
                delaySaveData(moduleId);
            }
        }
    }

    private void tryLockReport() {
        // Schedules a lock pass after 0 to 17,999,999 ms, or after 10,000 ms in inner test mode.
        Random random = new Random();
        tryReport(REASON_LOCK, TestUtil.isInnerTestMode() ? 10 * 1000 : random.nextInt(
                DELAY_REPORT_TIME_BOUND));
    }

    private void tryReport(String source, long randomDelay) {
        LogUtil.d(TAG, StringUtil.concat(source,
                " delay ", randomDelay, " ms"));
        // With quality reporting disabled in config nothing is scheduled, so neither first reports
        // nor continuations run.
        if (!ConfigUtil.isQualityReportEnabled()) {
            return;
        }
        // Only one report may be pending, and a later request while one waits is dropped, keeping
        // the earlier delay and source. The looper removes a message before handling it, so a
        // running pass can schedule its own continuation.
        if (!mHandler.hasMessages(WHAT_RETRY_REPORT)) {
            LogUtil.i(TAG, StringUtil.concat("ready to tryReport by ",
                    source));
            Message message = Message.obtain();
            message.what = WHAT_RETRY_REPORT;
            message.obj = source;
            mHandler.sendMessageDelayed(message, randomDelay);
        } else {
            LogUtil.i(TAG, StringUtil.concat("tryReport has run, skip by ",
                    source));
        }
    }

    /**
     * Dispatches saves and report passes on the event looper.
     */
    private class QualityHandler extends Handler {

        private QualityHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case WHAT_UPDATE_CACHE:
                        // A null obj is passed on and saves every module.
                        String moduleId = (String) msg.obj;
                        immediatelySaveData(moduleId);
                        break;
                    case WHAT_RETRY_REPORT:
                        String source = (String) msg.obj;
                        synchronized (mLock) {
                            // Report passes hold mLock while running; a missing source is reported
                            // as unknown.
                            startReportLocked(null == source ? "unknown" : source);
                        }
                        break;
                    default:
                        VLog.e(TAG, "forever reach");
                        break;
                }
            } catch (Throwable t) {
                // Any Throwable is handed to JavaExceptionHandler instead of leaving
                // handleMessage, so the event looper keeps running.
                JavaExceptionHandler.getInstance().handle(Thread.currentThread(), t, false);
            }
        }
    }
}
