/*
 * Runs the whole agent flow in one test and prints what each step shows. It covers agent setup,
 * the ad source, splash load and open with its countdown, and interstitial load, open, close and
 * restyling. It ends with a GDT express splash in a plain container. It prepares LySdk and the ad
 * registries as the tests do. Results are read by walking view trees with texts and by waiting for
 * images with waitForImage, which TouTiaoNativeAdsAgentTest also imports.
 */
package com.brirator.plugins.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirator.framework.LySdk;
import com.brirator.framework.ads.AdParam;
import com.brirator.framework.ads.internal.SplashAdActivity;
import com.brirator.framework.plugins.TouTiaoAds.R;
import com.brirator.plugins.ads.gdt.NativeExpressSplashAd;
import com.brirator.plugins.ads.ttads.NativeInterstitial;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.nativ.NativeExpressAD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: plays the part of the framework that loads the agent, and prints what the ads show
 * and every event. Run it with mvn -B test -Dtest=TouTiaoNativeAdsExample.
 */
@RunWith(RobolectricTestRunner.class)
public class TouTiaoNativeAdsExample {

    @Test
    public void run() throws Exception {
        // Stored first, because anything reading the Application through LySdk gets null before
        // this.
        LySdk.getInstance().setApplication(RuntimeEnvironment.getApplication());
        String image = getClass().getResource("/ad.png").toString();
        // Two code ids: 887001 feeds the splash and 945002 the interstitial.
        TTAdSdk.putNativeAds("887001", new TTNativeAd("Spring sale", "Half price this week", image, image));
        TTAdSdk.putNativeAds("945002", new TTNativeAd("Star Farm", "Plant, grow, share", image, image));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TouTiaoNativeAdsAgent agent = TouTiaoNativeAdsAgent.getInstance();

        System.out.println("== set up the agent");
        // init is called twice; the second call also returns true and reads nothing again.
        System.out.println("init: " + agent.init(host) + ", again: " + agent.init(host)
                + ", name: " + agent.getAdAgentName() + ", screen: " + agent.screenWidth + "x" + agent.screenHeight);

        System.out.println("== set up the ad source");
        AdEvents events = new AdEvents();
        AdParam splash = new AdParam("5001121", "887001", events);
        agent.loadAdSource(host, splash);
        // Prints true when the agent holds the very loader object that TouTiaoAdsAgent created.
        System.out.println("mTTAdNative shared: " + (agent.mTTAdNative == TouTiaoAdsAgent.getInstance().mTTAdNative));

        System.out.println("== load a splash");
        agent.loadSplash(host, splash);
        // An empty app id is refused by the SDK, and the listener prints onLoadFail with code
        // 1001.
        agent.loadSplash(host, new AdParam("", "887001", events));

        System.out.println("== open the splash");
        agent.openSplash(host, splash);
        // Builds the splash from the intent that openSplash started, which runs the stored
        // callback.
        SplashAdActivity splashActivity = Robolectric.buildActivity(SplashAdActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Waits for the poster, so the printed texts come from a filled splash.
        waitForImage(splashActivity.findViewById(R.id.img_poster));
        System.out.println("splash shows: " + texts(splashActivity.getRootLayout()));
        // The tap prints onClicked before the countdown starts moving.
        splashActivity.findViewById(R.id.ad_view).performClick();
        // Five 1-second steps print the labels 5s down to 1s. The last step ends the countdown, so
        // the splash reports onClose and finishes.
        for (int i = 0; i < 5; i++) {
            System.out.println("skip label: " + ((TextView) splashActivity.findViewById(R.id.skip_view)).getText());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        System.out.println("splash closed: " + splashActivity.isFinishing());

        System.out.println("== load an interstitial");
        AdParam interstitial = new AdParam("5001121", "945002", events);
        agent.loadInterstitial(host, interstitial);
        // Runs the loader's answer, so the dialog is kept before opening.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== open the interstitial");
        agent.openInterstitial(host, interstitial);
        // The dialog the agent showed is the latest one Robolectric recorded.
        NativeInterstitial dialog = (NativeInterstitial) ShadowDialog.getLatestDialog();
        waitForImage(dialog.findViewById(R.id.img_poster));
        System.out.println("dialog shows: " + texts(dialog.getWindow().getDecorView()));
        ((View) dialog.findViewById(R.id.tv_title).getParent()).performClick();
        // Close prints onClose after the tap's onClicked.
        dialog.findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== close the interstitial");
        // After closeInterstitial the kept ad is gone, so this open prints onShowFailed with 3003.
        agent.closeInterstitial(host, interstitial);
        agent.openInterstitial(host, interstitial);

        System.out.println("== dress the interstitial");
        // Loads again to get a fresh dialog to restyle.
        agent.loadInterstitial(host, interstitial);
        shadowOf(Looper.getMainLooper()).idle();
        agent.openInterstitial(host, interstitial);
        // Read from the param, where the load kept it, rather than from ShadowDialog.
        dialog = (NativeInterstitial) interstitial.getUserParam("interstitialAd");
        // The 48 by 24 logo size goes to its layout params as given.
        dialog.setAdLogo(android.R.drawable.star_on, 48, 24);
        dialog.setTipsViewText("赞助");
        View logo = dialog.findViewById(R.id.ly_interstitial_logo);
        System.out.println("dialog shows: " + texts(dialog.getWindow().getDecorView()) + ", logo "
                + logo.getLayoutParams().width + "x" + logo.getLayoutParams().height);
        // Invisible tips drop out of texts, which collects only visible TextViews.
        dialog.setTipsViewVisible(false);
        System.out.println("dialog shows: " + texts(dialog.getWindow().getDecorView()) + ", screen "
                + NativeInterstitial.getScreenWidth(host) + "x" + NativeInterstitial.getScreenHeight(host));
        // destroy dismisses the dialog and prints onClose.
        dialog.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== show a GDT express splash");
        // Registers a GDT express ad under placement id 7020.
        NativeExpressAD.putAds("7020", "GDT express ad: Ocean Resort");
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        // The ad starts from its constructor alone; the TouTiao agent is not involved.
        new NativeExpressSplashAd(host, container, "1101152570", "7020", events);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("container shows: " + texts(container));
        // After 5 s the countdown closes the ad, and the container prints without it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("container after the countdown: " + texts(container));
    }

    /** Glide decodes off the main thread, then sets the image on it. */
    static void waitForImage(View imageView) throws InterruptedException {
        // Polls up to 200 times, sleeping 10 ms of real time before running main-looper tasks, so
        // about 2 s at most. The sleep gives the background decode real time, which idling alone
        // would not.
        for (int i = 0; i < 200 && ((ImageView) imageView).getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Prints false when the image never arrived rather than throwing; the callers' assertions
        // catch that case.
        System.out.println("image shown: " + (((ImageView) imageView).getDrawable() != null));
    }

    /**
     * Walks depth-first, parent before children, in child order. Only TextViews that are VISIBLE
     * themselves are kept, while the children of an invisible group are still visited.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
