/*
 * Counts the bytes and read time of one response body as it is consumed, for the
 * TrackedResponseBody that creates it, and passes the totals to the ReportManager singleton. Each
 * g() call adds to the running totals and checks them against the owner's d() value. A failed read
 * evicts a HostCache entry and reports an error, and close() reports the final totals.
 */
package app.capture;

import android.text.TextUtils;

import com.vivo.network.okhttp3.w_2;

import java.io.IOException;

import httpdns.HostCache;
import network.info.LocationInfoFetcher;

final class ByteCountingSource extends h5.h_2
{
    final TrackedResponseBody owner;
    /**
     * Running total of bytes from successful reads; an end-of-stream result of -1 adds nothing.
     */
    private long bytesRead;
    /**
     * Sum of time spent inside successful super.g calls only, so gaps between reads are left out;
     * reads of 4 ms and 6 ms give 10.
     */
    private long readTimeCost;
    private long startTime;

    ByteCountingSource(TrackedResponseBody responseBody, h5.f_2 source)
    {
        super(source);
        bytesRead = 0L;
        readTimeCost = 0L;
        startTime = System.currentTimeMillis();
        owner = responseBody;
    }

    @Override
    public final void close() throws IOException
    {
        TrackedResponseBody responseBody = owner;
        try
        {
            super.close();
        }
        finally
        {
            // Runs in finally so the totals are sent even when closing throws; reportDownload only
            // adds them if collector still returns an entry for requestId.
            ReportManager.SingletonHolder.INSTANCE.reportDownload(
                    responseBody.request,
                    responseBody.call,
                    responseBody.response,
                    responseBody.requestId,
                    bytesRead,
                    readTimeCost,
                    System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public final long g(h5.e_2 sink, long expectedByteCount) throws IOException
    {
        long readStart = System.currentTimeMillis();
        long read;
        try
        {
            read = super.g(sink, expectedByteCount);
        }
        catch (IOException e)
        {
            // When the call's request has a non-empty h().i() string, that value is evicted from
            // HostCache under the current network id. The partial totals and the exception class
            // name are then reported before the exception is rethrown.
            if (owner.call != null)
            {
                w_2 req = owner.call.t();
                if (req != null
                        && req.h() != null
                        && !TextUtils.isEmpty(req.h().i()))
                {
                    int nwkId = LocationInfoFetcher.getInstance().getNetworkId();
                    HostCache.getInstance().evictHost(nwkId, req.h().i());
                }
            }

            ReportManager.SingletonHolder.INSTANCE.reportDownloadError(
                    owner.request, owner.call, owner.response, owner.requestId, bytesRead, readTimeCost,
                    System.currentTimeMillis() - startTime, e.getClass().toString());

            e.printStackTrace();
            throw e;
        }

        long readEnd = System.currentTimeMillis();
        readTimeCost = (readEnd - readStart) + readTimeCost;
        if (read != -1L)
        {
            bytesRead += read;
        }
        else
        {
            bytesRead += 0L;
        }
        // A negative value marks completion only at end of stream. Otherwise completion is marked
        // once the count equals it, and reaching end of stream first is reported as a mismatch:
        // with 100, reads of 60 and then -1 leave 60 and take that path.
        long bodyLength = owner.d();
        if (bodyLength < 0L)
        {
            if (read == -1L)
            {
                owner.trace.v(System.currentTimeMillis());
            }
        }
        else if (bytesRead == bodyLength)
        {
            owner.trace.v(System.currentTimeMillis());
        }
        else if (read == -1L)
        {
            ReportManager.SingletonHolder.INSTANCE.reportDownloadError(
                    owner.request, owner.call, owner.response, owner.requestId, bytesRead, readTimeCost,
                    System.currentTimeMillis() - startTime, "Content-length dismatch");
        }
        return read;
    }
}
