package com.seldeno.sdk.g001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.seldeno.sdk.core.ads.banner.BannerView;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The rules under every 001 view, seen through banners: ration order and fallback, daily limit, config cache. */
@RunWith(RobolectricTestRunner.class)
public class MediationRulesTest {
    private AdServer server;
    private Activity activity;
    private LinearLayout root;

    @Before
    public void setUp() {
        server = AdServer.ensureStarted();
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
    public void rationsGoByPriorityAndOneWithNoAdapterOrNoAdMovesOnToTheNext() {
        Looping.Events events = banner("g1-fallback");
        events.waitFor("present");
        assertEquals(Arrays.asList("noAD:Unsupported type", "receive", "present"), events.log);
        assertEquals(2, count("POST http://sdk.ads.example/sdk"));
        assertTrue(server.lastBody("POST http://sdk.ads.example/sdk").contains("\"ads_id\":\"img-1\""));
    }

    @Test
    public void withNoRationLeftTheAppGetsOnNoAD() {
        Looping.Events events = banner("g1-none");
        events.waitFor("noAD:request ad failed!");
        assertEquals(Arrays.asList("noAD:Unsupported type", "noAD:request ad failed!"), events.log);
    }

    @Test
    public void dailyImpressionLimitStopsTheRationUntilADayHasPassed() {
        banner("g1-limit").waitFor("present");
        Looping.Events limited = banner("g1-limit");
        limited.waitFor("noAD:NO AD");
        assertEquals(1, count("POST http://sdk.ads.example/sdk"));

        activity.getSharedPreferences("share_times", Context.MODE_PRIVATE).edit()
                .putLong("own6001start", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        banner("g1-limit").waitFor("present");
    }

    @Test
    public void configurationIsCachedForThreeMinutes() {
        banner("g1-banner").waitFor("present");
        banner("g1-banner").waitFor("present");
        assertEquals(1, count("/fresh.s?key=g1-banner"));

        activity.getSharedPreferences("g1-banner", Context.MODE_PRIVATE).edit()
                .putLong("last_config_time", System.currentTimeMillis() - 181 * 1000L).commit();
        banner("g1-banner").waitFor("present");
        assertEquals(2, count("/fresh.s?key=g1-banner"));
    }
}
