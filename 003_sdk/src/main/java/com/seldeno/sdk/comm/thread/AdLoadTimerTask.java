/*
 * Timer task that, on the Timer's thread, asks an IAD held through a SoftReference to load its
 * next ad, and does nothing once the reference is cleared.
 */
package com.seldeno.sdk.comm.thread;

import com.seldeno.sdk.core.pi.IAD;

import java.lang.ref.SoftReference;
import java.util.TimerTask;

/**
 * AdLoadTimerTask - TimerTask that triggers loading the next ad.
 */
public final class AdLoadTimerTask<T extends IAD> extends TimerTask {
    private SoftReference<T> iadRef;

    public AdLoadTimerTask(T iad) {
        iadRef = new SoftReference<T>(iad);
    }

    @Override
    public final void run() {
        IAD adView = iadRef.get();
        if (adView == null) {
            return;
        }

        adView.loadNextAd();
    }
}
