/*
 * Exercises ReWardVideoHandler end to end. load fetches and caches the video, show starts
 * RewardVideoActivity, and the test then fires the MediaPlayer callbacks by hand to drive the
 * impression, progress, click, completion and close steps. Videos logs RewardVideoListener calls
 * in order in a thread-safe list, so each event can be awaited with Looping.until. The smaller
 * tests cover the ad-type overload, show with nothing loaded, a failed video download and WebView
 * creation on a worker thread.
 */
package com.seldeno.sdk.g001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.activity.RewardVideoActivity;
import com.seldeno.sdk.ads.activity.WebViewActivity;
import com.seldeno.sdk.ads.util.EntityGenerator;
import com.seldeno.sdk.core.ads.rewardvideo.ReWardVideoHandler;
import com.seldeno.sdk.core.pi.RewardVideoListener;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    private static final String TRACK = "GET http://track.adserver.example/";

    static final class Videos implements RewardVideoListener {
        final List<String> log = new CopyOnWriteArrayList<>();

        void waitFor(String event) {
            Looping.until(event, () -> log.contains(event));
        }

        @Override public void onVideoLoadSuccess() { log.add("loaded"); }
        /**
         * Load failures keep their message in the log. onShowFail drops its message.
         */
        @Override public void onVideoLoadFail(String message) { log.add("fail:" + message); }
        @Override public void onAdShow() { log.add("show"); }
        @Override public void onShowFail(String message) { log.add("showFail"); }
        @Override public void onAdClose() { log.add("close"); }
        @Override public void onVideoAdClicked() { log.add("clicked"); }
        @Override public void onVideoComplete(String serverParams) { log.add("complete:" + serverParams); }
        @Override public void onVideoCached() { log.add("cached"); }
    }

    /** As in an app whose first ad is a reward video: the ad request is built off the UI thread. */
    @Test
    public void rewardVideoLoadsCachesPlaysRewardsAndCloses() throws Exception {
        AdServer server = AdServer.ensureStarted();
        // Resetting the static instance means no EntityGenerator from an earlier test is reused in
        // this one.
        ReflectionHelpers.setStaticField(EntityGenerator.class, "instance", null);
        Activity activity = Looping.activity();
        Videos events = new Videos();
        ReWardVideoHandler handler = new ReWardVideoHandler();
        handler.load(activity, "g1-video", events);
        events.waitFor("cached");
        // loaded must come before cached, and nothing else may be logged by then.
        assertEquals(Arrays.asList("loaded", "cached"), events.log);
        // A 0 ms wait means the video GET must already be recorded by the time cached is reported.
        assertTrue(server.waitFor("GET http://cdn.adserver.example/files/video.mp4", 0));

        assertTrue(handler.show());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // show() only starts the activity. Robolectric records started intents without launching
        // them, so the test builds RewardVideoActivity itself from that intent.
        ActivityController<RewardVideoActivity> controller = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup();
        RewardVideoActivity video = controller.get();
        VideoView player = video.findViewById(R.id.videoview);
        // The player is given a content URI under the SDK's FileProvider authority rather than a
        // file path.
        assertTrue(shadowOf(player).getVideoURIString().startsWith("content://com.seldeno.sdk.AggFileProvider/"));

        MediaPlayer mp = new MediaPlayer();
        // A 2000 ms duration, then onPrepared and a rendering-start info event, are what lead to
        // onAdShow and to the vimp and t=1 play tracking below.
        shadowOf(player).setDuration(2000);
        shadowOf(player).getOnPreparedListener().onPrepared(mp);
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        events.waitFor("show");
        assertTrue(server.waitFor(TRACK + "vimp?ad=video-1", 5000));
        assertTrue(server.waitFor(TRACK + "play?ad=video-1&t=1", 5000));
        // Seeking to 1000 ms, half the 2000 ms duration, and letting one second of main-looper
        // time pass must yield the t=3 play report.
        player.seekTo(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(server.waitFor(TRACK + "play?ad=video-1&t=3", 5000));

        // Tapping the bottom bar is the click. It must call onVideoAdClicked, open WebViewActivity
        // and request vclick.
        video.findViewById(R.id.bottom_container).performClick();
        events.waitFor("clicked");
        assertEquals(WebViewActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.waitFor(TRACK + "vclick?ad=video-1", 5000));

        // Completion must pass the serverParams text to onVideoComplete and bring up the end card.
        shadowOf(player).getOnCompletionListener().onCompletion(mp);
        events.waitFor("complete:视频播放完成");
        View close = video.findViewById(R.id.close);
        Looping.until("the end card", () -> video.findViewById(R.id.complete_container_bg).getVisibility() == View.VISIBLE);
        // Three more seconds of looper time must leave the close button visible. Tapping it then
        // sends the t=9 play report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(server.waitFor(TRACK + "play?ad=video-1&t=9", 5000));
        // The close callback is awaited only after the controller has run pause, stop and destroy.
        controller.pause().stop().destroy();
        events.waitFor("close");
    }

    @Test
    public void adTypeOverloadLoadsTheSameWay() {
        Activity activity = Looping.activity();
        Videos events = new Videos();
        ReWardVideoHandler handler = new ReWardVideoHandler();
        // 5 is passed as the ad type. The outcome must match the plain load: cached is reported
        // and hasPreLoaded is true.
        handler.load(activity, 5, "g1-video", events);
        events.waitFor("cached");
        assertTrue(handler.hasPreLoaded());
    }

    @Test
    public void showWithNothingLoadedReturnsFalse() {
        // A fresh handler has loaded nothing, so show must return false.
        assertFalse(new ReWardVideoHandler().show());
    }

    /** A video file that cannot be fetched moves on to the next ration, as no ad does. */
    @Test
    public void failedVideoDownloadMovesOnToTheNextRation() {
        Activity activity = Looping.activity();
        Videos events = new Videos();
        new ReWardVideoHandler().load(activity, "g1-video-fail", events);
        // Reaching cached on g1-video-fail shows the failed download did not end the load.
        events.waitFor("cached");
    }

    /** Off the UI thread, with the application's context, the WebView is made on the main looper. */
    @Test
    public void webViewAskedOffTheUiThreadWithTheApplicationContextDoesNotThrow() throws Exception {
        Looping.activity();
        Application app = RuntimeEnvironment.getApplication();
        EntityGenerator generator = EntityGenerator.getInstance(app);
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // createWebView runs on a plain thread with the application context. Any throwable is
        // collected so the assertion reports it on the test thread instead of losing it with the
        // worker.
        Thread worker = new Thread(() -> {
            try {
                generator.createWebView(app);
            } catch (Throwable e) {
                errors.add(e);
            }
        });
        worker.start();
        worker.join();
        // Join comes first so the worker has finished. An empty list means nothing was thrown.
        assertEquals(Arrays.asList(), errors);
    }
}
