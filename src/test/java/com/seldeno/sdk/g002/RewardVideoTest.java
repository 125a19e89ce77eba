/*
 * Runs the reward-video flow end to end against the ad server that G002.server() starts.
 * loadAndShow loads a placement on a bare activity, waits for the cache callback, and turns the
 * intent that the handler starts into a live video activity. The tests then fire the VideoView's
 * shadow listeners by hand (prepared, info, completion), click and close. They check the callbacks
 * recorded in G002.Calls and the tracking URLs the server saw. Other tests cover a failed
 * download, the orientation overload, and building requests on a worker thread after cached state
 * is cleared.
 */
package com.seldeno.sdk.g002;

import static com.seldeno.sdk.g002.G002.hit;
import static com.seldeno.sdk.g002.G002.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.VideoView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.activity.YkRewardVideoActivity;
import com.seldeno.sdk.ads.activity.YkWebViewActivity;
import com.seldeno.sdk.ads.models.bean.ADSize;
import com.seldeno.sdk.ads.util.YKConfiguration;
import com.seldeno.sdk.ads.util.YeahkaEntityGenerator;
import com.seldeno.sdk.ads.util.YkEntityGenerator;
import com.seldeno.sdk.core.ads.rewardvideo.YKReWardVideoHandler;
import com.seldeno.sdk.core.constants.YKAGGAdConstant;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    /** Loads placement adid, waits for the cached video, shows it; returns the started video activity. */
    static ActivityController<YkRewardVideoActivity> loadAndShow(String appKey, String adid, G002.Calls calls) {
        // A plain resumed Activity is enough as host, because its shadow later hands back the
        // intent that show() starts.
        Activity activity = Robolectric.setupActivity(Activity.class);
        YKReWardVideoHandler handler = new YKReWardVideoHandler();
        handler.load(activity, appKey, adid, calls);
        // Only onVideoCached is waited for, so onVideoLoadSuccess must already be recorded by the
        // time it arrives, which the next assertion checks.
        waitUntil(calls.has("onVideoCached"));
        assertTrue(calls.names.contains("onVideoLoadSuccess"));
        // show() launches an activity instead of drawing anything itself, so the test gets the
        // result from the host's shadow.
        assertTrue(handler.show());
        // getNextStartedActivity removes the intent it returns, so a second call here would give
        // null.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Building from the captured intent gives the activity its extras, and setup() takes it
        // through create, start and resume so its views exist.
        return Robolectric.buildActivity(YkRewardVideoActivity.class, started).setup();
    }

    @Test
    public void rewardVideoLoadsPlaysRewardsAndCloses() {
        // The server handle is kept so that each tracking URL can be polled with hit(server, ...).
        AdServer server = G002.server();
        G002.Calls calls = new G002.Calls();
        ActivityController<YkRewardVideoActivity> controller = loadAndShow("video-app", "2005", calls);
        YkRewardVideoActivity video = controller.get();
        VideoView videoView = video.findViewById(R.id.videoview);
        // Playback comes from the locally cached file, exposed through the content provider's
        // cache path, and not from the network URL.
        assertTrue(shadowOf(videoView).getVideoURIString()
                .startsWith("content://com.seldeno.sdk.AggFileProvider/external_files/aggsdk_video/cache/"));

        // The shadow VideoView never prepares on its own, so a fresh MediaPlayer is passed to its
        // listeners to simulate playback, and the duration is set before onPrepared runs.
        MediaPlayer player = new MediaPlayer();
        shadowOf(videoView).setDuration(2000);
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        // This info event is what the test relies on to start the impression and first progress
        // reports checked next.
        shadowOf(player).invokeInfoListener(3, 0);
        // Tracking requests go out asynchronously, so each one is waited for rather than asserted
        // at once.
        waitUntil(hit(server, "vimp?ad=video-1"));
        waitUntil(hit(server, "play?ad=video-1&t=1"));
        assertTrue(calls.names.contains("onAdShow"));

        // onVideoComplete is recorded by the time onCompletion returns, but the end screen appears
        // later, hence the wait on its visibility.
        shadowOf(videoView).getOnCompletionListener().onCompletion(player);
        assertTrue(calls.names.contains("onVideoComplete"));
        waitUntil(() -> video.findViewById(R.id.complete_container_bg).getVisibility() == View.VISIBLE);

        // A click on bottom_container counts as an ad click: it records the callback, reports
        // vclick, and opens the landing page in YkWebViewActivity.
        video.findViewById(R.id.bottom_container).performClick();
        assertTrue(calls.names.contains("onVideoAdClicked"));
        waitUntil(hit(server, "vclick?ad=video-1"));
        Intent page = shadowOf(video).getNextStartedActivity();
        assertEquals(YkWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://cdn.adserver.example/files/landing.html", page.getStringExtra(YkWebViewActivity.URL_KEY));

        // Three seconds of main-looper time run any delayed tasks posted so far before close is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        video.findViewById(R.id.close).performClick();
        assertTrue(video.isFinishing());
        // The closing progress report is sent after finish, so it is polled only once isFinishing
        // holds.
        waitUntil(hit(server, "play?ad=video-1&t=9"));
        // onAdClose is asserted only after the lifecycle has been driven through destroy.
        controller.pause().stop().destroy();
        assertTrue(calls.names.contains("onAdClose"));
    }

    @Test
    public void videoThatFailsToDownloadReportsTheLoadFailure() {
        // The server's handle is not needed. Placement 2025's video cannot be downloaded, so the
        // load must end in onVideoLoadFail.
        G002.server();
        G002.Calls calls = new G002.Calls();
        new YKReWardVideoHandler().load(Robolectric.setupActivity(Activity.class), "video-missing", "2025", calls);
        waitUntil(calls.has("onVideoLoadFail"));
    }

    @Test
    public void requestsAreBuiltOffTheMainThreadWithoutUserAgentOrPermissions() throws Exception {
        // The cached User_Agent and both generator singletons are cleared so that getInstance
        // builds everything fresh on the worker thread, and phone-state permission is withdrawn as
        // well.
        G002.server();
        Application app = RuntimeEnvironment.getApplication();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(YKConfiguration.class, "ram_caches")).remove("User_Agent");
        ReflectionHelpers.setStaticField(YeahkaEntityGenerator.class, "instance", null);
        ReflectionHelpers.setStaticField(YkEntityGenerator.class, "instance", null);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // A thread-safe list, written by the worker and read after join.
        List<Object> built = new CopyOnWriteArrayList<>();
        Thread worker = new Thread(() -> {
            built.add(YeahkaEntityGenerator.getInstance(app).getAdsRequest(app, "2005", "video-app"));
            // with location wanted, but neither location nor phone state permitted
            built.add(YeahkaEntityGenerator.getInstance(app).getAdsRequest(app, "2005", "", "5", new ADSize(640, 360), true));
            built.add(YkEntityGenerator.getInstance(app).getVideoAdsRequest(app, "video-1"));
            YeahkaEntityGenerator.getInstance(app).createWebView(app); // made later on the main thread
            YkEntityGenerator.getInstance(app).createWebView(app);
            built.add("web views");
        });
        worker.start();
        // An exception ends the worker without reaching join(), so a count of 4 is the only proof
        // that every step finished.
        worker.join();
        assertEquals(4, built.size());
    }

    @Test
    public void orientationOverloadLoadsTheSameWay() {
        G002.server();
        G002.Calls calls = new G002.Calls();
        // This is the same load with YKAGGAdConstant.HORIZONTAL as an extra argument; it passes
        // once onVideoCached is recorded.
        new YKReWardVideoHandler().load(Robolectric.setupActivity(Activity.class), YKAGGAdConstant.HORIZONTAL,
                "video-landscape", "2005", calls);
        waitUntil(calls.has("onVideoCached"));
    }
}
