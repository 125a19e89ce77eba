/*
 * Connects the seldeno interstitial ad (YeahkaInterstitialAd) to the mediation layer. handle
 * builds the ad on the UI thread with a parameter table sized from the ration and adds it to the
 * YeahkaInterstitialView held in adsLayoutReference. The ad reports events back to this adapter as
 * its IYeahkaAdListener. Fill, show and click go to the base class, and show, click, close and the
 * final failure are posted to the lazily fetched app listener. Closing also marks the layout
 * closed and detaches it. A no-ad result rotates to the next source while one remains.
 */
package com.seldeno.sdk.ads.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldeno.sdk.ads.util.YKConfiguration;
import com.seldeno.sdk.ads.view.YeahkaInterstitialAd;
import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.interstitial.YeahkaInterstitialView;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListenerManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.util.Hashtable;

public class YKInterstitialAdapter extends YeahakAdAdapter<YeahkaInterstitialView>
        implements IYeahkaAdListener {

    /**
     * Created in handle and destroyed and nulled in clean.
     */
    private YeahkaInterstitialAd interstitialAD = null;
    private IYeahkaAdListener iAdListener = null;

    @Override
    protected int networkType() {
        return 166;
    }

    @Override
    public void load(YeahkaChannelRegistryManager channelRegistryManager) {
        try {
            // A failing base load is only logged, so the exception never reaches the caller.
            super.load(channelRegistryManager);
        } catch (Exception e) {
            YeahkaLogUtil.e("InterstitialAdapter load failed e = " + e.toString());
        }
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into Interstitial Logic");
        // Both references are weak. If the layout or its activity is gone, nothing is built and no
        // callback follows.
        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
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
                final Hashtable<String, String> ht = new Hashtable<String, String>();
                ht.put("includeLocation", "false");
                ht.put("mode", !YKConfiguration.getInstance().getRunMode().getValue() + "");
                ht.put("animation", "false");
                // Unlike the banner adapter, the size always comes from the ration, never from the
                // layout's measured size.
                ht.put("width", String.valueOf(ration.getWidth()));
                ht.put("height", String.valueOf(ration.getHeight()));
                interstitialAD = new YeahkaInterstitialAd(activity, ration.appKey, ration.adid, ht);
                interstitialAD.setAggAdListener(YKInterstitialAdapter.this);
                adsLayout.addView(interstitialAD);
            }
        });
    }

    @Override
    public void initAdapter(YeahkaInterstitialView adsLayout, YeahkaAdSourceData ration) {

    }

    @Override
    public void clean() {
        // Base cleanup runs before the ad is destroyed, and the field is nulled so a second clean
        // skips the destroy.
        super.clean();
        if (null != interstitialAD) {
            interstitialAD.destroy();
            interstitialAD = null;
        }
    }

    public boolean checkAdListener(YeahkaInterstitialView adsLayout) {
        // The listener is fetched from adsConfigManager only until one is found. A null result
        // makes this return false and is retried on the next call.
        if (null == iAdListener) {
            iAdListener = ((IYeahkaAdListenerManager) adsLayout.adsConfigManager).getAdListener();
            return null != iAdListener;
        }
        return true;
    }

    @Override
    public void onADReceive() {
        YeahkaLogUtil.d("onAdReceive");
        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // Fill is only reported to the base class. This adapter never forwards a receive event to
        // the app listener.
        super.pushOnFill(adsLayout, ration);
    }

    @Override
    public void onADPresent() {
        YeahkaLogUtil.d("onADPresent");
        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        super.pushOnShow(adsLayout, ration);
        if (checkAdListener(adsLayout)) {
            adsLayout.post(new Runnable() {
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
        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        super.pushOnclick(adsLayout, ration);
        // Post to GUI thread
        YeahkaLogUtil.d("onADClicked");
        if (checkAdListener(adsLayout)) {
            adsLayout.post(new Runnable() {
                @Override
                public void run() {
                    iAdListener.onADClicked();
                }
            });
        }
    }

    @Override
    public void onADClose() {
        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // Posted while the layout is still attached: a detached view's post waits for a re-attach.
        if (checkAdListener(adsLayout)) {
            adsLayout.post(new Runnable() {
                @Override
                public void run() {
                    iAdListener.onADClose();
                }
            });
        }
        // The layout is marked closed and removed from its parent after the listener post is
        // queued. A layout with no parent is only marked.
        adsLayout.setClosed(true);
        if(null != adsLayout.getParent()) {
            ((ViewGroup)adsLayout.getParent()).removeView(adsLayout);
        }
        YeahkaLogUtil.d("onADClose");
    }

    @Override
    public void onNoAD(final AdMessage msg) {
        // Post to GUI thread
        YeahkaLogUtil.d("onNoAds");
        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // Uses the inherited hasNext() rather than asking the layout's manager. With another
        // source, the layout rotates at once with delay 0; otherwise the app listener, if found,
        // receives msg.
        if (checkAdListener(adsLayout) || hasNext()) { // rotation needs no listener
            if (hasNext()) {
                adsLayout.rotateDelay(0);
            } else {
                adsLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        iAdListener.onNoAD(msg);
                    }
                });
            }
        }
    }

    @Override
    public void onADDismissed() {

    }
}
