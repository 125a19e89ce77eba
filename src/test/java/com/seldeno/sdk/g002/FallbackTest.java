/*
 * Checks how a placement's sources are tried in order, what the app hears when none is left, and
 * how a daily cap limits requests. banner builds a view with a fresh recorder and sets it as
 * content. getAds counts a placement's getAd requests in the server log. onNoAdOnce waits for
 * onNoAD, then drains further, to catch a repeat. The tests assert only callbacks and request
 * counts.
 */
package com.seldeno.sdk.g002;

import static com.seldeno.sdk.g002.G002.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.seldeno.sdk.core.ads.banner.YeahkaBannerView;
import com.seldeno.sdk.core.ads.interstitial.YeahkaInterstitialView;
import com.seldeno.sdk.core.ads.nativ.YeahkaNativeADView;
import com.seldeno.sdk.core.ads.splash.YeahkaSplashView;
import com.seldeno.sdk.core.logic.YKBannerManager;
import com.seldeno.sdk.core.managers.YKAdsConfigManager;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Source order and fallback, the server-to-client type mapping of no-ad reports, and the daily cap. */
@RunWith(RobolectricTestRunner.class)
public class FallbackTest {

    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = G002.server();
        activity = Robolectric.setupActivity(Activity.class);
    }

    private G002.Calls banner(String adid) {
        G002.Calls calls = new G002.Calls();
        YeahkaBannerView view = new YeahkaBannerView(activity, "app-key", adid);
        view.setAggAdListener(calls);
        activity.setContentView(view);
        return calls;
    }

    private long getAds(String adid) {
        // The adid is bracketed by & on both sides so that, for example, 2103 does not also match
        // 21031; it therefore cannot be the last query parameter.
        return server.requests().stream().filter(l -> l.contains("/getAd?") && l.contains("&adid=" + adid + "&")).count();
    }

    /** Waits for onNoAD, then a little longer, and checks it came once. */
    private static void onNoAdOnce(G002.Calls calls) throws InterruptedException {
        waitUntil(calls.has("onNoAD"));
        // The sleep gives background work time to post a second onNoAD, and idle delivers it
        // before counting, so a duplicate would be caught.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(calls.names, "onNoAD"));
    }

    @Test
    public void sourceWithNoAdapterIsPassedForTheNextOne() {
        waitUntil(banner("2101").has("onADPresent"));
    }

    @Test
    public void whenNoSourceIsLeftTheAppGetsOnNoAdOnce() throws InterruptedException {
        onNoAdOnce(banner("2102"));

        onNoAdOnce(banner("2103"));
        // Two getAd requests are made for this placement before the app hears onNoAD.
        assertEquals(2, getAds("2103"));
    }

    @Test
    public void withNoListenerSetTheNextSourceIsStillTried() {
        activity.setContentView(new YeahkaBannerView(activity, "app-key", "2103"));
        // With no listener there is no callback to wait on, so progress is read from the request
        // count.
        waitUntil(() -> getAds("2103") == 2);
    }

    @Test
    public void managerIsMadeByTypeForALoadedTypeAndNoneForAnother() {
        // A banner view is built first; getManagerByType then returns a YKBannerManager for 1 and
        // null for 99.
        new YeahkaBannerView(activity, "app-key", "2001");
        assertTrue(YKAdsConfigManager.getManagerByType(1, activity, "app-key") instanceof YKBannerManager);
        assertNull(YKAdsConfigManager.getManagerByType(99, activity, "app-key"));
    }

    @Test
    public void noAdReachesTheListenerOfEachAdType() throws InterruptedException {
        G002.Calls splash = new G002.Calls();
        // The three views are never attached to the activity, yet each recorder must still get
        // exactly one onNoAD.
        new YeahkaSplashView(activity, "app-key", "2113").setSplashAdListener(splash);
        G002.Calls interstitial = new G002.Calls();
        new YeahkaInterstitialView(activity, "app-key", "2116").setAggAdListener(interstitial);
        G002.Calls nativeAd = new G002.Calls();
        new YeahkaNativeADView(activity, "app-key", "2117").setAggAdListener(nativeAd);
        onNoAdOnce(splash);
        onNoAdOnce(interstitial);
        onNoAdOnce(nativeAd);
    }

    @Test
    public void dailyCapStopsTheSourceForTheDay() throws InterruptedException {
        // After the first banner shows, the count is 1; the second view gets onNoAD while the
        // count stays at 1.
        waitUntil(banner("2104").has("onADPresent"));
        assertEquals(1, getAds("2104"));

        onNoAdOnce(banner("2104"));
        assertEquals(1, getAds("2104"));
    }
}
