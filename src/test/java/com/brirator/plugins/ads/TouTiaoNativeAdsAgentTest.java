/*
 * Exercises TouTiaoNativeAdsAgent through the calls the framework makes: init, loadAdSource, load
 * then open for splash and interstitial, and closeInterstitial. Ads come from TTAdSdk's registry
 * keyed by code id, with images from a bundled PNG. The main looper is paused, so countdowns and
 * timeouts move only when idle advances virtual time. The agent is one shared instance, so state
 * it keeps carries from one test to the next. SplashAdActivity is built by hand from the intent
 * the agent started.
 */
package com.brirator.plugins.ads;

import static com.brirator.plugins.ads.TouTiaoNativeAdsExample.waitForImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirator.framework.LySdk;
import com.brirator.framework.ads.AdParam;
import com.brirator.framework.ads.internal.SplashAdActivity;
import com.brirator.framework.plugins.TouTiaoAds.R;
import com.brirator.plugins.ads.ttads.NativeInterstitial;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TouTiaoNativeAdsAgentTest {
    /**
     * Passed in every AdParam. An empty id instead makes the SDK setup fail, which the 1001 tests
     * rely on.
     */
    static final String APP_ID = "5001121";

    Activity host;
    /**
     * getInstance returns the same object to every test instance, unlike events, which is new each
     * time.
     */
    TouTiaoNativeAdsAgent agent = TouTiaoNativeAdsAgent.getInstance();
    AdEvents events = new AdEvents();

    @Before
    public void setUp() {
        // Stored first, because anything reading the Application through LySdk gets null before
        // this.
        LySdk.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // A URL to the PNG on the test classpath, used as both the icon and the poster.
        String image = getClass().getResource("/ad.png").toString();
        // Registers a native ad under code id 887001. Other ids, such as no-such-code, make the
        // loader answer 404.
        TTAdSdk.putNativeAds("887001", new TTNativeAd("Spring sale", "Half price", image, image));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Called before every test, but only the first call on the shared agent reads the screen
        // size, as initSetsUpOneSharedAgentOnce shows.
        agent.init(host);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the splash of codeId as the framework does, and launches the activity it starts. */
    SplashAdActivity openSplash(String codeId) {
        AdParam params = new AdParam(APP_ID, codeId, events);
        // Load comes before open, in the order the framework uses.
        agent.loadSplash(host, params);
        agent.openSplash(host, params);
        // openSplash only starts an intent, so the activity is built here. Its onCreate runs the
        // stored callback.
        SplashAdActivity splash = launchSplash();
        // Runs the loader's posted answer, so the ad is on screen before the test looks.
        idle(0);
        return splash;
    }

    /** Launches the SplashAdActivity that the agent started, as Android would. */
    SplashAdActivity launchSplash() {
        // getNextStartedActivity takes the intent recorded when the agent called startActivity on
        // host.
        return Robolectric.buildActivity(SplashAdActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void initSetsUpOneSharedAgentOnce() {
        assertSame(agent, TouTiaoNativeAdsAgent.getInstance());
        // The first init read the width from the display metrics.
        assertEquals(host.getResources().getDisplayMetrics().widthPixels, agent.screenWidth);
        // Zeroing the field and calling init again proves that a repeat init does not re-read. The
        // width is then put back because later tests share the agent.
        agent.screenWidth = 0;
        assertTrue(agent.init(host));
        assertEquals("a repeated init reads nothing again", 0, agent.screenWidth);
        agent.screenWidth = host.getResources().getDisplayMetrics().widthPixels;
        assertEquals("TouTiaoNative", agent.getAdAgentName());
    }

    @Test
    public void loadAdSourceSetsUpTheSdkWithTheAppId() {
        // Sets up the SDK through TouTiaoAdsAgent with APP_ID.
        agent.loadAdSource(host, new AdParam(APP_ID, "887001", events));
        TouTiaoAdsAgent shared = TouTiaoAdsAgent.getInstance();
        assertEquals(APP_ID, shared.mAppId);
        assertNotNull(agent.mTTAdNative);
        // assertSame checks identity: the agent holds the shared manager and loader themselves.
        assertSame(shared.mTTAdManager, agent.mTTAdManager);
        assertSame(shared.mTTAdNative, agent.mTTAdNative);
    }

    @Test
    public void loadSplashFailsWith1001WhenTheSdkCannotBeSetUp() {
        // The first load succeeds. The second, with an empty app id, cannot set up the SDK and
        // reports 1001 through the same listener.
        agent.loadSplash(host, new AdParam(APP_ID, "887001", events));
        agent.loadSplash(host, new AdParam("", "887001", events));
        assertEquals("onLoadSuccess", events.events.get(0));
        assertTrue(events.events.get(1), events.events.get(1).startsWith("onLoadFail AdError{code=1001"));
    }

    @Test
    public void openSplashShowsTheAdAndClosesAfterTheCountdown() throws Exception {
        SplashAdActivity splash = openSplash("887001");
        assertEquals(Arrays.asList("onLoadSuccess", "onShowSuccess"), events.events);
        // The countdown label starts at 5 when the ad shows.
        assertEquals("跳过5s", text(splash.findViewById(R.id.skip_view)));
        assertEquals("Spring sale", text(splash.findViewById(R.id.tv_title)));
        assertEquals("Half price", text(splash.findViewById(R.id.tv_desc)));
        assertEquals("TouTiaoAds", text(splash.findViewById(R.id.app_title)));
        assertEquals("1.0", text(splash.findViewById(R.id.app_desc)));
        assertNotNull(((ImageView) splash.findViewById(R.id.app_icon)).getDrawable());
        // Images load off the main thread, so the test polls until each one arrives.
        waitForImage(splash.findViewById(R.id.img_icon));
        waitForImage(splash.findViewById(R.id.img_poster));
        assertNotNull(((ImageView) splash.findViewById(R.id.img_icon)).getDrawable());
        assertNotNull(((ImageView) splash.findViewById(R.id.img_poster)).getDrawable());

        // The tap reports onClicked. Back is now ignored, because onShowSuccess has been reached.
        splash.findViewById(R.id.ad_view).performClick();
        splash.onBackPressed();
        assertFalse("back no longer closes a shown splash", splash.isFinishing());
        // Trace: the label reads 5s, then after each 1 s idle 4s, 3s, 2s and 1s. The fifth idle
        // ends the countdown, which reports onClose and finishes.
        for (int second = 5; second >= 1; second--) {
            assertEquals("跳过" + second + "s", text(splash.findViewById(R.id.skip_view)));
            idle(1000);
        }
        assertEquals(Arrays.asList("onLoadSuccess", "onShowSuccess", "onClicked", "onClose"), events.events);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashSkipClosesOnceAndLaterTapsReportNothing() {
        SplashAdActivity splash = openSplash("887001");
        // Skip finishes the activity at once.
        splash.findViewById(R.id.skip_view).performClick();
        assertTrue(splash.isFinishing());
        // Idling past the countdown and tapping the ad afterwards add no events, so close happens
        // once and taps after it are dropped.
        idle(6000);
        splash.findViewById(R.id.ad_view).performClick();
        assertEquals(Arrays.asList("onLoadSuccess", "onShowSuccess", "onClose"), events.events);
    }

    @Test
    public void splashSdkErrorReportsShowFailed3001AndCloses() {
        // An unknown code id makes the loader answer 404. That becomes sdkCode under framework
        // code 3001, and the splash finishes instead of waiting.
        SplashAdActivity splash = openSplash("no-such-code");
        // Index 1, because index 0 is the onLoadSuccess from loadSplash.
        String failure = events.events.get(1);
        assertTrue(failure, failure.startsWith("onShowFailed AdError{code=3001"));
        assertTrue(failure, failure.contains("sdkCode=404, sdkMsg=no ad for code id no-such-code"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashClosesWhenTheLoaderDoesNotAnswerIn3sAndShowsNoLateAd() {
        AdParam params = new AdParam(APP_ID, "887001", events);
        agent.loadSplash(host, params);
        // Swaps in a loader that answers 4 s late, past the 3 s splash limit.
        agent.mTTAdNative = new TTAdNative() {
            @Override
            public void loadNativeAd(final AdSlot adSlot, final NativeAdListener listener) {
                // super.loadNativeAd answers from the registry as usual, only 4 s later.
                new Handler(Looper.getMainLooper()).postDelayed(() -> super.loadNativeAd(adSlot, listener), 4000);
            }
        };
        agent.openSplash(host, params);
        SplashAdActivity splash = launchSplash();
        // At 2.9 s only the load success is recorded. At 3.0 s the timeout reports onClose and
        // finishes the splash.
        idle(2900);
        assertEquals(Arrays.asList("onLoadSuccess"), events.events);
        idle(100);
        assertEquals(Arrays.asList("onLoadSuccess", "onClose"), events.events);
        assertTrue(splash.isFinishing());
        // At 4 s the late answer arrives, and the root layout must stay empty.
        idle(1000);
        assertEquals("the late ad is not shown", 0, splash.getRootLayout().getChildCount());
    }

    @Test
    public void backClosesTheSplashBeforeTheAdShows() {
        // Launched without a callback, so no ad ever shows and back behaves normally.
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }

    /** Loads the interstitial of codeId as the framework does; returns what the agent kept. */
    NativeInterstitial loadInterstitial(AdParam params) {
        // Idle lets the loader answer. The agent keeps the loaded dialog under interstitialAd,
        // which is null when loading failed.
        agent.loadInterstitial(host, params);
        idle(0);
        return (NativeInterstitial) params.getUserParam("interstitialAd");
    }

    @Test
    public void loadInterstitialAsksForASquareSlotAndKeepsTheAd() {
        // An array, so the anonymous loader can hand back the slot it was given.
        final AdSlot[] slot = new AdSlot[1];
        agent.loadAdSource(host, new AdParam(APP_ID, "887001", events));
        // The shared manager is replaced after loadAdSource, so the loader used for this
        // interstitial comes from this createAdNative and records its slot.
        TouTiaoAdsAgent.getInstance().mTTAdManager = new TTAdManager() {
            @Override
            public TTAdNative createAdNative(Context context) {
                return new TTAdNative() {
                    @Override
                    public void loadNativeAd(AdSlot adSlot, NativeAdListener listener) {
                        slot[0] = adSlot;
                        super.loadNativeAd(adSlot, listener);
                    }
                };
            }
        };
        assertNotNull(loadInterstitial(new AdParam(APP_ID, "887001", events)));
        // A square of 80% of the screen width, truncated. For example, a width of 480 gives 384
        // for both sides.
        int side = (int) (agent.screenWidth * 0.8);
        assertEquals(side, slot[0].getImgAcceptedWidth());
        assertEquals(side, slot[0].getImgAcceptedHeight());
        // Loading reports success only; nothing is shown until open.
        assertEquals(Arrays.asList("onLoadSuccess"), events.events);
    }

    @Test
    public void loadInterstitialFailsWith3001OnAnSdkErrorAnd1001WithNoSdk() {
        // An unknown code id keeps no ad and reports 3001 with the loader's 404.
        assertNull(loadInterstitial(new AdParam(APP_ID, "no-such-code", events)));
        // An empty app id cannot set up the SDK and reports 1001.
        loadInterstitial(new AdParam("", "887001", events));
        assertEquals("onLoadFail AdError{code=3001, msg=null, sdkCode=404, sdkMsg=no ad for code id no-such-code}",
                events.events.get(0));
        assertTrue(events.events.get(1), events.events.get(1).startsWith("onLoadFail AdError{code=1001"));
    }

    @Test
    public void openInterstitialShowsTheAdAndReportsTapsAndCloses() throws Exception {
        AdParam params = new AdParam(APP_ID, "887001", events);
        NativeInterstitial dialog = loadInterstitial(params);
        // Shows the dialog that loadInterstitial kept in the param.
        agent.openInterstitial(host, params);
        assertTrue(dialog.isShowing());
        assertEquals("Spring sale", text(dialog.findViewById(R.id.tv_title)));
        assertEquals("Half price", text(dialog.findViewById(R.id.tv_desc)));
        waitForImage(dialog.findViewById(R.id.img_logo));
        waitForImage(dialog.findViewById(R.id.img_poster));
        assertNotNull(((ImageView) dialog.findViewById(R.id.img_logo)).getDrawable());
        assertNotNull(((ImageView) dialog.findViewById(R.id.img_poster)).getDrawable());

        ((View) dialog.findViewById(R.id.tv_title).getParent()).performClick();
        // The tap on the title's parent reports onClicked. Close dismisses, and idle(0) runs
        // posted work before the check.
        dialog.findViewById(R.id.close).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        // The same kept dialog opens again after closing, and back closes it this second time.
        agent.openInterstitial(host, params);
        dialog.onBackPressed();
        idle(0);
        assertEquals(Arrays.asList("onLoadSuccess", "onShowSuccess", "onClicked", "onClose",
                "onShowSuccess", "onClose"), events.events);
    }

    @Test
    public void closeInterstitialDropsTheAdSoOpenFailsWith3003() {
        AdParam params = new AdParam(APP_ID, "887001", events);
        loadInterstitial(params);
        // closeInterstitial reports onClose and drops the kept ad. The next open then fails with
        // 3003 and the message "no ad", leaving the SDK fields unset at 0 and null.
        agent.closeInterstitial(host, params);
        agent.openInterstitial(host, params);
        assertEquals(Arrays.asList("onLoadSuccess", "onClose",
                "onShowFailed AdError{code=3003, msg=no ad, sdkCode=0, sdkMsg=null}"), events.events);
    }

    @Test
    public void dressTheInterstitial() {
        AdParam params = new AdParam(APP_ID, "887001", events);
        NativeInterstitial dialog = loadInterstitial(params);
        agent.openInterstitial(host, params);
        ImageView logo = (ImageView) dialog.findViewById(R.id.ly_interstitial_logo);
        // The one-argument form changes only the drawable.
        dialog.setAdLogo(android.R.drawable.star_on);
        assertEquals(android.R.drawable.star_on, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // The sizes are applied to the layout params as given, 48 by 24, with no dp conversion.
        dialog.setAdLogo(android.R.drawable.star_off, 48, 24);
        assertEquals(android.R.drawable.star_off, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals(48, logo.getLayoutParams().width);
        assertEquals(24, logo.getLayoutParams().height);

        TextView tips = (TextView) dialog.findViewById(R.id.ly_interstitial_tips);
        // False gives INVISIBLE, not GONE, so the tips keep their space in the layout.
        dialog.setTipsViewVisible(false);
        assertEquals(View.INVISIBLE, tips.getVisibility());
        dialog.setTipsViewVisible(true);
        assertEquals(View.VISIBLE, tips.getVisibility());
        // Replaces the tips text.
        dialog.setTipsViewText("赞助");
        assertEquals("赞助", text(tips));

        // The screen size helpers match the display metrics of the context passed in.
        assertEquals(host.getResources().getDisplayMetrics().widthPixels, NativeInterstitial.getScreenWidth(host));
        assertEquals(host.getResources().getDisplayMetrics().heightPixels, NativeInterstitial.getScreenHeight(host));
        // destroy dismisses the dialog and reports a single onClose.
        dialog.destroy();
        idle(0);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("onLoadSuccess", "onShowSuccess", "onClose"), events.events);
    }
}
