/*
 * Holds one lazily created instance whose SDK manager and native loader are built by the first
 * successful initSdk. They are reused while the app id stays the same. TouTiaoNativeAdsAgent holds
 * these same objects, which the tests check by identity.
 */
package com.brirator.plugins.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Owns the TouTiao SDK manager and the native loader that TouTiaoNativeAdsAgent shares.
 */
public class TouTiaoAdsAgent {
    private static TouTiaoAdsAgent mInstance = null;

    public static TouTiaoAdsAgent getInstance() {
        if (mInstance == null) {
            mInstance = new TouTiaoAdsAgent();
        }
        return mInstance;
    }

    String mAppId;

    public TTAdManager mTTAdManager = null;
    public TTAdNative mTTAdNative = null;

    /**
     * Does no work and always returns true; all setup happens in initSdk.
     */
    public boolean init(Activity activity) {
        return true;
    }

    /**
     * Sets up the SDK with appId, once per app id. Returns false, keeping what was set up before,
     * when the SDK refuses it.
     */
    public boolean initSdk(Activity activity, String appId) {
        // A repeat call with the same app id, compared by TextUtils.equals, returns at once
        // without calling the SDK again.
        if (mTTAdManager != null && TextUtils.equals(mAppId, appId))
            return true;

        TTAdManager ttAdManager = TTAdSdk.init(activity.getApplicationContext(), appId);
        // A null manager means the SDK refused the id; the tests see this with an empty app id,
        // which the agent reports as 1001.
        if (ttAdManager == null)
            return false;

        // Fields change only after the SDK succeeds, so a refused new id leaves the earlier
        // manager, loader and id in place.
        mAppId = appId;
        mTTAdManager = ttAdManager;
        mTTAdNative = ttAdManager.createAdNative(activity);
        return true;
    }
}
