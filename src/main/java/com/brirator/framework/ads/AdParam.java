/*
 * Implements both internal param views over one object, so an agent receives the same instance in
 * loadAdSource and in its ad hooks. The map lets one hook store an object that a later hook reads
 * back, as the interstitial load does under the key interstitialAd.
 */
package com.brirator.framework.ads;

import com.brirator.framework.ads.internal.IAdParamInternal;
import com.brirator.framework.ads.internal.IAdSourceParamInternal;

import java.util.HashMap;
import java.util.Map;

/**
 * The params that the framework hands to an agent: the ad source's app id, the placement, the
 * host's listener, and what the agent keeps between its hooks.
 */
public class AdParam implements IAdParamInternal, IAdSourceParamInternal {
    String appId;
    String adPlacementId;
    IAdListener adListener;
    /**
     * Per-ad scratch storage living as long as this AdParam. A HashMap, so a repeated put replaces
     * the earlier value and null keys and values are accepted.
     */
    Map<String, Object> userParams = new HashMap<>();

    public AdParam(String appId, String adPlacementId, IAdListener adListener) {
        this.appId = appId;
        this.adPlacementId = adPlacementId;
        this.adListener = adListener;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAdPlacementId() {
        return adPlacementId;
    }

    @Override
    public IAdListener getAdListener() {
        return adListener;
    }

    @Override
    public void setUserParam(String key, Object value) {
        userParams.put(key, value);
    }

    @Override
    public Object getUserParam(String key) {
        // Returns null for a key that was never set or has been removed.
        return userParams.get(key);
    }

    @Override
    public void removeUserParam(String key) {
        userParams.remove(key);
    }
}
