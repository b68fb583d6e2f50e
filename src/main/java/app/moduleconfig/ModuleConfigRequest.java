/*
 * Defines the HTTP request that fetches one module's configuration. The base listener class drives
 * it through these hooks: a ModuleConfigParser for the reply, the URL passed through unchanged,
 * the config URL and flags set on a ServerConfig, and a JSON body. The body is built only when
 * ModuleManager knows the module; otherwise buildPostBody yields null.
 */
package app.moduleconfig;

import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.core.ModuleManager;
import com.vivo.vcodeimpl.net.RequestConfigDto;

import app.thread.ByteBundle;
import network.DisplayUtil;
import network.ReleaseSpanRestartListener;
import network.BackgroundExecutor;
import network.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import utils.VersionInfoHelper;

public final class ModuleConfigRequest extends ReleaseSpanRestartListener<Map<String, List<String>>> {
    private static final String TAG = RuleUtil.genTag(ModuleConfigRequest.class);

    /**
     * The second base argument is null; moduleId is held by the base class and read by
     * createParser and buildPostBody.
     */
    public ModuleConfigRequest(String moduleId, DisplayUtil<Map<String, List<String>>> listener) {
        super(moduleId, null, listener);
    }

    @Override
    protected final BackgroundExecutor<Map<String, List<String>>> createParser() {
        // A new parser is made on each call and bound to this request's module id, so its
        // empty-config reports name the right module.
        return new ModuleConfigParser(moduleId);
    }

    @Override
    protected final String resolveUrl(String s, ByteBundle extractUtil) {
        // Returns the given URL as is; the ByteBundle argument is not used.
        return s;
    }

    @Override
    protected final ServerConfig buildHeaders() {
        // The endpoint is read from ConfigManager.getModuleConfigUrl each time headers are built,
        // so a changed config URL applies to the next request. Logging and session caching are
        // both switched off for this request.
        ServerConfig.Builder headerBuilder = new ServerConfig.Builder();
        headerBuilder.setHost("application/json;charset=utf-8");
        headerBuilder.setUrl(ConfigManager.getModuleConfigUrl());
        headerBuilder.setLogging(false);
        headerBuilder.setCacheSessions(false);
        return headerBuilder.build();
    }

    @Override
    protected final byte[] buildPostBody() throws UnsupportedEncodingException {
        // A module unknown to ModuleManager gives a null body, logged as an error.
        ModuleInfo info = ModuleManager.getModuleInfo(moduleId);
        LogUtil.i(TAG, "request module " + info);
        if (info == null) {
            LogUtil.e(TAG, "get post string error");
            return null;
        }
        String requestParams = null;
        RequestConfigDto requestConfigDto = new RequestConfigDto();
        // Only VersionInfoHelper fills the DTO; here the module info serves the lookup and the
        // test-mode log and is not written into the body.
        VersionInfoHelper.fillRequestConfig(requestConfigDto);
        String params = JsonUtil.requestConfigDto2json(requestConfigDto);
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(TAG, "moduleId = " + info.getModuleId() + " requestParams = " + params);
        }
        requestParams = params;
        // An empty JSON string also becomes a null body; otherwise the string is sent as UTF-8
        // bytes.
        return TextUtils.isEmpty(requestParams) ? null : requestParams.getBytes("UTF-8");
    }

    @Override
    protected final int getMaxRetries() {
        // Retry limit of 4 handed to the base class.
        return 4;
    }
}
