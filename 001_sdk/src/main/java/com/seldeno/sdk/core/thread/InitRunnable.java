/*
 * Background step that readies a BaseAdView. It returns early if the soft reference was cleared,
 * the view is closed or its activity was released. Otherwise it creates the view's config manager
 * from its type and key when none is set, loads configuration, and rotates to the next ad when
 * asked. Config must be loaded before rotateAd runs.
 */
package com.seldeno.sdk.core.thread;

import android.app.Activity;

import com.seldeno.sdk.core.managers.AdConfigManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.core.view.BaseAdView;

import java.lang.ref.SoftReference;

public final class InitRunnable implements Runnable {

    /**
     * The default of true never matters, because the only constructor always overwrites it.
     */
    private boolean shouldRotate = true;
    private SoftReference<BaseAdView> viewRef;

    /**
     *
     * @param view the view binding to this thread
     * @param shouldRotate should rotate the view
     */
    public InitRunnable(BaseAdView view, boolean shouldRotate) {
        this.shouldRotate = shouldRotate;
        this.viewRef = new SoftReference<>(view);
    }

    @Override
    public final void run() {
        final BaseAdView view = viewRef.get();
        if (view == null) {
            return;
        }

        if (view.isClosed()) {
            return;
        }

        final Activity activity = (Activity) view.activityReference.get();
        if (activity == null) {
            return;
        }

        if (view.adsConfigManager == null) {
            YeahkaLogUtil.d("InitRunnable with no initManager()");
            view.adsConfigManager = AdConfigManager.createManager(view.getType(),
                    activity, view.key);
        }

        // Load configuration
        view.adsConfigManager.loadConfig();
        if (this.shouldRotate) {
            view.rotateAd();
        }
    }
}
