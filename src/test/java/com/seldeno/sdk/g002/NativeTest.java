/*
 * Loads a native ad for one placement and checks that its image container becomes visible, its
 * title text and both impression reports. It then checks that clicking the title's container
 * brings onADClicked and a click report and starts YkWebViewActivity.
 */
package com.seldeno.sdk.g002;

import static com.seldeno.sdk.g002.G002.hit;
import static com.seldeno.sdk.g002.G002.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.activity.YkWebViewActivity;
import com.seldeno.sdk.core.ads.nativ.YeahkaNativeADView;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeTest {

    @Test
    public void nativeAdShowsTitleAndImageAndAClickOpensTheLandingPage() {
        AdServer server = G002.server();
        Activity activity = Robolectric.setupActivity(Activity.class);
        G002.Calls calls = new G002.Calls();
        YeahkaNativeADView view = new YeahkaNativeADView(activity, "app-key", "2007");
        view.setAggAdListener(calls);
        activity.setContentView(view);

        waitUntil(calls.has("onADPresent"));
        // The image container only turns visible after onADPresent, so it is polled separately.
        waitUntil(() -> view.findViewById(R.id.imageContainer).getVisibility() == View.VISIBLE);
        assertEquals("Sample native ad", ((TextView) view.findViewById(R.id.displaytitle)).getText().toString());
        waitUntil(hit(server, "imp?ad=2007&src=yk"));
        waitUntil(hit(server, "imp?ad=2007"));

        ((View) view.findViewById(R.id.displaytitle).getParent()).performClick();
        waitUntil(calls.has("onADClicked"));
        waitUntil(hit(server, "click?ad=2007&src=yk"));
        // Only the started activity's class is checked; the intent itself is not run.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YkWebViewActivity.class.getName(), next.getComponent().getClassName());
    }
}
