/*
 * Checks a batch's parameters and starts a TraceUploadRequest for it. An illegal module id, an
 * empty list or an empty url each end in callback.onFailure with code 6 instead of a request, so a
 * rejected batch reaches the caller through the same callback as a failed upload.
 */
package app.trace2;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;

import java.util.ArrayList;

import network.ResponseCallback;

 public final class TraceReporter {
    private static final String TAG = RuleUtil.genTag(TraceReporter.class);

    static void send(
            VersionInfo vInfo,
            ResponseCallback callback,
            String url, String moduleId,
            ArrayList<TraceDbEntity> entityList,
            boolean isEmergency,
            boolean isItem) {
        // entityList must not be null; an empty list is handled like an illegal module id,
        // synchronously and before any request.
        if (!RuleUtil.isLegalModuleId(moduleId)
                || entityList.isEmpty()) {
            callback.onFailure(6,
                    "report params illegal!");
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            LogUtil.d(TAG, "reportSingleDataList");
            new TraceUploadRequest(vInfo, callback, moduleId, url, entityList,
                    isEmergency, isItem).execute();
        } else {
            callback.onFailure(6,
                    "report params illegal!");
        }
    }
}
