/*
 * Stand-in for the Tencent GDT SDK's express ad view (an ad service, not served): not the SDK
 * itself. A plain text view showing what was put for the ad.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NativeExpressADView extends TextView {
    String mAdText;
    NativeExpressAD.NativeExpressADListener mListener;

    NativeExpressADView(Context context, String adText, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        mAdText = adText;
        mListener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onADClicked(NativeExpressADView.this);
            }
        });
    }

    /**
     * Answers onRenderFail for an ad with nothing to show; else shows its text, and onADExposure
     * follows once it is on screen.
     */
    public void render() {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAdText)) {
                    mListener.onRenderFail(NativeExpressADView.this);
                    return;
                }
                setText(mAdText);
                mListener.onRenderSuccess(NativeExpressADView.this);
                mListener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
