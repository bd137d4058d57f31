/*
 * Builds the X5 counterpart of GameWebView. It has the same JavaScript setting, the same JsBridge
 * under GameWebView.JS_NAME and the same page-finished report, but uses the X5 WebView and
 * WebViewClient types instead of the platform ones.
 */
package com.melrolor.web;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/** The game page in Tencent's X5 WebView. */
@SuppressLint("SetJavaScriptEnabled")
public class X5WebView extends WebView {

    public X5WebView(Context context, final GameCallback callback) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // Reusing GameWebView's bridge keeps the page's calls, and their hop to the main thread,
        // identical whichever view is chosen.
        addJavascriptInterface(new GameWebView.JsBridge(callback), GameWebView.JS_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                callback.onPageFinished();
            }
        });
    }
}
