package com.seldeno.sdk.comm.thread;

import com.seldeno.sdk.comm.view.BaseAdView;

import java.lang.ref.SoftReference;
import java.util.TimerTask;

/**
 * AdViewTimerTask - TimerTask implementation for the timeout countdown
 * to wait for an ad on a BaseAdView.
 */
public final class AdViewTimerTask extends TimerTask {
    /**
     * Fires when the wait for an ad runs out. Because the view is held softly, a reclaimed view
     * gets no notification.
     */
    private SoftReference<BaseAdView> containerRef;

    public AdViewTimerTask(BaseAdView container) {
        containerRef = new SoftReference<BaseAdView>(container);
    }

    @Override
    public final void run() {
        BaseAdView adView = containerRef.get();
        if (adView != null) {
            adView.notifyNoAd();
        }
    }
}
