/*
 * Stand-in for the Tencent GDT SDK's express ad loader (an ad service, not served): not the SDK
 * itself. It answers on the main thread with a view for each ad that a caller put for the
 * placement id, and onNoAD for a placement id with none.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeExpressAD {
    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView nativeExpressADView);

        void onRenderSuccess(NativeExpressADView nativeExpressADView);

        void onADExposure(NativeExpressADView nativeExpressADView);

        void onADClicked(NativeExpressADView nativeExpressADView);

        void onADClosed(NativeExpressADView nativeExpressADView);

        void onADLeftApplication(NativeExpressADView nativeExpressADView);

        void onADCloseOverlay(NativeExpressADView nativeExpressADView);

        void onADOpenOverlay(NativeExpressADView nativeExpressADView);
    }

    static final Map<String, List<String>> sAds = new HashMap<>();

    /**
     * How long loadAD takes to answer, as over a slow network.
     */
    public static long sAnswerDelayMillis = 0;

    /**
     * What loadAD answers for posId from now on: one ad for each text, which its view shows.
     */
    public static void putAds(String posId, String... adTexts) {
        sAds.put(posId, Arrays.asList(adTexts));
    }

    Context mContext;
    String mPosId;
    NativeExpressADListener mListener;

    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId, NativeExpressADListener listener) {
        mContext = context;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD(final int count) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                List<String> adTexts = sAds.get(mPosId);
                if (adTexts == null || adTexts.isEmpty()) {
                    mListener.onNoAD(new AdError(404, "no ad for placement id " + mPosId));
                    return;
                }
                List<NativeExpressADView> views = new ArrayList<>();
                for (String adText : adTexts.subList(0, Math.min(count, adTexts.size()))) {
                    views.add(new NativeExpressADView(mContext, adText, mListener));
                }
                mListener.onADLoaded(views);
            }
        }, sAnswerDelayMillis);
    }
}
