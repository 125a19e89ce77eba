/*
 * Each test attaches BannerViews whose slot keys get different answers from the AdServer, then
 * checks the listener logs and the recorded request lines. setUp gives every test a fresh Activity
 * with a LinearLayout root. banner() sets a Looping.Events listener before the view is added to
 * that root. count() and lastBody read the server's recorded requests, so the counts depend on
 * setUp clearing them first.
 */
package com.seldeno.sdk.g001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.seldeno.sdk.ads.models.bean.AdsRequest;
import com.seldeno.sdk.ads.models.bean.App;
import com.seldeno.sdk.ads.models.bean.VideoAdsRequest;
import com.seldeno.sdk.ads.util.RequestExecutor;
import com.seldeno.sdk.core.ads.banner.BannerView;
import com.seldeno.sdk.core.logic.BannerManager;
import com.seldeno.sdk.core.managers.AdConfigManager;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Base64;

/** The rules under every 001 view, seen through banners: ration order and fallback, daily limit, config cache. */
@RunWith(RobolectricTestRunner.class)
public class MediationRulesTest {
    private AdServer server;
    private Activity activity;
    private LinearLayout root;

    @Before
    public void setUp() {
        server = AdServer.ensureStarted();
        // Clearing here keeps count() and lastBody to requests made by this test.
        server.clearRequests();
        activity = Looping.activity();
        root = new LinearLayout(activity);
        activity.setContentView(root);
    }

    private Looping.Events banner(String key) {
        Looping.Events events = new Looping.Events();
        BannerView view = new BannerView(activity, key);
        view.setAggAdListener(events);
        root.addView(view);
        return events;
    }

    private long count(String part) {
        return server.requests().stream().filter(line -> line.contains(part)).count();
    }

    @Test
    public void rationsGoByPriorityAndOneWithNoAdapterOrNoAdMovesOnToTheNext() throws Exception {
        Looping.Events events = banner("g1-fallback");
        events.waitFor("present");
        // The first ration has no adapter and reports only onNoAD. A further ration is asked for
        // by POST without any listener call, and the last POST names img-1, which presents. Hence
        // two ad POSTs, and the last body carries img-1.
        assertEquals(Arrays.asList("noAD:Unsupported type", "receive", "present"), events.log);
        assertEquals(2, count("POST https://sdk.ads.example/sdk"));
        assertTrue(server.lastBody("POST https://sdk.ads.example/sdk").contains("\"ads_id\":\"img-1\""));

        // The stats carry req as URL-encoded Base64 text: the server decodes the same message.
        Looping.until("the fill report", () -> count("/tj/sdk?key=g1-fallback-own-res") == 1);
        for (String line : server.requests()) {
            if (!line.contains("/tj/sdk?key=g1-fallback-")) continue;
            // Captures the value of the req parameter wherever it sits in the query string.
            String req = line.replaceAll(".*[?&]req=([^&]*).*", "$1");
            assertTrue(line, req.matches("[A-Za-z0-9%_-]+"));
            // The value is URL-decoded, mapped from the URL-safe Base64 alphabet back to + and /,
            // then MIME-decoded, which tolerates line breaks. The resulting query string must name
            // the slot as adid.
            String params = new String(Base64.getMimeDecoder().decode(
                    URLDecoder.decode(req, "UTF-8").replace('-', '+').replace('_', '/')), "UTF-8");
            assertTrue(params, params.contains("&adid=g1-fallback&"));
        }
    }

    @Test
    public void withNoListenerAFailedRationStillMovesOnToTheNext() {
        root.addView(new BannerView(activity, "g1-fallback"));
        // With no listener there is nothing to wait for but the traffic itself: success is the
        // last ad POST naming img-1.
        Looping.until("the third ration", () -> {
            String body = server.lastBody("POST https://sdk.ads.example/sdk");
            return body != null && body.contains("\"ads_id\":\"img-1\"");
        });
    }

    @Test
    public void aSlotWithNoConfigurationOrABodyThatIsNotJsonGetsOnNoADOnce() throws Exception {
        banner("g1-unknown").waitFor("noAD:NO AD");
        banner("g1-notjson").waitFor("noAD:NO AD");
        // The pause gives any repeated configuration fetch time to show up. At most two per key
        // are tolerated, so a retry loop fails the test.
        Thread.sleep(500);
        assertTrue(count("/fresh.s?key=g1-unknown") <= 2);
        assertTrue(count("/fresh.s?key=g1-notjson") <= 2);
    }

    @Test
    public void emptyBodiesAndAnswersWithoutAdsAreNoAdOverHttps() {
        for (String id : new String[]{"g1-empty", "g1-noads"}) {
            AdsRequest request = new AdsRequest();
            App app = new App();
            app.setAds_id(id);
            request.setApp(app);
            // postRequest and getRequest are called directly on the test thread. Both keys must
            // yield null, and each call reaches its HTTPS endpoint once, giving the two POSTs and
            // two GETs counted below.
            assertNull(id, new RequestExecutor().postRequest(request));
            VideoAdsRequest video = new VideoAdsRequest();
            video.setAdid(id);
            assertNull(id, new RequestExecutor().getRequest(video));
        }
        assertEquals(2, count("POST https://sdk.ads.example/sdk"));
        assertEquals(2, count("GET https://app.ads.example/api.m"));
    }

    @Test
    public void createManagerBuildsTheRegisteredManagerForItsType() {
        // create registers a BannerManager for the key. createManager with type 1 must then build
        // that kind of manager, with appKey set to the key.
        BannerManager.create(new SoftReference<Context>(activity), "g1-banner");
        AdConfigManager manager = AdConfigManager.createManager(1, activity, "g1-banner");
        assertTrue(manager instanceof BannerManager);
        assertEquals("g1-banner", manager.appKey);
    }

    @Test
    public void withNoRationLeftTheAppGetsOnNoAD() {
        Looping.Events events = banner("g1-none");
        events.waitFor("noAD:request ad failed!");
        // Unlike g1-fallback, no ration after the unsupported one succeeds, so the last onNoAD
        // carries "request ad failed!".
        assertEquals(Arrays.asList("noAD:Unsupported type", "noAD:request ad failed!"), events.log);
    }

    @Test
    public void dailyImpressionLimitStopsTheRationUntilADayHasPassed() {
        banner("g1-limit").waitFor("present");
        Looping.Events limited = banner("g1-limit");
        limited.waitFor("noAD:NO AD");
        // The second banner is refused without asking for an ad: only the first banner's POST is
        // recorded.
        assertEquals(1, count("POST https://sdk.ads.example/sdk"));

        // Moving the stored start time back 25 × 3600 × 1000 ms, or 25 hours, puts it more than a
        // day in the past, so the next banner is allowed to present again.
        activity.getSharedPreferences("share_times", Context.MODE_PRIVATE).edit()
                .putLong("own6001start", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        banner("g1-limit").waitFor("present");
    }

    @Test
    public void configurationIsCachedForThreeMinutes() {
        banner("g1-banner").waitFor("present");
        banner("g1-banner").waitFor("present");
        // Two banners on the same key within the cache window share one configuration fetch.
        assertEquals(1, count("/fresh.s?key=g1-banner"));

        // 181 s back is just over three minutes (180 s), so the next banner must fetch the
        // configuration again, which makes the count 2.
        activity.getSharedPreferences("g1-banner", Context.MODE_PRIVATE).edit()
                .putLong("last_config_time", System.currentTimeMillis() - 181 * 1000L).commit();
        banner("g1-banner").waitFor("present");
        assertEquals(2, count("/fresh.s?key=g1-banner"));
    }
}
