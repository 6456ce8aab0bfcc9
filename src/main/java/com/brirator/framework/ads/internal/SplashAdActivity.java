/*
 * Builds an empty FrameLayout as its whole content and consumes the static callback that
 * showSplash left. It ignores the back key once the ad has reported itself shown.
 */
package com.brirator.framework.ads.internal;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Full-screen activity that hosts a splash ad. Once created it hands itself to the callback that
 * BaseAdAgent.showSplash left, which fills its root layout.
 */
public class SplashAdActivity extends Activity {
    /**
     * Static so it survives the hop through startActivity. It stays null when the activity is
     * launched directly, and the splash then remains empty.
     */
    public static IShowSplashCallback sShowSplashCallback;

    FrameLayout mRootLayout;

    boolean isShowSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootLayout = new FrameLayout(this);
        setContentView(mRootLayout);

        // Read and cleared before the call, so a later launch never reuses a callback that
        // belonged to an earlier ad.
        IShowSplashCallback callback = sShowSplashCallback;
        sShowSplashCallback = null;
        if (callback != null) {
            callback.show(this);
        }
    }

    public FrameLayout getRootLayout() {
        return mRootLayout;
    }

    public void close() {
        finish();
    }

    /**
     * The ad is on screen: from now on only the ad (its skip view or countdown) closes the splash.
     */
    public void onShowSuccess() {
        isShowSuccess = true;
    }

    @Override
    public void onBackPressed() {
        // Back still finishes the activity while the loader is waiting or after a failure, since
        // only onShowSuccess sets the flag.
        if (!isShowSuccess) {
            super.onBackPressed();
        }
    }
}
