/*
 * Drives NativeExpressSplashAd against NativeExpressAD, whose ads are registered by placement id.
 * It runs on Robolectric's paused main looper, advancing virtual time to check the 5 second
 * countdown, the skip, the failure codes and the timeout when the SDK answers late.
 */
package com.brirator.plugins.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirator.framework.plugins.GDTAds.R;
import com.brirator.plugins.ads.gdt.NativeExpressSplashAd;
import com.qq.e.ads.nativ.NativeExpressAD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NativeExpressSplashAdTest {
    FrameLayout container;
    /**
     * Fresh for every test, because JUnit creates a new test instance per method.
     */
    AdEvents events = new AdEvents();

    @Before
    public void setUp() {
        NativeExpressAD.putAds("7020", "Ocean Resort");
        // 7020 has an ad and 7021 has an empty one, which the render test expects to fail with
        // 3003. Other ids, such as 7099, have none.
        NativeExpressAD.putAds("7021", "");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(host);
        host.setContentView(container);
    }

    @After
    public void tearDown() {
        // Reset because the delay is static and would otherwise slow the answers in later tests.
        NativeExpressAD.sAnswerDelayMillis = 0;
    }

    void show(String placementId) {
        // Only the constructor is called. idle(0) then runs the main-thread work already posted,
        // so the SDK's answer is in before the assertions.
        new NativeExpressSplashAd((Activity) container.getContext(), container, "1101152570", placementId, events);
        idle(0);
    }

    static void idle(long millis) {
        // The paused looper runs delayed tasks only when its clock is advanced, so virtual time
        // moves only through this call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showsTheAdInAdViewAndClosesOnceAfterTheCountdown() {
        show("7020");
        FrameLayout adView = container.findViewById(R.id.ad_view);
        TextView ad = (TextView) adView.getChildAt(0);
        assertEquals("Ocean Resort", ad.getText().toString());
        // The countdown label starts at 5 seconds when the ad shows.
        assertEquals("跳过5s", ((TextView) container.findViewById(R.id.skip_view)).getText().toString());
        // The tap is reported at once. After 4.9 s the label has ticked four times, 5 to 1.
        ad.performClick();
        idle(4900);
        assertEquals("跳过1s", ((TextView) container.findViewById(R.id.skip_view)).getText().toString());
        // The total is now 6.0 s, past the 5 s countdown, which has closed the ad exactly once.
        idle(1100);
        assertEquals(Arrays.asList("onShowSuccess", "onClicked", "onClose"), events.events);
        // A null parent shows that the ad's view was taken out of adView on close.
        assertNull("the view is destroyed", ad.getParent());
    }

    @Test
    public void skipClosesOnceAndDestroysTheView() {
        show("7020");
        TextView ad = (TextView) ((FrameLayout) container.findViewById(R.id.ad_view)).getChildAt(0);
        // Skip closes at once. Idling 6 s then checks that the countdown does not close a second
        // time.
        container.findViewById(R.id.skip_view).performClick();
        idle(6000);
        assertEquals(Arrays.asList("onShowSuccess", "onClose"), events.events);
        assertNull(ad.getParent());
    }

    @Test
    public void noAdReportsShowFailed3000WithTheSdkError() {
        // 7099 was never registered. The SDK's 404 and its message land in sdkCode and sdkMsg,
        // with framework code 3000 and no framework message.
        show("7099");
        assertEquals(Arrays.asList(
                "onShowFailed AdError{code=3000, msg=null, sdkCode=404, sdkMsg=no ad for placement id 7099}"), events.events);
    }

    @Test
    public void renderFailureReportsShowFailed3003() {
        show("7021");
        // Only the last event's code prefix is pinned; the rest of the error text is not checked.
        String failure = events.events.get(events.events.size() - 1);
        assertTrue(failure, failure.startsWith("onShowFailed AdError{code=3003"));
    }

    @Test
    public void closesOnceWhenTheSdkDoesNotAnswerIn5s() {
        // The SDK now answers after 6 s, past the 5 s limit.
        NativeExpressAD.sAnswerDelayMillis = 6000;
        show("7020");
        // At 4.9 s nothing is reported. At 5.0 s the timeout reports onClose alone, not a show
        // failure.
        idle(4900);
        assertTrue(events.events.isEmpty());
        idle(100);
        assertEquals(Arrays.asList("onClose"), events.events);
        // Runs well past the late answer at 6 s, to check that it reports and adds nothing.
        idle(7000);
        assertEquals("the late answer reports nothing", Arrays.asList("onClose"), events.events);
        assertEquals("and shows nothing", 0, container.getChildCount());
    }
}
