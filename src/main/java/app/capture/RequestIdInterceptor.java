/*
 * Runs the chain, then replaces the response body with a TrackedResponseBody when capture is on.
 * The body's reads are then counted and reported under the capture's request_id. If rebuilding
 * fails, the exception is printed and the original response is returned.
 */
package app.capture;

import com.vivo.network.okhttp3.s_2;
import com.vivo.network.okhttp3.u_2;
import com.vivo.network.okhttp3.w_2;
import com.vivo.network.okhttp3.z_2;

import java.io.IOException;

import org.json.JSONObject;

public final class RequestIdInterceptor implements s_2
{
    private final u_2 request;
    private final NetworkCaptureListener manager;
    private final com.vivo.network.okhttp3.d_2 call;

    public RequestIdInterceptor(
            com.vivo.network.okhttp3.d_2 call, u_2 req, NetworkCaptureListener mgr)
    {
        request = req;
        manager = mgr;
        this.call = call;
    }

    @Override
    public final z_2 a(q1.g_2 chain) throws IOException
    {
        z_2 response;
        w_2 req = chain.i();
        response = chain.f(chain.i());
        NetworkCaptureListener manager = this.manager;
        CaptureData.CaptureDataBuilder builder = manager.p();
        // The JSON is built from the listener's builder before the enabled check runs.
        JSONObject data = new CaptureData(builder).toJson();
        // The non-zero d() test matches ReportManager.reportResponse, which parks report JSON only
        // for such bodies.
        if (req != null && manager.enabled()
                && response != null
                && response.d() != null
                && response.d().d() != 0L
                && data != null)
        {
            if (data.has("request_id"))
            {
                try
                {
                    String requestId = data.getString("request_id");
                    z_2.a_2 responseBuilder = response.r();
                    // The body gets the request passed to the constructor, not the chain's
                    // request, and reports with it later.
                    responseBuilder.a(new TrackedResponseBody(request, call, requestId, response, manager));
                    response = responseBuilder.b();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }
}
