/*
 * Runs the splash ad source for a YeahkaSplashView. handle() builds a YeahkaSplash on the UI
 * thread, attaches it to the layout and registers this adapter for its events. Events are reported
 * to the base class and translated for the caller's IYKSplashAdListener, which is looked up lazily
 * from the layout's config manager and kept once found. A close from the ad becomes onADDismissed
 * for the listener. A missing ad rotates to the next source while one remains, and the listener
 * hears onNoAD only after that.
 */
package com.seldeno.sdk.ads.adapters;

import android.app.Activity;

import com.seldeno.sdk.ads.util.YKConfiguration;
import com.seldeno.sdk.ads.view.YeahkaSplash;
import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.splash.IYKSplashAdListener;
import com.seldeno.sdk.core.ads.splash.YeahkaSplashView;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYKSplashManager;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.core.view.YKAdsLayout;

import java.util.Hashtable;

public class YKSplashAdapter extends YeahakAdAdapter<YeahkaSplashView> implements
        IYeahkaAdListener {
    /**
     * Set in handle() on the UI thread and dropped in clean().
     */
    private YeahkaSplash splash = null;
    /**
     * Cached after the first successful lookup; it stays null while the config manager supplies
     * none.
     */
    private IYKSplashAdListener splashAdListener = null;

    public YKSplashAdapter() {
    }

    @Override
    protected int networkType() {
        return 163;
    }

    @Override
    public void load(YeahkaChannelRegistryManager registerManager) {
        try {
            // Exceptions from the base load are logged and not rethrown.
            super.load(registerManager);
        } catch (Exception ex) {
            YeahkaLogUtil.e("SplashAdapter load failed e = " + ex.toString());
        }
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into Splash Logic");
        // If the layout or its activity is already gone, no splash view is built.
        final YeahkaSplashView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        final Activity activity = adsLayout.activityReference.get();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Hashtable<String, String> ht = new Hashtable<String, String>();
                ht.put("includeLocation", "false");
                // The run-mode value is negated and sent as text, so a run mode of false is sent
                // as "true".
                ht.put("mode", !YKConfiguration.getInstance().getRunMode().getValue() + "");
                ht.put("animation", "false");
                ht.put("width", String.valueOf(ration.getWidth()));
                ht.put("height", String.valueOf(ration.getHeight()));
                splash = new YeahkaSplash(activity, ration.appKey, ration.adid,ht);
                // The view is attached before the listener is set; both happen in the same
                // UI-thread task.
                adsLayout.addView(splash);
                splash.setAggAdListener(YKSplashAdapter.this);
            }
        });
    }

    @Override
    public void initAdapter(YeahkaSplashView adsLayout, YeahkaAdSourceData ration) {
    }

    @Override
    public void clean() {
        super.clean();
        if (null != splash) {
            splash = null;
        }
    }

    /**
     * Returns true when a listener is cached or found now. The cast assumes the config manager
     * implements IYKSplashManager.
     */
    private boolean checkSplashAdListener(YKAdsLayout adsLayout) {
        if (null == splashAdListener) {
            splashAdListener = ((IYKSplashManager) adsLayout.adsConfigManager).getSplashAdListener();
            if (null != splashAdListener) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onADPresent() {
        YeahkaLogUtil.d("splash Ad Present");
        YeahkaSplashView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // Show is recorded by the base class even when no listener exists.
        super.pushOnShow(adsLayout, ration);
        if (checkSplashAdListener(adsLayout)) {
            // Unlike the other events, presentation is delivered directly on the calling thread
            // rather than posted to the layout.
            splashAdListener.onADPresent();
        }
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADClose() {
        YeahkaLogUtil.d("splash Ad Close");
        YeahkaSplashView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        if (checkSplashAdListener(adsLayout)) {
            adsLayout.post(new Runnable() {
                @Override
                public void run() {
                    // The ad's close is delivered to the listener as onADDismissed.
                    splashAdListener.onADDismissed();
                }
            });
        }
    }

    @Override
    public void onNoAD(final AdMessage msg) {
        YeahkaLogUtil.d("No splash AD");
        YeahkaSplashView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // This uses the adapter's own hasNext(), not the layout manager's. With a next source, the
        // layout rotates at once even when no listener exists. With none left, a present listener
        // gets onNoAD(msg) posted.
        if (checkSplashAdListener(adsLayout) || hasNext()) { // rotation needs no listener
            // rotate ad
            if (!hasNext()) {
                adsLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        splashAdListener.onNoAD(msg);
                    }
                });
            } else {
                adsLayout.rotateDelay(0);
            }
        }
    }

    @Override
    public void onADReceive() {
        YeahkaLogUtil.d("splash Ad onADReceive");
        YeahkaSplashView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // Fill is only reported to the base class; the splash listener is not told about receipt.
        super.pushOnFill(adsLayout, ration);
    }

    @Override
    public void onADClicked() {
        YeahkaLogUtil.d("splash Ad Clicked");
        YeahkaSplashView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // The click is recorded before it is posted to the listener, so it is counted even without
        // one.
        super.pushOnclick(adsLayout, ration);
        if (checkSplashAdListener(adsLayout)) {
            adsLayout.post(new Runnable() {
                @Override
                public void run() {
                    splashAdListener.onADClicked();
                }
            });

        }
    }

    @Override
    public void onADDismissed() {

    }

}
