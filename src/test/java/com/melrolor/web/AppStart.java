/*
 * Launches the app through the shared test setup, waits for the page load that login triggers, and
 * prints the loaded URL to standard output. It asserts nothing beyond the waits succeeding.
 */
package com.melrolor.web;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

/**
 * Starts the app in its host, Robolectric, as Android does (the manifest's application, then its
 * launcher activity), with the USDK server stand-in running, and prints the page that it loads
 * after its automatic login. Not a test: run it with mvn -q test -Dtest=AppStart.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        // Fails with a timeout if no page view appears within 10 s.
        MainActivity activity = loggedIn();
        System.out.println("Game page loaded: " + shadowOf(pageView(activity)).getLastLoadedUrl());
    }
}
