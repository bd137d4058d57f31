// Stand-in for the MuZhiWan channel SDK (a sign-in and billing service that can't be had here).
// No UI: it answers on the main thread as the real SDK would after its own screens. Billing
// answers unpaid unless a test's own call sets it.
package com.muzhiwan.sdk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.muzhiwan.sdk.core.callback.MzwInitCallback;
import com.muzhiwan.sdk.core.callback.MzwLoignCallback;
import com.muzhiwan.sdk.core.callback.MzwPayCallback;
import com.muzhiwan.sdk.service.MzwOrder;

public class MzwSdkController {
    /** The account that a login signs in. */
    private static final String ACCOUNT = "player1";

    private static MzwSdkController instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int initResult = 1;
    private int loginResult = 1;
    private String loginToken;
    private int payResult = 0;
    private String signedIn;

    public static synchronized MzwSdkController getInstance() {
        if (instance == null) {
            instance = new MzwSdkController();
        }
        return instance;
    }

    /** For tests: a new controller, answering as after a fresh install. */
    public static synchronized void reset() {
        instance = null;
    }

    /** For tests: what init answers. */
    public void setInitResult(int code) {
        initResult = code;
    }

    /** For tests: what doLogin answers; a null token names the signed-in account. */
    public void setLoginResult(int code, String token) {
        loginResult = code;
        loginToken = token;
    }

    /** For tests: what doPay answers; 1 is paid. */
    public void setPayResult(int code) {
        payResult = code;
    }

    public void init(Activity activity, int orientation, final MzwInitCallback callback) {
        final int code = initResult;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, code == 1 ? "init ok" : "init failed");
            }
        });
    }

    public void doLogin(final MzwLoignCallback callback) {
        final int code = loginResult;
        final String msg;
        if (code == 1) {
            signedIn = ACCOUNT;
            msg = loginToken != null ? loginToken : "mzw." + ACCOUNT + "." + System.currentTimeMillis();
        } else {
            msg = "login failed";
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, msg);
            }
        });
    }

    public void doLogout() {
        signedIn = null;
    }

    public void destory() {
        signedIn = null;
    }

    /** Without a signed-in account nothing is paid. */
    public void doPay(final MzwOrder order, final MzwPayCallback callback) {
        final int code = signedIn == null ? 0 : payResult;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, order);
            }
        });
    }
}
