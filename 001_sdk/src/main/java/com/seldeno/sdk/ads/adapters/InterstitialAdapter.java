/*
 * Connects the SDK's own InterstitialAd view to the aggregation framework as one ad source. handle
 * builds a 600x500 InterstitialAd on the UI thread, registers this adapter as its listener and
 * adds it to the host InterstitialView. Callbacks are recorded through AggAdapter's push methods
 * and forwarded to the app's IAdListener, which is looked up lazily and cached. Receive is only
 * recorded and never forwarded here. Close forwards to the app, marks the view closed and detaches
 * it. A failed request rotates while the base adapter reports a next ration, otherwise the app
 * gets onNoAD.
 */
package com.seldeno.sdk.ads.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldeno.sdk.ads.util.YKConfiguration;
import com.seldeno.sdk.ads.view.InterstitialAd;
import com.seldeno.sdk.core.AggAdapter;
import com.seldeno.sdk.core.ads.interstitial.InterstitialView;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.managers.ChannelRegistryManager;
import com.seldeno.sdk.core.model.Ration;
import com.seldeno.sdk.core.pi.IAdListener;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.util.Hashtable;

public class InterstitialAdapter extends AggAdapter<InterstitialView>
        implements IAdListener {

    /**
     * Created in handle and destroyed and nulled in clean.
     */
    private InterstitialAd interstitialAD = null;
    /**
     * Cached on the first successful lookup in checkAdListener; while null, events are recorded
     * but not forwarded.
     */
    private IAdListener iAdListener = null;

    @Override
    public void load(ChannelRegistryManager manager) {
        try {
            // If the InterstitialAd class is missing, the error is only logged and super.load is
            // skipped.
            Class.forName("com.seldeno.sdk.ads.view.InterstitialAd");
            super.load(manager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("InterstitialAdapter"
                    + " load failed" + " e = " + e.toString());
        }
    }

    @Override
    public int networkType() {
        // Fixed type id for this adapter, distinct from the 6001 and 6003 used by the others here.
        return 6004;
    }

    @Override
    public void initAdapter(InterstitialView interstitialView, Ration ration) {
        // adapter本身的初始化
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into Interstitial Logic");
        // If the host view or its activity is no longer available, nothing is requested and no
        // onNoAD is sent.
        final InterstitialView adsLayout = adsLayoutReference.get();
        if (null == adsLayout) {
            return;
        }

        final Activity activity = adsLayout.activityReference.get();
        if (null == activity) {
            return;
        }

        // The ad view is created on the activity's UI thread; here the listener is attached before
        // addView.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Hashtable<String, String> extra = new Hashtable<String, String>();
                extra.put("includeLocation", "false");
                // mode is the negated run-mode value as text, for example "false" when the run
                // mode is true.
                extra.put("mode",
                        "" + !YKConfiguration.getInstance().getRunMode().getValue());
                extra.put("width", "600");
                extra.put("height", "500");
                extra.put("animation", "false");
                interstitialAD = new InterstitialAd(activity, ration.getKey1(), extra);
                interstitialAD.setAggAdListener(InterstitialAdapter.this);
                adsLayout.addView(interstitialAD);
            }
        });
    }

    @Override
    public void clean() {
        super.clean();
        // Destroys the ad after the base cleanup and nulls the field, so repeated clean calls are
        // harmless here.
        if (null != interstitialAD) {
            interstitialAD.destroy();
            interstitialAD = null;
        }
    }

    @Override
    public void onADReceive() {
        YeahkaLogUtil.d("onAdReceive");
        final InterstitialView baseAdView = adsLayoutReference.get();
        // Receive is only recorded as a fill; the app's onADReceive is never called from this
        // adapter.
        if (null == baseAdView) {
            return;
        }
        // 记录log数据
        super.pushOnFill(baseAdView, ration);
    }

    @Override
    public void onADPresent() {
        YeahkaLogUtil.d("onADPresent");
        final InterstitialView interstitialView = adsLayoutReference.get();
        if (null == interstitialView) {
            return;
        }
        // 记录log数据
        super.pushOnShow(interstitialView, ration);
        // Show is recorded first; the forward is posted to the view so the app hears it on the UI
        // thread.
        if (checkAdListener(interstitialView)) {
            interstitialView.post(new Runnable() {

                @Override
                public void run() {
                    iAdListener.onADPresent();
                }
            });
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClicked() {
        final InterstitialView interstitialView = adsLayoutReference.get();
        if (null == interstitialView) {
            return;
        }
        // The click is recorded before it is logged, and it is recorded whether or not an app
        // listener exists.
        super.pushOnclick(interstitialView, ration);
        YeahkaLogUtil.d("onADClicked");
        if (checkAdListener(interstitialView)) {
            interstitialView.post(new Runnable() {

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
        final InterstitialView adView = adsLayoutReference.get();
        if (null == adView) {
            return;
        }
        // Posted while the view is still attached: a detached view's post waits for a re-attach.
        if (checkAdListener(adView)) {
            adView.post(new Runnable() {

                @Override
                public void run() {
                        iAdListener.onADClose();
                }
            });
        }
        // The view is marked closed and then removed from whatever ViewGroup holds it; a view with
        // no parent is left as is.
        adView.setClosed(true);
        if (null != adView.getParent()) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        YeahkaLogUtil.d("onADClose");
    }

    @Override
    public void onNoAD(final AdMessage message) {
        YeahkaLogUtil.d("onNoAds");
        final InterstitialView baseAdView = adsLayoutReference.get();
        if (baseAdView == null) {
            return;
        }
        // The base adapter's hasNext decides rotation; rotateDelay(0) tries the next ration at
        // once, and the app sees onNoAD only when none is left.
        if (hasNext()) {
            baseAdView.rotateDelay(0);
        } else if (checkAdListener(baseAdView)) {
            baseAdView.post(new Runnable() {

                @Override
                public void run() {
                    iAdListener.onNoAD(message);
                }
            });
        }
    }

    /**
     * Unlike the other adapters, this reads getAdListener straight from adsConfigManager with no
     * cast. A null result is not cached, so the lookup repeats on each event until a listener
     * appears.
     */
    public boolean checkAdListener(InterstitialView interstitialView) {
        if (iAdListener == null) {
            iAdListener = interstitialView.adsConfigManager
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
