/*
 * Drives the reward-video flow against the recording AdServer. ReWardVideoHandler loads a
 * placement, the test waits for onVideoCached, calls show, and turns the started intent into a
 * RewardVideoActivity it drives by hand. Robolectric plays no media, so the test fires the
 * VideoView's listeners through ShadowVideoView and steps time on the main looper. It then checks
 * both the listener calls Recorder saw and the tracking URLs the server got. Other tests cover the
 * end screen without a logo, an APK landing, the load overload and falling back to the next
 * ration.
 */
package com.seldeno.sdk.g003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.activity.WebViewActivity;
import com.seldeno.sdk.ads.rewardvideo.ReWardVideoHandler;
import com.seldeno.sdk.ads.view.YKAggRewardVideoView;
import com.google.gson.Gson;
import com.seldeno.sdk.comm.activity.RewardVideoActivity;
import com.seldeno.sdk.comm.models.bean.AdEntity;
import com.seldeno.sdk.comm.models.bean.AdResponse;
import com.seldeno.sdk.comm.util.ExternalDirUtil;
import com.seldeno.sdk.comm.util.StringUtil;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    private final AdServer server = AdServer.ensureStarted();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Recorder app = new Recorder();

    {
        // Runs after the field initializers above, so activity already exists when it gets Wi-Fi.
        Recorder.wifi(activity);
    }

    /** Loads the placement, waits for the cached video, shows it: the player the handler started. */
    private RewardVideoActivity loadAndShow(String key) throws Exception {
        ReWardVideoHandler handler = ReWardVideoHandler.getInstance();
        handler.load(activity, key);
        handler.setRewardVideoListener(app);
        assertTrue(app.await("onVideoCached"));
        handler.show();
        // Robolectric does not launch what show() starts. The intent is taken from the shadow and
        // then used to build the player by hand.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), started.getComponent().getClassName());
        // FileProvider caches its roots per process; each Robolectric test has new folders
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        return Robolectric.buildActivity(RewardVideoActivity.class, started).setup().get();
    }

    @Test
    public void rewardVideoPlaysTracksRewardsAndCloses() throws Exception {
        RewardVideoActivity player = loadAndShow("g3-video");
        // The cached copy is named by StringUtil.toIntMD5 of the video URL. An equal length to the
        // server's file means the whole video was downloaded.
        File cached = new File(ExternalDirUtil.ensureExternalDir(activity, "/aggsdk_video/cache/"),
                StringUtil.toIntMD5("http://cdn.adserver.example/files/video.mp4"));
        assertEquals(new File(server.dataDir(), "files/video.mp4").length(), cached.length());
        YKAggRewardVideoView video = player.findViewById(R.id.videoview);
        ShadowVideoView playback = shadowOf(video);
        assertTrue(playback.getVideoURIString().endsWith(cached.getName()));

        // With a 10 s duration set, the test fires the prepared and rendering-start listeners
        // itself; rendering start must bring onAdShow.
        playback.setDuration(10_000);
        MediaPlayer mp = new MediaPlayer();
        playback.getOnPreparedListener().onPrepared(mp);
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertTrue(app.has("onAdShow"));
        // Positions 2500, 5000, 7500 and 9600 of 10000 are 25, 50, 75 and 96 percent. Idling one
        // second after each runs what the activity scheduled, which must lead to the impression
        // and tracks t=1 to t=5.
        for (int position : new int[]{2500, 5000, 7500, 9600}) {
            video.seekTo(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(server.waitFor("/vimp?ad=video-1", 10000));
        for (int track = 1; track <= 5; track++) {
            assertTrue(server.waitFor("/play?ad=video-1&t=" + track, 10000));
        }

        // The bottom bar opens the landing page in WebViewActivity, tells the app and reports the
        // click.
        player.findViewById(R.id.bottom_container).performClick();
        Intent landing = shadowOf(player).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://cdn.adserver.example/files/landing.html", landing.getStringExtra("agg_open_url"));
        assertTrue(app.has("onVideoAdClicked"));
        assertTrue(server.waitFor("/vclick?ad=video-1", 10000));

        playback.getOnCompletionListener().onCompletion(mp);
        assertTrue(app.has("onVideoComplete"));
        View close = player.findViewById(R.id.close);
        // After completion the false close shows first. The real close is visible only after three
        // more seconds, and clicking it closes the ad, finishes the activity and sends track t=9.
        assertTrue(Recorder.await(() -> player.findViewById(R.id.false_close).getVisibility() == View.VISIBLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(app.has("onAdClose"));
        assertTrue(player.isFinishing());
        assertTrue(server.waitFor("/play?ad=video-1&t=9", 10000));
    }

    /** With no logo the end screen and its close button still come; a logo arriving after destroy is dropped. */
    @Test
    public void endScreenComesWithoutALogoAndALateLogoAfterDestroyIsDropped() throws Exception {
        String json = new String(Files.readAllBytes(new File(server.dataDir(), "ads/video-1.json").toPath()), "UTF-8");
        AdEntity ad = new Gson().fromJson(json, AdResponse.class).getAds().get(0);
        ad.getVideo().setLogo("");
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Built straight from an intent extra, without the handler, so the edited AdEntity with an
        // empty logo is what the activity shows.
        ActivityController<RewardVideoActivity> controller = Robolectric.buildActivity(RewardVideoActivity.class,
                new Intent(activity, RewardVideoActivity.class).putExtra("agg_reward_video", ad)).setup();
        RewardVideoActivity player = controller.get();

        // Only completion is fired; the end screen must come without any prepare call.
        shadowOf((YKAggRewardVideoView) player.findViewById(R.id.videoview)).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertTrue(Recorder.await(() -> player.findViewById(R.id.false_close).getVisibility() == View.VISIBLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, player.findViewById(R.id.close).getVisibility());

        // Taken before destroy because the test posts to it afterwards. With no assertion after,
        // the test passes when handling message 12 on the destroyed activity throws nothing.
        Handler handler = ReflectionHelpers.getField(player, "handler");
        controller.destroy();
        handler.sendMessage(handler.obtainMessage(12));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void apkDownloadsWhereTheActivityLooksAndInstalls() throws Exception {
        RewardVideoActivity player = loadAndShow("g3-video-apk");

        player.findViewById(R.id.bottom_container).performClick();
        // peek leaves the intent in place, so the get below returns the same one once the install
        // has started.
        assertTrue(Recorder.await(() -> shadowOf(player).peekNextStartedActivity() != null));
        Intent install = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Downloads are named by the MD5 of the URL with "true.apk" appended. An equal length
        // means the whole APK arrived.
        File apk = new File(ExternalDirUtil.ensureExternalDir(activity, "/aggsdk_down/"),
                StringUtil.toIntMD5("http://cdn.adserver.example/files/sample.apk") + "true.apk");
        assertEquals(new File(server.dataDir(), "files/sample.apk").length(), apk.length());
    }

    @Test
    public void orientationOverloadLoadsTheSameWay() throws Exception {
        // The extra int 2 goes to the overload; only the caching that follows is checked.
        ReWardVideoHandler.getInstance().load(activity, 2, "g3-video-orientation");
        ReWardVideoHandler.getInstance().setRewardVideoListener(app);
        assertTrue(app.await("onVideoCached"));
    }

    /** Priority 1 has no ad: the app hears onVideoLoadFail and the next ration's video is cached. */
    @Test
    public void failedVideoMovesOnToTheNextRation() throws Exception {
        ReWardVideoHandler.getInstance().load(activity, "g3-video-fallback");
        ReWardVideoHandler.getInstance().setRewardVideoListener(app);
        assertTrue(app.await("onVideoCached"));
        // indexOf gives -1 for a missing name, so this holds even if onVideoLoadFail never came;
        // the next line closes that gap.
        assertTrue(app.calls.indexOf("onVideoLoadFail") < app.calls.indexOf("onVideoCached"));
        assertTrue(app.calls.contains("onVideoLoadFail"));
    }
}
