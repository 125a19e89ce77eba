/*
 * Timer task that calls timeout() on an AdsView once the timer fires. The view is held softly, and
 * nothing happens if it was collected or has no context; the context must be an Activity, since it
 * is cast to one.
 */
package com.seldeno.sdk.core.thread;

import android.app.Activity;

import com.seldeno.sdk.ads.view.AdsView;

import java.lang.ref.SoftReference;
import java.util.TimerTask;

public final class AdTimeoutTask extends TimerTask {
    private SoftReference<AdsView>  viewRef;

    public AdTimeoutTask(AdsView view) {
        this.viewRef = new SoftReference<>(view);
    }

    @Override
    public final void run() {
        final AdsView view = this.viewRef.get();
        if (view == null) {
            return;
        }
        final Activity activity = (Activity)view.getContext();
        if (activity == null) {
            return;
        }
        // Timer tasks run on the Timer's own thread, so the view call is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.timeout();
            }
        });
    }
}
