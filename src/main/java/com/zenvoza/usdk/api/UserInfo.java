/*
 * Holds an immutable signed-in user that plugins report with event 17 and that
 * ZenvoZaSDK.getCurrentUser returns. It is Serializable because notifyLoginSuccess puts it in a
 * Bundle with putSerializable.
 */
package com.zenvoza.usdk.api;

import java.io.Serializable;

/** The user signed in through the channel, as the USDK server confirmed it. */
public class UserInfo implements Serializable {
    /**
     * Fixed so a serialized user stays readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private final String channelId;
    private final String userId;
    private final String userName;
    private final String nickName;
    private final String extension;
    private final String token;

    public UserInfo(String channelId, String userId, String userName, String nickName,
                    String extension, String token) {
        this.channelId = channelId;
        this.userId = userId;
        this.userName = userName;
        this.nickName = nickName;
        this.extension = extension;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
