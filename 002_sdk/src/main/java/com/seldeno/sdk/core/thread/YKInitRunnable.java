/*
 * Runnable that prepares an ad layout when it runs: it makes sure the layout has a config manager
 * and then, unless told otherwise, starts ad rotation.
 */
package com.seldeno.sdk.core.thread;

import android.app.Activity;

import com.seldeno.sdk.core.managers.YKAdsConfigManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.core.view.YKAdsLayout;

import java.lang.ref.SoftReference;

public class YKInitRunnable implements Runnable {

    /**
     * Held softly so a pending task does not keep the layout alive; run does nothing once the
     * layout has been collected.
     */
    private SoftReference<YKAdsLayout> adsLayoutSoftReference;
    /**
     * Defaults to true, so the one-argument constructor always starts rotation.
     */
    private boolean autoRotate = true;

    public YKInitRunnable(YKAdsLayout aYKAdsLayout) {
        adsLayoutSoftReference = new SoftReference<>(aYKAdsLayout);
    }

    public YKInitRunnable(YKAdsLayout aYKAdsLayout, boolean aAutoRotate) {
        autoRotate = aAutoRotate;
        adsLayoutSoftReference = new SoftReference<>(aYKAdsLayout);
    }


    @Override
    public void run() {
        YKAdsLayout yeahkaAdsLayout = adsLayoutSoftReference.get();
        if (null == yeahkaAdsLayout) return;

        // Also stops for a closed layout or a missing activity, since the config manager is built
        // from that Activity.
        if (yeahkaAdsLayout.isClosed()) return;
        Activity activity = (Activity) yeahkaAdsLayout.activityReference.get();
        if (null == activity) return;

        // An existing config manager is kept; only a missing one is created from the layout's
        // type, activity and key.
        if (null == yeahkaAdsLayout.adsConfigManager) {
            YeahkaLogUtil.d("InitRunnable with no initManager()");
            yeahkaAdsLayout.adsConfigManager = YKAdsConfigManager.getManagerByType(yeahkaAdsLayout.getType(), activity, yeahkaAdsLayout.key);
        }
        if (autoRotate) yeahkaAdsLayout.startRotateAd();
    }
}
