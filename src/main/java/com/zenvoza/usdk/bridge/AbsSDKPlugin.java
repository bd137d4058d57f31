/*
 * Defines what a channel plugin implements and the helpers every plugin shares. ZenvoZaApplication
 * creates one instance, and ZenvoZaSDK drives it. Plugins keep the signed-in user in a volatile
 * field that getCurrentUser reads. They report results through the notify methods, which post
 * numbered events to the game's handler on the main thread, and they reach the USDK server through
 * httpRequest. The helpers read ZenvoZaSDK's config and pay params, so they work only after init,
 * and notifyPaySuccess only after a pay call.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.api.ZenvoZaSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;

/** What a channel plugin implements, and what the framework gives it. */
public abstract class AbsSDKPlugin {

    /**
     * The application context from ZenvoZaApplication, so toasts made with it do not depend on any
     * activity.
     */
    protected final Context mContext;
    /**
     * Bound to the main looper, so posts from any thread, including pay's worker thread, run on
     * the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile so a user set on one thread is seen at once by getCurrentUser on another.
     */
    private volatile UserInfo mCurrentUser;

    public AbsSDKPlugin(Context context) {
        mContext = context;
    }

    public abstract void onApplicationCreate(Application application);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayParams payParams);

    public abstract void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener);

    /** Called by ZenvoZaSDK.init. */
    public void onUSDKInit() {
    }

    protected int getOrientation() {
        // Needs ZenvoZaSDK.init to have stored a config. Otherwise getSDKConfig is null and this
        // call throws.
        return ZenvoZaSDK.getSDKConfig().getOrientation();
    }

    /** The USDK's id of a channel user: unique across the games of the framework. */
    protected String createUSDKUserId(String uid) {
        // Same precondition as getOrientation. App id 10323 and uid player1 give 10323_player1.
        return ZenvoZaSDK.getSDKConfig().getAppId() + "_" + uid;
    }

    public UserInfo getCurrentUser() {
        return mCurrentUser;
    }

    protected void setCurrentUser(UserInfo user) {
        mCurrentUser = user;
    }

    protected void notifyLoginSuccess(UserInfo user) {
        Bundle args = new Bundle();
        // The handler gets the user back with getSerializable and a cast to UserInfo.
        args.putSerializable("key_user", user);
        sendEvent(17, args);
    }

    protected void notifyLoginFailed(String msg) {
        Bundle args = new Bundle();
        args.putString("key_msg", msg);
        sendEvent(18, args);
    }

    protected void notifyPaySuccess() {
        Bundle args = new Bundle();
        // The order id comes from the last order given to ZenvoZaSDK.pay, not from the plugin. A
        // success reported after a newer pay therefore carries the newer id.
        args.putString("key_out_order_id", ZenvoZaSDK.getPayParams().getOrderId());
        sendEvent(20, args);
    }

    protected void notifyPayFailed(String msg) {
        Bundle args = new Bundle();
        args.putString("key_msg", msg);
        sendEvent(21, args);
    }

    /** Hands the event to the game's handler on the main thread. */
    protected void sendEvent(final int event, final Bundle args) {
        // Posted rather than called, so events keep their sending order and always run after the
        // caller returns.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The handler is read when the event runs, not when it is sent, so one swapped in
                // by a later init receives events already queued. With no handler, the event is
                // dropped.
                IEventHandler handler = ZenvoZaSDK.getEventHandler();
                if (handler != null) {
                    handler.handleEvent(event, args);
                }
            }
        });
    }

    protected void showMsg(final String msg) {
        // Safe to call from any thread, because the toast is made and shown on the main looper.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK drops the old
        // task's activities so the relaunch starts fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Killing the process right after the start ends all static SDK state, so
        // ZenvoZaApplication sets it up again when the app comes back.
        killProcess();
    }

    protected void killProcess() {
        Process.killProcess(Process.myPid());
    }

    /** POSTs the params as a form to the USDK server and returns the answer's body. */
    public String httpRequest(Hashtable<String, Object> params) throws IOException {
        // Each entry becomes key=value, both parts URL-encoded as UTF-8, joined by & in Hashtable
        // order. For example, cmd 2102 and infojson {"a":1} give
        // cmd=2102&infojson=%7B%22a%22%3A1%7D.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        // Opens a new connection per call to the URL from the channel config. A missing URL fails
        // here with MalformedURLException, which is an IOException.
        HttpURLConnection connection = (HttpURLConnection) new URL(ZenvoZaSDK.getServerUrl()).openConnection();
        try {
            // Connecting and each read are each capped at 15000 ms.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            // setDoOutput must come before getOutputStream. Writing the body is what sends the
            // POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Waits for the answer. Any status but 200, including other 2xx codes, becomes an
            // IOException that callers like ZenvoZaSDK.pay catch.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("USDK server answered HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } finally {
            // Runs on every path, including thrown errors.
            connection.disconnect();
        }
    }
}
