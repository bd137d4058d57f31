/*
 * Runs at process start, before any activity, so ZenvoZaSDK's static plugin references exist
 * before the game calls init. It loads a Properties file from a raw resource, sets the server URL
 * and both plugins by class name, then lets the SDK plugin do its application-level setup.
 */
package com.zenvoza.usdk.api;

import android.app.Application;
import android.content.Context;

import com.zenvoza.usdk.R;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.AbsSplashPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the channel config (res/raw/cy_channel) and creates the channel's SDK and splash plugins
 * that ZenvoZaSDK hands its calls on to.
 */
public class ZenvoZaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Properties config = new Properties();
        try (InputStream in = getResources().openRawResource(R.raw.cy_channel)) {
            config.load(in);
        } catch (IOException e) {
            // A missing or unreadable config stops app start instead of leaving the SDK with no
            // plugins.
            throw new IllegalStateException("channel config cy_channel unreadable", e);
        }
        ZenvoZaSDK.sServerUrl = config.getProperty("usdk_server_url");
        ZenvoZaSDK.sPlugin = (AbsSDKPlugin) createPlugin(config.getProperty("sdk_plugin"));
        ZenvoZaSDK.sSplashPlugin = (AbsSplashPlugin) createPlugin(config.getProperty("splash_plugin"));
        // Runs last, after all three statics are set, so the plugin can already use the server URL
        // here.
        ZenvoZaSDK.sPlugin.onApplicationCreate(this);
    }

    private Object createPlugin(String className) {
        try {
            // Each plugin class needs a public constructor taking a Context, and receives the
            // application itself. Any reflective failure, such as a missing class or constructor,
            // is rethrown as IllegalStateException.
            return Class.forName(className).getConstructor(Context.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("channel plugin " + className + " can't be created", e);
        }
    }
}
