package com.seldeno.sdk.g003;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.seldeno.sdk.ads.banner.BannerView;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RotationTest {
    private final AdServer server = AdServer.ensureStarted();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Recorder app = new Recorder();

    {
        Recorder.wifi(activity);
    }

    private BannerView place(String key) {
        BannerView banner = new BannerView(activity, key);
        banner.setAggListener(app);
        activity.setContentView(banner);
        return banner;
    }

    /** Priority 1 has no ad, priority 2 has no adapter (channel 99), priority 3 shows. */
    @Test
    public void triesRationsByPriorityAndMovesOnFromNoAdAndMissingAdapter() throws Exception {
        place("g3-rotation");

        assertTrue(app.await("onADPresent"));
        assertTrue(app.calls.indexOf("onNoAD") < app.calls.indexOf("onADReceive"));
        List<String> requests = server.requests();
        int first = indexOf(requests, "key=g3-rotation-first-req");
        int own = indexOf(requests, "key=g3-rotation-own-req");
        assertTrue(first >= 0 && own > first);
        assertTrue(indexOf(requests, "key=g3-rotation-unknown") < 0);
    }

    /** A ration without an adapter is the last one: onNoAD, and the next pass waits cycleTime (1 s). */
    @Test
    public void noAdWhenNoneIsLeftAndANewPassAfterCycleTime() throws Exception {
        place("g3-cycle");

        assertTrue(app.await("onNoAD"));
        long first = System.currentTimeMillis();
        assertTrue(Recorder.await(() -> app.count("onNoAD") == 2));
        assertTrue(System.currentTimeMillis() - first >= 900);
    }

    private static int indexOf(List<String> lines, String part) {
        for (int i = 0; i < lines.size(); i++) if (lines.get(i).contains(part)) return i;
        return -1;
    }
}
