/*
 * Stand-in for the event-tracking SDK's hook for the vendor WebView (webview.V5WebViewTracker), which no
 * registry serves: the vendor WebView is a platform WebView here, so it is registered the same way.
 */
package webview;

import com.vivo.v5.webkit.WebView;
import com.vivo.vcode.Tracker;

public final class V5WebViewTracker {
    public void register(WebView webView) {
        Tracker.registerWebview((android.webkit.WebView) webView);
    }
}
