/*
 * Extends BaseApplication so that at process start the X5 web kernel is set up through QbSdk,
 * unless X5Support picks the system WebView; the callback only logs the outcome.
 */
package com.melrolor.web;

import android.util.Log;

import com.melrolor.cgamexsdk.BaseApplication;
import com.tencent.smtt.sdk.QbSdk;

public class AppCotext extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // The same check decides in X5WebActivity.loadWebPage which web view is built, so the
        // kernel is only set up when it will be used.
        if (!X5Support.useSystemWebView()) {
            initX5Environment();
        }
    }

    private void initX5Environment() {

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                Log.e("YXActivity", "腾讯x5内核 onViewInitFinished is ==" + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                Log.e("YXActivity", "腾讯x5内核 onCoreInitFinished");
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }
}
