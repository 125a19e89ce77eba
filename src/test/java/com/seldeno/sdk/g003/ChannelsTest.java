/*
 * Runs each g003 view type and the reward-video handler through three networks. It checks what the
 * app's Recorder hears, where the network's ad view lands in the hierarchy, and which /tj/sdk
 * reports reach the server. Network ad views are found from the decor view by the tag "ad", and
 * their controls by the tags "close" and "skip". The slot an ad was given is read from its first
 * child TextView. One activity controller per test hosts every view in turn, and app is replaced
 * with a fresh Recorder before each placement so calls from different networks do not mix. Some
 * tests clear static fields or write shared preferences so that listeners and ration indices left
 * by other placements do not carry over.
 */
package com.seldeno.sdk.g003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.banner.BannerView;
import com.seldeno.sdk.ads.interstitial.InterstitialView;
import com.seldeno.sdk.ads.nativ.NativeADView;
import com.seldeno.sdk.ads.rewardvideo.ReWardVideoHandler;
import com.seldeno.sdk.ads.splash.SplashView;
import com.seldeno.sdk.comm.managers.AppEnvironment;
import com.seldeno.sdk.comm.managers.BannerAdManager;
import com.seldeno.sdk.comm.managers.RewardVideoManager;
import com.seldeno.sdk.comm.view.AdRotationView;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * 003's views and reward-video handler served through the CSJ (channel 1410), GDT (51) and KS (1612) stand-ins:
 * placements g3-NET-FORMAT (g3-gdt-native-video: a GDT video ad); g3-NET-fallback are banners whose first ration
 * has no slot id and whose second is the next network's banner.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    /**
     * Every per-network loop runs the networks in this order.
     */
    private static final String[] NETS = {"csj", "gdt", "ks"};
    private final AdServer server = AdServer.ensureStarted();
    /**
     * The controller is kept, not just its activity, so a test can pause and resume the host.
     */
    private final ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
    private final FragmentActivity activity = host.get();
    /**
     * Replaced for each placement, and read by place and the other helpers.
     */
    private Recorder app;

    {
        Recorder.wifi(activity);
    }

    /** Puts the view on the screen for a new app listener; returns the network's ad view once the app got onADPresent. */
    private View place(View view) throws Exception {
        // setContentView replaces whatever the previous placement left on screen.
        activity.setContentView(view);
        assertTrue(app.await("onADPresent"));
        // The search starts at the decor view, so an ad placed over the activity's content is
        // found as well as one inside the view; null means no ad is shown.
        return activity.getWindow().getDecorView().findViewWithTag("ad");
    }

    private static String slot(View ad) {
        // The ad's first child is expected to be the TextView holding its slot id; anything else
        // fails the cast.
        return ((TextView) ((ViewGroup) ad).getChildAt(0)).getText().toString();
    }

    /** Clicks the ad, then its child tagged closeTag; the app gets clickCall, then closeCall. */
    private void clickAndClose(View ad, String clickCall, String closeTag, String closeCall) throws Exception {
        ad.performClick();
        assertTrue(app.await(clickCall));
        // The close or skip control is searched for inside the ad view only.
        ad.findViewWithTag(closeTag).performClick();
        assertTrue(app.await(closeCall));
    }

    /** The statistics of each kind (res, view, click) for the network at the placement reached the server. */
    private void reported(String key, String net, String... kinds) throws Exception {
        for (String kind : kinds) {
            // For example, key g3-csj-banner, net csj and kind res wait for
            // "/tj/sdk?key=g3-csj-banner-csj-res&". The trailing & keeps a longer key that starts
            // the same way from matching.
            assertTrue(key + " " + kind, server.waitFor("/tj/sdk?key=" + key + "-" + net + "-" + kind + "&", 10000));
        }
    }

    /** The ad shows in the view; the app gets onADReceive, onADClicked and onADClose; the view is left empty. */
    private void showsInTheViewAndCloses(ViewGroup view, String key, String net) throws Exception {
        View ad = place(view);
        // The network's ad must sit directly inside the app's view.
        assertEquals(view, ad.getParent());
        assertTrue(app.has("onADReceive"));
        clickAndClose(ad, "onADClicked", "close", "onADClose");
        // Closing must remove the ad and leave the app's view with no children.
        assertEquals(0, view.getChildCount());
        reported(key, net, "res", "view", "click");
    }

    @Test
    public void bannersShowInTheViewAndClose() throws Exception {
        for (String net : NETS) {
            // A new recorder for each network keeps every network's calls separate.
            app = new Recorder();
            BannerView banner = new BannerView(activity, "g3-" + net + "-banner");
            banner.setAggListener(app);
            showsInTheViewAndCloses(banner, "g3-" + net + "-banner", net);
        }
    }

    /** CSJ and GDT show over the activity; KS (a feed ad) in the view. CSJ tells a close as dismissed. */
    @Test
    public void interstitialsShowAndClose() throws Exception {
        for (String net : NETS) {
            app = new Recorder();
            InterstitialView view = new InterstitialView(activity, "g3-" + net + "-interstitial");
            view.setAggAdListener(app);
            View ad = place(view);
            // The "ks" ad must sit in the app's view, and the others in the activity's content
            // frame.
            assertEquals(net.equals("ks") ? view : activity.findViewById(android.R.id.content), ad.getParent());
            assertTrue(app.has("onADReceive"));
            // For "csj", closing is reported as onADDismissed rather than onADClose.
            clickAndClose(ad, "onADClicked", "close", net.equals("csj") ? "onADDismissed" : "onADClose");
            // After closing, no ad tag remains anywhere in the window.
            assertNull(activity.getWindow().getDecorView().findViewWithTag("ad"));
            reported("g3-" + net + "-interstitial", net, "res", "view", "click");
        }
    }

    @Test
    public void nativeAdsShowInTheView() throws Exception {
        // Only "csj" and "ks" follow the shared show, click and close path; "gdt" native is
        // checked separately below.
        for (String net : new String[] {"csj", "ks"}) {
            app = new Recorder();
            NativeADView view = new NativeADView(activity, "g3-" + net + "-native");
            view.setAggAdListener(app);
            showsInTheViewAndCloses(view, "g3-" + net + "-native", net);
        }

        // GDT: layout_gdt_native, its image through android-query; a GDT native ad has no close
        app = new Recorder();
        NativeADView gdt = new NativeADView(activity, "g3-gdt-native");
        gdt.setAggAdListener(app);
        place(gdt);
        // The title shows the slot name of the "gdt" placement.
        assertEquals("gdt-native", ((TextView) gdt.findViewById(R.id.text_title)).getText().toString());
        ImageView poster = gdt.findViewById(R.id.img_poster);
        assertTrue(Recorder.await(() -> poster.getDrawable() != null));
        // The poster's drawable comes from this image URL on the server.
        assertTrue(server.waitFor("GET http://cdn.adserver.example/files/banner.png", 10000));
        poster.performClick();
        assertTrue(app.await("onADClicked"));
        reported("g3-gdt-native", "gdt", "res", "view", "click");

        // a GDT video ad plays in the MediaView
        app = new Recorder();
        NativeADView video = new NativeADView(activity, "g3-gdt-native-video");
        video.setAggAdListener(app);
        place(video);
        // For a video ad, the media view is shown and the poster is hidden.
        View media = video.findViewById(R.id.gdt_media_view);
        assertEquals(View.VISIBLE, media.getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.img_poster).getVisibility());
        media.performClick();
        assertTrue(app.await("onADClicked"));
    }

    /** The app's splash view holds the ad: CSJ's in layout_csj_fullscreen, KS's fragment in layout_ks_fullscreen. */
    @Test
    public void splashesShowAndSkipDismissesThem() throws Exception {
        // a new process: the GDT splash hears the activity come back through AppEnvironment
        ReflectionHelpers.setStaticField(AppEnvironment.class, "instance", null);
        for (String net : NETS) {
            app = new Recorder();
            SplashView view = new SplashView(activity, "g3-" + net + "-splash");
            view.setSplashAdListener(app);
            View ad = place(view);
            View parent = (View) ad.getParent();
            // The "gdt" splash puts its ad directly in the app's view and reports ticks. The
            // others sit in a fullscreen_view container, which in turn sits in the splash view.
            if (net.equals("gdt")) {
                assertEquals(view, parent);
                assertTrue(app.has("onADTick"));
            } else {
                assertEquals(R.id.fullscreen_view, parent.getId());
                assertEquals(view, parent.getParent());
            }
            if (net.equals("gdt")) { // a click leaves the app; GDT's splash ends once the app is back on the activity
                ad.performClick();
                assertTrue(app.await("onADClicked"));
                // While the host is paused, skip must not dismiss; dismissal is expected only
                // after resume.
                host.pause();
                ad.findViewWithTag("skip").performClick();
                // Posted tasks run first, so a dismissal made too early would already be recorded
                // when assertFalse checks.
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(app.has("onADDismissed"));
                host.resume();
                assertTrue(app.await("onADDismissed"));
            } else {
                clickAndClose(ad, "onADClicked", "skip", "onADDismissed");
            }
            reported("g3-" + net + "-splash", net, "res", "view", "click");
        }
    }

    @Test
    public void rewardVideosPlayOverTheActivityAndClose() throws Exception {
        for (String net : NETS) {
            app = new Recorder();
            // The same shared handler is used for every network.
            ReWardVideoHandler handler = ReWardVideoHandler.getInstance();
            handler.load(activity, "g3-" + net + "-video");
            // The listener is set after load is called and must still hear onVideoCached.
            handler.setRewardVideoListener(app);
            assertTrue(net, app.await("onVideoCached"));
            handler.show();
            // After show, completion is awaited, by which time onAdShow must already be recorded.
            assertTrue(app.await("onVideoComplete"));
            assertTrue(app.has("onAdShow"));
            View ad = activity.getWindow().getDecorView().findViewWithTag("ad");
            clickAndClose(ad, "onVideoAdClicked", "close", "onAdClose");
            // Closing detaches the ad view from whatever held it.
            assertNull(ad.getParent());
            reported("g3-" + net + "-video", net, "res", "view", "click");
        }
    }

    /** Without an app listener a network's failed load gives way to the next ration; a KS key that is no number is onNoAD. */
    @Test
    public void failedLoadsMoveOnWithoutAListenerOrANumericKey() throws Exception {
        // Each pair gives a network whose first ration fails and the slot the fallback banner must
        // show. No listener is set on these banners.
        for (String[] n : new String[][] {{"csj", "gdt-banner"}, {"gdt", "161201"}}) {
            ReflectionHelpers.setStaticField(BannerAdManager.class, "lastKey", null); // no listener left from another test
            BannerView banner = new BannerView(activity, "g3-" + n[0] + "-fallback");
            activity.setContentView(banner);
            // Success is judged only by the slot text of the ad on screen.
            assertTrue(n[0], Recorder.await(() -> {
                View ad = activity.getWindow().getDecorView().findViewWithTag("ad");
                return ad != null && slot(ad).equals(n[1]);
            }));
        }
        // the same for the other formats: CSJ interstitial and splash, KS splash, GDT native, each from its first ration
        String[][] formats = {{"csj-interstitial", "Interstitial", "gdt-interstitial"}, {"csj-splash", "SplashNextIndex", "161202"},
                {"ks-splash", "SplashNextIndex", "csj-splash"}, {"gdt-native", "NativeNextIndex", "csj-native"}};
        for (String[] n : formats) {
            String key = "g3-" + n[0] + "-fallback";
            // The preference file named by n[1] is keyed by placement, and commit() writes
            // synchronously so the view reads the value when it is built.
            activity.getSharedPreferences(n[1], 0).edit().putInt(key, 0).commit();
            // The view class is chosen from the suffix of the format name.
            AdRotationView view = n[0].endsWith("interstitial") ? new InterstitialView(activity, key)
                    : n[0].endsWith("splash") ? new SplashView(activity, key) : new NativeADView(activity, key);
            activity.setContentView(view);
            assertTrue(key, Recorder.await(() -> {
                View ad = activity.getWindow().getDecorView().findViewWithTag("ad");
                return ad != null && slot(ad).equals(n[2]);
            }));
            view.setClosed(true); // nothing left running into the next test
        }

        app = new Recorder();
        // This placement's key is not a number, so the splash must end in onNoAD.
        SplashView splash = new SplashView(activity, "g3-ks-splash-nokey");
        splash.setSplashAdListener(app);
        activity.setContentView(splash);
        assertTrue(app.await("onNoAD"));
        splash.setClosed(true); // no retry left running into the next test
    }

    /** A CSJ reward video clicked while the app set no listener is still reported. */
    @Test
    public void rewardVideoClickWithoutAListenerIsReported() throws Exception {
        // Clearing instanceKey leaves no listener from another test, and none is set here.
        ReflectionHelpers.setStaticField(RewardVideoManager.class, "instanceKey", null);
        ReWardVideoHandler handler = ReWardVideoHandler.getInstance();
        handler.load(activity, "g3-csj-video");
        // The res report shows the load has finished before show is tried.
        assertTrue(server.waitFor("/tj/sdk?key=g3-csj-video-csj-res&", 10000));
        // show() is retried inside the wait until an ad view appears, since the first calls may
        // come too early.
        assertTrue(Recorder.await(() -> {
            handler.show();
            return activity.getWindow().getDecorView().findViewWithTag("ad") != null;
        }));
        activity.getWindow().getDecorView().findViewWithTag("ad").performClick();
        // Pending main-thread work runs so that the click report is sent.
        shadowOf(Looper.getMainLooper()).idle();
        reported("g3-csj-video", "csj", "click");
    }

    /** Each network's empty slot: onNoAD, then the next ration's network shows the banner. */
    @Test
    public void aFailedLoadMovesOnToTheNextRation() throws Exception {
        // Each triple gives the network with the empty slot, the next ration's network, and the
        // slot that network must show.
        String[][] next = {{"csj", "gdt", "gdt-banner"}, {"gdt", "ks", "161201"}, {"ks", "csj", "csj-banner"}};
        for (String[] n : next) {
            app = new Recorder();
            BannerView banner = new BannerView(activity, "g3-" + n[0] + "-fallback");
            banner.setAggListener(app);
            assertEquals(n[2], slot(place(banner)));
            // onNoAD must be the first call the app hears, coming before the next ration's
            // callbacks.
            assertEquals(0, app.calls.indexOf("onNoAD"));
            // The res and view reports are checked for the next network (n[1]), and no click is
            // made.
            reported("g3-" + n[0] + "-fallback", n[1], "res", "view");
        }
    }
}
