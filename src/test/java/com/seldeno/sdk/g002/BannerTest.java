/*
 * Drives a banner and the request executor end to end under Robolectric, checking callbacks and
 * tracking hits on the server from G002.server(). The first test follows one ad from load through
 * impression, a tap on its pager page, the landing page the tap starts, an adapter's close report
 * and the shared scheduler. The second fills YeahkaThreadExecutor with blocked tasks and checks
 * that report requests still reach the server once the latch opens. Every step waits with
 * waitUntil, which runs the main looper, so callbacks posted there are delivered before the next
 * assertion.
 */
package com.seldeno.sdk.g002;

import static com.seldeno.sdk.g002.G002.hit;
import static com.seldeno.sdk.g002.G002.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.activity.YkWebViewActivity;
import com.seldeno.sdk.ads.adapters.YKBannerAdapter;
import com.seldeno.sdk.core.ads.banner.YeahkaBannerView;
import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.core.managers.YeahkaReqManager;
import com.seldeno.sdk.core.net.YeahkaThreadExecutor;
import com.seldeno.sdk.core.view.YKAdsLayout;
import com.seldeno.sdk.stub.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void bannerShowsTheAdAndAClickOpensItsLandingPage() {
        AdServer server = G002.server();
        Activity activity = Robolectric.setupActivity(Activity.class);
        G002.Calls calls = new G002.Calls();
        YeahkaBannerView view = new YeahkaBannerView(activity, "app-key", "2001");
        view.setAggAdListener(calls);
        activity.setContentView(view);

        // onADPresent is awaited first so that, by then, the list holds the whole load sequence,
        // and the receive callback must be the very first name recorded.
        waitUntil(calls.has("onADPresent"));
        assertEquals("onADReceive", calls.names.get(0));
        // hit matches by prefix, so the second wait below is also met by the src=yk URL awaited
        // here.
        waitUntil(hit(server, "imp?ad=2001&src=yk"));
        waitUntil(hit(server, "imp?ad=2001"));

        // The pager is the first child of the ivContent group; its first page is the view the tap
        // is sent to.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) view.findViewById(R.id.ivContent)).getChildAt(0);
        tap(pager.getChildAt(0));
        waitUntil(calls.has("onADClicked"));
        waitUntil(hit(server, "click?ad=2001&x="));
        waitUntil(hit(server, "click?ad=2001&src=yk"));

        // The intent the click started is replayed into a real YkWebViewActivity, so the WebView's
        // last loaded URL can be read.
        Intent next = shadowOf(activity).getNextStartedActivity();
        YkWebViewActivity page = Robolectric.buildActivity(YkWebViewActivity.class, next).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("http://cdn.adserver.example/files/landing.html", shadowOf(webView).getLastLoadedUrl());

        YKBannerAdapter adapter = new YKBannerAdapter();
        adapter.pushOnShow(view, null); // no source data: nothing to report
        adapter.pushClose(view, "http://track.adserver.example/close?ad=2001");
        waitUntil(hit(server, "close?ad=2001"));

        // The scheduler is read before a second layout is built, so assertSame shows that
        // construction reuses the static pool.
        ScheduledExecutorService pool = YKAdsLayout.scheduler;
        new YeahkaBannerView(activity, "app-key", "2001");
        assertSame(pool, YKAdsLayout.scheduler); // layouts share one pool rather than each leaving one behind
    }

    @Test
    public void reportsWaitTheirTurnWhileSlowCallsHoldTheWorkers() {
        AdServer server = G002.server();
        // Called for its side effect before getExecutor is used, since no ad view is made in this
        // test to do it.
        YeahkaReqManager.getInstance(RuntimeEnvironment.getApplication());
        CountDownLatch slow = new CountDownLatch(1);
        // Fifteen tasks block on the latch and occupy YeahkaThreadExecutor, so the three GET
        // reports below are issued while they hold it.
        for (int i = 0; i < 15; i++) {
            YeahkaThreadExecutor.getInstance().addTask(() -> {
                try {
                    slow.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
        }
        // countDown sits in finally so the blocked tasks are always released, even if a get call
        // throws, and do not linger into later tests.
        try {
            for (int i = 0; i < 3; i++) {
                YeahkaReqManager.getExecutor().get("http://track.adserver.example/burst?n=" + i, MethodName.GET, null, null);
            }
        } finally {
            slow.countDown();
        }
        // The reports only have to arrive after the latch opens; each of n=0, 1 and 2 is awaited
        // separately.
        for (int i = 0; i < 3; i++) {
            waitUntil(hit(server, "burst?n=" + i));
        }
    }

    /**
     * Sends DOWN then UP at (5, 5) in the view's own coordinates, 50 ms apart; unlike
     * performClick, this goes through touch dispatch, so touch handlers see a full tap.
     */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
