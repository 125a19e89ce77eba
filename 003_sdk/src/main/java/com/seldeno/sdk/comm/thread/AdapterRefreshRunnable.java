/*
 * Runnable that picks an adapter for a softly held AdRotationView. It passes the view and its
 * current nextRation to AdNetworkAdapter.handleOne and installs the result with setAdapter.
 * nextRation is read when the task runs, not when it is built.
 */
package com.seldeno.sdk.comm.thread;

import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;
import com.seldeno.sdk.comm.view.AdRotationView;

import java.lang.ref.SoftReference;

/**
 * AdapterRefreshRunnable - Handles processing of adapter loading.
 */
public final class AdapterRefreshRunnable implements Runnable {
    private SoftReference<AdRotationView> adViewRef;

    public AdapterRefreshRunnable(AdRotationView adView) {
        adViewRef = new SoftReference<>(adView);
    }

    @Override
    public final void run() {
        AdRotationView adView = adViewRef.get();
        if (adView != null) {
            // 自动适配，处理manager
            adView.setAdapter(AdNetworkAdapter.handleOne(adView,
                    adView.nextRation));
        }
    }
}
