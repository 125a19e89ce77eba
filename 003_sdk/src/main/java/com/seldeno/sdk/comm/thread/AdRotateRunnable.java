/*
 * Runnable that calls rotateAd on an AdRotationView held through a SoftReference; a cleared
 * reference makes the run a no-op.
 */
package com.seldeno.sdk.comm.thread;

import com.seldeno.sdk.comm.view.AdRotationView;

import java.lang.ref.SoftReference;

public final class AdRotateRunnable implements Runnable {
    private SoftReference<AdRotationView> adViewRef;

    public AdRotateRunnable(AdRotationView adView) {
        adViewRef = new SoftReference<AdRotationView>(adView);
    }

    @Override
    public final void run() {
        AdRotationView adView = adViewRef.get();
        if (adView != null) {
            adView.rotateAd();
        }
    }
}
