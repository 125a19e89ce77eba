/*
 * Shows an interstitial for one placement and checks its image, its visible close button and the
 * impression report, then checks that clicking close brings onADClose and a close hit and detaches
 * the view from the activity.
 */
package com.seldeno.sdk.g002;

import static com.seldeno.sdk.g002.G002.hit;
import static com.seldeno.sdk.g002.G002.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.core.ads.interstitial.YeahkaInterstitialView;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void interstitialShowsWithItsCloseButtonAndClosing() {
        AdServer server = G002.server();
        Activity activity = Robolectric.setupActivity(Activity.class);
        G002.Calls calls = new G002.Calls();
        YeahkaInterstitialView view = new YeahkaInterstitialView(activity, "app-key", "2006");
        view.setAggAdListener(calls);
        activity.setContentView(view);

        waitUntil(calls.has("onADPresent"));
        // The drawable is read once onADPresent has been seen, so the image must already be set by
        // then.
        assertNotNull(((ImageView) view.findViewById(R.id.content_image)).getDrawable());
        View close = view.findViewById(R.id.dialog_close_btn);
        assertEquals(View.VISIBLE, close.getVisibility());
        waitUntil(hit(server, "imp?ad=2006"));

        // The callback and the close report are awaited rather than asserted, since they may be
        // posted to run later.
        close.performClick();
        waitUntil(calls.has("onADClose"));
        waitUntil(hit(server, "close?ad=2006"));
        // A null parent means the view itself was removed, not just its content.
        assertNull(view.getParent());
    }
}
