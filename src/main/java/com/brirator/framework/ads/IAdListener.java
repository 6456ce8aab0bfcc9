/*
 * Callbacks the host receives for each ad, covering the load and show results, the close and the
 * taps; AdEvents records them in order.
 */
package com.brirator.framework.ads;

/**
 * What the host app hears of one ad: its load, its show and the user's taps.
 */
public interface IAdListener {
    void onLoadSuccess();

    void onLoadFail(AdError error);

    void onShowSuccess();

    void onShowFailed(AdError error);

    void onClose();

    void onClicked();
}
