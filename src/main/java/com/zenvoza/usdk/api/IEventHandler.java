/*
 * Defines the single callback through which plugins report login, pay and logout results, as an
 * int event plus a Bundle of arguments.
 */
package com.zenvoza.usdk.api;

import android.os.Bundle;

/**
 * Receives the SDK's events on the main thread: 17 login success (key_user), 18 login failed
 * (key_msg), 20 pay success (key_out_order_id), 21 pay failed (key_msg), 23 logout.
 */
public interface IEventHandler {
    void handleEvent(int event, Bundle eventArgs);
}
