/*
 * Checks the g003 ad views (banner, interstitial, native, splash and the lower-level NativeAdView)
 * against the shared AdServer, each placed on one activity with a Recorder as the app listener.
 * The server, activity and recorder are fields, so each test gets a new activity and recorder, and
 * Recorder.wifi runs in the instance initializer before any test body. Most tests attach a view,
 * wait for onADPresent, then inspect the loaded HTML, drawables and visibility, and drive clicks,
 * closes and the countdown. Two tests reach static caches and singletons through ReflectionHelpers
 * so that requests are rebuilt on a worker thread and without phone-state permission, restoring
 * what they changed.
 */
package com.seldeno.sdk.g003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.seldeno.sdk.R;

import com.seldeno.sdk.ads.banner.BannerView;
import com.seldeno.sdk.ads.interstitial.InterstitialView;
import com.seldeno.sdk.ads.nativ.NativeADView;
import com.seldeno.sdk.ads.splash.SplashView;
import com.seldeno.sdk.ads.models.bean.ADSize;
import com.seldeno.sdk.comm.managers.plugin.AdClient;
import com.seldeno.sdk.comm.managers.plugin.AdRequestFactory;
import com.seldeno.sdk.comm.managers.plugin.SdkConfig2;
import com.seldeno.sdk.comm.view.BannerAdView;
import com.seldeno.sdk.comm.view.NativeAdView;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    /**
     * ensureStarted is called on every instance, so all tests share one server.
     */
    private final AdServer server = AdServer.ensureStarted();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Tests use app.await(name) for callbacks that may still be on their way and app.has(name) for
     * those that must already have arrived.
     */
    private final Recorder app = new Recorder();

    {
        // Instance initializers run after the field initializers above them, so activity already
        // exists here.
        Recorder.wifi(activity);
    }

    @Test
    public void bannerShowsTheOwnServerAdAndOpensItOnClick() throws Exception {
        BannerView banner = new BannerView(activity, "g3-banner");
        banner.setAggListener(app);
        activity.setContentView(banner);

        assertTrue(app.await("onADPresent"));
        assertTrue(app.has("onADReceive"));
        // A timeout of 0 is used for requests that must already have been made by onADPresent,
        // while the later /tj report gets ten seconds.
        assertTrue(server.waitFor("GET https://sdk.adplatform.example/fresh.s?key=g3-banner&", 0));
        assertTrue(server.waitFor("POST https://sdk.adnetwork.example/sdk", 0));
        assertTrue(server.waitFor("/tj/sdk?key=g3-banner-own-view", 10000));
        BannerAdView view = Recorder.find(banner, BannerAdView.class);
        // The ViewFlipper's current child is the WebView that holds the ad markup.
        WebView web = (WebView) Recorder.find(view, ViewFlipper.class).getCurrentView();
        // The shadow keeps the last loadDataWithBaseURL call, so the HTML can be checked for the
        // image and impression URLs.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("http://cdn.adserver.example/files/banner.png"));
        assertTrue(html.contains("http://track.adserver.example/imp?ad=img-1"));
        ImageView logo = Recorder.find(view, ImageView.class);
        // The logo is checked by the resource it was created from, not by its pixels.
        assertEquals(R.drawable.ad_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());

        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap with no movement.
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(server.waitFor("/click?ad=img-1", 10000));
        // The landing page opens as an intent whose data is the landing URL, not through
        // YkWebViewActivity.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://cdn.adserver.example/files/landing.html", open.getDataString());
        assertTrue(app.await("onADClicked"));
    }

    @Test
    public void interstitialShowsImageAndCloseButtonAndCloses() throws Exception {
        InterstitialView ad = new InterstitialView(activity, "g3-interstitial");
        ad.setAggAdListener(app);
        activity.setContentView(ad);

        assertTrue(app.await("onADPresent"));
        assertNotNull(((ImageView) ad.findViewById(R.id.content_image)).getDrawable());
        View close = ad.findViewById(R.id.dialog_close_btn);
        assertEquals(View.VISIBLE, close.getVisibility());
        // Close acts at once, so the callback and the detaching are asserted with has and
        // getParent, not awaited.
        close.performClick();
        assertTrue(app.has("onADClose"));
        assertNull(ad.getParent());
    }

    @Test
    public void nativeAdShowsImageAndTitle() throws Exception {
        NativeADView ad = new NativeADView(activity, "g3-native");
        ad.setAggAdListener(app);
        activity.setContentView(ad);

        assertTrue(app.await("onADPresent"));
        assertTrue(app.has("onADReceive"));
        // The image container turns visible only after the image has loaded, which happens
        // asynchronously.
        assertTrue(Recorder.await(() -> ad.findViewById(R.id.imageContainer).getVisibility() == View.VISIBLE));
        assertEquals("Sample image ad", ((TextView) ad.findViewById(R.id.displaytitle)).getText().toString());
    }

    @Test
    public void splashCountsDownAndSkipDismisses() throws Exception {
        SplashView ad = new SplashView(activity, "g3-splash");
        ad.setSplashAdListener(app);
        activity.setContentView(ad);

        assertTrue(app.await("onADPresent"));
        TextView countdown = ad.findViewById(R.id.countdown);
        assertTrue(Recorder.await(() -> "5".equals(countdown.getText().toString())));
        // One second of looper time moves the countdown from 5 to 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4", countdown.getText().toString());
        // Skip dismisses at once, which is why has, not await, is used.
        ad.findViewById(R.id.skip_ad_btn).performClick();
        assertTrue(app.has("onADDismissed"));
        // the countdown ends at 1 instead of going on below 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("1", countdown.getText().toString());
    }

    @Test
    public void splashWhoseImageFailsIsNoAd() throws Exception {
        SplashView ad = new SplashView(activity, "g3-splash-noimg");
        ad.setSplashAdListener(app);
        activity.setContentView(ad);

        assertTrue(app.await("onNoAD"));
        ad.setClosed(true); // no retry left running into the next test
    }

    /** In a wrapped context the image still shows; closing removes only the ad from a shared host. */
    @Test
    public void nativeAdViewInAWrappedContextClosesOnlyItself() throws Exception {
        Hashtable<String, String> vars = new Hashtable<>();
        vars.put("width", "640");
        vars.put("height", "320");
        // The ContextWrapper means the view's context is not the activity itself, and "img-1" with
        // a 640x320 size is passed directly rather than loaded by placement.
        NativeAdView ad = new NativeAdView(new ContextWrapper(activity), "img-1", vars);
        ad.setAggAdListener(app);
        FrameLayout host = new FrameLayout(activity);
        View sibling = new View(activity);
        host.addView(sibling);
        // The sibling goes in first, so after closing, index 0 must still hold it.
        host.addView(ad);
        activity.setContentView(host);

        assertTrue(Recorder.await(() -> ad.findViewById(R.id.imageContainer).getVisibility() == View.VISIBLE));
        // Pending main-thread tasks are run before closing, so none of them act on the view after
        // it is removed.
        shadowOf(Looper.getMainLooper()).idle();
        ad.closeAd();
        assertTrue(app.has("onADClose"));
        assertNull(ad.getParent());
        assertEquals(sibling, host.getChildAt(0));
    }

    /** No ad in a 200 answer is no response; a worker thread and a refused subscriber id still build requests. */
    @Test
    public void adRequestsWithoutAdsOffTheUiThreadAndWithoutPhoneState() throws Exception {
        // Both an empty body and a 200 answer with an empty ads array parse to null.
        assertNull(AdClient.parseResponse(""));
        assertNull(AdClient.parseResponse("{\"returncode\":\"200\",\"ads\":[]}"));

        Map<String, Object> settings = ReflectionHelpers.getStaticField(SdkConfig2.class, "settings");
        // The removed User_Agent is kept so it can be put back after the factory is built.
        Object ua = settings.remove("User_Agent");
        // Nulling the singleton makes getInstance build a new factory on the worker thread.
        ReflectionHelpers.setStaticField(AdRequestFactory.class, "instance", null);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // get() rethrows any worker exception wrapped in ExecutionException, which fails the test.
        AdRequestFactory factory = worker.submit(() -> AdRequestFactory.getInstance(activity)).get();
        worker.shutdown();
        // If no User_Agent was cached, nothing is put back.
        if (ua != null) settings.put("User_Agent", ua);

        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        try {
            // The request is still built without phone state, and it carries the ad id it was
            // given.
            assertEquals("img-1", factory.buildAdsRequest(activity, "img-1", "", "1", new ADSize(640, 100), false)
                    .getApp().getAds_id());
        } finally {
            // Permission is restored in finally, even when the assertion fails.
            shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(true);
        }
    }

    @Test
    public void bannerFromLayoutXmlUsesTheSdkKeyMetaData() throws Exception {
        // The SDK_KEY meta-data is written into the package info, so a BannerView built from
        // attributes that carry no key reads it.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("SDK_KEY", "g3-xml-banner");
        BannerView banner = new BannerView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(banner);

        // A fresh.s request carrying that key shows the meta-data value was used.
        assertTrue(server.waitFor("fresh.s?key=g3-xml-banner", 10000));
        assertTrue(Recorder.await(() -> Recorder.find(banner, ViewFlipper.class) != null
                && shadowOf((WebView) Recorder.find(banner, ViewFlipper.class).getCurrentView()).getLastLoadDataWithBaseURL() != null));

        // inflated under a themed wrapper of the activity
        BannerView themed = new BannerView(new ContextThemeWrapper(activity, android.R.style.Theme_Light),
                Robolectric.buildAttributeSet().build());
        // activityReference is resolved through the ContextThemeWrapper back to the activity.
        assertEquals(activity, themed.activityReference.get());
        activity.setContentView(themed);
        assertTrue(Recorder.await(() -> Recorder.find(themed, ViewFlipper.class) != null
                && shadowOf((WebView) Recorder.find(themed, ViewFlipper.class).getCurrentView()).getLastLoadDataWithBaseURL() != null));
    }
}
