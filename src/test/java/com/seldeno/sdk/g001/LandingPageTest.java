/*
 * Drives WebViewActivity under Robolectric with an intent that carries a landing URL and two
 * arrays of tracking URLs. It then calls the WebView client's shouldOverrideUrlLoading directly,
 * acting as the page. A resolvable deep link is registered with the shadow package manager first,
 * so the deep-link branch has an app to start. The AdServer's waitFor then confirms the tracking
 * GETs and the APK fetch.
 */
package com.seldeno.sdk.g001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.activity.WebViewActivity;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {
    private static final String TRACK = "http://track.adserver.example/";

    @Test
    public void landingPageLoadsItsUrlFollowsDeepLinksAndDownloadsApkLinks() throws Exception {
        AdServer server = AdServer.ensureStarted();
        Looping.device();
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("sample://open"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.sample";
        app.activityInfo.name = "com.example.sample.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(deepLink, app);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.URL_KEY, "http://cdn.adserver.example/files/landing.html")
                .putExtra(WebViewActivity.START_DEEP_LINK_URL_KEY, new String[]{TRACK + "deeplink?ad=lp"})
                .putExtra(WebViewActivity.START_DOWNLOAD_URL_KEY, new String[]{TRACK + "download?ad=lp"});
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("http://cdn.adserver.example/files/landing.html", shadowOf(web).getLastLoadedUrl());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sample://open"));
        assertEquals(deepLink.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(server.waitFor("GET " + TRACK + "deeplink?ad=lp", 5000));

        // The return value is not checked here. What counts is that an .apk link leads to the
        // download tracking GET, a GET of the APK itself, and the activity finishing.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://cdn.adserver.example/files/app.apk");
        assertTrue(server.waitFor("GET " + TRACK + "download?ad=lp", 5000));
        assertTrue(server.waitFor("GET http://cdn.adserver.example/files/app.apk", 5000));
        assertTrue(activity.isFinishing());
    }
}
