/*
 * Hosts the game page in the platform WebView with JavaScript on, and routes the page's calls to a
 * GameCallback. The page calls pay or submitGameInfo on the interface registered under JS_NAME.
 * JsBridge reposts each call to the main looper before the callback sees it, and the WebViewClient
 * reports each finished load. X5WebView registers this same bridge under the same name, so the
 * page behaves the same in either view.
 */
package com.melrolor.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The game page in the system WebView. */
@SuppressLint("SetJavaScriptEnabled")
public class GameWebView extends WebView {
    /** The name under which the page finds the app's JavaScript interface. */
    public static final String JS_NAME = "gameApp";

    public GameWebView(Context context, final GameCallback callback) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // Registered in the constructor, so the interface exists before any URL is loaded into
        // this view.
        addJavascriptInterface(new JsBridge(callback), JS_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Fires for every finished load, not just the first, so the callback may see it
                // more than once.
                callback.onPageFinished();
            }
        });
    }

    /** The page's calls, handed to the callback on the main thread. */
    public static class JsBridge {
        /**
         * JavaScript interface methods run on a WebView thread, not the main one, and this handler
         * moves each call over.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final GameCallback callback;

        JsBridge(GameCallback callback) {
            this.callback = callback;
        }

        @JavascriptInterface
        public void pay(final String json) {
            // Posting returns at once, so the page's script never waits for the app's work. Calls
            // run in the order the page made them.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.pay(json);
                }
            });
        }

        @JavascriptInterface
        public void submitGameInfo(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.submitGameInfo(json);
                }
            });
        }
    }
}
