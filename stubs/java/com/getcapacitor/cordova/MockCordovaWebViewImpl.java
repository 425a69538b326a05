/*
 * Stand-in for Capacitor's Cordova web view wrapper: h is the WebView it drives.
 */
package com.getcapacitor.cordova;

import android.webkit.WebView;

public class MockCordovaWebViewImpl {
    public final WebView h;

    public MockCordovaWebViewImpl(WebView webView) {
        this.h = webView;
    }
}
