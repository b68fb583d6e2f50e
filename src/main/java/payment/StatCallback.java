/*
 * Receives the result of a statistics request: either the response text, or the request together
 * with its IOException.
 */
package payment;

import com.vivo.network.okhttp3.w_2;

import java.io.IOException;

/**
 * 支付统计接口回调
 */
public interface StatCallback {
    void onResponse(String response);
    void onFailure(w_2 request, IOException ex);
}
