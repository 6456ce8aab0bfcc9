/*
 * Stand-in for the ByteDance ad SDK's native ad (an ad service, not served): not the SDK itself.
 * It holds what the caller put, and reports taps on the registered click views.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    String mTitle;
    String mDescription;
    TTImage mIcon;
    List<TTImage> mImageList = new ArrayList<>();

    public TTNativeAd(String title, String description, String iconUrl, String... imageUrls) {
        mTitle = title;
        mDescription = description;
        mIcon = new TTImage(iconUrl);
        for (String imageUrl : imageUrls) {
            mImageList.add(new TTImage(imageUrl));
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public TTImage getIcon() {
        return mIcon;
    }

    public List<TTImage> getImageList() {
        return mImageList;
    }

    /**
     * A tap on any click view is reported as onAdClicked; onAdShow follows once the container is
     * on screen.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, final AdInteractionListener listener) {
        // Only clickViews get a listener here, so taps on creativeViews never reach
        // onAdCreativeClick in this stub, unlike the SDK, which reports them that way.
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTNativeAd.this);
                }
            });
        }
        container.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTNativeAd.this);
            }
        });
    }
}
