/*
 * Builds the body and options for one HTTP upload of a module's stored single events. getBody
 * parses each SingleDbRecord's stored JSON into a SingleEvent, merges user tags into its params,
 * fills a PostEvent from the record and the event, and serializes the batch to UTF-8 JSON.
 * getRequestConfig builds the transport options from the constructor flags, and createParser
 * returns the response parser, both as hooks for the superclass.
 */
package app.report;

import android.text.TextUtils;

import app.device.helper.DeviceUtils;
import app.singledb.SingleDbRecord;

import trace.TraceReporter;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.d_2;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.net.PostEventDataDto;

import network.HttpEventCallback;
import network.HttpRequest;
import network.ResponseParser;
import network.ServerConfig;

import eventutil.ParamCodec;
import eventutil.UserTagManager;
import eventutil.VersionInfoHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class EventUploadTask extends HttpRequest<JSONObject> {
    /**
     * Read in index order by getBody, so uploaded events keep the order of the caller's list.
     */
    private final List<SingleDbRecord> events;
    private final VersionInfo versionInfo;
    private final String url;
    private boolean encrypted;
    private boolean compressed;
    private static final String TAG = RuleUtil.genTag(EventUploadTask.class);

    /**
     * module is kept as url and used in getRequestConfig; fullUri goes only to the superclass. logging
     * and retry feed setLogging and setRetry.
     */
    EventUploadTask(VersionInfo versionInfo, HttpEventCallback iHttpEvent, String fullUri, String module, ArrayList<SingleDbRecord> encodeModuleEventList, boolean logging, boolean retry) {
        super(fullUri, null, iHttpEvent);
        this.events = encodeModuleEventList;
        this.url = module;
        this.versionInfo = versionInfo;
        this.encrypted = logging;
        this.compressed = retry;
    }

    @Override
    protected ResponseParser<JSONObject> createParser() {
        // A new DeviceUtils instance serves as the JSONObject response parser on each call.
        return new DeviceUtils();
    }

    @Override
    protected ServerConfig getRequestConfig() {
        // Options are rebuilt on every call from the values stored at construction.
        ServerConfig.Builder builder = new ServerConfig.Builder();
        builder.setHost("application/octet-stream");
        builder.setUrl(this.url);
        builder.setLogging(this.encrypted);
        builder.setCacheSessions(true);
        builder.resetHttps();
        builder.setRetry(this.compressed);
        return builder.build();
    }

    @Override
    protected byte[] getBody() throws UnsupportedEncodingException {
        LogUtil.i(TAG, "upload single " + this.moduleId);
        PostEventDataDto postEventDataDto = new PostEventDataDto();
        VersionInfoHelper.fillCommonInfo(postEventDataDto, this.moduleId, this.versionInfo);
        // Holds only events whose stored JSON parsed, so it can be shorter than events or even
        // empty.
        ArrayList postEvents = new ArrayList();
        for (int i = 0; i < this.events.size(); i++) {
            SingleDbRecord record = this.events.get(i);
            SingleEvent singleEvent = JsonUtil.json2singleEvent(record.getInfo());
            if (singleEvent == null) {
                // The unparsable record is reported with code 100, its module and its event id,
                // then skipped so the rest of the batch still uploads.
                TraceReporter.getInstance().report(100, this.moduleId, record.getEventId());
            } else {
                Map<String, String> params = singleEvent.getParams();
                // appendUserTags may return null, and then the event's own params are kept.
                Map<String, String> taggedParams = UserTagManager.appendUserTags(singleEvent.getModuleId(), singleEvent.getEventId(), params);
                if (taggedParams != null) {
                    params = taggedParams;
                }
                PostEventDataDto.PostEvent postEvent = new PostEventDataDto.PostEvent();
                VersionInfoHelper.fillEventInfo(postEvent, this.moduleId, singleEvent.getEventId());
                // Number, rid, ms and event time come from the database record, while event id,
                // duration and start time come from the parsed event.
                postEvent.setNo(record.getNo());
                postEvent.setEventId(singleEvent.getEventId());
                postEvent.setRid(record.getRid());
                postEvent.setDuration(singleEvent.getDuration());
                postEvent.setMs(record.getMs());
                postEvent.setType(VersionInfoHelper.getEventType(singleEvent.getEventId()));
                postEvent.setParams(ParamCodec.encode(params));
                postEvent.setSct(d_2.a(this.moduleId, singleEvent.getEventId()));
                // Start time and event time are sent as decimal strings of their long values.
                postEvent.setSt(String.valueOf(singleEvent.getStartTime()));
                postEvent.setTo(String.valueOf(record.getEventTime()));
                postEvents.add(postEvent);
            }
        }
        postEventDataDto.setEvents(postEvents);
        String json = JsonUtil.postEventDataDto2json(postEventDataDto);
        // The full payload is logged only in sensitive test mode; Android log lines have a length
        // limit, so longer payloads are logged in pieces.
        if (TestUtil.isLogSensitiveTestMode()) {
            if (json.length() <= 3800) {
                LogUtil.d(TAG, "upload single list: " + json);
            } else {
                // 日志过长时按3800字符分段输出
                int chunkCount = json.length() / 3800;
                if (json.length() % 3800 != 0) {
                    chunkCount++;
                }
                for (int chunk = 0; chunk < chunkCount; chunk++) {
                    int start = chunk * 3800;
                    int end = (chunk + 1) * 3800;
                    String part = null;
                    if (start <= json.length()) {
                        // Only the last chunk can run past the end, so it takes the rest with
                        // substring(start).
                        if (end > json.length()) {
                            part = json.substring(start);
                        } else {
                            part = json.substring(start, end);
                        }
                    }
                    LogUtil.d(TAG, "upload single list: " + part);
                }
            }
        }
        // An empty payload gives a null body rather than zero bytes.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return json.getBytes("UTF-8");
    }

    @Override
    protected int getRequestType() {
        return 2;
    }
}
