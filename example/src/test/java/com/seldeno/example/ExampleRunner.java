package com.seldeno.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.VideoView;

import com.seldeno.sdk.R;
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

/**
 * Runs the example app under Robolectric against the ad server stand-in (mvn -B -q test -Pexample); the app's
 * callbacks print as "[example] ...", the requests the server gets as "[adserver] ...".
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void runExample() throws InterruptedException {
        AdServer.ensureStarted();
        onWifi();
        ExampleActivity app = Robolectric.setupActivity(ExampleActivity.class);
        waitFor(app, "002 banner: onADPresent");

        // the reward video the app showed: Robolectric plays the system, starting the activity and playing the video
        waitFor(app, "002 reward video: show() = true");
        ActivityController<YkRewardVideoActivity> video = Robolectric.buildActivity(YkRewardVideoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        VideoView videoView = video.get().findViewById(R.id.videoview);
        MediaPlayer player = new MediaPlayer();
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        shadowOf(player).invokeInfoListener(3, 0); // first frame
        shadowOf(videoView).getOnCompletionListener().onCompletion(player);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        video.get().findViewById(R.id.close).performClick();
        video.pause().stop().destroy();
        waitFor(app, "002 reward video: onAdClose");
    }

    /** Runs the main looper until the app has logged event, for up to 15 s. */
    static void waitFor(ExampleActivity app, String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!app.events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!app.events.contains(event)) throw new AssertionError("no " + event);
    }

    /** A device on Wi-Fi (Robolectric's default network has no type name). */
    static void onWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }
}
