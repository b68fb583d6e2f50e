/*
 * Receives the result of one delayed batch upload started by
 * SingleReporter.reportSingleDataFromDB, and keeps that batch's records and module id for the
 * reply. On failure it traces the error code and ends the module's run state. On success it traces
 * the uploaded event ids and passes the same records to uploadSingleList, which deletes them and
 * may release the run. It then applies the server response to the module config.
 */
package app.report;

import app.singledb.SingleDbRecord;
import com.vivo.vcodecommon.logcat.LogUtil;
import network.UploadCallback;
import trace.TraceReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class DelayUploadCallback implements UploadCallback {
    final List events;
    final String moduleId;
    final SingleReporter owner;

    DelayUploadCallback(String moduleId, ArrayList singleEvents, SingleReporter singleReporter) {
        this.owner = singleReporter;
        this.events = singleEvents;
        this.moduleId = moduleId;
    }

    @Override
    public final void onFailure(int errorCode, String errorMessage) {
        LogUtil.i(SingleReporter.TAG, "delay single upload fail " + errorMessage);
        SingleReporter.reportErrorCode(this.owner, this.moduleId, errorCode);
        // A failed batch ends the run for the module once no other batch is pending.
        SingleReporter.clearSingleState(this.moduleId);
    }

    @Override
    public final void onSuccess(Object response) {
        JSONObject rspJson = (JSONObject) response;
        List records = this.events;
        String[] eventIds = new String[records.size()];
        for (int i = 0; i < records.size(); i++) {
            eventIds[i] = ((SingleDbRecord) records.get(i)).getEventId();
        }
        LogUtil.i(SingleReporter.TAG, "delay single upload success");
        TraceReporter.getInstance().traceUpload(this.moduleId, eventIds, records.size());
        // The list given at construction is passed on, so the records deleted are the ones that
        // were sent in this batch.
        SingleReporter.uploadSingleList(this.moduleId, records, SingleReporter.getInstance());
        SingleReporter.updateModuleConfig(this.owner, rspJson, this.moduleId);
    }
}
