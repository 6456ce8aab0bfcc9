/*
 * Stand-in for the ByteDance ad SDK's manager (an ad service, not served): not the SDK itself.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
