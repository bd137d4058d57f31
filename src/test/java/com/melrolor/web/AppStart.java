package com.melrolor.web;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import usdkstub.UsdkServerStub;

/**
 * Starts the app in its host, Robolectric, as Android does (the manifest's application, then its
 * launcher activity), with the USDK server stand-in running, and prints the page that it loads
 * after its automatic login. Not a test: run it with mvn -q test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        UsdkServerStub server = UsdkServerStub.start();
        try {
            MainActivity activity = AppHarness.loggedIn();
            System.out.println("Game page loaded: " + shadowOf(AppHarness.pageView(activity)).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }
}
