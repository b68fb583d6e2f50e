/*
 * Wraps a response body. It returns the original body's d() and f() values, and k() serves a
 * buffered ByteCountingSource over the original source. ByteCountingSource reads the fields
 * directly when it reports.
 */
package app.capture;

import com.vivo.network.okhttp3.b0_2;
import com.vivo.network.okhttp3.n_2;
import com.vivo.network.okhttp3.t_2;
import com.vivo.network.okhttp3.u_2;
import com.vivo.network.okhttp3.z_2;

import h5.r_2;

public final class TrackedResponseBody extends b0_2
{
    private r_2 bufferedSource;
    public final u_2 request;
    final String requestId;
    z_2 response;
    n_2 trace;
    com.vivo.network.okhttp3.d_2 call;

    public TrackedResponseBody(u_2 req, com.vivo.network.okhttp3.d_2 call, String requestId, z_2 resp,
            NetworkCaptureListener m)
    {
        request = req;
        this.requestId = requestId;
        response = resp;
        trace = m;
        this.call = call;
    }

    @Override
    public final long d()
    {
        return response.d().d();
    }

    @Override
    public final t_2 f()
    {
        return response.d().f();
    }

    @Override
    public final h5.f_2 k()
    {
        // Built once and cached, so repeated k() calls share one counting source and the original
        // source is fetched only once.
        if (bufferedSource == null)
        {
            h5.f_2 source = response.d().k();
            ByteCountingSource bodySource = new ByteCountingSource(this, source);
            bufferedSource = new r_2(bodySource);
        }
        return bufferedSource;
    }
}
