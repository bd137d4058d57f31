/*
 * Fills the content frame with a system-based GameWebView or an X5WebView, chosen by X5Support,
 * and loads a URL into it. A LoadingFragment is shown after each load starts and removed when
 * onPageFinished is called; the loadingFragment field is shared by these synchronized methods.
 * Each layout pass of the web view hides the navigation bar again.
 */
package com.melrolor.web;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.melrolor.web.a.LogHelper;

public abstract class X5WebActivity extends BaseActivity
        implements ViewTreeObserver.OnGlobalLayoutListener, GameCallback {

    private LoadingFragment loadingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected FrameLayout getContentLayout() {
        FrameLayout contentLayout = findViewById(getContentId());
        // Falls back to the window's decor view, cast to FrameLayout, when no view has the content
        // id; all existing children, such as a splash view, are removed.
        if(contentLayout == null)
            contentLayout = (FrameLayout) getWindow().getDecorView();
        contentLayout.removeAllViews();
        return contentLayout;
    }

    public synchronized void showFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        loadingFragment = LoadingFragment.newInstance();
        transaction.replace(getContentId(), loadingFragment, "").commitAllowingStateLoss();
    }

    @Override
    public synchronized void onPageFinished() {
        // The null check turns any further call into a no-op once the fragment has been removed.
        if (loadingFragment != null) {
            getFragmentManager().beginTransaction().remove(loadingFragment).commitAllowingStateLoss();
            loadingFragment = null;
        }
    }

    protected synchronized void loadWebPage(String url) {
        if (X5Support.useSystemWebView()) {
            LogHelper.log("", "");
            GameWebView gameWebView = new GameWebView(this, this);
            getContentLayout().addView(gameWebView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Registers this activity so that onGlobalLayout applies immersive mode again after
            // each layout change.
            gameWebView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            gameWebView.loadUrl(url);
        } else {
            LogHelper.log("", "");
            X5WebView x5WebView = new X5WebView(this, this);
            getContentLayout().addView(x5WebView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            x5WebView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            x5WebView.loadUrl(url);
        }
        showFragment();
    }

    @Override
    public void onGlobalLayout() {
        hideNavigationBar();
    }
}
