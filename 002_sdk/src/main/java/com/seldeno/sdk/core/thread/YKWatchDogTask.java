/*
 * TimerTask that forwards a timeout to a softly referenced YeahkaAdsView, switching from the timer
 * thread to the UI thread before calling timeout.
 */
package com.seldeno.sdk.core.thread;

import android.app.Activity;

import com.seldeno.sdk.ads.view.YeahkaAdsView;

import java.lang.ref.SoftReference;
import java.util.TimerTask;

public class YKWatchDogTask extends TimerTask {
    private SoftReference<YeahkaAdsView> softReference;

    public YKWatchDogTask(YeahkaAdsView yeahkaAdsView) {
        softReference = new SoftReference<>(yeahkaAdsView);
    }

    @Override
    public void run() {
        final YeahkaAdsView yeahkaAdsView = softReference.get();
        if (yeahkaAdsView == null) return;
        // The view's context must be an Activity, or this cast throws ClassCastException. Posting
        // through runOnUiThread keeps timeout on the UI thread rather than the Timer's background
        // thread.
        Activity activity = (Activity) yeahkaAdsView.getContext();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    yeahkaAdsView.timeout();
                }
            });
        }
    }
}
