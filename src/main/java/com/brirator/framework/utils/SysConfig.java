/*
 * Reads the app's name, version and package from the Application stored in LySdk.
 * LySdk.setApplication must run first, because a null Application makes these calls throw
 * NullPointerException.
 */
package com.brirator.framework.utils;

import android.app.Application;
import android.content.pm.PackageManager;

import com.brirator.framework.LySdk;

/**
 * The host app's name, version and package, read from the Application given to LySdk.
 */
public class SysConfig {
    public static String getAppName() {
        Application app = LySdk.getInstance().getApplication();
        // The label is resolved through the package manager, so a string resource label comes back
        // as its text.
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }

    /**
     * Empty when the package cannot be found.
     */
    public static String getVersionName() {
        Application app = LySdk.getInstance().getApplication();
        try {
            // Flag 0 asks only for the basic package info, which includes versionName.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is turned into an empty result rather than passed to the
            // caller.
            return "";
        }
    }

    public static String getPackageName() {
        return LySdk.getInstance().getApplication().getPackageName();
    }
}
