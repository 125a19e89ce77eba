/*
 * Shared helpers for the g001 tests. device() prepares the Robolectric application so that network
 * checks and FileProvider work, and activity() adds a started AdServer and a plain Activity on top
 * of that. until() polls a condition while pumping the main looper. Events turns each IAdListener
 * callback into a string in a thread-safe log, so tests can wait for callbacks and compare their
 * order.
 */
package com.seldeno.sdk.g001;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.pi.IAdListener;
import com.seldeno.sdk.stub.server.AdServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Waits for the SDK's background work while idling the main looper; records listener calls. */
final class Looping {
    private Looping() {
    }

    /** An activity on a device like device() makes, with the ad server stand-in running. */
    static Activity activity() {
        AdServer.ensureStarted();
        device();
        return Robolectric.setupActivity(Activity.class);
    }

    /** What a device has and Robolectric's default lacks: a network with a type name. */
    static void device() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow's newInstance takes no type name, so mTypeName is set by reflection below to
        // give the network a type name of "WIFI".
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // FileProvider keeps the folders it first saw; each Robolectric test has new ones.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Polls done every 10 ms for up to 15 s, idling the main looper before each sleep so that
     * callbacks posted by background work get delivered. The final idle runs anything posted
     * between the last check and the return. A timeout fails with the given description, and an
     * interrupt becomes an AssertionError.
     */
    static void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An IAdListener that logs each call by name ("noAD:msg" for onNoAD). */
    static final class Events implements IAdListener {
        /**
         * A CopyOnWriteArrayList, so callbacks can append from any thread while the test thread
         * polls contains().
         */
        final List<String> log = new CopyOnWriteArrayList<>();

        void waitFor(String event) {
            until(event, () -> log.contains(event));
        }

        @Override public void onADReceive() { log.add("receive"); }
        @Override public void onADPresent() { log.add("present"); }
        @Override public void onADClicked() { log.add("clicked"); }
        @Override public void onADLeftApplication() { log.add("left"); }
        @Override public void onADClose() { log.add("close"); }
        /**
         * The message text is appended so tests can tell causes apart, e.g. "noAD:Unsupported
         * type" versus "noAD:request ad failed!".
         */
        @Override public void onNoAD(AdMessage m) { log.add("noAD:" + m.getMsg()); }
        @Override public void onADDismissed() { log.add("dismissed"); }
    }
}
