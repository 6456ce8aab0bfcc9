/*
 * Rounds by adding 0.5 before truncating to int. For example, 3 dp at density 1.5 gives 4.5 + 0.5
 * = 5 px. Density comes from the system Resources, so no Context is needed.
 */
package com.brirator.framework.utils;

import android.content.res.Resources;

/**
 * Converts between dp and px by the display density.
 */
public class AppUtils {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
