/*
 * Shows the YeahkaSplashView splash against the G002 ad server and checks its countdown, click,
 * skip and no-ad paths. showSplash attaches a view for placement 2003 to a fresh activity, with
 * the Calls recorder as listener, and returns only after onADPresent and a non-empty countdown.
 * Tests advance the main looper clock to run the countdown and click the image or skip button.
 * They check dismissal, click and skip tracking, that skipping stops the timer, and that a missing
 * image gives onNoAD without dismissal. The last test checks that pausing and resuming after a
 * click with no listener does not throw.
 */
package com.seldeno.sdk.g002;

import static com.seldeno.sdk.g002.G002.hit;
import static com.seldeno.sdk.g002.G002.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.activity.YkWebViewActivity;
import com.seldeno.sdk.ads.view.YeahkaSplash;
import com.seldeno.sdk.core.ads.splash.YeahkaSplashView;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Set by showSplash or by the test itself, so that intents the splash starts can be read from
     * its shadow.
     */
    private Activity activity;
    /**
     * JUnit builds a new instance for every test, so each test starts with an empty recorder.
     */
    private G002.Calls calls = new G002.Calls();

    private YeahkaSplashView showSplash(String appKey) {
        activity = Robolectric.setupActivity(Activity.class);
        YeahkaSplashView view = new YeahkaSplashView(activity, appKey, "2003");
        // The listener is set before the view is attached, so callbacks that follow attachment
        // reach the recorder.
        view.setSplashAdListener(calls);
        activity.setContentView(view);
        waitUntil(calls.has("onADPresent"));
        // A filled countdown shows the timer has started, so tests can count seconds from here.
        waitUntil(() -> !((TextView) view.findViewById(R.id.countdown)).getText().toString().isEmpty());
        return view;
    }

    @Test
    public void splashCountsDownThenIsDismissed() {
        AdServer server = G002.server();
        YeahkaSplashView view = showSplash("splash-countdown");
        waitUntil(hit(server, "imp?ad=2003"));
        // No looper time has passed since presentation, so the countdown still shows its starting
        // value.
        assertEquals("5", ((TextView) view.findViewById(R.id.countdown)).getText().toString());
        assertFalse(calls.names.contains("onADDismissed"));

        // Five seconds of main-looper time run the countdown to its end, which is expected to
        // dismiss the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(calls.has("onADDismissed"));
    }

    @Test
    public void splashClickOpensTheLandingPageAndSkipDismisses() {
        AdServer server = G002.server();
        YeahkaSplashView view = showSplash("splash-skip");

        BannerTest.tap(view.findViewById(R.id.content_image));
        waitUntil(calls.has("onADClicked"));
        // Only the prefix up to x= is matched, so the values after it are not checked.
        waitUntil(hit(server, "click?ad=2003&x="));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YkWebViewActivity.class.getName(), next.getComponent().getClassName());

        // Skipping after a click still dismisses and sends its own skip report.
        view.findViewById(R.id.skip_ad_btn).performClick();
        waitUntil(calls.has("onADDismissed"));
        waitUntil(hit(server, "skip?ad=2003"));
    }

    @Test
    public void skipStopsTheCountdownSoTheSplashIsDismissedOnce() {
        G002.server();
        YeahkaSplashView view = showSplash("splash-skip-once");
        view.findViewById(R.id.skip_ad_btn).performClick();
        // Six seconds is longer than the five-second countdown, so a timer left running after skip
        // would dismiss a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, calls.names.stream().filter("onADDismissed"::equals).count());
    }

    @Test
    public void splashWhoseImageIsMissingIsNoAdAndNeverDismissed() {
        G002.server();
        activity = Robolectric.setupActivity(Activity.class);
        YeahkaSplashView view = new YeahkaSplashView(activity, "splash-no-image", "2027");
        view.setSplashAdListener(calls);
        activity.setContentView(view);
        waitUntil(calls.has("onNoAD"));
        // Six seconds of looper time after onNoAD would let any timer that was started fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The recorded call list is the failure message, so a failure shows what was called.
        assertFalse(calls.names.toString(), calls.names.contains("onADDismissed"));
    }

    @Test
    public void returningAfterAClickWithNoListenerSetDoesNotCrash() {
        G002.server();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Built directly, with an empty Hashtable and no listener set.
        YeahkaSplash splash = new YeahkaSplash(controller.get(), "app-key", "2003", new Hashtable<>());
        controller.get().setContentView(splash);
        waitUntil(() -> !((TextView) splash.findViewById(R.id.countdown)).getText().toString().isEmpty());
        // The click starts the landing page, and pause then resume simulates returning to the app;
        // the test passes if neither throws.
        splash.findViewById(R.id.content_image).performClick();
        controller.pause().resume();
    }
}
