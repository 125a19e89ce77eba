package com.seldeno.sdk.g003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.seldeno.sdk.R;

import com.seldeno.sdk.ads.banner.BannerView;
import com.seldeno.sdk.ads.interstitial.InterstitialView;
import com.seldeno.sdk.ads.nativ.NativeADView;
import com.seldeno.sdk.ads.splash.SplashView;
import com.seldeno.sdk.comm.view.BannerAdView;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    private final AdServer server = AdServer.ensureStarted();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Recorder app = new Recorder();

    {
        Recorder.wifi(activity);
    }

    @Test
    public void bannerShowsTheOwnServerAdAndOpensItOnClick() throws Exception {
        BannerView banner = new BannerView(activity, "g3-banner");
        banner.setAggListener(app);
        activity.setContentView(banner);

        assertTrue(app.await("onADPresent"));
        assertTrue(app.has("onADReceive"));
        assertTrue(server.waitFor("/tj/sdk?key=g3-banner-own-view", 10000));
        BannerAdView view = Recorder.find(banner, BannerAdView.class);
        WebView web = (WebView) Recorder.find(view, ViewFlipper.class).getCurrentView();
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("http://cdn.adserver.example/files/banner.png"));
        assertTrue(html.contains("http://track.adserver.example/imp?ad=img-1"));
        ImageView logo = Recorder.find(view, ImageView.class);
        assertEquals(R.drawable.ad_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());

        long t = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(server.waitFor("/click?ad=img-1", 10000));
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4", countdown.getText().toString());
        ad.findViewById(R.id.skip_ad_btn).performClick();
        assertTrue(app.has("onADDismissed"));
    }

    @Test
    public void bannerFromLayoutXmlUsesTheSdkKeyMetaData() throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("SDK_KEY", "g3-xml-banner");
        BannerView banner = new BannerView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(banner);

        assertTrue(server.waitFor("fresh.s?key=g3-xml-banner", 10000));
        assertTrue(Recorder.await(() -> Recorder.find(banner, ViewFlipper.class) != null
                && shadowOf((WebView) Recorder.find(banner, ViewFlipper.class).getCurrentView()).getLastLoadDataWithBaseURL() != null));
    }
}
