/*
 * Boots the SDK through one BannerView and checks what it reports about the device. The test
 * clears AppEnvironment's singleton, gives the activity Wi-Fi and an unusual model, and hooks a
 * lifecycle callback. It then reads the requests AdServer recorded: the device-info POST must
 * carry the user agent SdkConfig2 stored, and the own-ad request and its impression report must
 * carry the same Base64 "req" parameters. A second activity checks which lifecycle events reach
 * the callback.
 */
package com.seldeno.sdk.g003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;

import com.seldeno.sdk.ads.banner.BannerView;
import com.seldeno.sdk.comm.managers.AppEnvironment;
import com.seldeno.sdk.comm.managers.plugin.SdkConfig2;
import com.seldeno.sdk.stub.server.AdServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentTest {
    private final AdServer server = AdServer.ensureStarted();

    @Test
    public void startsWithTheSdkReportsDeviceAndUserAgentAndRelaysLifecycle() throws Exception {
        // a new process: Robolectric keeps statics across tests, but gives each test a new Application
        ReflectionHelpers.setStaticField(AppEnvironment.class, "instance", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder.wifi(activity);
        ShadowBuild.setModel("Tab~~~"); // a model name whose Base64 holds a '+'

        List<String> lifecycle = new ArrayList<>();
        // Set before the banner is created. The first activity resumed during setup, before this
        // line, so it adds nothing to the list.
        AppEnvironment.getInstance(activity).activityCallback = new AppEnvironment.ActivityCallback() {
            @Override public void onPaused(Activity a) { lifecycle.add("paused"); }
            @Override public void onResumed(Activity a) { lifecycle.add("resumed"); }
            @Override public void onDestroyed(Activity a) { lifecycle.add("destroyed"); }
        };

        new BannerView(activity, "g3-env");

        String ua = SdkConfig2.getValue("User_Agent", "");
        assertTrue(ua.length() > 0);
        assertTrue(server.waitFor("/sdk/info/", 10000));
        // A zero timeout checks only what is already recorded, so the line seen above must also be
        // a POST over https.
        assertTrue(server.waitFor("POST https://sdktj.adplatform.example/sdk/info/", 0));
        assertEquals(ua, new JSONObject(server.lastBody("/sdk/info/")).getString("userAgent"));
        assertTrue(server.waitFor("key=g3-env-own-req", 10000));
        String req = null;
        for (String line : server.requests()) if (line.contains("key=g3-env-own-req")) req = line;
        assertTrue(req, req.startsWith("GET https://sdk-stats.example/"));
        // substring(4) drops "GET " from the recorded "METHOD url" line, and the Base64 value
        // decodes to a query string of the form ua=...&model=...&adtype=6001.
        String params = new String(Base64.decode(Uri.parse(req.substring(4)).getQueryParameter("req"), Base64.DEFAULT));
        // The user agent is form-encoded inside the decoded parameters, so it is compared in
        // encoded form.
        assertTrue(params, params.startsWith("ua=" + URLEncoder.encode(ua, "utf-8") + "&"));
        assertTrue(params, params.contains("&model=Tab~~~&") && params.endsWith("&adtype=6001"));
        // the same data in the impression report
        assertTrue(Recorder.await(() -> server.requests().stream().anyMatch(line -> line.contains("key=g3-env-own-view"))));
        for (String line : server.requests()) if (line.contains("key=g3-env-own-view")) req = line;
        assertEquals(params, new String(Base64.decode(Uri.parse(req.substring(4)).getQueryParameter("req"), Base64.DEFAULT)));

        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        other.pause().stop().destroy();
        // All three come from other: setup resumes it, and pause and destroy follow. Stop adds
        // nothing because only these three methods record.
        assertEquals(List.of("resumed", "paused", "destroyed"), lifecycle);
    }
}
