/*
 * Stand-in for the ByteDance ad SDK's ad image (an ad service, not served): not the SDK itself.
 */
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

public class TTImage {
    String mImageUrl;

    public TTImage(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(mImageUrl);
    }
}
