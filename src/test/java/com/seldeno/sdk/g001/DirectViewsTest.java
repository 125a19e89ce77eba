package com.seldeno.sdk.g001;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.view.AdsView;
import com.seldeno.sdk.ads.view.Banner;
import com.seldeno.sdk.ads.view.InterstitialAd;
import com.seldeno.sdk.ads.view.NativeAD;
import com.seldeno.sdk.ads.view.Splash;
import com.seldeno.sdk.core.ads.banner.BannerView;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DirectViewsTest {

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
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.publisherId, "img-1").build();

        Looping.Events[] all = {
                place(root, new Banner(activity, "img-1", false, false)),
                place(root, new Splash(activity, "img-1", false, false)),
                place(root, new InterstitialAd(activity, "img-1", false, false)),
                place(root, new NativeAD(activity, "img-1", false, false)),
                place(root, new NativeAD(activity, attrs))};
        for (Looping.Events events : all) {
            events.waitFor("present");
        }
        assertTrue(server.requests().stream().noneMatch(line -> line.contains("/fresh.s")));
    }

    /** A core.ads view from layout attributes takes its placement key from the SDK_KEY meta-data. */
    @Test
    public void inflatedBannerViewUsesTheSdkKeyMetaData() throws Exception {
        AdServer server = AdServer.ensureStarted();
        server.clearRequests();
        Looping.device();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("SDK_KEY", "g1-banner");
        Activity activity = Robolectric.setupActivity(Activity.class);
        BannerView view = new BannerView(activity, Robolectric.buildAttributeSet().build());
        Looping.Events events = new Looping.Events();
        view.setAggAdListener(events);
        activity.setContentView(view);

        events.waitFor("present");
        assertTrue(server.waitFor("/fresh.s?key=g1-banner", 0));
    }
}
