/*
 * Writes debug-level messages to the platform log under the caller's tag.
 */
package com.melrolor.web.a;

import android.util.Log;

/** The app's log line. */
public class LogHelper {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
