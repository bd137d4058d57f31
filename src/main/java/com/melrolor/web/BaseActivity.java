/*
 * Base activity that keeps the screen on and puts the window into sticky immersive mode, with
 * navigation and status bars hidden, each time the window gains focus. Subclasses may override
 * getContentId to change the container that X5WebActivity fills, and X5WebActivity also calls
 * hideNavigationBar on each layout pass.
 */
package com.melrolor.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Container id that X5WebActivity uses for its web view and fragment; it defaults to the
     * platform content frame.
     */
    protected int getContentId() {
        return android.R.id.content;
    }

    // 判断是否有虚拟按键栏
    private boolean hasNavigationBar() {
        boolean hasNavigationBar = false;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // Below API 17 getRealMetrics is not called, so the real sizes stay 0, both differences
        // are negative and the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realDisplayMetrics);
        }
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // Real size minus usable size: with a real height of 2340 and a usable height of 2214, 126
        // pixels are hidden, so a bar is assumed.
        int hiddenWidth = realWidth - width;
        int hiddenHeight = realHeight - height;
        if (hiddenWidth > 0 || hiddenHeight > 0)
            hasNavigationBar = true;

        return hasNavigationBar;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void hideNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The flags are only applied when some screen area is reserved, so devices without a
            // bar keep their default UI.
            if (hasNavigationBar()) {
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN //hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            hideNavigationBar();

    }


}
