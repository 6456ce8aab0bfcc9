/*
 * Stand-in for the ByteDance ad SDK's ad request (an ad service, not served): not the SDK itself.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String mCodeId;
    int mImgAcceptedWidth;
    int mImgAcceptedHeight;

    public String getCodeId() {
        return mCodeId;
    }

    public int getImgAcceptedWidth() {
        return mImgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return mImgAcceptedHeight;
    }

    public static class Builder {
        AdSlot mAdSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mAdSlot.mCodeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            // The flag is dropped in this stub, unlike the SDK's AdSlot, which keeps it.
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mAdSlot.mImgAcceptedWidth = width;
            mAdSlot.mImgAcceptedHeight = height;
            return this;
        }

        public Builder setNativeAdType(int nativeAdType) {
            return this;
        }

        public AdSlot build() {
            return mAdSlot;
        }
    }
}
