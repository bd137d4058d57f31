// Stand-in for the MuZhiWan channel SDK (a sign-in and billing service that can't be had here).
package com.muzhiwan.sdk.core.callback;

import com.muzhiwan.sdk.service.MzwOrder;

public interface MzwPayCallback {
    void onResult(int code, MzwOrder order);
}
