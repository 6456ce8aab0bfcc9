/*
 * Keeps one lazily created holder for the host's Application. SysConfig and other readers get it
 * through getInstance, after the host has stored it.
 */
package com.brirator.framework;

import android.app.Application;

/**
 * Holds the host app's Application, which the host hands over at start.
 */
public class LySdk {
    private static LySdk mInstance = null;

    public static LySdk getInstance() {
        if (mInstance == null) {
            mInstance = new LySdk();
        }
        return mInstance;
    }

    Application mApplication;

    public void setApplication(Application application) {
        mApplication = application;
    }

    /**
     * Null until setApplication has been called; callers that dereference it must run after the
     * host's start.
     */
    public Application getApplication() {
        return mApplication;
    }
}
