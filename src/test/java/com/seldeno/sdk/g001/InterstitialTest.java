/*
 * Loads an ad through InterstitialView and checks that, once present, it shows the image, the ad
 * logo and a close button, and that a click on close fires the close event and detaches the view.
 */
package com.seldeno.sdk.g001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.core.ads.interstitial.InterstitialView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void interstitialShowsImageAndCloseRemovesIt() {
        Activity activity = Looping.activity();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        Looping.Events events = new Looping.Events();
        InterstitialView view = new InterstitialView(activity, "g1-interstitial");
        view.setAggAdListener(events);
        root.addView(view);

        events.waitFor("present");
        // A drawable on the content image shows the ad picture was loaded into the view.
        assertNotNull(((ImageView) view.findViewById(R.id.content_image)).getDrawable());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_logo).getVisibility());
        View close = view.findViewById(R.id.dialog_close_btn);
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        events.waitFor("close");
        // A null parent after the close event shows the view took itself out of the layout.
        assertNull(view.getParent());
    }
}
