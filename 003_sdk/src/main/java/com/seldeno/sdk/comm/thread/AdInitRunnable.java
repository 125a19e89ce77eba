/*
 * Runs the first setup step for an AdRotationView held softly. It stops early if the view was
 * collected, is closed or its activity is gone. It creates the config manager through
 * AdManagerBase when none is set, loads the config, then asks the view to rotate to an ad.
 */
package com.seldeno.sdk.comm.thread;

import android.app.Activity;

import com.seldeno.sdk.comm.managers.AdManagerBase;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.view.AdRotationView;

import java.lang.ref.SoftReference;

/**
 * InitRunnable - Handles initialization of configuration and first adapter
 */
public final class AdInitRunnable implements Runnable {
    private SoftReference<AdRotationView> adViewRef;

    public AdInitRunnable(AdRotationView adView) {
        adViewRef = new SoftReference<AdRotationView>(adView);
    }

    @Override
    public final void run() {
        AdRotationView adView = adViewRef.get();
        if (adView == null) {
            return;
        }

        if (adView.isClosed()) {
            return;
        }

        // Prepare config
        Activity activity = adView.activityReference.get();
        // A missing activity also skips loadConfig and rotateAd, even when a config manager
        // already exists.
        if (activity == null) {
            return;
        }
        else if (adView.adsConfigManager == null) {
            YeahkaLogUtil.d("InitRunnable with no initManager()");
            // 通过工厂创建config
            adView.adsConfigManager = AdManagerBase.createManager(adView
                    .getType(), activity, adView.key);
        }
        // 请求config
        adView.adsConfigManager.loadConfig();

        adView.rotateAd();
    }
}
