/*
 * Loads a native ad into a NativeADView, waits for it to present, then checks its image, title,
 * click and close behaviour. The click goes to the first child of the NativeAD the view holds. It
 * must fire onADClicked, request the click tracking URL with x and y of 0, and start
 * WebViewActivity. Close must empty the view but leave it attached.
 */
package com.seldeno.sdk.g001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.activity.WebViewActivity;
import com.seldeno.sdk.ads.view.NativeAD;
import com.seldeno.sdk.core.ads.nativ.NativeADView;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeTest {

    /** The configuration's ration has server adtype 7, which maps to the native adapter too. */
    @Test
    public void nativeShowsImageAndTitleOpensOnClickAndCloses() throws Exception {
        AdServer server = AdServer.ensureStarted();
        Activity activity = Looping.activity();
        Looping.Events events = new Looping.Events();
        NativeADView view = new NativeADView(activity, "g1-native");
        view.setAggAdListener(events);
        activity.setContentView(view);

        events.waitFor("present");
        ImageView image = view.findViewById(R.id.content_image);
        // The drawable is awaited on its own after present rather than assumed to be set by then.
        Looping.until("the image", () -> image.getDrawable() != null);
        assertEquals("Sample image ad", ((TextView) view.findViewById(R.id.displaytitle)).getText().toString());

        NativeAD ad = (NativeAD) view.getChildAt(0);
        // A programmatic click carries no touch position, matching the x=0&y=0 expected in the
        // tracking URL.
        ad.getChildAt(0).performClick();
        events.waitFor("clicked");
        assertTrue(server.waitFor("GET http://track.adserver.example/click?ad=img-1&x=0&y=0", 5000));
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        view.findViewById(R.id.close_btn).performClick();
        events.waitFor("close");
        // Closing removes the ad's content, not the view itself: the parent stays and the child
        // count drops to zero.
        assertNotNull(view.getParent());
        assertEquals(0, view.getChildCount());
    }
}
