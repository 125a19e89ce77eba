/*
 * Runs each ad view type against two outside sources and checks where the network's view lands,
 * which callbacks the app sees and which tracking reports each source sends. Each test builds a
 * view with its own key, gives it the shared Calls recorder, and goes through place, which sets it
 * as content and waits for onADPresent. It then calls clickAndClose, which clicks the ad and its
 * close or skip child. The network's view is found by its "ad" tag anywhere in the window, so it
 * is found even when placed outside the layout. The recorder is shared across the cases of a test
 * and is cleared before each second case.
 */
package com.seldeno.sdk.g002;

import static com.seldeno.sdk.g002.G002.reported;
import static com.seldeno.sdk.g002.G002.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.core.ads.banner.YeahkaBannerView;
import com.seldeno.sdk.core.ads.interstitial.YeahkaInterstitialView;
import com.seldeno.sdk.core.ads.nativ.YeahkaNativeADView;
import com.seldeno.sdk.core.ads.rewardvideo.YKReWardVideoHandler;
import com.seldeno.sdk.core.ads.splash.YeahkaSplashView;
import com.seldeno.sdk.core.view.YKAdsLayout;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 002's views served through the CSJ (source csj) and GDT (source ylh) stand-ins: placements 2141/2151 (banner),
 * 2143/2153 (splash), 2145/2155 (reward video), 2146/2156 (interstitial), 2147/2157 (native); 2241 and 2251 are
 * banners whose first source has an empty slot id. Each view has its own app key: 002 caches managers per key.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    private AdServer server;
    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh recorder; within a test
     * it has to be cleared between views.
     */
    private final G002.Calls calls = new G002.Calls();

    @Before
    public void setUp() {
        // Clears the server's request log, so reported only sees hits made by this test.
        server = G002.server();
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** The app's layout holds the view; returns the network's ad view once the app got onADPresent. */
    private View place(YKAdsLayout view) {
        activity.setContentView(view);
        waitUntil(calls.has("onADPresent"));
        // Searches the whole decor view, since interstitial and some splash views are not direct
        // children of the layout.
        return activity.getWindow().getDecorView().findViewWithTag("ad");
    }

    /** Clicks the ad, then its child tagged closeTag; waits for the app's click and closeCall callbacks. */
    private void clickAndClose(View ad, String closeTag, String closeCall) {
        ad.performClick();
        waitUntil(calls.has("onADClicked"));
        // The close child is looked up under the ad view itself, so it must be a descendant of the
        // tagged view.
        ad.findViewWithTag(closeTag).performClick();
        waitUntil(calls.has(closeCall));
    }

    private static String slot(View ad) {
        // Expects the ad view to be a ViewGroup whose first child is a TextView holding the slot
        // name, such as csj-banner; any other shape fails the test with a ClassCastException.
        return ((TextView) ((ViewGroup) ad).getChildAt(0)).getText().toString();
    }

    @Test
    public void bannersShowInTheLayoutAndClose() {
        YeahkaBannerView csj = new YeahkaBannerView(activity, "key-2141", "2141");
        csj.setAggAdListener(calls);
        View ad = place(csj);
        // The network's view must be a direct child of the layout.
        assertEquals(csj, ad.getParent());
        assertEquals("csj-banner", slot(ad));
        assertEquals("onADReceive", calls.names.get(0));
        clickAndClose(ad, "close", "onADClose"); // CSJ: the dislike callback
        // After closing, the layout has no children left, the ad view included.
        assertEquals(0, csj.getChildCount());
        reported(server, "2141", "csj", "imp", "click"); // the CSJ banner sends no req or resp report

        // Clearing lets the next case's first callback sit at index 0, and stops earlier callbacks
        // from satisfying has.
        calls.names.clear();
        YeahkaBannerView gdt = new YeahkaBannerView(activity, "key-2151", "2151");
        gdt.setAggAdListener(calls);
        ad = place(gdt);
        assertEquals(gdt, ad.getParent());
        assertEquals("onADReceive", calls.names.get(0));
        clickAndClose(ad, "close", "onADClose");
        assertEquals(0, gdt.getChildCount());
        reported(server, "2151", "ylh", "req", "resp", "imp", "click");
    }

    @Test
    public void nativeAdsShowInTheLayout() {
        YeahkaNativeADView csj = new YeahkaNativeADView(activity, "key-2147", "2147");
        csj.setAggAdListener(calls);
        View ad = place(csj);
        assertEquals(csj, ad.getParent());
        // For native ads, receive is only checked to occur, not to come first.
        assertTrue(calls.names.contains("onADReceive"));
        clickAndClose(ad, "close", "onADClose");
        assertEquals(0, csj.getChildCount());
        reported(server, "2147", "csj", "req", "resp", "imp", "click");

        calls.names.clear();
        YeahkaNativeADView gdt = new YeahkaNativeADView(activity, "key-2157", "2157");
        gdt.setAggAdListener(calls);
        // The returned view is not used; this case reads the layout's own title and poster views.
        place(gdt);
        waitUntil(calls.has("onADReceive"));
        assertEquals("gdt-native", ((TextView) gdt.findViewById(R.id.text_title)).getText().toString());
        ImageView poster = gdt.findViewById(R.id.img_poster);
        // The poster image arrives asynchronously, so its drawable is awaited before the click.
        waitUntil(() -> poster.getDrawable() != null);
        poster.performClick();
        waitUntil(calls.has("onADClicked"));
        reported(server, "2157", "ylh", "req", "imp", "click"); // no resp report, and no close for a GDT native ad
    }

    @Test
    public void interstitialsShowOverTheActivityAndClose() {
        YeahkaInterstitialView csj = new YeahkaInterstitialView(activity, "key-2146", "2146");
        csj.setAggAdListener(calls);
        View ad = place(csj);
        assertTrue(calls.names.contains("onADReceive"));
        clickAndClose(ad, "close", "onADDismissed"); // CSJ closes as dismissed, GDT as closed
        // A null parent shows the interstitial's view was detached on close.
        assertNull(ad.getParent());
        reported(server, "2146", "csj", "req", "resp", "imp", "click");

        calls.names.clear();
        YeahkaInterstitialView gdt = new YeahkaInterstitialView(activity, "key-2156", "2156");
        gdt.setAggAdListener(calls);
        ad = place(gdt);
        assertTrue(calls.names.contains("onADReceive"));
        clickAndClose(ad, "close", "onADClose");
        assertNull(ad.getParent());
        reported(server, "2156", "ylh", "req", "resp", "imp", "click");
    }

    @Test
    public void splashesShowAndSkipDismissesThem() {
        YeahkaSplashView csj = new YeahkaSplashView(activity, "key-2143", "2143");
        csj.setSplashAdListener(calls);
        View ad = place(csj);
        assertEquals(csj, ad.getParent().getParent()); // inside layout_csj_fullscreen
        clickAndClose(ad, "skip", "onADDismissed");
        reported(server, "2143", "csj", "req", "resp", "imp", "click");

        calls.names.clear();
        YeahkaSplashView gdt = new YeahkaSplashView(activity, "key-2153", "2153");
        gdt.setSplashAdListener(calls);
        ad = place(gdt);
        assertEquals(gdt.getParent(), ad.getParent()); // GDT shows in the splash view's parent
        // Only the ylh splash is checked for countdown ticks.
        assertTrue(calls.names.contains("onADTick"));
        clickAndClose(ad, "skip", "onADDismissed");
        reported(server, "2153", "ylh", "req", "resp", "imp", "click");
    }

    @Test
    public void rewardVideosPlayOverTheActivityAndClose() {
        // Each row is a placement id and its source value; every pass uses a new handler and a
        // cleared recorder.
        for (String[] placement : new String[][] {{"2145", "csj"}, {"2155", "ylh"}}) {
            calls.names.clear();
            YKReWardVideoHandler handler = new YKReWardVideoHandler();
            handler.load(activity, "key-" + placement[0], placement[0], calls);
            waitUntil(calls.has("onVideoCached")); // only GDT also sends onVideoLoadSuccess
            // show is called only once onVideoCached has been seen, and it must report success.
            assertTrue(handler.show());
            waitUntil(calls.has("onVideoComplete"));
            assertTrue(calls.names.contains("onAdShow"));
            // The handler is not a view, so the video view is found by its tag in the window.
            View ad = activity.getWindow().getDecorView().findViewWithTag("ad");
            ad.performClick();
            waitUntil(calls.has("onVideoAdClicked"));
            ad.findViewWithTag("close").performClick();
            waitUntil(calls.has("onAdClose"));
            assertNull(ad.getParent());
            reported(server, placement[0], placement[1], "imp", "click"); // neither sends req or resp reports
        }
    }

    @Test
    public void aFailedLoadFallsBackToTheNextSource() {
        YeahkaBannerView banner = new YeahkaBannerView(activity, "key-2241", "2241");
        banner.setAggAdListener(calls);
        // The slot text shows which source's view was placed, and the reports show which source
        // sent req and imp.
        assertEquals("gdt-banner", slot(place(banner)));
        reported(server, "2241", "ylh", "req", "imp");

        calls.names.clear();
        banner = new YeahkaBannerView(activity, "key-2251", "2251");
        banner.setAggAdListener(calls);
        assertEquals("csj-banner", slot(place(banner)));
        // The ylh source only gets as far as req before the csj source shows the ad and reports
        // the impression.
        reported(server, "2251", "ylh", "req");
        reported(server, "2251", "csj", "imp");

        // Repeats both placements with fresh activities, new keys and no listener, to show
        // fallback does not depend on callbacks; with no onADPresent to record, the wait is for
        // the tagged view to appear.
        for (String[] placement : new String[][]{{"2241", "gdt-banner"}, {"2251", "csj-banner"}}) {
            activity = Robolectric.setupActivity(Activity.class);
            activity.setContentView(new YeahkaBannerView(activity, "key-none-" + placement[0], placement[0])); // no listener
            waitUntil(() -> activity.getWindow().getDecorView().findViewWithTag("ad") != null);
            assertEquals(placement[1], slot(activity.getWindow().getDecorView().findViewWithTag("ad")));
        }
    }
}
