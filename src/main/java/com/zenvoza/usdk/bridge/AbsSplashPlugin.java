/*
 * Adds a full-screen image over the activity's content and removes it SPLASH_MILLIS later on the
 * main looper. Subclasses supply only a constructor, and the image follows SDKConfig's
 * orientation.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvoza.usdk.R;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.ZenvoZaSDK;

/** Shows the channel's splash over the game's activity for a short time. */
public abstract class AbsSplashPlugin {
    /**
     * 2000 ms of looper time. The tests idle the looper for 3 s before checking that the splash is
     * gone.
     */
    private static final long SPLASH_MILLIS = 2000;

    /**
     * Takes a Context to match the constructor that ZenvoZaApplication looks up by reflection, but
     * does not keep it.
     */
    public AbsSplashPlugin(Context context) {
    }

    public void showSplash(Activity activity) {
        SDKConfig config = ZenvoZaSDK.getSDKConfig();
        final ImageView splash = new ImageView(activity);
        splash.setScaleType(ImageView.ScaleType.FIT_XY);
        // Orientation 1 picks the portrait image. Any other value, or no config yet, picks
        // landscape.
        splash.setImageResource(config != null && config.getOrientation() == 1
                ? R.drawable.cgx_img_splash_port : R.drawable.cgx_img_splash_land);
        // addContentView places the image after the existing children, so it draws above them.
        activity.addContentView(splash, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The parent check keeps the delayed removal harmless if the view is already gone,
                // for example after a later setContentView.
                ViewGroup parent = (ViewGroup) splash.getParent();
                if (parent != null) {
                    parent.removeView(splash);
                }
            }
        }, SPLASH_MILLIS);
    }
}
