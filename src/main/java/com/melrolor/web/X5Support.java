/*
 * Picks the web view kind by scanning the device's ABIs for any ARM entry.
 */
package com.melrolor.web;

import android.os.Build;

/** Decides between Tencent's X5 WebView and the system one. */
public class X5Support {

    /** The X5 core ships ARM code only: any other device uses the system WebView. */
    public static boolean useSystemWebView() {
        for (String abi : Build.SUPPORTED_ABIS) {
            // Matches every ABI name beginning with arm, 32- or 64-bit. A device listing only
            // other ABIs falls through to true.
            if (abi.startsWith("arm")) {
                return false;
            }
        }
        return true;
    }
}
