/*
 * Builds per-request report JSON and finishes it once the response is handled. reportResponse
 * finishes at once when the response has no body or its d() is 0; otherwise it parks the JSON in
 * collector under its request_id. ByteCountingSource later calls reportDownload or
 * reportDownloadError, which take the parked JSON out, add HTTP/2 counters and download figures,
 * and finish it. finishReport adds the end time and network availability and then calls
 * call.n().a().
 */
package app.capture;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.vivo.network.okhttp3.t_2;
import com.vivo.network.okhttp3.u_2;
import com.vivo.network.okhttp3.z_2;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.helper.DeviceUtils;
import data.jsoncache.JsonCache;
import network.info.ActivityThreadHelper;

public final class ReportManager
{
    public static final int UNSET = 0;
    /**
     * Keeps request JSON between reportResponse and the download reports, keyed by request id, and
     * is shared through the singleton.
     */
    private JsonCache collector = null;

    static
    {
        t_2.c("application/octet-stream");
    }

    ReportManager()
    {
        collector = new JsonCache();
    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE once, when SingletonHolder is first used.
     */
    public static ReportManager getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    static final class SingletonHolder
    {
        static final ReportManager INSTANCE = new ReportManager();
    }

    private static void appendH2Stats(com.vivo.network.okhttp3.d_2 call, JSONObject reqInfo)
            throws Exception
    {
        // Runs only when the call exposes a connection whose l() is true.
        if (call.d() != null
                && call.d().connection() != null
                && call.d().connection().l())
        {
            p1.c_2 conn = call.d().connection();

            // getJSONArray throws when requests_info is missing. The callers catch and log that,
            // and skip the download fields and finishReport for the request.
            JSONArray jArray = reqInfo.getJSONArray("requests_info");
            for (int i = 0; i < jArray.length(); i++)
            {
                // Every entry whose connection_id equals the connection's hashCode gets the
                // connection counters, plus the stream counters when a stream is present; entries
                // for other connections are left alone.
                if (jArray.getJSONObject(i).getInt("connection_id") == conn.hashCode())
                {
                    jArray.getJSONObject(i).put(
                            "h2_connection_concurrent_stream_count", conn.h().N());
                    jArray.getJSONObject(i).put(
                            "h2_connection_unacknowledged_bytes_read", conn.h().I());
                    jArray.getJSONObject(i).put(
                            "h2_connection_bytes_write_in_left_window", conn.h().G());
                    if (call.d().stream() != null)
                    {
                        s1.d_2 stream = call.d().stream();

                        jArray.getJSONObject(i).put("h2_stream_id", stream.g().hashCode());
                        jArray.getJSONObject(i).put(
                                "h2_stream_unacknowledged_bytes_read", stream.g().i());
                        jArray.getJSONObject(i).put(
                                "h2_stream_bytes_write_in_left_window", stream.g().f());
                    }
                }
            }
        }
    }

    public static void finishReport(com.vivo.network.okhttp3.d_2 call, z_2 response,
            JSONObject requestsInfo)
            throws Exception
    {
        // Does nothing for null or empty JSON, or when call or call.n() is null.
        if (requestsInfo != null
                && requestsInfo.length() > 0
                && call != null
                && call.n() != null)
        {
            requestsInfo.put("request_end_time", System.currentTimeMillis());

            Context context = ActivityThreadHelper.getCurrentApplication();
            NetworkInfo networkInfo = null;
            boolean available = false;
            // A missing application context and a missing active network both record
            // network_available as 0.
            if (context != null)
            {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                networkInfo = manager.getActiveNetworkInfo();
                if (networkInfo != null)
                {
                    available = networkInfo.isAvailable();
                }
            }

            if (available)
            {
                requestsInfo.put("network_available", 1);
            }
            else
            {
                requestsInfo.put("network_available", 0);
            }

            call.n().a();
        }
    }

    public final void reportResponse(u_2 request, com.vivo.network.okhttp3.d_2 call,
            z_2 response, JSONObject requestsInfo, NetworkCaptureListener trace)
    {
        boolean shouldFinish;
        if (request != null
                && response != null
                && requestsInfo != null)
        {
            try
            {
                shouldFinish = false;
                // No body, or a body whose d() is 0, leaves nothing to download. Read completion
                // is stamped now and the report finishes at once; trace must be non-null on this
                // path.
                if (response.d() == null || response.d().d() == 0L)
                {
                    shouldFinish = true;
                    trace.v(System.currentTimeMillis());
                }

                if (shouldFinish)
                {
                    finishReport(call, response, requestsInfo);
                }
                else
                {
                    // Otherwise the JSON waits in collector; without a non-empty request_id it is
                    // neither stored nor finished.
                    if (requestsInfo.has("request_id"))
                    {
                        String requestId = requestsInfo.getString("request_id");
                        if (!TextUtils.isEmpty(requestId))
                        {
                            collector.put(requestId, requestsInfo);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception, including from trace or finishReport, is logged so this method
                // itself does not throw.
                DeviceUtils.logErrorNetwork("ReportManager", e.toString());
            }
        }
    }

    public final void reportDownload(u_2 request, com.vivo.network.okhttp3.d_2 call,
            z_2 response, String requestId, long bytesRead, long readTimeCost,
            long timeCost)
    {
        if (request != null && !TextUtils.isEmpty(requestId))
        {
            // The entry is taken out of collector here; when remove returns null, nothing is
            // reported.
            JSONObject reqInfo = collector.remove(requestId);
            if (reqInfo != null)
            {
                try
                {
                    appendH2Stats(call, reqInfo);

                    reqInfo.put("download_size", bytesRead);
                    reqInfo.put("download_read_time", readTimeCost);
                    reqInfo.put("download_time", timeCost);

                    finishReport(call, response, reqInfo);
                }
                catch (Exception e)
                {
                    DeviceUtils.logErrorNetwork("ReportManager", e.toString());
                }
            }
        }
    }

    public final void reportDownloadError(u_2 request, com.vivo.network.okhttp3.d_2 call,
            z_2 response, String requestId, long bytesRead, long readTimeCost,
            long timeCost, String exceptionInfo)
    {
        // An empty exceptionInfo makes this a no-op and leaves the entry in collector for
        // reportDownload.
        if (request != null
                && !TextUtils.isEmpty(requestId)
                && !TextUtils.isEmpty(exceptionInfo))
        {
            JSONObject reqInfo = collector.remove(requestId);
            if (reqInfo != null)
            {
                try
                {
                    appendH2Stats(call, reqInfo);

                    reqInfo.put("download_size", bytesRead);
                    reqInfo.put("download_read_time", readTimeCost);
                    reqInfo.put("download_time", timeCost);
                    reqInfo.put("download_exception", exceptionInfo);

                    finishReport(call, response, reqInfo);
                }
                catch (Exception e)
                {
                    DeviceUtils.logErrorNetwork("ReportManager", e.toString());
                }
            }
        }
    }
}
