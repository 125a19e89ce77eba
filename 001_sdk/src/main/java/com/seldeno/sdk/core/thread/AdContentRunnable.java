/*
 * Runnable that asks an IAD for its content when run. The ad is held through a SoftReference so
 * that a queued task does not pin it in memory, and run does nothing once it is collected.
 */
package com.seldeno.sdk.core.thread;

import com.seldeno.sdk.core.pi.IAD;

import java.lang.ref.SoftReference;

public final class AdContentRunnable<T extends IAD> implements Runnable {
    private SoftReference<T>  adRef;

    public AdContentRunnable(T ad) {
        this.adRef = new SoftReference<>(ad);
    }

    @Override
    public final void run() {
        T ad = this.adRef.get();
        if (ad == null) {
            return;
        }
        ad.getAdContent();
    }
}
