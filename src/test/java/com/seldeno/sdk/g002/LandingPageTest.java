package com.seldeno.sdk.g002;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.activity.YkWebViewActivity;
import com.seldeno.sdk.ads.models.bean.YKAdResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {

    private static String loaded(Intent intent) {
        Activity page = Robolectric.buildActivity(YkWebViewActivity.class, intent).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void landingPageLoadsTheDeepLinkFirstThenTheGivenUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YkWebViewActivity.class);
        intent.putExtra(YkWebViewActivity.ADS_BEAN_DATA, new Gson().fromJson(
                "{\"deepLink_url\":\"sample://open\",\"landing_page\":\"http://cdn.adserver.example/files/landing.html\"}",
                YKAdResponse.AdsBean.class));
        assertEquals("sample://open", loaded(intent));

        intent = new Intent(RuntimeEnvironment.getApplication(), YkWebViewActivity.class);
        intent.putExtra(YkWebViewActivity.URL_KEY, "http://cdn.adserver.example/files/landing.html");
        assertEquals("http://cdn.adserver.example/files/landing.html", loaded(intent));
    }
}
