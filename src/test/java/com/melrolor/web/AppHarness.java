package com.melrolor.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts the app in Robolectric the way Android does, and plays the page's part. */
final class AppHarness {

    private AppHarness() {
    }

    /** The manifest's launcher activity, started from the app's launch intent. */
    static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            Class<? extends Activity> launcher =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the app and waits until its automatic login has loaded the game page. */
    static MainActivity loggedIn() {
        final MainActivity activity = launch();
        await(() -> pageView(activity) != null);
        return activity;
    }

    /** Runs the main looper until the condition holds, while worker threads go on. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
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
                return (WebView) ((X5WebView) child).getView();
            }
            if (child instanceof WebView) {
                return (WebView) child;
            }
        }
        return null;
    }

    /** The JavaScript interface through which the page calls the app. */
    static GameWebView.JsBridge page(Activity activity) {
        return (GameWebView.JsBridge) shadowOf(pageView(activity)).getJavascriptInterface(GameWebView.JS_NAME);
    }
}
