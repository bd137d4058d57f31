/*
 * Lets the page's WebView hand pay requests, role data and finished page loads to one receiver in
 * the app.
 */
package com.melrolor.web;

/** What the game page asks of the app; called on the main thread. */
public interface GameCallback {
    void pay(String data);

    void submitGameInfo(String data);

    void onPageFinished();
}
