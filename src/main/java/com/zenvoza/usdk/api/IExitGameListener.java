/*
 * Receives one call, onSdkExit, from the exit flow that ZenvoZaSDK.exit hands to the plugin.
 */
package com.zenvoza.usdk.api;

public interface IExitGameListener {
    void onSdkExit();
}
