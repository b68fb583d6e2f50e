/*
 * Adapts the e_2 callback to StatCallback. b logs the exception message and forwards it to
 * onFailure together with the stored request. a logs the response text and forwards it to
 * onResponse.
 */
package payment;

import com.vivo.network.okhttp3.e_2;
import com.vivo.network.okhttp3.w_2;
import com.vivo.network.okhttp3.z_2;
import com.vivo.safecenter.utils.SafeCenterLog;

import java.io.IOException;

/**
 * 支付统计请求回调适配器
 */
final class StatCallbackWrapper implements e_2 {

    final StatCallback callback;
    final w_2 request;

    StatCallbackWrapper(StatCallback callback, w_2 request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    public final void b(IOException ex) {
        SafeCenterLog.logDebug("ShortOkHttpManager", "onFailure:" + ex.getMessage());
        callback.onFailure(request, ex);
    }

    @Override
    public final void a(z_2 response) throws IOException {
        // When response.d() returns null, an empty string is passed on, so onResponse never
        // receives null from this path.
        String responseBody = response.d() != null ? response.d().n() : "";
        SafeCenterLog.logDebug("ShortOkHttpManager", "onResponse:" + responseBody);
        callback.onResponse(responseBody);
    }
}
