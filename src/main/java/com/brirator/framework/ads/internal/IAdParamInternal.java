/*
 * Agent-facing view of AdParam. It reads the app id, placement id and listener, and keeps per-ad
 * objects between the load and open hooks.
 */
package com.brirator.framework.ads.internal;

import com.brirator.framework.ads.IAdListener;

public interface IAdParamInternal {
    String getAppId();

    String getAdPlacementId();

    IAdListener getAdListener();

    void setUserParam(String key, Object value);

    Object getUserParam(String key);

    void removeUserParam(String key);
}
