/*
 * Adapts a native-ad SDK to the framework's BaseAdAgent for splash and interstitial ads, leaving
 * SDK setup to the shared TouTiaoAdsAgent singleton and copying its manager and native objects
 * into this instance. A splash load only checks that the SDK is ready. The ad itself is fetched
 * when the splash opens, inside a framework-supplied SplashAdActivity, and SplashListener forwards
 * its events to the ad listener and closes that activity. An interstitial is fetched at load time,
 * wrapped in a NativeInterstitial and stored on the IAdParamInternal under "interstitialAd", so
 * openInterstitial depends on an earlier successful load.
 */
package com.brirator.plugins.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.brirator.framework.ads.AdError;
import com.brirator.framework.ads.BaseAdAgent;
import com.brirator.framework.ads.internal.IAdParamInternal;
import com.brirator.framework.ads.internal.IAdSourceParamInternal;
import com.brirator.framework.ads.internal.IShowSplashCallback;
import com.brirator.framework.ads.internal.NativeInterstitialListener;
import com.brirator.framework.ads.internal.SplashAdActivity;
import com.brirator.plugins.ads.ttads.NativeInterstitial;
import com.brirator.plugins.ads.ttads.NativeSplash;

import java.lang.ref.WeakReference;
import java.util.List;

public class TouTiaoNativeAdsAgent extends BaseAdAgent {
    public static final String TAG = "TouTiaoAdsAgent";
    public final static String AGENTNAME = "TouTiaoNative";

    /**
     * Lazily created on the first getInstance call and reused afterwards.
     */
    private static TouTiaoNativeAdsAgent mInstance = null;
    public static TouTiaoNativeAdsAgent getInstance() {
        if (mInstance == null) {
            mInstance = new TouTiaoNativeAdsAgent();

        }
        return mInstance;
    }

    /**
     * Display size in pixels, read once in init; the interstitial image request is sized from the
     * width.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Both start null and are copied from the shared agent on every initSdk call.
     */
    public TTAdManager mTTAdManager = null;
    public TTAdNative mTTAdNative = null;

    @Override
    public boolean init(Activity activity) {
        // Repeat calls return true at once, without re-reading the display size or re-initialising
        // the shared agent.
        if (mIsInited)
            return true;

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // The shared agent is initialised with the same activity before this agent reports that it
        // has finished.
        TouTiaoAdsAgent.getInstance().init(activity);

        onInitFinish();

        return true;
    }

    /**
     * A source load only initialises the SDK with the source's app id; the boolean result is
     * dropped.
     */
    @Override
    protected void loadAdSource(Activity activity, IAdSourceParamInternal params) {
        initSdk(activity, params.getAppId());
    }

    /**
     * Returns the shared agent's result and refreshes both references after each call, so this
     * agent keeps the shared agent's current objects.
     */
    protected boolean initSdk(Activity activity, String appId) {
        boolean ret = TouTiaoAdsAgent.getInstance().initSdk(activity, appId);
        mTTAdManager = TouTiaoAdsAgent.getInstance().mTTAdManager;
        mTTAdNative = TouTiaoAdsAgent.getInstance().mTTAdNative;
        return ret;
    }

    /**
     * No splash ad is requested here; success only means the SDK initialised, and a failure is
     * reported as 1001.
     */
    @Override
    protected void loadSplash(final Activity activity, final IAdParamInternal adParamInternal) {
        if (!initSdk(activity, adParamInternal.getAppId())) {
            adParamInternal.getAdListener().onLoadFail(new AdError(1001));
            return;
        }
        adParamInternal.getAdListener().onLoadSuccess();
    }

    @Override
    protected void openSplash(final Activity activity, final IAdParamInternal adParamInternal) {
        // showSplash supplies the SplashAdActivity through the callback, and NativeSplash draws
        // into that activity's root layout.
        showSplash(activity, adParamInternal, new IShowSplashCallback() {
            @Override
            public void show(final SplashAdActivity splashAdActivity) {
                try{
                    new NativeSplash(
                            splashAdActivity,
                            splashAdActivity.getRootLayout(),
                            adParamInternal.getAppId(),
                            adParamInternal.getAdPlacementId(),
                            new SplashListener(adParamInternal, splashAdActivity));
                } catch (Throwable e) {
                    // If NativeSplash cannot be built, the activity closes and no listener event
                    // is sent from here.
                    splashAdActivity.close();
                }
            }
        });
    }

    /**
     * Holds the activity weakly so a pending SDK callback does not keep a finished activity alive.
     * Each event reaches the ad listener first, then the activity if it still exists.
     */
    class SplashListener implements NativeSplash.SplashListener {

        IAdParamInternal adParamInternal;
        WeakReference<SplashAdActivity> weakSplashAdActivity;
        public SplashListener(IAdParamInternal adParamInternal, SplashAdActivity splashAdActivity) {
            this.adParamInternal = adParamInternal;
            this.weakSplashAdActivity = new WeakReference<>(splashAdActivity);
        }

        @Override
        public void onShowSuccess() {
            Log.d(TAG, "Native SplashAd onADPresent");
            adParamInternal.getAdListener().onShowSuccess();
            // Skips the activity step once it has been collected.
            if (weakSplashAdActivity.get() != null)
                weakSplashAdActivity.get().onShowSuccess();
        }

        @Override
        public void onShowFailed(AdError error) {
            Log.d(TAG, "Native SplashAd onShowFailed: " + error.toString());
            adParamInternal.getAdListener().onShowFailed(error);
            if (weakSplashAdActivity.get() != null)
                weakSplashAdActivity.get().close();
        }

        @Override
        public void onClose() {
            Log.d(TAG, "Native SplashAd onClose");
            adParamInternal.getAdListener().onClose();
            if (weakSplashAdActivity.get() != null)
                weakSplashAdActivity.get().close();
        }

        @Override
        public void onClicked() {
            Log.d(TAG, "Native SplashAd onClicked");
            adParamInternal.getAdListener().onClicked();
        }
    }

    // -------------------------- 插屏广告 --------------------------

    @Override
    protected void loadInterstitial(final Activity activity, final IAdParamInternal adParamInternal) {
        if (!initSdk(activity, adParamInternal.getAppId())) {
            adParamInternal.getAdListener().onLoadFail(new AdError(1001));
            return;
        }

        try {
            // Creates a fresh TTAdNative for each load, replacing the one copied in initSdk.
            mTTAdNative = mTTAdManager.createAdNative(activity);

            // Requests a square image at 80% of the screen width: a 1080 px wide screen gives 864
            // x 864.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adParamInternal.getAdPlacementId())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize((int) (screenWidth * 0.8), (int) (screenWidth * 0.8))
                    .setNativeAdType(2)
                    .build();

            mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.i(TAG, "loadInterstitial onError: code = " + code + ", message = " + message);
                    // Any SDK error becomes framework code 3001, with the SDK's own code and
                    // message attached.
                    AdError adError = new AdError(3001);
                    adError.setSdkCode(code);
                    adError.setSdkMsg(message);
                    adParamInternal.getAdListener().onLoadFail(adError);
                }

                @Override
                public void onNativeAdLoad(List<TTNativeAd> ads) {
                    Log.i(TAG, "loadInterstitial onNativeAdLoad");
                    // Only the first returned ad is used; an empty list or a null first entry fails
                    // the load.
                    TTNativeAd ad = ads.isEmpty() ? null : ads.get(0);
                    if (ad != null) {
                        // The wrapper forwards its four events straight to the ad listener.
                        NativeInterstitial nativeInterstitial = new NativeInterstitial(activity, ad, new NativeInterstitialListener() {
                            @Override
                            public void onShowSuccess() {
                                adParamInternal.getAdListener().onShowSuccess();
                            }

                            @Override
                            public void onShowFailed(AdError error) {
                                adParamInternal.getAdListener().onShowFailed(error);
                            }

                            @Override
                            public void onClose() {
                                adParamInternal.getAdListener().onClose();
                            }

                            @Override
                            public void onClicked() {
                                adParamInternal.getAdListener().onClicked();
                            }
                        });

                        // Stored before onLoadSuccess, so a caller that opens at once already
                        // finds the ad.
                        adParamInternal.setUserParam("interstitialAd", nativeInterstitial);
                        adParamInternal.getAdListener().onLoadSuccess();
                    } else {
                        adParamInternal.getAdListener().onLoadFail(new AdError(3001, "no ad"));
                    }
                }
            });


        } catch (Throwable e) {
            // An exception while building or sending the request clears any earlier stored ad and
            // fails the load with 3001.
            removeInterstitial(adParamInternal);
            adParamInternal.getAdListener().onLoadFail(new AdError(3001));
        }
    }

    /**
     * Shows the stored wrapper. A missing one fails with 3003 "no ad", and an exception from show
     * fails with 3003 and the exception text. After a successful show the stored ad stays in place
     * until closeInterstitial removes it.
     */
    @Override
    protected void openInterstitial(final Activity activity, final IAdParamInternal adParamInternal) {
        try {
            NativeInterstitial nativeInterstitial = (NativeInterstitial) adParamInternal.getUserParam("interstitialAd");
            if (nativeInterstitial != null) {
                nativeInterstitial.show();
                return;
            }

            removeInterstitial(adParamInternal);
            adParamInternal.getAdListener().onShowFailed(new AdError(3003, "no ad"));
        } catch (Throwable e) {
            removeInterstitial(adParamInternal);
            adParamInternal.getAdListener().onShowFailed(new AdError(3003, e.toString()));
        }
    }

    /**
     * Drops the stored ad and reports onClose itself, whatever the wrapper has done.
     */
    @Override
    protected void closeInterstitial(final Activity activity, final IAdParamInternal adParamInternal) {
        removeInterstitial(adParamInternal);
        adParamInternal.getAdListener().onClose();
    }

    private void removeInterstitial(final IAdParamInternal adParamInternal) {
        adParamInternal.removeUserParam("interstitialAd");
    }

    // -------------------------- 其它 --------------------------

    @Override
    public String getAdAgentName() {
        return AGENTNAME;
    }
}
