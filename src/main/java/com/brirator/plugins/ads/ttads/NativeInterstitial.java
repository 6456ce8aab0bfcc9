/*
 * A dialog that shows one native ad the caller has already loaded, and reports its life cycle to a
 * NativeInterstitialListener. The constructor stores the ad and listener, then builds the whole
 * view at once through initAdView, so the setters below can find their views as soon as the object
 * exists. Closing by the close button, by destroy or by a back-key cancel all go through dismiss,
 * and the dismiss listener turns that into a single onClose. show reports onShowSuccess after the
 * window is up.
 */
package com.brirator.plugins.ads.ttads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.brirator.framework.ads.internal.NativeInterstitialListener;
import com.brirator.framework.plugins.TouTiaoAds.R;
import com.brirator.framework.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeInterstitial extends Dialog {

    Context mContext;

    TTNativeAd mTTNativeAd;

    NativeInterstitialListener mAdListener;

    View mAdView;

    /**
     * The fields must be assigned before initAdView runs, because it reads both the ad and the
     * listener while building the view.
     */
    public NativeInterstitial(@NonNull Context context, @NonNull TTNativeAd ttNativeAd, @NonNull NativeInterstitialListener adListener) {
        super(context);
        mContext = context;
        mTTNativeAd = ttNativeAd;
        mAdListener = adListener;
        mAdView = initAdView();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mAdListener.onClose();
            }
        });
    }

    /**
     * Both helpers read the default display's metrics through the window service, in pixels, and
     * do not depend on any dialog instance.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * requestWindowFeature must come before setContentView, which Android requires before any
     * content is added to the window.
     */
    protected View initAdView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Context context = getContext();

        ViewGroup ttFeedAdView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.toutiao_native_interstitial, null);

        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(ttFeedAdView);
        // The whole inflated root is passed as the click area, so the SDK reports a click anywhere
        // on the ad. Only onAdClicked reaches the listener; the creative-click and show callbacks
        // just log.
        mTTNativeAd.registerViewForInteraction(ttFeedAdView, clickViewList, null, null, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null) {
                    Log.i("TouTiaoAdsAgent", "TTNativeAd onAdClicked");
                    mAdListener.onClicked();
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    Log.i("TouTiaoAdsAgent", "TTNativeAd onAdCreativeClick");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    Log.i("TouTiaoAdsAgent", "TTNativeAd onAdShow");
                }
            }
        });

        ImageView close = ttFeedAdView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView logo = ttFeedAdView.findViewById(R.id.img_logo);
        ImageView poster = ttFeedAdView.findViewById(R.id.img_poster);
        TextView title = ttFeedAdView.findViewById(R.id.tv_title);
        TextView desc = ttFeedAdView.findViewById(R.id.tv_desc);

        if (mTTNativeAd != null) {

            // Image loading is wrapped in catch Throwable, so a failing icon lookup leaves the
            // logo empty instead of stopping the dialog build.
            try {
                TTImage image = mTTNativeAd.getIcon();
                if (image != null && image.isValid()) {
                    Glide.with(context)
                            .load(image.getImageUrl())
                            .into(logo);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                // get(0) throws on an empty image list; the catch below absorbs it and the poster
                // stays blank.
                TTImage image = mTTNativeAd.getImageList().get(0);
                if (image != null && image.isValid()) {
                    Glide.with(context)
                            .load(image.getImageUrl())
                            .into(poster);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // A null title or description is shown as an empty string.
            title.setText(mTTNativeAd.getTitle() != null ? mTTNativeAd.getTitle() : "");
            desc.setText(mTTNativeAd.getDescription() != null ? mTTNativeAd.getDescription() : "");
        }

        // The width wraps the content while the height is fixed at 300 dp converted to pixels.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                AppUtils.dp2px(300));

        setContentView(ttFeedAdView, layoutParams);

        return ttFeedAdView;
    }

    public void setAdLogo(int drawableResId) {
        ImageView adLogo = findViewById(R.id.ly_interstitial_logo);
        adLogo.setImageResource(drawableResId);
    }

    /**
     * Existing layout params are reused so the view keeps any parent-specific settings; new plain
     * params are made only when it has none, and both sizes are then overwritten in pixels.
     */
    public void setAdLogo(int drawableResId, int width, int height) {
        ImageView adLogo = findViewById(R.id.ly_interstitial_logo);
        adLogo.setImageResource(drawableResId);

        ViewGroup.LayoutParams layoutParams = adLogo.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        }

        layoutParams.width = width;
        layoutParams.height = height;

        adLogo.setLayoutParams(layoutParams);
    }

    /**
     * INVISIBLE hides the tips but keeps their space in the layout; if the layout has no tips view
     * the call does nothing.
     */
    public void setTipsViewVisible(boolean visible) {
        TextView textView = findViewById(R.id.ly_interstitial_tips);

        if (textView != null) {
            if (!visible) {
                textView.setVisibility(View.INVISIBLE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTipsViewText(String text) {
        TextView textView = findViewById(R.id.ly_interstitial_tips);

        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public void show() {
        // The listener hears onShowSuccess after super.show returns, once for each call to show.
        super.show();
        mAdListener.onShowSuccess();
    }

    public void destroy() {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the dialog no longer closes it, but the back key can still cancel, and
        // cancel dismisses and so reports onClose.
        setCanceledOnTouchOutside(false);
    }
}
