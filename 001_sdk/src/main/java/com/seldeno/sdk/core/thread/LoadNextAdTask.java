/*
 * Timer task that calls loadNextAd on an IAD when it fires; the ad is held softly, so a scheduled
 * reload does nothing once the ad is gone.
 */
package com.seldeno.sdk.core.thread;

import com.seldeno.sdk.core.pi.IAD;

import java.lang.ref.SoftReference;
import java.util.TimerTask;

public final class LoadNextAdTask<T extends IAD> extends TimerTask {
    private SoftReference<T> adRef;

    public LoadNextAdTask(T ad) {
        this.adRef = new SoftReference<>(ad);
    }

    @Override
    public final void run() {
        T ad = this.adRef.get();
        if (ad == null) {
            return;
        }
        ad.loadNextAd();
    }
}
