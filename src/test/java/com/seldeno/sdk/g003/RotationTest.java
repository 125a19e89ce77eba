/*
 * Tests the ration rotation shared by banner, native, interstitial and splash placements. Each
 * view asks its manager for a configuration from AdServer, tries rations in priority order, and
 * moves on when one has no ad or no adapter. The tests observe this through Recorder's callback
 * order, the server's request log, view state, and private statics read or reset with
 * ReflectionHelpers. Statics survive between tests, so some tests reset manager keys or saved
 * indexes first, and one closes its views so nothing keeps running.
 */
package com.seldeno.sdk.g003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.banner.BannerView;
import com.seldeno.sdk.ads.interstitial.InterstitialView;
import com.seldeno.sdk.ads.nativ.NativeADView;
import com.seldeno.sdk.ads.splash.SplashView;
import com.seldeno.sdk.comm.adapters.BannerAdapter;
import com.seldeno.sdk.comm.managers.BannerAdManager;
import com.seldeno.sdk.comm.managers.InterstitialAdManager;
import com.seldeno.sdk.comm.managers.NativeAdManager;
import com.seldeno.sdk.comm.managers.SplashAdManager;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.view.AdRotationView;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

@RunWith(RobolectricTestRunner.class)
public class RotationTest {
    private final AdServer server = AdServer.ensureStarted();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Recorder app = new Recorder();

    {
        Recorder.wifi(activity);
    }

    /**
     * Attaches the Recorder and makes the banner the content view, so it is attached to the
     * activity's window.
     */
    private BannerView place(String key) {
        BannerView banner = new BannerView(activity, key);
        banner.setAggListener(app);
        activity.setContentView(banner);
        return banner;
    }

    /** Priority 1 has no ad, priority 2 has no adapter (channel 99), priority 3 shows. */
    @Test
    public void triesRationsByPriorityAndMovesOnFromNoAdAndMissingAdapter() throws Exception {
        place("g3-rotation");

        assertTrue(app.await("onADPresent"));
        assertTrue(app.calls.indexOf("onNoAD") < app.calls.indexOf("onADReceive"));
        List<String> requests = server.requests();
        // indexOf gives -1 when absent, so first >= 0 is needed: own > -1 would pass with no first
        // request at all.
        int first = indexOf(requests, "key=g3-rotation-first-req");
        int own = indexOf(requests, "key=g3-rotation-own-req");
        assertTrue(first >= 0 && own > first);
        // No request goes out for the ration whose channel has no adapter.
        assertTrue(indexOf(requests, "key=g3-rotation-unknown") < 0);
    }

    /** A ration without an adapter is the last one: onNoAD, and the next pass waits cycleTime (1 s). */
    @Test
    public void noAdWhenNoneIsLeftAndANewPassAfterCycleTime() throws Exception {
        place("g3-cycle");

        assertTrue(app.await("onNoAD"));
        // Taken after the first onNoAD was seen, so the measured gap is at most the real one. The
        // 900 ms leaves slack below the 1 s cycleTime.
        long first = System.currentTimeMillis();
        assertTrue(Recorder.await(() -> app.count("onNoAD") == 2));
        assertTrue(System.currentTimeMillis() - first >= 900);
    }

    /** Without an app listener the ration with no ad still gives way to the one that shows: banner, native, interstitial, splash. */
    @Test
    public void movesOnFromNoAdWithoutAListener() throws Exception {
        ReflectionHelpers.setStaticField(BannerAdManager.class, "lastKey", null); // no listener left from another test
        BannerView banner = new BannerView(activity, "g3-rotation");
        activity.setContentView(banner);

        // With no listener recording anything, success is the flipper's current WebView having
        // loaded HTML.
        assertTrue(Recorder.await(() -> Recorder.find(banner, ViewFlipper.class) != null
                && shadowOf((WebView) Recorder.find(banner, ViewFlipper.class).getCurrentView()).getLastLoadDataWithBaseURL() != null));

        // the same for native, interstitial and splash placements, each starting at its first ration
        activity.getSharedPreferences("NativeNextIndex", 0).edit().putInt("g3-native-fallback", 0).commit();
        activity.getSharedPreferences("Interstitial", 0).edit().putInt("g3-interstitial-fallback", 0).commit();
        activity.getSharedPreferences("SplashNextIndex", 0).edit().putInt("g3-splash-fallback", 0).commit();
        AdRotationView[] views = {new NativeADView(activity, "g3-native-fallback"),
                new InterstitialView(activity, "g3-interstitial-fallback"), new SplashView(activity, "g3-splash-fallback")};
        LinearLayout screen = new LinearLayout(activity);
        for (AdRotationView view : views) screen.addView(view);
        activity.setContentView(screen);
        // Each view type shows an ad differently: native makes its image container visible,
        // interstitial gets a drawable, and splash shows a countdown of 5.
        assertTrue(Recorder.await(() -> views[0].findViewById(R.id.imageContainer) != null
                && views[0].findViewById(R.id.imageContainer).getVisibility() == View.VISIBLE));
        assertTrue(Recorder.await(() -> views[1].findViewById(R.id.content_image) != null
                && ((ImageView) views[1].findViewById(R.id.content_image)).getDrawable() != null));
        assertTrue(Recorder.await(() -> views[2].findViewById(R.id.countdown) != null
                && "5".equals(((TextView) views[2].findViewById(R.id.countdown)).getText().toString())));
        for (AdRotationView view : views) view.setClosed(true); // nothing left running into the next test
    }

    /** Views share one pool; a pushed view is shown; setting adapters cleans the one before the last. */
    @Test
    public void sharesOnePoolShowsAPushedViewAndCleansOldAdapters() throws Exception {
        BannerView banner = new BannerView(activity, "g3-no-such-placement");
        // scheduler is a static field, so a second view must leave the same pool in place.
        ScheduledExecutorService pool = AdRotationView.scheduler;
        new BannerView(activity, "g3-no-such-placement");
        assertSame(pool, AdRotationView.scheduler);

        View shown = new View(activity);
        banner.nextRation = new Gson().fromJson("{\"adtype\":1,\"channel_id\":60}", Ration.class);
        // With nextRation set, pushSubView puts the given view at child 0 of the banner.
        banner.pushSubView(shown);
        assertSame(shown, banner.getChildAt(0));

        List<String> cleaned = new ArrayList<>();
        for (String name : new String[] {"a", "b", "c"}) {
            banner.setAdapter(new BannerAdapter() {
                @Override public void clean() { cleaned.add(name); }
            });
        }
        // Cleaning lags by two. Setting a and b cleans nothing and setting c cleans a, so the view
        // holds the newest two adapters.
        assertEquals(List.of("a"), cleaned);
    }

    /** Installed packages of a ration's list are recorded; a body that is not JSON is no configuration. */
    @Test
    public void recordsInstalledPackagesAndSurvivesANonJsonConfig() throws Exception {
        ReflectionHelpers.setStaticField(BannerAdManager.class, "lastKey", null);
        // loadConfig has finished by the time this returns, since the preference is read right
        // after. matchPkg lists each installed package followed by a comma.
        BannerAdManager.getInstance(new SoftReference<>(activity), "g3-match").loadConfig();
        assertEquals("com.seldeno.sdk,", activity.getSharedPreferences("adx", 0).getString("matchPkg", null));

        // There is no assertion: the test passes when a non-JSON body throws nothing.
        BannerAdManager.getInstance(new SoftReference<>(activity), "g3-error-page").loadConfig();
    }

    /** An equal key gives the same manager; a new one reads the index saved under its own key. */
    @Test
    public void managersFollowTheKeysValue() throws Exception {
        // new String gives distinct objects of equal value, so getting the same manager back shows
        // keys are compared by equals, not identity.
        NativeAdManager nat = NativeAdManager.getInstance(new SoftReference<>(activity), new String("g3-native"));
        assertSame(nat, NativeAdManager.getInstance(new SoftReference<>(activity), new String("g3-native")));
        SplashAdManager splash = SplashAdManager.getInstance(new SoftReference<>(activity), new String("g3-splash"));
        assertSame(splash, SplashAdManager.getInstance(new SoftReference<>(activity), new String("g3-splash")));

        activity.getSharedPreferences("Interstitial", 0).edit().putInt("g3-interstitial", 7).commit();
        // Clearing instanceKey makes the next getInstance build a new manager, which reads the
        // index 7 saved under its key into the static rationIndex.
        ReflectionHelpers.setStaticField(InterstitialAdManager.class, "instanceKey", null);
        InterstitialAdManager.getInstance(new SoftReference<>(activity), "g3-interstitial");
        assertEquals(7, (int) ReflectionHelpers.<Integer>getStaticField(InterstitialAdManager.class, "rationIndex"));
    }

    private static int indexOf(List<String> lines, String part) {
        // Returns the first matching line's index, or -1.
        for (int i = 0; i < lines.size(); i++) if (lines.get(i).contains(part)) return i;
        return -1;
    }
}
