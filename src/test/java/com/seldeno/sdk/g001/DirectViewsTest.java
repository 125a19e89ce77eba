/*
 * Covers the ad views that load straight from the own server and a few device conditions. place()
 * sets a listener and adds the view to a shared layout, so several views load side by side while
 * each test waits on their events. Other cases check the SDK_KEY meta-data path for an inflated
 * BannerView and that failures are reported on the main thread. They also check that destroy
 * detaches only the view and shuts its pool, that loading works without phone or location
 * permission on mobile data, and that the activity's AGG_CHANNEL is kept.
 */
package com.seldeno.sdk.g001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.util.EntityGenerator;
import com.seldeno.sdk.ads.view.AdsView;
import com.seldeno.sdk.ads.view.Banner;
import com.seldeno.sdk.ads.view.InterstitialAd;
import com.seldeno.sdk.ads.view.NativeAD;
import com.seldeno.sdk.ads.view.Splash;
import com.seldeno.sdk.core.ads.banner.BannerView;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.pi.IAdListener;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class DirectViewsTest {

    /**
     * The listener is set before the view joins the layout, so it is in place for whatever the
     * view does once attached.
     */
    private static Looping.Events place(LinearLayout root, AdsView view) {
        Looping.Events events = new Looping.Events();
        view.setAggAdListener(events);
        root.addView(view);
        return events;
    }

    /** The own-server views with a publisher id (no configuration), and from layout attributes. */
    @Test
    public void ownServerViewsShowTheAdOfTheirPublisherId() throws Exception {
        AdServer server = AdServer.ensureStarted();
        server.clearRequests();
        Activity activity = Looping.activity();
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        // Gives the inflated NativeAD its publisher id through the publisherId attribute instead
        // of a constructor argument.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.publisherId, "img-1").build();

        Looping.Events[] all = {
                place(root, new Banner(activity, "img-1", false, false)),
                place(root, new Splash(activity, "img-1", false, false)),
                place(root, new InterstitialAd(activity, "img-1", false, false)),
                place(root, new NativeAD(activity, "img-1", false, false)),
                place(root, new NativeAD(activity, attrs))};
        // Every view must present; the order in which they do is not checked.
        for (Looping.Events events : all) {
            events.waitFor("present");
        }
        // None of these views made a /fresh.s configuration request.
        assertTrue(server.requests().stream().noneMatch(line -> line.contains("/fresh.s")));
    }

    /** A core.ads view from layout attributes takes its placement key from the SDK_KEY meta-data. */
    @Test
    public void inflatedBannerViewUsesTheSdkKeyMetaData() throws Exception {
        AdServer server = AdServer.ensureStarted();
        server.clearRequests();
        Looping.device();
        Application app = RuntimeEnvironment.getApplication();
        // The SDK_KEY meta-data is written into the package info before the view is built, so it
        // is there when the view reads its key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("SDK_KEY", "g1-banner");
        Activity activity = Robolectric.setupActivity(Activity.class);
        // An empty attribute set, so the key can only come from the meta-data.
        BannerView view = new BannerView(activity, Robolectric.buildAttributeSet().build());
        Looping.Events events = new Looping.Events();
        view.setAggAdListener(events);
        activity.setContentView(view);

        events.waitFor("present");
        assertTrue(server.waitFor("/fresh.s?key=g1-banner", 0));
    }

    /** A failed image download or ad request is told on the UI thread, where the app may change its views. */
    @Test
    public void imageDownloadFailureIsReportedOnTheMainThread() {
        Activity activity = Looping.activity();
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        List<Boolean> onMain = new CopyOnWriteArrayList<>();
        // Three ids that must each end in onNoAD; the test waits for three such calls.
        AdsView[] views = {new InterstitialAd(activity, "g1-noimg", false, false), new NativeAD(activity, "g1-noimg", false, false),
                new Banner(activity, "no-such-ad", false, false)};
        for (AdsView view : views) {
            view.setAggAdListener(new IAdListener() {
                @Override public void onADReceive() { }
                @Override public void onADPresent() { }
                @Override public void onADClicked() { }
                @Override public void onADLeftApplication() { }
                @Override public void onADClose() { }
                @Override public void onADDismissed() { }
                @Override public void onNoAD(AdMessage m) {
                    // Records whether the callback ran on the main looper's thread.
                    onMain.add(Looper.myLooper() == Looper.getMainLooper());
                }
            });
            root.addView(view);
        }
        // Waits until all three failures have been recorded.
        Looping.until("the failures", () -> onMain.size() == 3);
        assertEquals(Arrays.asList(true, true, true), onMain);
    }

    /** destroy takes the view out of its parent (not its siblings) and ends its thread pool. */
    @Test
    public void destroyRemovesOnlyTheViewAndEndsItsPool() {
        Activity activity = Looping.activity();
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        // A sibling added first, so a destroy that emptied the whole parent would be caught.
        TextView sibling = new TextView(activity);
        root.addView(sibling);
        Banner banner = new Banner(activity, "img-1", false, false);
        place(root, banner).waitFor("present");

        banner.destroy();
        assertEquals(1, root.getChildCount());
        assertSame(sibling, root.getChildAt(0));
        // scheduler is a private field reached by reflection, and it must be shut down after
        // destroy.
        assertTrue(((ExecutorService) ReflectionHelpers.getField(banner, "scheduler")).isShutdown());
    }

    /** Without phone-state and location permissions, on mobile data, the request is made all the same. */
    @Test
    public void adLoadsWithoutPhoneStateOrLocationPermission() {
        Activity activity = Looping.activity();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The TelephonyManager shadow keeps its own phone-state permission flag, so it is denied
        // there too.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // As for Wi-Fi, the shadow leaves the type name unset, so it is written by reflection.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        // Clears the EntityGenerator singleton so it is built again under these permissions and
        // this network rather than reused from an earlier test.
        ReflectionHelpers.setStaticField(EntityGenerator.class, "instance", null);
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        // Only success is checked: reaching present shows the request went out and an ad came
        // back.
        place(root, new Banner(activity, "img-1", true, false)).waitFor("present");
    }

    /** An activity's AGG_CHANNEL meta-data stands when the application declares none. */
    @Test
    public void activityChannelMetaDataIsKeptWithoutApplicationOne() throws Exception {
        Activity activity = Looping.activity();
        PackageManager pm = activity.getPackageManager();
        // The activity info is changed and written back so the package manager returns AGG_CHANNEL
        // for this activity.
        ActivityInfo info = pm.getActivityInfo(activity.getComponentName(), 0);
        info.metaData = new Bundle();
        info.metaData.putString("AGG_CHANNEL", "GDT");
        shadowOf(pm).addOrUpdateActivity(info);
        // No application-level AGG_CHANNEL is set here, so the activity's value is what
        // getChannelName must return.
        assertEquals("GDT", AggUtil.getChannelName(activity));
    }
}
