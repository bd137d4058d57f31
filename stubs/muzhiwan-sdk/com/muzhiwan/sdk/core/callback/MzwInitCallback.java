// Stand-in for the MuZhiWan channel SDK (a sign-in and billing service that can't be had here).
package com.muzhiwan.sdk.core.callback;

public interface MzwInitCallback {
    void onResult(int code, String msg);
}
