/*
 * Records, in order, the names of the callbacks the SDK makes to an app, for banner, splash and
 * reward-video listeners alike. Tests pass a Recorder as the listener, then call await with a
 * callback name. Await idles Robolectric's main looper so callbacks posted there run, and polls
 * the list until the name shows up. The static helpers give an activity Wi-Fi and find a view by
 * type.
 */
package com.seldeno.sdk.g003;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.seldeno.sdk.ads.splash.ISplashAdListener;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.pi.RewardVideoListener;
import com.seldeno.sdk.core.constants.AdMessage;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Records the callbacks an app gets, in order, and waits for work on the main looper. */
class Recorder implements IAdListener, ISplashAdListener, RewardVideoListener {
    /**
     * Names are kept in arrival order with repeats, so tests can count calls and compare positions
     * with indexOf.
     */
    final List<String> calls = new ArrayList<>();

    private synchronized void add(String call) {
        calls.add(call);
    }

    synchronized boolean has(String call) {
        return calls.contains(call);
    }

    synchronized int count(String call) {
        int n = 0;
        for (String c : calls) if (c.equals(call)) n++;
        return n;
    }

    /** A Wi-Fi connection with its type name, which the SDK reads and Robolectric's default lacks. */
    static void wifi(Context context) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // Installs it as the active network of this context's ConnectivityManager shadow.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** The first view of the type in the tree, depth first. */
    static <T> T find(View root, Class<T> type) {
        // The search is pre-order: the root is checked before its children, so the outermost match
        // wins, and null means none matched.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Idles the main looper until the condition holds or 20 s pass; returns the condition. */
    static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        // The condition is checked before any idling, so one already true returns at once. The
        // deadline is checked only after a false result.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) return false;
            // Runs what is queued on the main looper now, so work the SDK posts there happens on
            // this thread. The sleep gives background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }

    boolean await(String call) throws Exception {
        return await(() -> has(call));
    }

    /**
     * Each callback keeps only its name; arguments such as the AdMessage, tick millis and messages
     * are dropped.
     */
    @Override public void onADReceive() { add("onADReceive"); }
    @Override public void onNoAD(AdMessage m) { add("onNoAD"); }
    @Override public void onADClose() { add("onADClose"); }
    @Override public void onADPresent() { add("onADPresent"); }
    @Override public void onADClicked() { add("onADClicked"); }
    @Override public void onADLeftApplication() { add("onADLeftApplication"); }
    @Override public void onADDismissed() { add("onADDismissed"); }
    @Override public void onADTick(long millis) { add("onADTick"); }
    @Override public void onVideoLoadSuccess() { add("onVideoLoadSuccess"); }
    @Override public void onVideoLoadFail(String msg) { add("onVideoLoadFail"); }
    @Override public void onAdShow() { add("onAdShow"); }
    @Override public void onShowFail(String msg) { add("onShowFail"); }
    /**
     * onAdClose is a different name from onADClose above, so tests must wait on the spelling of
     * the interface they expect.
     */
    @Override public void onAdClose() { add("onAdClose"); }
    @Override public void onVideoAdClicked() { add("onVideoAdClicked"); }
    @Override public void onVideoComplete(String msg) { add("onVideoComplete"); }
    @Override public void onVideoCached() { add("onVideoCached"); }
}
