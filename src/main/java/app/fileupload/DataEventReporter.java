/*
 * Uploads data events that carry file bytes and reports each uploaded file as a single tracker
 * event. reportImmediateEvent tries a direct upload through FileUploader. When config, network,
 * screen or upload state blocks it, or the upload fails, it falls back to handleFileEvent, which
 * saves the bytes through FileStore and inserts a FileDbEntity row with a random delay from
 * buildEventRecord. reportFileDataFromDB later drains a module's rows one at a time, waiting on
 * the shared lock until a DelayUploadCallback notifies it or 16 seconds pass. The static maps
 * busyModules and delayedModules hold per-module flags shared by all callers, and
 * onNetworkTypeChanged clears the second map.
 */
package app.fileupload;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import b.TraceReporter;
import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ConfigValidator;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.DeviceStateMonitor;
import app.network3.NetworkChangeListener;
import app.network3.NetworkMonitor;
import o5.FileStore;
import o5.MapUtils;
import db.file.FileDbEntity;
import db.file.FileDbStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class DataEventReporter implements NetworkChangeListener
{
    private static final String TAG = RuleUtil.genTag(DataEventReporter.class);
    /**
     * Per-module flag that is true while reportFileDataFromDB is draining that module and is reset
     * through clearBusy; a second pass for the same module returns early while the flag is true.
     */
    private static final ConcurrentHashMap busyModules = new ConcurrentHashMap();
    /**
     * Per-module flag: when it is true, a non-forced drain resets it to false and skips that one
     * pass.
     */
    private static final ConcurrentHashMap delayedModules = new ConcurrentHashMap();
    private static DataEventReporter instance;
    private final Context context = TrackerConfigImpl.getInstance().getContext();
    /**
     * Monitor that the drain loop waits on after starting each upload and that DelayUploadCallback
     * notifies when the result arrives.
     */
    private final Object lock = new Object();

    @Override
    public final void onNetworkTypeChanged(Bundle bundle)
    {
        // Only a network_type of exactly 1 changes anything; it drops every delayed flag, so the
        // next non-forced drain of each module is not skipped.
        int networkType = bundle.getInt("network_type");
        if(networkType == 1)
        {
            ConcurrentHashMap modules = delayedModules;
            // Locks the same map monitor as the check-and-set in the empty-database branch of
            // reportFileDataFromDB.
            synchronized(modules)
            {
                modules.clear();
            }

        }
    }

    private DataEventReporter()
    {
        // The constructor runs only through getInstance, so the listener is registered once for
        // the singleton.
        NetworkMonitor.addListener(this);
    }

    private static FileDbEntity buildEventRecord(DataEvent event, String url, int retryTimes, String fileId)
    {
        // Reuses the event's rid when it is non-empty, so the stored row and the later single
        // event keep the same id.
        FileDbEntity entity = TextUtils.isEmpty(event.getRid()) ? new FileDbEntity() : new FileDbEntity(event.getRid());
        entity.setModuleId(event.getModuleId());
        entity.setFileId(fileId);
        entity.setEventId(event.getEventId());
        entity.setEventTime(event.getStartTime());
        entity.setUrl(url);
        entity.setRetryTimes(retryTimes);
        Map<String, String> params = event.getParams();
        entity.setParams(params);
        ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().getEventConfig(event.getModuleId(), event.getEventId());
        String tag = TAG;
        int delayHours;
        // The delay window in hours comes from the "_vcode_regular_report" param, a positive
        // config value replaces it, and the result is clamped to 0..12.
        if(params != null && params.containsKey("_vcode_regular_report"))
        {
            try
            {
                delayHours = Integer.parseInt(params.get("_vcode_regular_report"));
            }
            catch(NumberFormatException e)
            {
                // A value that is not numeric, such as "abc", falls back to no delay instead of
                // failing the insert.
                LogUtil.e(tag, "parse delay time error!");
                delayHours = 0;
            }
        }
        else
        {
            delayHours = 0;
        }

        if(eventConfig != null && eventConfig.getRegularReportHours() > 0)
        {
            // A positive config value wins even when the param asks for a longer window.
            delayHours = eventConfig.getRegularReportHours();
        }

        // keep the delay window between 0 and 12 hours
        if(delayHours < 0)
        {
            delayHours = 0;
        }
        else if(delayHours > 12)
        {
            delayHours = 12;
        }

        int delayTime = 0;
        // A zero window skips Random, because nextInt(0) would throw; for 3 hours the bound is
        // 10,800,000, so the delay falls between 0 and 10,799,999 ms; the 12-hour cap gives
        // 43,200,000, which still fits in an int.
        if(delayHours > 0)
        {
            // random delay in milliseconds inside the window
            delayTime = (new Random()).nextInt(delayHours * 3600 * 1000);
        }

        LogUtil.d(tag, "set " + event.getEventId() + " delay " + delayTime);
        entity.setDelayTime(delayTime);
        return entity;
    }

    public static void handleFileEvent(DataEvent event, boolean retried)
    {
        boolean hasSpace = ConfigManager.getInstance().hasEnoughSpace();
        String tag = TAG;
        // With no free space nothing is written; the event is only counted as dropped with reason
        // 1.
        if(!hasSpace)
        {
            LogUtil.e(tag, "sdcard no enough space");
            TraceReporter.getInstance().recordDroppedEvent(1, event.getModuleId(), event.getEventId());
        }
        else
        {
            String fileId = FileStore.buildFileId(event.getModuleId(), event.getFileName());
            String moduleId = event.getModuleId();
            byte[] data = event.getData();
            String savedPath = FileStore.saveFile(moduleId, fileId, event.getEventId(), data);
            // An empty path means the bytes were not saved, so no row is inserted and the event
            // goes no further.
            if(TextUtils.isEmpty(savedPath))
            {
                LogUtil.e(tag, "onFileDelayEvent copy file fail.");
            }
            else
            {
                int retryTimes;
                // A retried event starts at 1, so the failed immediate attempt counts toward the
                // module's maxRetries when rows are drained.
                if(retried)
                {
                    retryTimes = 1;
                }
                else
                {
                    retryTimes = 0;
                }

                // The row's url is null, which tells the drain loop that this file still needs
                // uploading.
                FileDbEntity entity = buildEventRecord(event, (String)null, retryTimes, fileId);
                FileDbStore.getInstance().insert(entity);
            }
        }
    }

    /**
     * The entity here is never inserted; it only carries the event's fields and the returned url
     * into reportSingleEvent.
     */
    private static void reportImmediateSuccess(DataEventReporter reporter, String moduleId, DataEvent event, String url)
    {
        String fileId = FileStore.buildFileId(event.getModuleId(), event.getFileName());
        FileDbEntity entity = buildEventRecord(event, url, 0, fileId);
        reportSingleEvent(entity);

        TraceReporter.getInstance().recordReportedEvents(moduleId, new String[] { event.getEventId() }, 1);
    }

    /**
     * Deletes the local file and reports the event first, then removes the row, so a row is
     * dropped only after its single event has been handed to the tracker.
     */
    private static void finishDelayedUpload(DataEventReporter reporter, String moduleId, FileDbEntity entity)
    {
        String fileId = entity.getFileId();
        String filePath = FileStore.getRootDir() + "/" + fileId;
        LogUtil.d(TAG, "deleteFile filePath = " + filePath);
        File file = new File(filePath);
        FileUtil.deleteFile(file);

        TraceReporter.getInstance().recordReportedEvents(moduleId, new String[] { entity.getEventId() }, 1);
        reportSingleEvent(entity);
        FileDbStore.getInstance().delete(entity);
    }

    public static DataEventReporter getInstance()
    {
        if(instance == null)
        {
            synchronized(DataEventReporter.class)
            {
                if(instance == null)
                {
                    instance = new DataEventReporter();
                }
            }
        }

        return instance;
    }

    private static void clearBusy(String moduleId)
    {
        // Stores FALSE rather than removing the key; reads through getOrDefault treat the two
        // alike.
        busyModules.put(moduleId, Boolean.FALSE);
    }

    private static void reportSingleEvent(FileDbEntity entity)
    {
        if(TestUtil.isLogSensitiveTestMode())
        {
            LogUtil.d(TAG, "report single id = " + entity.getId() + ", uri = " + entity.getUrl());
        }

        Map<String, String> params = entity.getParams();
        // A row without params gets a fresh map, so the two keys below can always be added.
        if(params == null)
        {
            params = new HashMap<>();
        }

        // Adds the row id and the upload url to the params, which is how the tracked single event
        // refers to the uploaded file.
        params.put("__vcode_fid", String.valueOf(entity.getId()));
        params.put("uriId", entity.getUrl());
        SingleEvent singleEvent = new SingleEvent(entity.getModuleId(), entity.getEventId(), entity.getEventTime(), 0L, params);
        singleEvent.setRid(entity.getRid());
        TrackerImpl.getInstance().onSingleEvent(singleEvent);
    }

    public final void reportImmediateEvent(DataEvent event)
    {
        String moduleId = event.getModuleId();
        ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().getEventConfig(event.getModuleId(), event.getEventId());
        String tag = TAG;
        // The checks run in order: missing config, disallowed network, screen off, then upload not
        // allowed; each one stores the event for a later drain and sends status 1 with a reason.
        if(eventConfig == null)
        {
            LogUtil.e(tag, "data event config null. immediate -> delay");
            PCConnUtil.eventReport(event.getRid(), 1, "module config null");
            getInstance().handleFileEvent(event, false);
        }
        else
        {
            LogUtil.d(tag, "onFileImmediateEvent moduleId:" + moduleId + "eventID : " + event.getEventId()
                    + " eventType: " + eventConfig.getEventType());
            if(!ConfigValidator.isNetworkAllowed(this.context, moduleId, event.getEventId()))
            {
                LogUtil.e(tag, "data event immediate network not ok. immediate -> delay");
                PCConnUtil.eventReport(event.getRid(), 1, "net not match");
                TraceReporter.getInstance().recordUploadFailure(2, moduleId);
                getInstance().handleFileEvent(event, false);
            }
            else if(DeviceStateMonitor.getInstance().isScreenOn())
            {
                if(DeviceStateMonitor.getInstance().isUploadAllowed())
                {
                    // The result arrives in this callback; a failure or an invalid uri stores the
                    // event with retried=true.
                    FileUploader.upload(moduleId, event.getEventId(), event.getData(), event.getFileName(), new UploadCallback()
                    {
                        @Override
                        public final void onUploadFailed(int errorCode)
                        {
                            LogUtil.e(TAG, "imme file upload fail. immediate -> delay");
                            DataEventReporter.getInstance().handleFileEvent(event, true);
                            PCConnUtil.eventReport(event.getRid(), 1, "upload fail");
                            TraceReporter.getInstance().recordUploadFailure(1, moduleId);
                        }

                        @Override
                        public final void onUploadSuccess(String url)
                        {
                            LogUtil.i(TAG, "imme file upload success ");
                            // Repeats the uri check; an invalid uri is stored for a later drain
                            // instead of being reported.
                            if(!RuleUtil.isLegalFileUri(url))
                            {
                                LogUtil.e(TAG, "onUpload response uri invalid " + url);
                                DataEventReporter.getInstance().handleFileEvent(event, true);
                                return;
                            }
                            PCConnUtil.eventReport(event.getRid(), 2, null);
                            reportImmediateSuccess(DataEventReporter.this, moduleId, event, url);
                        }
                    });
                }
                else
                {
                    LogUtil.i(tag, "trace imm break by power saving");
                    PCConnUtil.eventReport(event.getRid(), 1, "screen off");
                    getInstance().handleFileEvent(event, false);
                }
            }
            else
            {
                LogUtil.i(tag, "trace imm break by power saving");
                PCConnUtil.eventReport(event.getRid(), 1, "screen off");
                getInstance().handleFileEvent(event, false);
            }
        }
    }

    public final void reportFileDataFromDB(String moduleId, boolean forceUpload)
    {
        String tag = TAG;
        LogUtil.i(tag, "reportFileDataFromDB moduleId: " + moduleId);
        // A forced call ignores the delayed flag; a non-forced call with the flag set clears it
        // and returns without uploading.
        if(!forceUpload)
        {
            ConcurrentHashMap delayed = delayedModules;
            Boolean falseValue = Boolean.FALSE;
            if((Boolean)MapUtils.getOrDefault(delayed, moduleId, falseValue))
            {
                delayed.put(moduleId, falseValue);
                return;
            }
        }

        ConcurrentHashMap busy = busyModules;
        if((Boolean)MapUtils.getOrDefault(busy, moduleId, Boolean.FALSE))
        {
            LogUtil.i(tag, "reportFileDataFromDB db is busy");
            return;
        }
        ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
        // A disabled module returns before the busy flag is set, so no clearBusy is needed on this
        // path.
        if(!ConfigValidator.isModuleEnabled(moduleConfig))
        {
            return;
        }

        Boolean trueValue = Boolean.TRUE;
        // The busy flag is set before the query, and every later return path clears it again.
        busy.put(moduleId, trueValue);
        List records = FileDbStore.getInstance().queryByModule(moduleId);
        if(records != null && !records.isEmpty())
        {
            LogUtil.d(tag, "doReportFileDataFromDB list size: " + records.size());
            ArrayList<FileDbEntity> pending = new ArrayList<>();
            Iterator iterator = records.iterator();
            while(iterator.hasNext())
            {
                FileDbEntity entity = (FileDbEntity)iterator.next();
                String eventId = entity.getEventId();
                ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().getEventConfig(moduleId, eventId);
                // Rows whose event config is missing or disabled stay in the database untouched;
                // rows whose network is not allowed are counted as failure 2 and also stay.
                if(eventConfig != null && eventConfig.isEnabled())
                {
                    if(!ConfigValidator.isNetworkAllowed(this.context, moduleId, eventId))
                    {
                        TraceReporter.getInstance().recordUploadFailure(2, moduleId);
                        continue;
                    }
                    pending.add(entity);
                    continue;
                }

                LogUtil.i(TAG, "event config is null or no enabled, eventId: " + eventId);
            }

            if(pending.size() == 0)
            {
                clearBusy(moduleId);
                return;
            }

            LogUtil.d(tag, "forceUpload: " + forceUpload);
            // Non-forced passes wait for enough rows: with a trigger size of 20 the threshold is
            // (int)6.0 = 6, so 5 pending rows return; with a trigger size of 3 the threshold is 0
            // and nothing is held back.
            if(!forceUpload && pending.size() < (int)(moduleConfig.getUploadConfig().getTriggerSize() * 0.3D))
            {
                LogUtil.i(tag, "get db list size smaller than 0.30 of trigger size!");
                clearBusy(moduleId);
                return;
            }

            int maxRetries = moduleConfig.getUploadConfig().getMaxRetries();
            DelayUploadCallback callback = null;
            for(FileDbEntity entity : pending)
            {
                // Device state is checked again before each file; if any check fails the pass ends
                // and the remaining rows stay for a later pass.
                if(DeviceStateMonitor.getInstance().isPowerSaving())
                {
                    LogUtil.i(tag, "file report break by power saving");
                    clearBusy(moduleId);
                    return;
                }

                if(!DeviceStateMonitor.getInstance().isScreenOn())
                {
                    LogUtil.i(tag, "file report break by power saving");
                    clearBusy(moduleId);
                    return;
                }

                if(!DeviceStateMonitor.getInstance().isUploadAllowed())
                {
                    LogUtil.i(tag, "file report break by power saving");
                    clearBusy(moduleId);
                    return;
                }

                String filePath = FileStore.getRootDir() + "/" + entity.getFileId();
                LogUtil.d(tag, "upload filePath = " + filePath);
                File file = new File(filePath);
                // A row that already has a url only has its file deleted here; the row itself is
                // left in place.
                if(!TextUtils.isEmpty(entity.getUrl()))
                {
                    LogUtil.d(tag, "has upload before, delete file! " + filePath);
                    FileUtil.deleteFile(file);
                    continue;
                }

                // A missing file (51) or an unreadable file (52) is recorded as an error, counted
                // as dropped with reason 5, and its row is deleted.
                if(!file.exists())
                {
                    LogUtil.d(tag, "file no exists, filePath = " + filePath);
                    TraceReporter.getInstance().recordFileError(51, moduleId);
                    TraceReporter.getInstance().recordDroppedEvent(5, moduleId, entity.getEventId());
                    FileDbStore.getInstance().delete(entity);
                    continue;
                }

                if(!file.canRead())
                {
                    LogUtil.d(tag, "file can no read filePath = " + filePath);
                    TraceReporter.getInstance().recordFileError(52, moduleId);
                    TraceReporter.getInstance().recordDroppedEvent(5, moduleId, entity.getEventId());
                    FileDbStore.getInstance().delete(entity);
                    continue;
                }

                // With maxRetries 3, a row at 3 retries is still uploaded and a row at 4 is
                // dropped together with its file.
                if(entity.getRetryTimes() > maxRetries)
                {
                    LogUtil.i(tag, "file upload too many retries = " + entity.getRetryTimes());
                    TraceReporter.getInstance().recordDroppedEvent(6, moduleId, entity.getEventId());
                    FileUtil.deleteFile(file);
                    FileDbStore.getInstance().delete(entity);
                    continue;
                }

                byte[] data = FileUtil.readFileData(file);
                // An unreadable file is skipped with its row and file kept, so a later pass tries
                // it again.
                if(data == null)
                {
                    LogUtil.i(tag, "readFileData null, skip!");
                    continue;
                }

                // Each upload gets its own callback bound to its row, so a result that arrives
                // after the wait still applies to that row.
                if(callback == null)
                {
                    callback = new DelayUploadCallback(entity);
                }
                else
                {
                    callback = new DelayUploadCallback(entity);
                }

                FileUploader.upload(moduleId, entity.getEventId(), data, FileStore.getFileName(entity.getFileId()), callback);
                try
                {
                    // wait for the upload callback before sending the next file
                    synchronized(this.lock)
                    {
                        // Waits up to 16000 ms per file; notifyAll from the callback ends the wait
                        // early. If the callback runs before the wait starts, as with
                        // FileUploader's immediate code 6, the wait lasts the full 16 seconds.
                        this.lock.wait(16000L);
                    }
                }
                catch(Exception e)
                {
                    LogUtil.w(TAG, "wait error " + e.getMessage());
                }
            }

            clearBusy(moduleId);
        }
        else
        {
            LogUtil.d(tag, "doReportFileDataFromDB db is empty");
            // When the database is empty, the delayed flag is set only for a module that already
            // has an entry in the map.
            if(!forceUpload)
            {
                ConcurrentHashMap delayed = delayedModules;
                synchronized(delayed)
                {
                    if(delayed.get(moduleId) != null)
                    {
                        delayed.put(moduleId, trueValue);
                    }
                }
            }

            clearBusy(moduleId);
        }
    }

    /**
     * Bound to a single row; both result paths notify the lock in finally, so the drain loop wakes
     * even if a database update throws.
     */
    private final class DelayUploadCallback implements UploadCallback
    {
        private FileDbEntity event;

        DelayUploadCallback(FileDbEntity event)
        {
            this.event = event;
        }

        @Override
        public final void onUploadFailed(int errorCode)
        {
            LogUtil.i(DataEventReporter.TAG, "delay file upload fail error code = " + errorCode);
            try
            {
                // The incremented count is persisted, so later passes compare it against
                // maxRetries.
                this.event.setRetryTimes(this.event.getRetryTimes() + 1);
                PCConnUtil.eventReport(this.event.getRid(), 1, "upload fail");
                FileDbStore.getInstance().update(this.event);
                TraceReporter.getInstance().recordUploadFailure(1, this.event.getModuleId());
            }
            finally
            {
                try
                {
                    synchronized(DataEventReporter.this.lock)
                    {
                        DataEventReporter.this.lock.notifyAll();
                    }
                }
                catch(Exception e)
                {
                    LogUtil.w(DataEventReporter.TAG, "notify error " + e.getMessage());
                }
            }
        }

        @Override
        public final void onUploadSuccess(String url)
        {
            LogUtil.i(DataEventReporter.TAG, "delay file upload success ");
            try
            {
                // An invalid uri is handled like a failed upload: the row and file are kept and
                // the return still runs the finally block.
                if(!RuleUtil.isLegalFileUri(url))
                {
                    LogUtil.e(DataEventReporter.TAG, "onUpload response uri invalid " + url);
                    this.event.setRetryTimes(this.event.getRetryTimes() + 1);
                    FileDbStore.getInstance().update(this.event);
                    TraceReporter.getInstance().recordUploadFailure(1, this.event.getModuleId());
                    return;
                }
                // The url is set before finishDelayedUpload, so the reported single event carries
                // it as uriId.
                this.event.setUrl(url);
                PCConnUtil.eventReport(this.event.getRid(), 2, (String)null);
                DataEventReporter.finishDelayedUpload(DataEventReporter.this, this.event.getModuleId(), this.event);
            }
            finally
            {
                try
                {
                    synchronized(DataEventReporter.this.lock)
                    {
                        DataEventReporter.this.lock.notifyAll();
                    }
                }
                catch(Exception e)
                {
                    LogUtil.w(DataEventReporter.TAG, "notify error " + e.getMessage());
                }
            }
        }

        void setEvent(FileDbEntity event)
        {
            this.event = event;
        }
    }
}
