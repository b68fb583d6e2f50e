/*
 * Handles the server reply for one delayed batch. On success it counts the batch's event ids in
 * statistics, settles the batch through TraceUploader.cleanUploadedTraces and applies the
 * response's config timestamps. On failure it releases the module through clearModule and records
 * the error code.
 */
package app.trace2;

import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;

import java.util.ArrayList;
import java.util.List;

import network.ResponseCallback;

import org.json.JSONObject;

import app.stats.TraceStatistics;

final class ReportCallback implements ResponseCallback {
    final TraceUploader owner;
    /**
     * The list is the same one handed to TraceReporter.send, so the ids counted on success are
     * exactly the rows the request carried.
     */
    final List entities;
    final String moduleId; // trace事件moduleId一致

    ReportCallback(String moduleId, ArrayList al, TraceUploader owner) {
        this.owner = owner;
        entities = al;
        this.moduleId = moduleId;
    }

    @Override
    public void onSuccess(Object data) {
        JSONObject object = (JSONObject) data;
        List entities = this.entities;
        String[] eventIds = new String[entities.size()];
        for (int j = 0; j < entities.size(); j++) {
            eventIds[j] = ((TraceDbEntity) entities.get(j)).getEventId();
        }
        LogUtil.i(TraceUploader.TAG, "delay trace upload success");
        TraceStatistics.getInstance().onReportSuccess(moduleId, eventIds,
                entities.size());
        TraceUploader.cleanUploadedTraces(moduleId, entities,
                TraceUploader.getInstance());
        TraceUploader.applyConfigUpdate(owner, object, moduleId);
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        LogUtil.i(TraceUploader.TAG, "delay trace upload fail " + errMsg);
        TraceUploader.clearModule(moduleId);
        owner.reportUploadError(moduleId, errCode);
    }
}
