/*
 * Checks what YkWebViewActivity does for three intents: an ad bean with a deep link no app can
 * handle, the same deep link once an app resolves it, and a plain URL extra. loaded builds and
 * sets up the activity from the intent and returns what its WebView last loaded. The middle case
 * instead reads the activity the page starts and waits for the deeplinked tracking report.
 */
package com.seldeno.sdk.g002;

import static com.seldeno.sdk.g002.G002.hit;
import static com.seldeno.sdk.g002.G002.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.activity.YkWebViewActivity;
import com.seldeno.sdk.ads.models.bean.YKAdResponse;
import com.seldeno.sdk.core.managers.YeahkaReqManager;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {

    private static String loaded(Intent intent) {
        // setup takes the activity through create, start and resume, by which time the WebView has
        // been given its URL.
        Activity page = Robolectric.buildActivity(YkWebViewActivity.class, intent).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void landingPageLoadsTheDeepLinkFirstThenTheGivenUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YkWebViewActivity.class);
        intent.putExtra(YkWebViewActivity.ADS_BEAN_DATA, new Gson().fromJson(
                "{\"deepLink_url\":\"sample://open\",\"landing_page\":\"http://cdn.adserver.example/files/landing.html\"}",
                YKAdResponse.AdsBean.class));
        assertEquals("sample://open", loaded(intent)); // no app for it: the WebView tries, then falls back

        // The server is reset here, just before the tracking report this part waits for.
        AdServer server = G002.server();
        YeahkaReqManager.getInstance(RuntimeEnvironment.getApplication()); // done by the ad that opens the page
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("sample://open"));
        ResolveInfo sample = new ResolveInfo();
        sample.activityInfo = new ActivityInfo();
        sample.activityInfo.packageName = "com.example.sample";
        sample.activityInfo.name = "com.example.sample.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(app, sample);
        // The same intent is reused; putExtra replaces the bean with one that lists a deeplinked
        // tracking URL and has no landing page.
        intent.putExtra(YkWebViewActivity.ADS_BEAN_DATA, new Gson().fromJson("{\"deepLink_url\":\"sample://open\","
                + "\"deepLinked_url\":[\"http://track.adserver.example/deeplinked?ad=page\"]}", YKAdResponse.AdsBean.class));
        Activity page = Robolectric.buildActivity(YkWebViewActivity.class, intent).setup().get();
        // The started activity's data shows the page launched the deep link itself instead of
        // loading it.
        assertEquals(Uri.parse("sample://open"), shadowOf(page).getNextStartedActivity().getData());
        waitUntil(hit(server, "deeplinked?ad=page"));

        // A new intent, so no bean extra is carried over from the cases above.
        intent = new Intent(RuntimeEnvironment.getApplication(), YkWebViewActivity.class);
        intent.putExtra(YkWebViewActivity.URL_KEY, "http://cdn.adserver.example/files/landing.html");
        assertEquals("http://cdn.adserver.example/files/landing.html", loaded(intent));
    }
}
