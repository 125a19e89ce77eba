/*
 * Connects the SDK's own NativeAD view to the aggregation framework as one ad source. handle
 * builds a 640x320 NativeAD on the UI thread, registers this adapter as its listener and adds it
 * to the host NativeADView. Fill, show and click are recorded through AggAdapter's push methods
 * and forwarded to the app's IAdListener, which checkAdListener fetches lazily and caches. Close
 * forwards to the app and marks the view closed but leaves it attached. A failed request rotates
 * to the next ration while the manager has one, otherwise the app gets onNoAD.
 */
package com.seldeno.sdk.ads.adapters;

import android.app.Activity;

import com.seldeno.sdk.ads.util.YKConfiguration;
import com.seldeno.sdk.ads.view.NativeAD;
import com.seldeno.sdk.core.AggAdapter;
import com.seldeno.sdk.core.ads.nativ.NativeADView;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.managers.ChannelRegistryManager;
import com.seldeno.sdk.core.model.Ration;
import com.seldeno.sdk.core.pi.IAdListener;
import com.seldeno.sdk.core.pi.IAdListenerManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.core.view.BaseAdView;

import java.util.Hashtable;

public class NativeADAdapter extends AggAdapter<NativeADView> implements IAdListener {

    /**
     * Created in handle and destroyed and nulled in clean; null outside that span.
     */
    private NativeAD nativeAD = null;
    /**
     * App listener cached after the first lookup that finds one; while null, forwarding is
     * skipped.
     */
    private IAdListener iAdListener = null;

    @Override
    public void load(ChannelRegistryManager manager) {
        try {
            // If the NativeAD class is missing, the error is only logged and super.load is
            // skipped.
            Class.forName("com.seldeno.sdk.ads.view.NativeAD");
            super.load(manager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("NativeADAdapter" + " load failed" + " e = "
                    + e.toString());
        }
    }

    @Override
    public int networkType() {
        // Fixed type id for this adapter, distinct from 6001 and 6004 returned by the others here.
        return 6003;
    }

    @Override
    public void initAdapter(NativeADView nativeADView, Ration ration) {
        // adapter本身的初始化
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into native logic");
        // A missing host view or activity ends the request silently, with no onNoAD.
        final NativeADView adsLayout = adsLayoutReference.get();
        if (null == adsLayout) {
            return;
        }

        final Activity activity = adsLayout.activityReference.get();
        if (null == activity) {
            return;
        }

        // The view is built on the activity's UI thread; the listener is attached before the view
        // is added.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Hashtable<String, String> extra = new Hashtable<String, String>();
                extra.put("includeLocation", "false");
                // mode is the negated run-mode value as text, for example "true" when the run mode
                // is false.
                extra.put("mode",
                        "" + !YKConfiguration.getInstance().getRunMode().getValue());
                extra.put("width", "640");
                extra.put("height", "320");
                extra.put("animation", "false");

                nativeAD = new NativeAD(activity, ration.getKey1(), extra);

                nativeAD.setAggAdListener(NativeADAdapter.this);
                adsLayout.addView(nativeAD);
            }
        });
    }

    @Override
    public void clean() {
        super.clean();
        // Destroys the ad after the base cleanup and nulls it, so a second clean does nothing
        // here.
        if (null != nativeAD) {
            nativeAD.destroy();
            nativeAD = null;
        }
    }

    /**
     * Casts the config manager to IAdListenerManager, so a manager without that interface throws
     * ClassCastException. Returns false without caching when no listener is set, so the lookup
     * repeats on later events.
     */
    private boolean checkAdListener(BaseAdView baseAdView) {
        if (iAdListener == null) {
            iAdListener = ((IAdListenerManager) baseAdView.adsConfigManager)
                    .getAdListener();
            if (null == iAdListener) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onADReceive() {
        final NativeADView nativeAdView = adsLayoutReference.get();
        if (null == nativeAdView) {
            return;
        }
        // 记录log数据
        super.pushOnFill(nativeAdView, ration);
        // The fill is recorded regardless; only the forward to the app depends on a listener and
        // is posted to the UI thread.
        if (checkAdListener(nativeAdView)) {
            nativeAdView.post(new Runnable() {

                @Override
                public void run() {
                        iAdListener.onADReceive();
                }
            });
        }
    }

    @Override
    public void onADPresent() {
        YeahkaLogUtil.d("onADPresent");
        final NativeADView nativeADView = adsLayoutReference.get();
        if (null == nativeADView) {
            return;
        }
        // 记录log数据
        super.pushOnShow(nativeADView, ration);
        // Show is recorded before forwarding, with the same listener check and posting as receive.
        if (checkAdListener(nativeADView)) {
            nativeADView.post(new Runnable() {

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
        YeahkaLogUtil.d("onADClicked");
        final NativeADView nativeADView = adsLayoutReference.get();
        if (null == nativeADView) {
            return;
        }
        // The click is recorded before the listener check, so it counts even when the app has no
        // listener.
        super.pushOnclick(nativeADView, ration);
        if (checkAdListener(nativeADView)) {
            nativeADView.post(new Runnable() {

                @Override
                public void run() {
                    iAdListener.onADClicked();
                }
            });
        }
    }

    @Override
    public void onADClose() {
        final NativeADView nativeADView = adsLayoutReference.get();
        if (null == nativeADView) {
            return;
        }
        if (checkAdListener(nativeADView)) {
            // The close log line is printed only when an app listener exists.
            YeahkaLogUtil.d("onADClosed");
            nativeADView.post(new Runnable() {

                @Override
                public void run() {
                        iAdListener.onADClose();
                }
            });
        }
        // The view is marked closed but, unlike the interstitial, it is not removed from its
        // parent.
        nativeADView.setClosed(true);
    }


    @Override
    public void onNoAD(final AdMessage message) {
        YeahkaLogUtil.d("request ads from other failed");
        final NativeADView nativeADView = adsLayoutReference.get();
        if (nativeADView == null) {
            return;
        }
        // While the manager has another ration, rotateDelay(0) tries it at once; only after the
        // last one fails does the app receive onNoAD.
        if (nativeADView.getManager().hasNextRation()) {
            nativeADView.rotateDelay(0);
        } else if (checkAdListener(nativeADView)) {
            nativeADView.post(new Runnable() {

                @Override
                public void run() {
                    iAdListener.onNoAD(message);
                }
            });
        }
    }

    /**
     * Dismiss and leave-application events are neither recorded nor forwarded by this adapter.
     */
    @Override
    public void onADDismissed() {

    }
}
