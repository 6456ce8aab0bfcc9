/*
 * Requests one native ad sized to the screen, builds a splash from it inside the caller's
 * container, and counts down a skip label until the splash closes itself. A 3 second handler
 * timeout is armed before the request; loading, failing or closing removes it. mSplashListener
 * doubles as the "still active" flag: failure and close report once and then null it, so later
 * loads, clicks or timer events reach nothing. isShowSuccess keeps success from being reported
 * twice.
 */
package com.brirator.plugins.ads.ttads;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.brirator.framework.LySdk;
import com.brirator.framework.ads.AdError;
import com.brirator.framework.plugins.TouTiaoAds.R;
import com.brirator.framework.utils.SysConfig;
import com.brirator.plugins.ads.TouTiaoNativeAdsAgent;

import java.util.ArrayList;
import java.util.List;

public class NativeSplash {
    public interface SplashListener {
        void onShowFailed(AdError error);
        void onShowSuccess();
        void onClicked();
        void onClose();
    }

    public static final String TAG = "TouTiaoAdsAgent";

    CountDownTimer mCountDownTimer;

    TextView mSkipView;

    TTNativeAd mTTNativeAd;

    SplashListener mSplashListener;

    /**
     * Milliseconds the ad has to load before the handler closes the splash.
     */
    private static int AD_TIME_OUT = 3000;

    /**
     * Set on the first successful show so onShowSuccess reports to the listener at most once.
     */
    boolean isShowSuccess = false;

    // Closes the splash when no ad has been shown within AD_TIME_OUT
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Matches the message number sent in the constructor; the timeout ends in onClose
            // rather than onShowFailed, so the caller sees a close without any show.
            if (msg.what == 1) {
                onClose();
            }
        }
    };

    public NativeSplash(final Activity activity, final ViewGroup adContainer, String appId, String adPosId, SplashListener listener){
        // Armed before the load request so the timeout covers the whole load time.
        mHandler.sendEmptyMessageDelayed(1, AD_TIME_OUT);

        mSplashListener = listener;

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        // The full screen size in pixels is passed as the image size the ad may use.
        int width  = metrics.widthPixels;
        int height = metrics.heightPixels;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPosId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .setNativeAdType(2)
                .build();

        // Uses the native-ad loader held by the agent singleton, which has to be set up before a
        // splash is constructed.
        TouTiaoNativeAdsAgent.getInstance().mTTAdNative
                .loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
                    @Override
                    public void onNativeAdLoad(List<TTNativeAd> ads) {
                        Log.i(TAG, "NativeSplash onNativeAdLoad");

                        // A load that answers after the splash closed or failed shows nothing.
                        if (mSplashListener == null) {
                            return;
                        }

                        // Only the first ad of the batch is shown; an empty batch fails as a null ad.
                        mTTNativeAd = ads.isEmpty() ? null : ads.get(0);

                        if (mTTNativeAd != null) {
                            FrameLayout splashLayout = createSplashLayout(activity);

                            adContainer.addView(splashLayout);

                            // mSkipView must be found before createCountDownTimer, which
                            // configures and updates it; the countdown lasts 5000 ms.
                            mSkipView = splashLayout.findViewById(R.id.skip_view);
                            createCountDownTimer(5 * 1000);

                            onShowSuccess();
                        } else {
                            // Code 3000 marks an empty batch, while SDK errors below use 3001 and
                            // carry the SDK's own code and message.
                            onShowFailed(new AdError(3000, "native express adview is null"));
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.i(TAG, "NativeSplash onError: code = " + code + ", message = " + message);

                        AdError error = new AdError(3001);
                        error.setSdkCode(code);
                        error.setSdkMsg(message);

                        onShowFailed(error);
                    }
                });
    }

    /**
     * Needs mTTNativeAd set, since it reads the title, description, images and click registration
     * from it. The layout is inflated straight into a FrameLayout that fills its parent.
     */
    FrameLayout createSplashLayout(Activity activity) {
        FrameLayout splashLayout = new FrameLayout(activity);
        splashLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.toutiao_native_splash, splashLayout, true);

        initAppInfoView(splashLayout);

        TextView title = splashLayout.findViewById(R.id.tv_title);
        if (title != null) {
            title.setText(mTTNativeAd.getTitle());
        }

        TextView desc = splashLayout.findViewById(R.id.tv_desc);
        if (desc != null) {
            desc.setText(mTTNativeAd.getDescription());
        }

        ImageView icon = splashLayout.findViewById(R.id.img_icon);
        if (icon != null) {
            try {
                TTImage image = mTTNativeAd.getIcon();
                if (image != null && image.isValid()) {
                    Glide.with(activity)
                            .load(image.getImageUrl())
                            .into(icon);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Unlike the icon, the poster view is not null-checked; any failure here, including an
        // empty image list, is caught and leaves the poster blank.
        ImageView poster = splashLayout.findViewById(R.id.img_poster);
        try {
            TTImage image = mTTNativeAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                Glide.with(activity)
                        .load(image.getImageUrl())
                        .into(poster);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Only the ad_view group is registered for clicks, so touches on the rest of the splash
        // are not counted as ad clicks.
        ViewGroup adLayout = splashLayout.findViewById(R.id.ad_view);

        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adLayout);

        mTTNativeAd.registerViewForInteraction(adLayout, clickViewList, null, null, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null) {
                    Log.i(TAG, "TTNativeAd onAdClicked");

                    onClicked();
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    Log.i(TAG, "TTNativeAd onAdCreativeClick");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    Log.i(TAG, "TTNativeAd onAdShow");
                }
            }
        });

        return splashLayout;
    }

    /**
     * Fills the app's own name, version and launcher icon; an unknown package name leaves the icon
     * unset.
     */
    public void initAppInfoView(FrameLayout splashLayout){

        TextView tvAppName = splashLayout.findViewById(R.id.app_title);
        if (tvAppName != null) {
            tvAppName.setText(SysConfig.getAppName());
        }

        TextView tvAppVersion = splashLayout.findViewById(R.id.app_desc);
        if (tvAppVersion != null) {
            tvAppVersion.setText(SysConfig.getVersionName());
        }

        ImageView ivIcon = splashLayout.findViewById(R.id.app_icon);
        if (ivIcon != null) {
            PackageManager pm = LySdk.getInstance().getApplication().getPackageManager();

            try {
                PackageInfo packageInfo = pm.getPackageInfo(SysConfig.getPackageName(), 0);
                Drawable drawable = packageInfo.applicationInfo.loadIcon(pm);

                ivIcon.setImageDrawable(drawable);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void createCountDownTimer(long millisInFuture){
        // Cancelling an earlier timer keeps two countdowns from updating the label and closing the
        // splash.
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

        // Ticking every 100 ms keeps the seconds label close to the real remaining time; both the
        // skip click and the finish end in onClose.
        mCountDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 5000 ms shows 5, 3999 ms shows 4, 50 ms shows 1, so
                // the label never reads 0 (or 6) while counting.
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
     * Clearing the listener makes the failure final: a later timeout, skip or close reports
     * nothing more.
     */
    private void onShowFailed(AdError error) {
        mHandler.removeCallbacksAndMessages(null);

        if (mSplashListener != null) {
            mSplashListener.onShowFailed(error);
            mSplashListener = null;
        }
    }

    private void onShowSuccess() {
        // The listener is kept here, unlike in failure and close, so clicks and the final close
        // can still be reported.
        mHandler.removeCallbacksAndMessages(null);

        if (!isShowSuccess) {
            isShowSuccess = true;

            if (mSplashListener != null) {
                mSplashListener.onShowSuccess();
            }
        }
    }

    private void onClicked() {
        if (mSplashListener != null) {
            mSplashListener.onClicked();
        }
    }

    /**
     * Safe to reach from the timeout, the skip click and the timer finish in any order: the first
     * call reports onClose and nulls the listener, later calls only cancel again. Cancelling the
     * timer stops onFinish from firing after a skip.
     */
    private void onClose() {
        mHandler.removeCallbacksAndMessages(null);

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        if (mSplashListener != null) {
            mSplashListener.onClose();
            mSplashListener = null;
        }
    }
}
