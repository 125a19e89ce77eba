/*
 * Adapts a GDT unified interstitial to the aggregator's interstitial layout. handle() drops any
 * earlier ad, reports the request, initializes the SDK and loads a new ad. An anonymous listener
 * routes the SDK callbacks into this adapter's methods. On receipt the ad is shown and a fill is
 * reported, while response and show are reported on exposure. Clicks, closes and no-fill outcomes
 * go to the lazily resolved aggregator listener or trigger rotation to the next source.
 */
package com.seldeno.sdk.channel.ykgdt;

import android.app.Activity;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.interstitial.YeahkaInterstitialView;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListenerManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GdtInterstitialAdapter extends YeahakAdAdapter<YeahkaInterstitialView> {

    private UnifiedInterstitialAD unifiedInterstitialAD = null;
    private IYeahkaAdListener iAdListener;

    /**
     * As with the banner, the base load runs only when the GDT interstitial class can be found;
     * otherwise the failure is logged.
     */
    @Override
    public void load(YeahkaChannelRegistryManager channelRegistryManager) {
        try {
            Class.forName("com.qq.e.ads.interstitial2.UnifiedInterstitialAD");
            super.load(channelRegistryManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("GdtInterstitialAdapter load failed e = " + e.toString());
        }
    }

    /**
     * Starts a new interstitial request; nothing happens if the layout or its activity is gone.
     */
    public void handle() {
        YeahkaLogUtil.e("Into Gdt Interstitial");
        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        Activity activity = adsLayout.activityReference.get();
        if (activity == null) {
            return;
        }
        // Closes and destroys a previous ad, so this adapter holds only one SDK instance at a
        // time.
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.close();
            unifiedInterstitialAD.destroy();
            unifiedInterstitialAD = null;
        }
        pushOnReq(adsLayout, ration);
        // The SDK is initialized once with the media id, and the ad is bound to the slot id.
        GDTInitHelper.init(activity, ration.mapper_dsp_media_id);
        unifiedInterstitialAD = new UnifiedInterstitialAD(activity, ration.mapper_dsp_slot_id, new UnifiedInterstitialADListener() {

            @Override
            public void onADReceive() {
                GdtInterstitialAdapter.this.onADReceive();
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError error) {
                GdtInterstitialAdapter.this.onNoAD(error);
            }

            @Override
            public void onADOpened() {
                GdtInterstitialAdapter.this.onADOpened();
            }

            @Override
            public void onADExposure() {
                GdtInterstitialAdapter.this.onADExposure();
            }

            @Override
            public void onADClicked() {
                GdtInterstitialAdapter.this.onADClicked();
            }

            @Override
            public void onADLeftApplication() {
                GdtInterstitialAdapter.this.onADLeftApplication();
            }

            @Override
            public void onADClosed() {
                GdtInterstitialAdapter.this.onADClosed();
            }
        });
        // 加载插屏广告
        unifiedInterstitialAD.loadAD();
        // Calls show right after loadAD; onADReceive calls show again once the ad arrives.
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.show();
        }
    }

    @Override
    public void initAdapter(YeahkaInterstitialView adsLayout, YeahkaAdSourceData ration) {

    }

    /**
     * Matches the key 156 under which GdtModuleManager registers this adapter.
     */
    protected int networkType() {
        return 156;
    }

    /**
     * Shows the ad on arrival, then notifies the listener and reports a fill; unlike the banner,
     * response and show are reported later, in onADExposure.
     */
    public void onADReceive() {
        YeahkaLogUtil.d("Gdt Interstitial onAdReceive");
        unifiedInterstitialAD.show();
        if (checkAggAdListener()) {
            iAdListener.onADReceive();
        }
        YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout != null) {
            super.pushOnFill(adsLayout, ration);
        }
    }

    public void onVideoCached() {
        YeahkaLogUtil.d(" gdt onVideoCached");
    }

    /**
     * Returns early when the layout is gone. Otherwise it rotates at once if another source
     * remains, or reports the "onNoAds" error when none does.
     */
    public void onNoAD(AdError error) {
        YeahkaLogUtil.d("Gdt Interstitial  onNoAdscode = " + error.getErrorCode() + " msg =" + error.getErrorMsg());
        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // Without a listener, only the rotation happens.
        if (checkAggAdListener() || hasNext()) {
            if (!hasNext()) {
                iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "onNoAds"));
            } else {
                adsLayout.rotateDelay(0);
            }
        }
    }

    public void onADOpened() {
        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
    }

    /**
     * Response and show are reported only when the listener resolves, so without it the exposure
     * goes uncounted.
     */
    public void onADExposure() {
        YeahkaLogUtil.d("Gdt Interstitial  onADExposure");
        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }

        if (checkAggAdListener()) {
            iAdListener.onADPresent();
            super.pushOnResp(adsLayout, ration);
            super.pushOnShow(adsLayout, ration);
        }
    }

    public void onADClicked() {
        YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        YeahkaLogUtil.d("Gdt Interstitial onADClicked");
        if (checkAggAdListener()) {
            iAdListener.onADClicked();
            super.pushOnclick(adsLayout, ration);
        }
    }

    /**
     * Only forwarded to the listener; nothing is reported through the base class.
     */
    public void onADLeftApplication() {
        YeahkaLogUtil.d("Gdt Interstitial onADLeftApplication");
        if (checkAggAdListener()) {
            iAdListener.onADLeftApplication();
        }
    }

    /**
     * Marks the layout closed even if the listener is unavailable, then notifies the listener.
     */
    public void onADClosed() {
        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout != null) {
            adsLayout.setClosed(true);
        }
        if (checkAggAdListener()) {
            iAdListener.onADClose();
        }
        YeahkaLogUtil.d("Gdt Interstitial onADClosed");
    }

    /**
     * Base cleanup runs first; then the ad is destroyed and released, so a second call does
     * nothing.
     */
    @Override
    public void clean() {
        super.clean();
        if (null != unifiedInterstitialAD) {
            unifiedInterstitialAD.destroy();
            unifiedInterstitialAD = null;
        }
    }

    /**
     * Same lazy lookup as in the banner adapter: a null listener is not cached, so each call
     * retries until one is found.
     */
    private boolean checkAggAdListener() {
        if (null == iAdListener) {
            YeahkaInterstitialView adsLayout = adsLayoutReference.get();
            if (adsLayout == null) {
                return false;
            }
            iAdListener = ((IYeahkaAdListenerManager) adsLayout.adsConfigManager).getAdListener();
            return null != iAdListener;
        }
        return true;
    }
}
