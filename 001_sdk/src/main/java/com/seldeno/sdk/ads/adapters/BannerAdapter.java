/*
 * Connects the SDK's own Banner view to the aggregation framework as one ad source. handle builds
 * a 640x100 Banner on the UI thread, adds it to the host BannerView and registers this adapter as
 * its listener. Banner callbacks then return here: fill, show and click are recorded through
 * AggAdapter's push methods and forwarded to the app's IAdListener. That listener is looked up
 * lazily from the view's config manager and cached. A failed request rotates to the next ration
 * while one remains, otherwise the app gets onNoAD; clean destroys the Banner.
 */
package com.seldeno.sdk.ads.adapters;

import android.app.Activity;

import com.seldeno.sdk.ads.util.YKConfiguration;
import com.seldeno.sdk.ads.view.Banner;
import com.seldeno.sdk.core.AggAdapter;
import com.seldeno.sdk.core.ads.banner.BannerView;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.managers.ChannelRegistryManager;
import com.seldeno.sdk.core.model.Ration;
import com.seldeno.sdk.core.pi.IAdListener;
import com.seldeno.sdk.core.pi.IAdListenerManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.core.view.BaseAdView;

import java.util.Hashtable;

public class BannerAdapter extends AggAdapter<BannerView> implements IAdListener {

    /**
     * Created in handle and released in clean; it is null before the first handle and again after
     * clean.
     */
    private Banner bannerAD = null;
    /**
     * App listener cached by checkAdListener on the first lookup that finds one. While it is null,
     * events are still recorded but not forwarded.
     */
    private IAdListener iAdListener = null;

    @Override
    public void load(ChannelRegistryManager manager) {
        try {
            // Checks that the Banner class is present before calling super.load; if it is missing,
            // the failure is only logged and super.load is skipped.
            Class.forName("com.seldeno.sdk.ads.view.Banner");
            super.load(manager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("BannerAdapter" + " load failed" + " e = "
                    + e.toString());
        }
    }

    @Override
    public int networkType() {
        // Fixed type id reported for this adapter; the other adapters here return 6003 and 6004.
        return 6001;
    }

    @Override
    public void initAdapter(BannerView bannerView, Ration ration) {
        // adapter本身的初始化
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into Banner Logic");
        // Both the host view and its activity come from references whose get() can return null. If
        // either is gone, the request is dropped without any onNoAD.
        final BannerView adsLayout = adsLayoutReference.get();
        if (null == adsLayout) {
            return;
        }

        final Activity activity = adsLayout.activityReference.get();
        if (null == activity) {
            return;
        }

        // The view is created and added inside a runnable on the activity's UI thread, so handle
        // may be called from another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Hashtable<String, String> extra = new Hashtable<String, String>();
                extra.put("includeLocation", "false");
                // mode holds the negated run-mode value as text; for example a run mode of true
                // gives "false".
                extra.put("mode",
                        "" + !YKConfiguration.getInstance().getRunMode().getValue());
                extra.put("animation", "false");
                extra.put("width", "640");
                extra.put("height", "100");
                bannerAD = new Banner(activity, ration.getKey1(), extra);
                adsLayout.addView(bannerAD);
                bannerAD.setAggAdListener(BannerAdapter.this);
            }
        });
    }

    @Override
    public void clean() {
        super.clean();
        // The Banner is destroyed after the base cleanup and the field is nulled, so a second
        // clean call does nothing here.
        if (null != bannerAD) {
            bannerAD.destroy();
            bannerAD = null;
        }
    }

    @Override
    public void onADReceive() {
        YeahkaLogUtil.d("onADReceive");
        final BannerView bannerView = adsLayoutReference.get();
        if (bannerView == null) {
            return;
        }
        // 记录log数据
        super.pushOnFill(bannerView, ration);
        // Fill is recorded even without an app listener; only forwarding depends on
        // checkAdListener. The forward is posted to the view so the app receives it on the UI
        // thread.
        if (checkAdListener(bannerView)) {
            bannerView.post(new Runnable() {

                @Override
                public void run() {
                    iAdListener.onADReceive();
                }
            });
        }
    }

    @Override
    public void onADPresent() {
        YeahkaLogUtil.d("onAdPresent");
        final BannerView bannerView = adsLayoutReference.get();
        if (bannerView == null) {
            return;
        }

        // 记录log数据
        super.pushOnShow(bannerView, ration);
        if (checkAdListener(bannerView)) {
            bannerView.post(new Runnable() {

                @Override
                public void run() {
                    iAdListener.onADPresent();
                }
            });
        }
        // Slide rotation starts on every present, whether or not a listener exists.
        bannerView.startBannerSlide();
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClicked() {
        YeahkaLogUtil.d("onADClicked");
        final BannerView bannerView = adsLayoutReference.get();
        if (bannerView == null) {
            return;
        }
        super.pushOnclick(bannerView, ration);
        if (checkAdListener(bannerView)) {
            bannerView.post(new Runnable() {

                @Override
                public void run() {
                    iAdListener.onADClicked();
                }
            });
        }
    }

    @Override
    public void onADDismissed() {
    }

    @Override
    public void onADClose() {

    }

    @Override
    public void onNoAD(final AdMessage message) {
        YeahkaLogUtil.d("BannerAdapter request ad failed!");
        final BannerView bannerView = adsLayoutReference.get();
        if (bannerView == null) {
            return;
        }
        // The next ration is tried whether or not a listener is set.
        if (bannerView.getManager().hasNextRation()) {
            // rotateDelay(0) moves to the next ration with no delay, so onNoAD reaches the app
            // only after the last ration fails.
            bannerView.rotateDelay(0);
        } else if (checkAdListener(bannerView)) {
            bannerView.post(new Runnable() {

                @Override
                public void run() {
                    iAdListener.onNoAD(message);
                }
            });
        }
    }

    /**
     * Returns true once a listener is known. The config manager is cast to IAdListenerManager, so
     * a manager that does not implement it throws ClassCastException. A null lookup is not cached,
     * so it is retried on every later event.
     */
    public boolean checkAdListener(BaseAdView baseAdView) {
        if (iAdListener == null) {
            iAdListener = ((IAdListenerManager) baseAdView.adsConfigManager)
                    .getAdListener();
            if (iAdListener == null) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
}
