/*
 * Uploads a batch of stored trace events as one JSON body through the BaseRequest pipeline. The
 * superclass drives the request and calls the overrides here for the response parser, the request
 * options and the body. serializeBody turns each TraceDbEntity into a PostEvent, applying user tag
 * substitution to its params, then encodes the whole DTO as UTF-8 JSON.
 */
package app.trace2;

import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.net.PostEventDataDto;

import app.device.helper.DeviceUtils;
import network.BaseRequest;
import network.ResponseCallback;
import network.ResponseParser;
import network.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import util.ParamCodec;
import util.UserTagManager;
import util.VersionInfoHelper;

public final class TraceUploadRequest extends BaseRequest<JSONObject> {

    private static final String TAG = RuleUtil.genTag(TraceUploadRequest.class);

    private final List<TraceDbEntity> traceEntities;
    private final String fileName;
    private final VersionInfo versionInfo;
    private boolean cacheable;
    private boolean gzipEnabled;

    /**
     * The superclass receives the url, null and the callback, and the list and flags are kept for
     * the overrides below.
     */
    TraceUploadRequest(VersionInfo versionInfo, ResponseCallback callback, String url, String fileName, java.util.ArrayList<TraceDbEntity> traceEntities, boolean cacheable, boolean gzipEnabled) {
        super(url, null, callback);
        this.traceEntities = traceEntities;
        this.fileName = fileName;
        this.versionInfo = versionInfo;
        this.cacheable = cacheable;
        this.gzipEnabled = gzipEnabled;
    }

    @Override
    protected final ResponseParser<JSONObject> createParser() {
        // A DeviceUtils instance parses responses into a JSONObject.
        return new DeviceUtils();
    }

    @Override
    protected final ServerConfig createRequestOptions() {
        // Passes the stored file name and flags into the options: cacheable goes to setLogging and
        // gzipEnabled goes to setRetry, while session caching is always on.
        ServerConfig.Builder builder = new ServerConfig.Builder();
        builder.setHost("application/octet-stream");
        builder.setUrl(this.fileName);
        builder.setLogging(cacheable);
        builder.setCacheSessions(true);
        builder.setRetry(gzipEnabled);
        return builder.build();
    }

    @Override
    protected final byte[] serializeBody() throws UnsupportedEncodingException {
        // moduleId comes from the superclass and is used for this log line and for every event's
        // base fields.
        LogUtil.i(TAG, "upload trace " + moduleId);
        // 构建 DTO
        PostEventDataDto dto = new PostEventDataDto();
        //设置基础信息
        VersionInfoHelper.fillDataDto(dto, moduleId, this.versionInfo);
        //设置事件信息
        ArrayList<PostEventDataDto.PostEvent> sortableItems = new ArrayList<>();
        Iterator iterator = this.traceEntities.iterator();
        while (iterator.hasNext()) {
            TraceDbEntity entity = (TraceDbEntity) iterator.next();
            Map params = entity.getParams();
            // 用户标签替换参数（如果有）
            Map<String, String> tags = UserTagManager.applyUserTags(entity.getModuleId(), entity.getEventId(), params);
            // User tags replace this entity's stored params only when the lookup returns a map.
            // Otherwise the stored params are encoded as they are.
            if (tags != null) {
                params = tags;
            }
            PostEventDataDto.PostEvent event = new PostEventDataDto.PostEvent();
            VersionInfoHelper.fillEvent(event, moduleId, entity.getEventId());
            event.setEventId(entity.getEventId());
            event.setRid(entity.getRid());
            event.setType(VersionInfoHelper.getEventType(entity.getEventId()));
            event.setNo(String.valueOf(entity.getNo()));
            event.setMs(String.valueOf(entity.getMs()));
            event.setParams(ParamCodec.encode(params));
            event.setPreParams(ParamCodec.encode(entity.getPreParams()));
            event.setSct(com.vivo.vcodeimpl.config.d_2.a(moduleId, entity.getEventId()));
            event.setTo(String.valueOf(entity.getEventTime()));
            event.setSt(String.valueOf(entity.getStartTime()));
            event.setSid(entity.getSid());
            event.setTid(entity.getTraceId());
            // Events keep the iteration order of traceEntities.
            sortableItems.add(event);
        }

        dto.setEvents(sortableItems);
        String json = JsonUtil.postEventDataDto2json(dto);

        // The full JSON body is logged only in sensitive-log test mode.
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(TAG, "upload trace event: " + json);
        }

        // An empty JSON string yields a null body instead of an empty byte array.
        if (((TextUtils.isEmpty(json)))) {
            return null;
        } else {
            return json.getBytes("UTF-8");
        }
    }

    @Override
    protected final int getRequestMethod() {
        return 2;
    }
}
