/*
 * Abstract base that joins BaseActivity with the layout-listener and GameCallback contracts and
 * adds no behavior.
 */
package com.melrolor.web;

import android.os.Bundle;
import android.view.ViewTreeObserver;

public abstract class WebActivity extends BaseActivity
        implements ViewTreeObserver.OnGlobalLayoutListener, GameCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
