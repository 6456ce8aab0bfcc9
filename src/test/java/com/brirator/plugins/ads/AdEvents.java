/*
 * Records each IAdListener and splash-listener callback as a string, in arrival order, so tests
 * can compare the whole sequence at once. Failures are recorded through AdError.toString, so all
 * four error fields become part of the text.
 */
package com.brirator.plugins.ads;

import com.brirator.framework.ads.AdError;
import com.brirator.framework.ads.IAdListener;
import com.brirator.plugins.ads.gdt.NativeExpressSplashAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's listener in the example and the tests: prints and records every event.
 */
public class AdEvents implements IAdListener, NativeExpressSplashAd.SplashListener {
    /**
     * Public and never cleared, so each test creates its own AdEvents to start from an empty list.
     */
    public final List<String> events = new ArrayList<>();

    void add(String event) {
        // Also printed, so the example shows the event stream on the console.
        System.out.println("event: " + event);
        events.add(event);
    }

    @Override
    public void onLoadSuccess() {
        add("onLoadSuccess");
    }

    @Override
    public void onLoadFail(AdError error) {
        add("onLoadFail " + error);
    }

    @Override
    public void onShowSuccess() {
        add("onShowSuccess");
    }

    @Override
    public void onShowFailed(AdError error) {
        add("onShowFailed " + error);
    }

    @Override
    public void onClose() {
        add("onClose");
    }

    @Override
    public void onClicked() {
        add("onClicked");
    }
}
