/*
 * Sets the order a source plugin is driven in: init once, loadAdSource with the app id, then a
 * load hook before the matching open hook for splash and interstitial ads. Results reach the host
 * through the IAdListener in the param. onInitFinish exists for subclasses to mark setup as done.
 * showSplash is the shared way to put a splash on screen: it parks the callback in a static field
 * and starts SplashAdActivity, which collects it in onCreate.
 */
package com.brirator.framework.ads;

import android.app.Activity;
import android.content.Intent;

import com.brirator.framework.ads.internal.IAdParamInternal;
import com.brirator.framework.ads.internal.IAdSourceParamInternal;
import com.brirator.framework.ads.internal.IShowSplashCallback;
import com.brirator.framework.ads.internal.SplashAdActivity;

/**
 * An ad source as the framework drives it: set up once, then its ad source, then the load and
 * open hooks of each ad.
 */
public abstract class BaseAdAgent {
    /**
     * Set only through onInitFinish; nothing in this class clears it.
     */
    protected boolean mIsInited = false;

    public abstract boolean init(Activity activity);

    protected void onInitFinish() {
        mIsInited = true;
    }

    protected abstract void loadAdSource(Activity activity, IAdSourceParamInternal params);

    protected abstract void loadSplash(Activity activity, IAdParamInternal adParamInternal);

    protected abstract void openSplash(Activity activity, IAdParamInternal adParamInternal);

    protected abstract void loadInterstitial(Activity activity, IAdParamInternal adParamInternal);

    protected abstract void openInterstitial(Activity activity, IAdParamInternal adParamInternal);

    protected abstract void closeInterstitial(Activity activity, IAdParamInternal adParamInternal);

    public abstract String getAdAgentName();

    /**
     * Starts SplashAdActivity; once it is created it is handed to callback.show.
     */
    protected void showSplash(Activity activity, IAdParamInternal adParamInternal, IShowSplashCallback callback) {
        // Must be stored before startActivity, because the new activity's onCreate reads and
        // clears this field. A second showSplash before that launch replaces the first callback.
        SplashAdActivity.sShowSplashCallback = callback;
        activity.startActivity(new Intent(activity, SplashAdActivity.class));
    }
}
