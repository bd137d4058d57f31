/*
 * Keeps the SDK's state in statics and forwards each game call to the channel's plugins.
 * ZenvoZaApplication fills in the plugins and server URL at process start. init then stores the
 * config and event handler that the plugins read back through the getters. pay is the only call
 * with its own logic: it asks the server for pay data off the main thread, then calls the plugin
 * on the UI thread. Most calls dereference sPlugin or sSplashPlugin directly, so they rely on the
 * application start having run.
 */
package com.zenvoza.usdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.AbsSplashPlugin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * The game's entry to the USDK framework: hands each call on to the channel's plugins that
 * ZenvoZaApplication created.
 */
public class ZenvoZaSDK {
    private static final String TAG = "ZenvoZaSDK";
    /** The USDK server's cmd for an order's channel pay data (2101 is the login check). */
    private static final int CMD_PAY_DATA = 2102;

    // Set by ZenvoZaApplication from the channel config.
    static AbsSDKPlugin sPlugin;
    static AbsSplashPlugin sSplashPlugin;
    static String sServerUrl;

    private static SDKConfig sConfig;
    private static IEventHandler sEventHandler;
    private static PayParams sPayParams;
    private static GameInfo sGameInfo;

    /** Keeps the config and the handler and lets the plugin set up; false without a plugin. */
    public static boolean init(SDKConfig config, IEventHandler handler) {
        // The config and handler are stored even when there is no plugin, so the getters return
        // them after a false result too.
        sConfig = config;
        sEventHandler = handler;
        if (sPlugin == null) {
            return false;
        }
        // Runs after the config is stored, so onUSDKInit can read getSDKConfig. A second init runs
        // it again.
        sPlugin.onUSDKInit();
        return true;
    }

    public static SDKConfig getSDKConfig() {
        return sConfig;
    }

    public static IEventHandler getEventHandler() {
        return sEventHandler;
    }

    public static String getServerUrl() {
        return sServerUrl;
    }

    /** The order that the last pay call handed to the plugin. */
    public static PayParams getPayParams() {
        return sPayParams;
    }

    public static void login(Activity activity) {
        sPlugin.login(activity);
    }

    public static void logout(Activity activity) {
        sPlugin.logout(activity);
    }

    public static boolean isLogin() {
        // Login state comes from the plugin's current user rather than a flag here, so a logout
        // inside the plugin shows at once.
        return getCurrentUser() != null;
    }

    public static UserInfo getCurrentUser() {
        // Null when no plugin was created, which makes isLogin false.
        return sPlugin == null ? null : sPlugin.getCurrentUser();
    }

    /**
     * Asks the USDK server for the channel's pay data of this order, then hands the order to the
     * plugin on the main thread. Without an answer the pay data stays empty.
     */
    public static void pay(final Activity activity, final PayParams params) {
        // Stored before the thread starts, so notifyPaySuccess reads this order even while the
        // request is still running. A later pay replaces it.
        sPayParams = params;
        // The request blocks, so each pay call gets its own new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject order = new JSONObject();
                    order.put("orderId", params.getOrderId());
                    order.put("price", params.getPrice());
                    order.put("productId", params.getProductId());
                    order.put("productName", params.getProductName());
                    order.put("buyNum", params.getBuyNum());
                    order.put("roleId", params.getRoleId());
                    order.put("serverId", params.getServerId());
                    Hashtable<String, Object> request = new Hashtable<String, Object>();
                    // The form has two fields: cmd=2102 and infojson, which carries the order as
                    // JSON text.
                    request.put("cmd", CMD_PAY_DATA);
                    request.put("infojson", order.toString());
                    // The answer is a JSON array of per-cmd results, and only the first entry
                    // whose cmd is 2102 is used. For example,
                    // [{"cmd":2102,"code":1,"data":{"money":600}}] sets serverPayData to
                    // {"money":600}.
                    JSONArray entries = new JSONArray(sPlugin.httpRequest(request));
                    for (int i = 0; i < entries.length(); i++) {
                        JSONObject entry = entries.getJSONObject(i);
                        if (entry.getInt("cmd") == CMD_PAY_DATA) {
                            // Any other code logs the server's message and leaves serverPayData as
                            // it was.
                            if (entry.getInt("code") == 1) {
                                params.setServerPayData(entry.getJSONObject("data").toString());
                            } else {
                                Log.e(TAG, "no pay data: " + entry.optString("message"));
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Network errors, non-200 statuses and malformed JSON all end here. The order
                    // still goes on to the plugin below.
                    Log.e(TAG, "no pay data for order " + params.getOrderId(), e);
                }
                // The plugin's pay always runs on the UI thread of the activity passed in, with or
                // without pay data.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sPlugin.pay(activity, params);
                    }
                });
            }
        }).start();
    }

    public static void submitGameInfo(GameInfo info) {
        // Only the last submitted info is kept, and nothing is sent anywhere.
        sGameInfo = info;
    }

    public static void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener) {
        sPlugin.exit(activity, gameInfo, listener);
    }

    public static void onCreate(Activity activity) {
        // The splash goes on top of the activity's content. Call this after setContentView,
        // because a later setContentView would replace it.
        sSplashPlugin.showSplash(activity);
    }

    // The channel plugin needs nothing of the other lifecycle calls.

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onBackPressed(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
