/*
 * Holds the game's app id, key and orientation. The game passes it to ZenvoZaSDK.init, and the
 * plugins and splash read it back through getSDKConfig.
 */
package com.zenvoza.usdk.api;

public class SDKConfig {
    /**
     * Prefixes every USDK user id: with 10323, channel uid player1 becomes 10323_player1.
     */
    private long appId;
    private String appKey;
    // 1 is portrait, anything else landscape.
    private int orientation;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
