/*
 * Helpers shared by the g002 tests. server resets the AdServer and the device state the views
 * read, waitUntil polls a condition while draining the main looper, hit and reported turn tracking
 * URLs into conditions, and Calls records listener callbacks by name. Tests call server first,
 * then build views, then wait on Calls.has or hit conditions; every wait goes through waitUntil,
 * so main-thread posts are delivered while the test thread polls.
 */
package com.seldeno.sdk.g002;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.seldeno.sdk.core.ads.splash.IYKSplashAdListener;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.YKRewardVideoListener;
import com.seldeno.sdk.stub.server.AdServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** What the 002 tests share: the stand-in server, waiting on the main looper, and a listener that records. */
final class G002 {
    /**
     * Prefix of the request lines the server logs for tracking GETs; hit appends a path such as
     * imp?ad=2001.
     */
    static final String TRACK = "GET http://track.adserver.example/";

    /** The stand-in server, its requests cleared, and the device online. */
    static AdServer server() {
        // ensureStarted reuses a running server across tests; clearing its log stops an earlier
        // test's hits from satisfying this test's waits.
        AdServer server = AdServer.ensureStarted();
        server.clearRequests();
        onWifi();
        // FileProvider keeps each authority's folders in a static cache, which outlives a test's temporary folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        return server;
    }

    /** Puts the device on Wi-Fi (Robolectric's default network has no type name, which AggUtil.getConnType reads). */
    private static void onWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The shadow NetworkInfo is built without a type name, so the field is set by reflection.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    static void waitUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, so a condition that waits on background threads gets
        // the full 10 s however many loops run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // idle runs every task queued on the main looper, where view callbacks are posted; the
            // 10 ms sleep then gives worker threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** True once the server has received a request whose line starts with TRACK + path. */
    static BooleanSupplier hit(AdServer server, String path) {
        // startsWith means a path matches longer URLs too: imp?ad=2001 is met by
        // imp?ad=2001&src=yk.
        return () -> server.requests().stream().anyMatch(l -> l.startsWith(TRACK + path));
    }

    /** Waits until the report URL of each kind (req, resp, imp, click) of source src at placement ad is hit. */
    static void reported(AdServer server, String ad, String src, String... kinds) {
        for (String kind : kinds) {
            // The kinds are awaited one after another, each with its own 10 s limit; the order in
            // which they reached the server is not checked.
            waitUntil(hit(server, kind + "?ad=" + ad + "&src=" + src));
        }
    }

    /** Records each callback by name, e.g. "onADPresent" or "onNoAD". */
    static class Calls implements IYeahkaAdListener, IYKSplashAdListener, YKRewardVideoListener {
        /**
         * A thread-safe list, so adds from any thread and reads from the polling test thread don't
         * conflict.
         */
        final List<String> names = new CopyOnWriteArrayList<>();

        /**
         * Returns a condition that is checked afresh on each poll, not a snapshot of the list.
         */
        BooleanSupplier has(String name) {
            return () -> names.contains(name);
        }

        @Override public void onADReceive() { names.add("onADReceive"); }
        @Override public void onADPresent() { names.add("onADPresent"); }
        @Override public void onADClicked() { names.add("onADClicked"); }
        @Override public void onADLeftApplication() { names.add("onADLeftApplication"); }
        @Override public void onADClose() { names.add("onADClose"); }
        /**
         * The AdMessage is dropped; only the fact of the call is recorded.
         */
        @Override public void onNoAD(AdMessage msg) { names.add("onNoAD"); }
        @Override public void onADDismissed() { names.add("onADDismissed"); }
        /**
         * Each tick adds another entry, so the same name can appear many times.
         */
        @Override public void onADTick(long millisUntilFinished) { names.add("onADTick"); }
        @Override public void onVideoLoadSuccess() { names.add("onVideoLoadSuccess"); }
        @Override public void onVideoLoadFail(String errorMsg) { names.add("onVideoLoadFail"); }
        @Override public void onAdShow() { names.add("onAdShow"); }
        @Override public void onShowFail(String errorMsg) { names.add("onShowFail"); }
        @Override public void onAdClose() { names.add("onAdClose"); }
        @Override public void onVideoAdClicked() { names.add("onVideoAdClicked"); }
        @Override public void onVideoComplete(String s) { names.add("onVideoComplete"); }
        @Override public void onVideoCached() { names.add("onVideoCached"); }
    }
}
