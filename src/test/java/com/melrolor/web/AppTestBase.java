/*
 * Gives the app tests a common setup. It starts one server per test class before the tests and
 * stops it after, resets the channel controller before each test, and offers helpers to launch the
 * launcher activity, pump the main looper until a condition holds, and find the page's WebView and
 * its JavaScript bridge. Tests drive the app only through these helpers, so the app runs as the
 * platform starts it.
 */
package com.melrolor.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.muzhiwan.sdk.core.MzwSdkController;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import usdkstub.UsdkServerStub;

/**
 * Starts the app in Robolectric the way Android does, with the USDK server stand-in running and a
 * fresh channel SDK stand-in, and plays the page's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static because the class-level hooks start and stop it. A test that stops it must restart it
     * with startServer.
     */
    static UsdkServerStub server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = UsdkServerStub.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshChannel() {
        // Runs before each test, so results set by one test never carry into the next.
        MzwSdkController.reset();
    }

    static MzwSdkController channel() {
        return MzwSdkController.getInstance();
    }

    /** The manifest's launcher activity, started from the app's launch intent. */
    static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the manifest's launcher entry rather than naming MainActivity. The cast below fails
        // if that entry is some other activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            Class<? extends Activity> launcher =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives create, start, post-create, resume and visible, as a launch does.
            return (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the app and waits until its automatic login has loaded the game page. */
    static MainActivity loggedIn() {
        final MainActivity activity = launch();
        // The page view appears only after login finishes on worker threads, so the wait pumps the
        // looper instead of checking once.
        await(() -> pageView(activity) != null);
        return activity;
    }

    /** Runs the main looper until the condition holds, while worker threads go on. */
    static void await(BooleanSupplier condition) {
        // A wall-clock limit, not looper time, because server calls run on real threads.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs every task now due on the main looper, including those that worker threads
            // posted.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The short pause gives worker threads time to post before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The system WebView that shows the page: GameWebView itself, or the one that X5WebView holds. */
    static WebView pageView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof X5WebView) {
                // For an X5WebView, its getView result is cast to the platform WebView that
                // shadowOf can inspect.
                return (WebView) ((X5WebView) child).getView();
            }
            if (child instanceof WebView) {
                return (WebView) child;
            }
        }
        // Null while no page view has been added, which is what loggedIn polls for.
        return null;
    }

    /** The JavaScript interface through which the page calls the app. */
    static GameWebView.JsBridge page(Activity activity) {
        // Returns whatever was registered under JS_NAME, so both view kinds yield the same bridge.
        // Calling it behaves as the page would, including the post to the main thread.
        return (GameWebView.JsBridge) shadowOf(pageView(activity)).getJavascriptInterface(GameWebView.JS_NAME);
    }
}
