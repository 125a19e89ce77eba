/*
 * Exercises BannerView against the ad server. The first test follows a full load that shows an
 * own-server image ad, tracks the view and the click, and opens the landing page in
 * WebViewActivity. The second shows a closed banner dropping its content once its refresh comes
 * due, and that all views share one scheduler. The third covers the adapter bookkeeping of
 * setAdapter and destroy. Listener callbacks arrive through Looping.Events, whose log keeps them
 * in order.
 */
package com.seldeno.sdk.g001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.activity.WebViewActivity;
import com.seldeno.sdk.ads.adapters.BannerAdapter;
import com.seldeno.sdk.ads.view.Banner;
import com.seldeno.sdk.core.AggAdapter;
import com.seldeno.sdk.core.ads.banner.BannerView;
import com.seldeno.sdk.core.view.BaseAdView;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void bannerShowsOwnServerImageAdAndOpensItsLandingPage() throws Exception {
        AdServer server = AdServer.ensureStarted();
        Activity activity = Looping.activity();
        Looping.Events events = new Looping.Events();
        BannerView bannerView = new BannerView(activity, "g1-banner");
        bannerView.setAggAdListener(events);
        activity.setContentView(bannerView);

        events.waitFor("present");
        // Exactly receive then present, with no failure between them.
        assertEquals(Arrays.asList("receive", "present"), events.log);
        // Timeout 0: the configuration and ad requests must already be logged when present fires;
        // only the view tracking hit gets 5 s.
        assertTrue(server.waitFor("GET https://sdk.config.example/fresh.s?key=g1-banner", 0));
        assertTrue(server.waitFor("POST https://sdk.ads.example/sdk", 0));
        assertTrue(server.waitFor("/tj/sdk?key=g1-banner-own-view", 5000));

        // The Banner's first child is the flipper holding the WebView, and its second is the logo
        // ImageView.
        Banner banner = (Banner) bannerView.getChildAt(0);
        WebView web = (WebView) ((ViewFlipper) banner.getChildAt(0)).getCurrentView();
        // The ad is rendered as HTML given to loadDataWithBaseURL, so the image and impression
        // URLs must appear in that markup.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("http://cdn.adserver.example/files/banner.png"));
        assertTrue(html, html.contains("http://track.adserver.example/imp?ad=img-1"));
        ImageView logo = (ImageView) banner.getChildAt(1);
        assertEquals(R.drawable.ad_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());

        // A down and up 50 ms apart at the same point make a tap on the WebView.
        long t = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        events.waitFor("clicked");
        assertTrue(server.waitFor("/tj/sdk?key=g1-banner-own-click", 5000));

        // Navigation from the ad page is intercepted and opened in WebViewActivity, with the URL
        // passed as an extra.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://cdn.adserver.example/files/landing.html");
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://cdn.adserver.example/files/landing.html", landing.getStringExtra(WebViewActivity.URL_KEY));
    }

    /** A closed banner loads no more, even when its slide comes due; all views share one pool. */
    @Test
    public void closedBannerStopsLoadingAndViewsShareOneThreadPool() {
        Activity activity = Looping.activity();
        Looping.Events events = new Looping.Events();
        BannerView bannerView = new BannerView(activity, "g1-banner");
        bannerView.setAggAdListener(events);
        activity.setContentView(bannerView);
        // scheduler is static on BaseAdView; building a second view must leave the same instance
        // in place.
        Object pool = BaseAdView.scheduler;
        new BannerView(activity, "g1-banner");
        assertSame(pool, BaseAdView.scheduler);

        events.waitFor("present");
        bannerView.setClosed(true);
        // 31 s of looper time carries the banner past its next slide; being closed, it ends with
        // no children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(0, bannerView.getChildCount());
    }

    /** Each new adapter cleans the one two places back; destroy cleans the two it keeps. */
    @Test
    public void setAdapterCleansTheAdaptersItReplaces() {
        Activity activity = Looping.activity();
        BannerView bannerView = new BannerView(activity, "g1-banner");
        List<AggAdapter> cleaned = new ArrayList<>();
        // Each anonymous adapter records itself when cleaned.
        AggAdapter[] adapters = new AggAdapter[3];
        for (int i = 0; i < 3; i++) {
            adapters[i] = new BannerAdapter() {
                @Override
                public void clean() {
                    cleaned.add(this);
                }
            };
            bannerView.setAdapter(adapters[i]);
        }
        // After three setAdapter calls only the first has been cleaned: the view keeps the latest
        // two.
        assertEquals(Arrays.asList(adapters[0]), cleaned);
        bannerView.destroy();
        // destroy then cleans the newest kept adapter first, then the one before it.
        assertEquals(Arrays.asList(adapters[0], adapters[2], adapters[1]), cleaned);
    }
}
