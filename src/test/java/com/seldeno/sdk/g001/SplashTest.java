/*
 * Covers SplashView in three ways. A splash with a loaded image presents, requests its impression,
 * shows a countdown starting at 5 and dismisses after five seconds of looper time. A touch on the
 * image and a tap on skip then raise clicked and dismissed. A second test shows that a failed
 * image download and an image address that is no URL both end in onNoAD. The last test checks that
 * the managers created per key can be collected once the test holds them only through
 * WeakReferences.
 */
package com.seldeno.sdk.g001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.activity.WebViewActivity;
import com.seldeno.sdk.core.ads.splash.ISplashAdListener;
import com.seldeno.sdk.core.ads.splash.SplashView;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.logic.RewardVideoManager;
import com.seldeno.sdk.core.logic.SplashManager;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashShowsImageCountsDownAndOpensTheAdOnClick() throws Exception {
        AdServer server = AdServer.ensureStarted();
        Activity activity = Looping.activity();
        List<String> log = new CopyOnWriteArrayList<>();
        SplashView splashView = new SplashView(activity, "g1-splash");
        splashView.setSplashAdListener(new ISplashAdListener() {
            @Override public void onADDismissed() { log.add("dismissed"); }
            @Override public void onNoAD(AdMessage m) { log.add("noAD"); }
            @Override public void onADPresent() { log.add("present"); }
            @Override public void onADClicked() { log.add("clicked"); }
            @Override public void onADTick(long millis) { log.add("tick"); }
        });
        activity.setContentView(splashView);

        Looping.until("present", () -> log.contains("present"));
        ImageView image = splashView.findViewById(R.id.content_image);
        Looping.until("the image", () -> image.getDrawable() != null);
        assertTrue(server.waitFor("GET http://track.adserver.example/imp?ad=img-1", 5000));
        TextView countdown = splashView.findViewById(R.id.countdown);
        // The countdown must start at "5", and onADDismissed is expected once five seconds of
        // main-looper time have passed.
        assertEquals("5", countdown.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(log.toString(), log.contains("dismissed"));

        // Real touch events are dispatched at (5, 5), DOWN and then UP 50 ms later, so the click
        // goes through the image's touch handling rather than performClick.
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Looping.until("the click", () -> log.contains("clicked"));
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Clearing the log drops the earlier dismissed entry, so the wait below sees only the one
        // from the skip.
        log.clear();
        View skip = splashView.findViewById(R.id.skip_ad_btn);
        assertNotNull(skip);
        skip.performClick();
        Looping.until("the skip", () -> log.contains("dismissed"));
    }

    /** An image that fails to download, then one whose address is no URL: each is no ad. */
    @Test
    public void splashWhoseImageCannotBeHadReportsNoAd() throws Exception {
        AdServer server = AdServer.ensureStarted();
        Activity activity = Looping.activity();
        List<String> log = new CopyOnWriteArrayList<>();
        SplashView splashView = new SplashView(activity, "g1-splash-fail");
        splashView.setSplashAdListener(new ISplashAdListener() {
            @Override public void onADDismissed() { log.add("dismissed"); }
            @Override public void onNoAD(AdMessage m) { log.add("noAD"); }
            @Override public void onADPresent() { log.add("present"); }
            @Override public void onADClicked() { log.add("clicked"); }
            @Override public void onADTick(long millis) { log.add("tick"); }
        });
        activity.setContentView(splashView);

        // Both failures must have been tried: the missing image was fetched, and the last ad POST
        // names g1-badurl, so the second ad was also asked for before onNoAD.
        Looping.until("no ad", () -> log.contains("noAD"));
        assertTrue(server.waitFor("GET http://cdn.adserver.example/files/g1-missing.png", 0));
        assertTrue(server.lastBody("POST https://sdk.ads.example/sdk").contains("g1-badurl"));
    }

    /** The per-key manager cache lets a manager (its context, its listener) go with its views. */
    @Test
    public void managersAreNotKeptOnceNoViewHoldsThem() throws Exception {
        Activity activity = Looping.activity();
        // The returned managers are reachable from the test only through WeakReferences, so
        // nothing here keeps them alive.
        WeakReference<SplashManager> splash = new WeakReference<>(
                SplashManager.create(new SoftReference<Context>(activity), "g1-weak"));
        WeakReference<RewardVideoManager> video = new WeakReference<>(
                RewardVideoManager.create(new SoftReference<Context>(activity), "g1-weak"));
        // Up to 50 rounds of System.gc and a 20 ms sleep, about one second in all, stopping early
        // once both references are cleared. gc is only a request, hence the loop.
        for (int i = 0; i < 50 && (splash.get() != null || video.get() != null); i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(splash.get());
        assertNull(video.get());
    }
}
