/*
 * Single-method callback that SplashAdActivity invokes from onCreate, passing itself.
 */
package com.brirator.framework.ads.internal;

/**
 * Fills the splash activity once it is created.
 */
public interface IShowSplashCallback {
    void show(SplashAdActivity splashAdActivity);
}
