/*
 * Stand-in for the ByteDance ad SDK (an ad service, not served): not the SDK itself.
 * It serves the native ads that a caller put for a code id, and an error for a code id with none.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTAdSdk {
    static final Map<String, List<TTNativeAd>> sNativeAds = new HashMap<>();

    /**
     * Returns null, setting up nothing, when there is no app id.
     */
    public static TTAdManager init(Context context, String appId) {
        if (TextUtils.isEmpty(appId))
            return null;
        return new TTAdManager();
    }

    /**
     * What loadNativeAd answers for codeId from now on.
     */
    public static void putNativeAds(String codeId, TTNativeAd... ads) {
        sNativeAds.put(codeId, Arrays.asList(ads));
    }
}
