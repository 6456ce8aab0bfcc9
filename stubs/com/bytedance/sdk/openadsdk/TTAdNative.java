/*
 * Stand-in for the ByteDance ad SDK's native loader (an ad service, not served): not the SDK
 * itself. It answers on the main thread with the ads put for the slot's code id.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public void loadNativeAd(final AdSlot adSlot, final NativeAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<TTNativeAd> ads = TTAdSdk.sNativeAds.get(adSlot.getCodeId());
                if (ads == null || ads.isEmpty()) {
                    listener.onError(404, "no ad for code id " + adSlot.getCodeId());
                } else {
                    listener.onNativeAdLoad(ads);
                }
            }
        });
    }
}
