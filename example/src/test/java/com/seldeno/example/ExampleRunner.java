/*
 * Drives the example activity end to end under Robolectric and waits, event by event, for the log
 * entries the app records in its events collection. The ad server is started and a connected Wi-Fi
 * network is reported before ExampleActivity is set up. For each of the three reward videos, the
 * intent the app started is looked up and used to build that activity by hand. The test then fires
 * the video view's prepared, info and completion listeners on one MediaPlayer, runs the main
 * looper until close can be clicked, and ends the activity's lifecycle. waitFor, started and the
 * video steps all drive the same main looper, and started keeps every intent it drains in one
 * static map.
 */
package com.seldeno.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.activity.RewardVideoActivity;
import com.seldeno.sdk.ads.activity.YkRewardVideoActivity;

import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the example app under Robolectric against the ad server stand-in (mvn -B -q test -Pexample); the app's
 * callbacks print as "[example] ...", the requests the server gets as "[adserver] ...".
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void runExample() throws InterruptedException {
        // Started first, so the server is already up when the activity below is set up.
        AdServer.ensureStarted();
        // Wi-Fi must be the active network before setupActivity runs, because Robolectric's
        // default network info has no type name.
        onWifi();
        ExampleActivity app = Robolectric.setupActivity(ExampleActivity.class);
        // Each waitFor keeps idling the looper and checks the events seen so far, so a banner that
        // presents before an earlier one in this order is still found.
        waitFor(app, "002 banner: onADPresent");
        waitFor(app, "001 banner: onADPresent");
        waitFor(app, "003 banner: onADPresent");

        // the reward video the app showed: Robolectric plays the system, starting the activity and playing the video
        waitFor(app, "002 reward video: show() = true");
        // started() drains every intent the app has started so far into the shared map and returns
        // this class's intent; setup() then runs create, start and resume with it.
        ActivityController<YkRewardVideoActivity> video = Robolectric.buildActivity(YkRewardVideoActivity.class,
                started(app, YkRewardVideoActivity.class)).setup();
        VideoView videoView = video.get().findViewById(R.id.videoview);
        MediaPlayer player = new MediaPlayer();
        // Robolectric plays no media, so the listeners the activity set on the VideoView are taken
        // from its shadow and called in playback order: prepared, first frame, completion.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        shadowOf(player).invokeInfoListener(3, 0); // first frame
        shadowOf(videoView).getOnCompletionListener().onCompletion(player);
        // Three seconds of main-looper time let delayed posts after completion run before the
        // close button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        video.get().findViewById(R.id.close).performClick();
        // Walks the activity through the rest of its lifecycle before the wait for the app's
        // onAdClose.
        video.pause().stop().destroy();
        waitFor(app, "002 reward video: onAdClose");

        // 001's reward video the same way; its close button shows 3 s after the end card
        waitFor(app, "001 reward video: show() = true");
        ActivityController<RewardVideoActivity> video001 = Robolectric.buildActivity(RewardVideoActivity.class,
                started(app, RewardVideoActivity.class)).setup();
        VideoView videoView001 = video001.get().findViewById(R.id.videoview);
        MediaPlayer player001 = new MediaPlayer();
        shadowOf(videoView001).getOnPreparedListener().onPrepared(player001);
        shadowOf(player001).invokeInfoListener(3, 0); // first frame
        shadowOf(videoView001).getOnCompletionListener().onCompletion(player001);
        View close = video001.get().findViewById(R.id.close);
        // The close button is polled here instead of a fixed idle: each pass advances the looper
        // one simulated second, for at most 15 s of wall time, until the view is VISIBLE. If it
        // never shows, the loop still ends, the click is attempted, and the onAdClose wait then
        // fails.
        long end = System.currentTimeMillis() + 15000;
        while (close.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(10);
        }
        close.performClick();
        video001.pause().stop().destroy();
        waitFor(app, "001 reward video: onAdClose");

        // 003's reward video the same way
        waitFor(app, "003 reward video: show()");
        // Fully qualified because a different RewardVideoActivity, from the ads.activity package,
        // is imported under the simple name.
        ActivityController<com.seldeno.sdk.comm.activity.RewardVideoActivity> video003 = Robolectric.buildActivity(
                com.seldeno.sdk.comm.activity.RewardVideoActivity.class,
                started(app, com.seldeno.sdk.comm.activity.RewardVideoActivity.class)).setup();
        VideoView videoView003 = video003.get().findViewById(R.id.videoview);
        MediaPlayer player003 = new MediaPlayer();
        shadowOf(videoView003).getOnPreparedListener().onPrepared(player003);
        shadowOf(player003).invokeInfoListener(3, 0); // first frame
        shadowOf(videoView003).getOnCompletionListener().onCompletion(player003);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        video003.get().findViewById(R.id.close).performClick();
        video003.pause().stop().destroy();
        waitFor(app, "003 reward video: onAdClose");
    }

    /**
     * Keyed by the started component's class name. getNextStartedActivity removes each intent from
     * the shadow's queue, so an intent drained while another class was being looked for must stay
     * here for a later call. A second intent for the same class replaces the first.
     */
    private static final Map<String, Intent> started = new HashMap<>();

    /** The intent the app started for activity; the videos of 001, 002 and 003 may start theirs in any order. */
    static Intent started(ExampleActivity app, Class<?> activity) {
        // Drains the queue until it returns null; the lookup below yields null for a class the app
        // never started.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.put(intent.getComponent().getClassName(), intent);
        }
        return started.get(activity.getName());
    }

    /** Runs the main looper until the app has logged event, for up to 15 s. */
    static void waitFor(ExampleActivity app, String event) throws InterruptedException {
        // The 15 s deadline is wall time. Each pass runs only what is already queued on the main
        // looper, then sleeps 10 ms so background threads can post more work before the next pass.
        long end = System.currentTimeMillis() + 15000;
        while (!app.events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked again after the loop, so a timeout fails with the missing event's text.
        if (!app.events.contains(event)) throw new AssertionError("no " + event);
    }

    /** A device on Wi-Fi (Robolectric's default network has no type name). */
    static void onWifi() {
        // A connected TYPE_WIFI network info built through Robolectric's shadow factory.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance leaves the type name unset, so it is written into the private field by
        // reflection.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // Installed as the active network on the application's ConnectivityManager shadow, where
        // later connectivity queries read it.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }
}
