/*
 * Uses the YeahkaAdsView subclasses directly and checks the YKAdsRequest model. show gives a view
 * a fresh recorder, adds it to a LinearLayout already set as content, and waits for onADPresent.
 * The other tests cover a second loadView, an interstitial placement that ends in onNoAD, and a
 * banner built from XML attributes whose app key comes from the SDK_KEY meta-data.
 */
package com.seldeno.sdk.g002;

import static com.seldeno.sdk.g002.G002.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.models.bean.YKAdsRequest;
import com.seldeno.sdk.ads.view.YeahkaAdsView;
import com.seldeno.sdk.ads.view.YeahkaBanner;
import com.seldeno.sdk.ads.view.YeahkaInterstitialAd;
import com.seldeno.sdk.ads.view.YeahkaNativeAD;
import com.seldeno.sdk.ads.view.YeahkaSplash;
import com.seldeno.sdk.core.ads.banner.YeahkaBannerView;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OwnServerViewsTest {

    @Test
    public void ownServerViewsShowTheirAdsWhenUsedDirectly() {
        G002.server();
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The root is set as content first, so each view is attached to the window as soon as it
        // is added.
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        show(root, new YeahkaBanner(activity, "app-key", "2001", false, false));
        show(root, new YeahkaInterstitialAd(activity, "app-key", "2006", false, false));
        show(root, new YeahkaSplash(activity, "app-key", "2003", false, false));
        show(root, new YeahkaNativeAD(activity, "app-key", "2007", false, false));
    }

    @Test
    public void loadingTheViewAgainRequestsAnotherAd() {
        AdServer server = G002.server();
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        YeahkaBanner banner = new YeahkaBanner(activity, "app-key", "2001", false, false);
        show(root, banner);
        // A second loadView on a view that has already shown sends another getAd; the count covers
        // every getAd since server() cleared the log.
        banner.loadView();
        waitUntil(() -> server.requests().stream().filter(l -> l.contains("/getAd?")).count() == 2);
    }

    @Test
    public void adRequestKeepsEachFieldUnderItsOwnKeyAndSendsNoContext() {
        Application app = RuntimeEnvironment.getApplication();
        YKAdsRequest request = new YKAdsRequest.Builder().setMerchantCity("Shenzhen")
                .setMerchantDistrict("Nanshan").setAgentId("agent-1").setPoiName("Store 1").build();
        // The context is set only so the test can check that objectToMap leaves it out.
        request.setContext(app);
        // Each builder field maps to its snake_case key, for example setMerchantCity to
        // merchant_city.
        Map<String, Object> map = request.objectToMap();
        assertEquals("Shenzhen", map.get("merchant_city"));
        assertEquals("Nanshan", map.get("merchant_district"));
        assertEquals("agent-1", map.get("agent_id"));
        assertEquals("Store 1", map.get("poi_name"));
        assertFalse(map.containsKey("context"));
    }

    @Test
    public void interstitialAdWithoutACreativeReportsNoAd() {
        G002.server();
        Activity activity = Robolectric.setupActivity(Activity.class);
        G002.Calls calls = new G002.Calls();
        YeahkaInterstitialAd view = new YeahkaInterstitialAd(activity, "app-key", "2026", false, false);
        view.setAggAdListener(calls);
        activity.setContentView(view);
        // onNoAD is the only callback awaited; this placement is not expected to reach
        // onADPresent.
        waitUntil(calls.has("onNoAD"));
    }

    private static void show(LinearLayout root, YeahkaAdsView view) {
        G002.Calls calls = new G002.Calls();
        view.setAggAdListener(calls);
        // Because root is already the content, addView attaches the view to the window.
        root.addView(view);
        waitUntil(calls.has("onADPresent"));
    }

    @Test
    public void bannerViewFromLayoutXmlTakesTheAppKeyFromSdkKeyMetaData() {
        AdServer server = G002.server();
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The ApplicationInfo comes from the package manager's own stored record, so meta-data set
        // on it here is what the view reads.
        ApplicationInfo app = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        // metaData can be null when the manifest declares none.
        if (app.metaData == null) app.metaData = new Bundle();
        app.metaData.putString("SDK_KEY", "xml-key");
        // Only adid is given through attributes; the app key has to come from the meta-data.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.adid, "2001").build();

        YeahkaBannerView view = new YeahkaBannerView(activity, attrs);
        G002.Calls calls = new G002.Calls();
        view.setAggAdListener(calls);
        activity.setContentView(view);

        waitUntil(calls.has("onADPresent"));
        // The getAd request line must carry app_key=xml-key, showing the key came from SDK_KEY.
        assertTrue(server.requests().stream().anyMatch(l -> l.contains("/getAd?") && l.contains("app_key=xml-key")));
    }
}
