/*
 * Turns a SingleEvent into a storable SingleDbRecord and hands record lists to an EventUploadTask
 * for sending. buildEventRecord serializes the event to JSON, fills in device, network and config
 * fields, and picks a random send delay. startReportList checks its inputs and then either fails
 * the callback at once or runs the task. The class holds no state and cannot be instantiated.
 */
package app.report;

import android.text.TextUtils;

import app.singledb.SingleDbRecord;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig.EventConfig;
import com.vivo.vcodeimpl.config.b_2;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import network.UploadCallback;
import trace.TraceReporter;
import util.ParamCodec;
import util.VersionInfoHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventBuilder {

    private static final String TAG = RuleUtil.genTag(EventBuilder.class);

    private EventBuilder() {
    }

    /**
     * An illegal module id, an empty record list or an empty URL calls onFailure with code 6 right
     * away, on the caller's thread, before any task is created; otherwise the task reports through
     * the same callback.
     */
    static void startReportList(VersionInfo verInfo, UploadCallback callback, String moduleId, String uploadUrl, ArrayList<SingleDbRecord> singleEvents, boolean uploaded, boolean reqIsEnc) {
        if (!RuleUtil.isLegalModuleId(moduleId) || singleEvents.isEmpty() || TextUtils.isEmpty(uploadUrl)) {
            callback.onFailure(6, "report params illegal!");
            return;
        }
        String tag = TAG;
        LogUtil.d(tag, "reportSingleDataList " + uploadUrl);
        new EventUploadTask(verInfo, callback, moduleId, uploadUrl, singleEvents, uploaded, reqIsEnc).execute();
    }

    /**
     * Returns null after tracing code 100 when the JSON cannot be built, and callers treat null as
     * a dropped event. The record's event time is the build time, while the event's own start time
     * goes only into the JSON.
     */
    public static SingleDbRecord buildEventRecord(SingleEvent singleEvent) {
        SingleDbRecord record;
        if (TextUtils.isEmpty(singleEvent.getRid())) {
            record = new SingleDbRecord();
        } else {
            record = new SingleDbRecord(singleEvent.getRid());
        }
        record.setModuleId(singleEvent.getModuleId());
        record.setEventId(singleEvent.getEventId());
        record.setEventTime(System.currentTimeMillis());
        int delay = 0;
        JSONObject eventJson = new JSONObject();
        String eventJsonStr = null;
        try {
            eventJson.put("mModuleId", singleEvent.getModuleId());
            eventJson.put("mEventId", singleEvent.getEventId());
            eventJson.put("mStartTime", singleEvent.getStartTime());
            eventJson.put("mDuration", singleEvent.getDuration());
            eventJson.put("mParams", ParamCodec.encode(singleEvent.getAllParams()));
            eventJson.put("mRid", singleEvent.getRid());
            eventJsonStr = eventJson.toString();
        } catch (JSONException e) {
        }
        if (eventJsonStr == null) {
            TraceReporter.getInstance().traceEvent(100, singleEvent.getModuleId(), record.getEventId());
            return null;
        }
        record.setInfo(eventJsonStr);
        record.setMs(DeviceUtil.getMainSim(TrackerConfigImpl.getInstance().getContext()));
        record.setNo(String.valueOf(NetworkUtils.getNetWorkSubType()));
        // Size is the JSON byte length in the platform default charset; the batch loop in
        // SingleReporter uses the same measure when a stored size reads 0.
        record.setSize((long) eventJsonStr.getBytes().length);
        EventConfig config = b_2.c().a(record.getModuleId(), record.getEventId());
        if (config == null) {
            record.setNetLimit(1);
        } else {
            record.setNetLimit(config.i());
        }
        record.setVersionInfo(VersionInfoHelper.getRecordVersionInfo(singleEvent.getModuleId()));
        String tag = TAG;
        Map params = singleEvent.getParams();
        if (params != null && params.containsKey("_vcode_regular_report")) {
            try {
                delay = Integer.parseInt((String) params.get("_vcode_regular_report"));
            } catch (NumberFormatException e2) {
                LogUtil.e(tag, "parse delay time error!");
            }
        }
        // A positive o() from the event config overrides the hours parsed from the
        // _vcode_regular_report parameter, and an unparsable parameter leaves 0.
        if (!(config == null || config.o() <= 0)) {
            delay = config.o();
        }
        // Hours are clamped to 0..12 and turned into a random delay below that many hours in
        // milliseconds: 3 gives a value in [0, 10800000), 20 is cut to 12 for at most 43199999,
        // and 0 or less gives no delay, since nextInt is only called with a positive bound.
        if (delay < 0) {
            delay = 0;
        } else if (delay > 12) {
            delay = 12;
        }
        int random = 0;
        if (delay > 0) {
            random = new Random().nextInt(delay * 3600000);
        }
        LogUtil.d(tag, "set " + singleEvent.getEventId() + " delay " + random);
        record.setDelayTime((long) random);
        return record;
    }
}
