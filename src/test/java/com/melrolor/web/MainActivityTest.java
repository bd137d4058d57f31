/*
 * Exercises app start, login, pay, exit, logout and network checks end to end against the server
 * and channel controller from AppTestBase. Each test first sets the channel's next init, login or
 * pay result, then launches. It pumps the main looper and checks the toasts, logs, views, started
 * intents and process kill that the shadows record. Events reach a test only after recordEvents
 * replaces the game's handler through a second init.
 */
package com.melrolor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrolor.web.a.ApiClient;
import com.tencent.smtt.sdk.QbSdk;
import com.zenvoza.usdk.R;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.api.ZenvoZaSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app and its channel SDK framework at work, through MainActivity as Android starts it. */
public class MainActivityTest extends AppTestBase {
    /**
     * Filled on the main thread by the handler from recordEvents. await reads it between looper
     * runs.
     */
    private final List<Bundle> failedLogins = new ArrayList<>();

    /** From now on the events go to this test, which keeps the failed logins. */
    private void recordEvents() {
        // Reuses the current config, so only the handler changes, and runs the plugin's onUSDKInit
        // again.
        ZenvoZaSDK.init(ZenvoZaSDK.getSDKConfig(), (event, args) -> {
            // Keeps only event 18, whose Bundle carries key_msg.
            if (event == 18) {
                failedLogins.add(args);
            }
        });
    }

    private static boolean logged(String msg) {
        // Matches whole log messages exactly, for any tag and level.
        return ShadowLog.getLogs().stream().anyMatch(item -> msg.equals(item.msg));
    }

    /**
     * Clicks the content view's first child, which these tests use as the login screen once the
     * splash is gone.
     */
    private static void tapLoginScreen(Activity activity) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    @Test
    public void appStartCreatesChannelPluginsAndInitsX5() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppCotext);
        // init returns true only when a plugin exists, which shows the plugins were created at
        // application start.
        assertTrue(ZenvoZaSDK.init(new SDKConfig(), null));
        // A bare Activity with no content of its own puts the splash at index 0. The default
        // config's orientation 0 selects the landscape image.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenvoZaSDK.onCreate(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(R.drawable.cgx_img_splash_land,
                shadowOf(((ImageView) content.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertTrue(QbSdk.getIsInitX5Environment());
    }

    @Test
    public void mainScreenSetsUpSdkShowsSplashThenTapToLogIn() {
        channel().setLoginResult(0, null);
        MainActivity activity = launch();
        // The app id and portrait orientation come from the config that MainActivity passes to
        // init.
        assertEquals(10323L, ZenvoZaSDK.getSDKConfig().getAppId());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Index 1 because the splash is added after MainActivity's own content at index 0.
        ImageView splash = (ImageView) content.getChildAt(1);
        assertEquals(R.drawable.cgx_img_splash_port, shadowOf(splash.getDrawable()).getCreatedFromResId());

        // Three seconds of looper time passes the 2000 ms splash delay, so the removal runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(splash.getParent());
        assertEquals(1, content.getChildCount());
        // Switching to success before the tap shows that each tap starts a fresh login.
        channel().setLoginResult(1, null);
        tapLoginScreen(activity);
        await(() -> pageView(activity) != null);
    }

    @Test
    public void loginChecksTokenWithServerAndLoadsUserPage() {
        MainActivity activity = loggedIn();
        UserInfo user = ZenvoZaSDK.getCurrentUser();
        // createUSDKUserId prefixed channel uid player1 with app id 10323.
        assertEquals("10323_player1", user.getUserId());
        String url = shadowOf(pageView(activity)).getLastLoadedUrl();
        // The loaded URL must equal ApiClient's, including the order of the query parameters.
        assertEquals(ApiClient.API.buildUrl(user), url);
        assertTrue(url, url.contains("userId=10323_player1&token=mzw.player1."));
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof LoadingFragment);
    }

    @Test
    public void loginFailuresShowTheirMessageAndReportLoginFailed() throws Exception {
        channel().setLoginResult(0, null);
        MainActivity activity = launch();
        // With login result 0, the automatic login at launch fails and shows its message.
        assertTrue(ShadowToast.showedToast("登录失败."));
        // Installed after launch, so that first failure is not counted and failedLogins starts
        // empty.
        recordEvents();

        // A forged token gets past the channel, but the server's token check rejects it, and the
        // reported message carries the server's reason.
        channel().setLoginResult(1, "forged");
        tapLoginScreen(activity);
        await(() -> failedLogins.size() == 1);
        assertEquals("登录异常:token invalid", failedLogins.get(0).getString("key_msg"));
        await(() -> ShadowToast.showedToast("登录异常:token invalid"));

        // With the server down, the check fails on the network instead, and the generic failure
        // message is reported.
        server.stop();
        try {
            channel().setLoginResult(1, null);
            tapLoginScreen(activity);
            await(() -> failedLogins.size() == 2);
            assertEquals("登录失败.", failedLogins.get(1).getString("key_msg"));
        } finally {
            // Restarted in finally so later tests in the class still have a server, even when an
            // assertion fails.
            startServer();
        }
        // Neither failure leaves a current user behind.
        assertFalse(ZenvoZaSDK.isLogin());
    }

    @Test
    public void secondLoginWhileOneRunsIsRefused() {
        channel().setLoginResult(0, null);
        MainActivity activity = launch();
        tapLoginScreen(activity);
        // The second tap arrives while the first login is still running and gets a busy toast
        // instead of a new login.
        tapLoginScreen(activity);
        assertEquals("正在登录中，请稍候..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedChannelInitIsShownAndRetriedAtNextLogin() {
        // Init result 0 makes the channel's init fail at launch. The later tap is expected to
        // retry it and then log in.
        channel().setInitResult(0);
        MainActivity activity = launch();
        assertEquals("sdk初始化失败，请重启游戏..", ShadowToast.getTextOfLatestToast());
        channel().setInitResult(1);
        tapLoginScreen(activity);
        await(() -> pageView(activity) != null);
    }

    @Test
    public void payFromPageGetsServerPayDataAndReportsThePaidOrder() throws Exception {
        MainActivity activity = loggedIn();
        // With pay result 1 the channel reports success, and the wait for a log of o-1 marks that
        // order as reported paid.
        channel().setPayResult(1);
        // Called through the bridge as the page would, so the call goes to the main thread first.
        page(activity).pay("{\"orderId\":\"o-1\",\"price\":600,\"roleId\":\"r1\",\"serverId\":\"s1\","
                + "\"productId\":\"gem60\",\"productName\":\"gems\",\"buyNum\":2}");
        await(() -> logged("o-1"));
        // The server returns the order in the pay data: price 600 as money 600 and the order id as
        // extern.
        JSONObject payData = new JSONObject(ZenvoZaSDK.getPayParams().getServerPayData());
        assertEquals(600, payData.getInt("money"));
        assertEquals("o-1", payData.getString("extern"));
    }

    @Test
    public void unpaidOrderReportsPayFailedBadDataOrNoPayDataReportNothing() throws Exception {
        MainActivity activity = loggedIn();
        // No pay result is set, so this order is expected to fail with one pay-failed log.
        page(activity).pay("{\"orderId\":\"o-2\",\"price\":600,\"roleId\":\"r1\",\"serverId\":\"s1\"}");
        await(() -> logged("支付失败."));
        PayParams unpaid = ZenvoZaSDK.getPayParams();
        assertEquals("o-2", unpaid.getOrderId());

        channel().setPayResult(1);
        // An empty string and truncated JSON must never reach ZenvoZaSDK.pay, so the stored order
        // stays the same object.
        activity.pay("");
        activity.pay("{\"orderId\":\"o-3\"");
        assertSame(unpaid, ZenvoZaSDK.getPayParams());

        server.stop();
        try {
            // With the server down, pay logs the missing pay data and still hands o-5 to the
            // channel.
            activity.pay("{\"orderId\":\"o-5\",\"price\":600,\"roleId\":\"r1\",\"serverId\":\"s1\"}");
            await(() -> logged("no pay data for order o-5"));
        } finally {
            startServer();
        }
        // o-5's pay data stays null, o-2 was never logged as paid, and only its single failure was
        // logged.
        assertNull(ZenvoZaSDK.getPayParams().getServerPayData());
        assertFalse(logged("o-2"));
        assertEquals(1, ShadowLog.getLogs().stream().filter(item -> "支付失败.".equals(item.msg)).count());
    }

    @Test
    public void backKeyAsksBeforeExitAndCancelStays() {
        channel().setLoginResult(0, null);
        MainActivity activity = launch();
        // The back key opens a confirm dialog instead of finishing the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否要退出游戏？", shadowOf(dialog).getMessage());
        // The negative button only dismisses the dialog and leaves the process running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button ends in a process kill, which ShadowProcess records instead of
        // performing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void logoutClearsUserAndMainActivityLogsInAgain() {
        MainActivity activity = loggedIn();
        // logout clears the current user before any posted work runs.
        ZenvoZaSDK.logout(activity);
        assertFalse(ZenvoZaSDK.isLogin());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("账号已注销，请重新登录."));
        // MainActivity is expected to start a new login after logout without a tap.
        await(ZenvoZaSDK::isLogin);
    }

    @Test
    public void sdkInitWithoutNetworkWarnsAndGoesOn() {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network, the plugin's init is expected to warn with a toast, and init
        // still returns true.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(ZenvoZaSDK.init(new SDKConfig(), null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请检查网络连接.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelAskingForRestartRelaunchesTheApp() {
        // With login result 6, launching is expected to relaunch the app through restartApp.
        channel().setLoginResult(6, null);
        launch();
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // CLEAR_TASK must be set so the old task does not survive the relaunch.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
