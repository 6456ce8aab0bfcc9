/*
 * Shows a full-screen template splash ad inside a caller-supplied container. The constructor posts
 * a 5-second load timeout and requests one ad. On load it inflates a layout, adds the ad view to
 * it, renders it and starts a 5-second skip countdown. The timeout, the skip button, the end of
 * the countdown and an SDK close all lead to onClose. mSplashListener is the shared state: it is
 * nulled after the first failure or close, so any later event is dropped, and isShowSuccess limits
 * show success to one report, though load, render and exposure all call it.
 */
package com.brirator.plugins.ads.gdt;

import android.app.Activity;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirator.framework.plugins.GDTAds.R;
import com.brirator.framework.utils.AppUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 开屏原生模板广告对象。
 */
public class NativeExpressSplashAd {
    public static final String TAG = "GDTAdsAgent";

    /**
     * Load timeout in milliseconds, used for message 1 posted in the constructor.
     */
    private static int AD_TIME_OUT = 5 * 1000;
    /**
     * Set on the first onShowSuccess, so later calls do not notify again.
     */
    boolean isShowSuccess = false;

    CountDownTimer mCountDownTimer;
    /**
     * Only message 1, the load timeout, is handled. It fires unless onShowSuccess, onShowFailed or
     * onClose removes it first.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 加载超时
            if (msg.what == 1) {
                onClose();
            }
        }
    };

    TextView mSkipView;
    SplashListener mSplashListener;
    NativeExpressADView mNativeExpressADView;

    public NativeExpressSplashAd(final Activity activity, final ViewGroup container, String appId, String adPlacementId, final SplashListener splashListener) {
        // Posted before the request, so a load that never answers still closes the splash after 5
        // seconds.
        mHandler.sendEmptyMessageDelayed(1, AD_TIME_OUT);
        mSplashListener = splashListener;

        new NativeExpressAD(
                activity,
                getAdSize(),
                appId,
                adPlacementId,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        // A no-ad result becomes framework code 3000, carrying the SDK's code and
                        // message.
                        com.brirator.framework.ads.AdError error = new com.brirator.framework.ads.AdError(3000);
                        error.setSdkCode(adError.getErrorCode());
                        error.setSdkMsg(adError.getErrorMsg());
                        onShowFailed(error);
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        // A load that answers after the splash closed or failed shows nothing.
                        if (mSplashListener == null)
                            return;
                        // Only the first view is used; an empty list fails as a null view.
                        mNativeExpressADView = list.isEmpty() ? null : list.get(0);
                        if (mNativeExpressADView != null) {
                            // The inflated layout joins the container first; the ad view then goes
                            // into its ad_view frame.
                            FrameLayout splashLayout = createSplashLayout(activity, mNativeExpressADView);
                            container.addView(splashLayout);
                            FrameLayout adViewLayout = splashLayout.findViewById(R.id.ad_view);
                            adViewLayout.addView(mNativeExpressADView);
                            mNativeExpressADView.render();
                            mSkipView = splashLayout.findViewById(R.id.skip_view);
                            // The countdown starts when the ad loads, not when rendering finishes.
                            createCountDownTimer(5000);
                            // Reported at load time, so the later render-success and exposure
                            // calls hit the isShowSuccess guard.
                            onShowSuccess();
                        } else {
                            onShowFailed(new com.brirator.framework.ads.AdError(3000, "native express adview is null"));
                        }
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        // This can arrive after show success was already reported at load; the
                        // listener then receives both events.
                        onShowFailed(new com.brirator.framework.ads.AdError(3003));
                    }


                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        onShowSuccess();
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        onShowSuccess();
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        onClicked();
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        onClose();
                    }

                    // The app-leave and overlay events are ignored.
                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                    }
                }
        ).loadAD(1);
    }

    /**
     * Asks for the whole display in dp, taking the pixel size from system resources and converting
     * it with AppUtils.px2dp.
     */
    ADSize getAdSize() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return new ADSize(AppUtils.px2dp(width), AppUtils.px2dp(height));
    }

    /**
     * Creates a FrameLayout that fills its parent and inflates the splash layout straight into it,
     * so the skip and ad frames sit inside.
     */
    FrameLayout createSplashLayout(Activity activity, NativeExpressADView nativeExpressADView) {
        FrameLayout splashLayout = new FrameLayout(activity);
        splashLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.gdt_native_express_splash, splashLayout, true);

        return splashLayout;
    }

    /**
     * Cancels any earlier timer before starting a new one. The skip view becomes visible, closes
     * the splash on click, and updates every 100 ms.
     */
    private void createCountDownTimer(long time) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mSkipView.setVisibility(View.VISIBLE);
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        mCountDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 5000 ms left shows "5s", 50 ms shows "1s".
                mSkipView.setText("跳过" + ((millisUntilFinished + 999) / 1000) + "s");
            }

            @Override
            public void onFinish() {
                onClose();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Clears the timeout, then notifies only if the listener is still set and nulls it, so a
     * failure or close that follows is ignored.
     */
    private void onShowFailed(com.brirator.framework.ads.AdError error) {
        mHandler.removeCallbacksAndMessages(null);
        if (mSplashListener != null) {
            mSplashListener.onShowFailed(error);
            mSplashListener = null;
        }
    }

    /**
     * The timeout is cleared on every call, even when success was already reported.
     */
    private void onShowSuccess() {
        mHandler.removeCallbacksAndMessages(null);
        if (!isShowSuccess) {
            isShowSuccess = true;
            if (mSplashListener != null)
                mSplashListener.onShowSuccess();
        }
    }


    /**
     * Clicks are forwarded only until a failure or close nulls the listener.
     */
    private void onClicked() {
        if (mSplashListener != null)
            mSplashListener.onClicked();
    }

    /**
     * Reached from the timeout, the skip button, the countdown end or the SDK. The countdown stops
     * and the view is destroyed on each call, but the listener is notified only once.
     */
    private void onClose() {
        mHandler.removeCallbacksAndMessages(null);
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        if (mNativeExpressADView != null)
            mNativeExpressADView.destroy();
        if (mSplashListener != null) {
            mSplashListener.onClose();
            mSplashListener = null;
        }
    }

    /**
     * Events the splash reports to its owner; show failure and close each arrive at most once.
     */
    public interface SplashListener {
        void onShowSuccess();

        void onShowFailed(com.brirator.framework.ads.AdError error);

        void onClose();

        void onClicked();
    }
}
