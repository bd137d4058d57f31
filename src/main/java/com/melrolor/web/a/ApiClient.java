/*
 * Builds the game page's address for a signed-in user from a single enum constant that holds the
 * base URL.
 */
package com.melrolor.web.a;

import android.net.Uri;

import com.zenvoza.usdk.api.UserInfo;

/** The game's web side. */
public enum ApiClient {
    API;

    /** The game page's address; the system property game.url points it elsewhere. */
    private final String baseUrl = System.getProperty("game.url", "http://127.0.0.1:8080/index.html");

    /** The game page URL for this user. */
    public String buildUrl(UserInfo user) {
        // Appends userId and token as encoded query parameters after any already in the base URL.
        // For example, user 10323_player1 yields ...index.html?userId=10323_player1&token=...
        return Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("userId", user.getUserId())
                .appendQueryParameter("token", user.getToken())
                .build().toString();
    }
}
