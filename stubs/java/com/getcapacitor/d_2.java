/*
 * Stand-in for Capacitor's holder of the app's WebView (obfuscated d_2, field k).
 */
package com.getcapacitor;

import android.webkit.WebView;

public class d_2 {
    public final WebView k;

    public d_2(WebView webView) {
        this.k = webView;
    }
}
