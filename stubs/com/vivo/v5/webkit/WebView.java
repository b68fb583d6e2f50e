/*
 * Stand-in for the vendor browser engine's WebView (com.vivo.v5.webkit.WebView), which no registry
 * serves: the platform WebView.
 */
package com.vivo.v5.webkit;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
