/*
 * Splash plugin that only passes its context to AbsSplashPlugin and adds nothing else.
 */
package com.zenvoza.usdk.plugin;

import android.content.Context;

import com.zenvoza.usdk.bridge.AbsSplashPlugin;

public class MuZiWanSplashPlugin extends AbsSplashPlugin {

    public MuZiWanSplashPlugin(Context context) {
        super(context);
    }
}
