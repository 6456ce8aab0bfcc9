/*
 * Show, tap and close events for a native interstitial; it has the same show-side methods as
 * IAdListener but no load results.
 */
package com.brirator.framework.ads.internal;

import com.brirator.framework.ads.AdError;

public interface NativeInterstitialListener {
    void onShowSuccess();

    void onShowFailed(AdError error);

    void onClose();

    void onClicked();
}
