/*
 * Adapts a GDT unified banner to the aggregator's banner layout. handle() requests the ad, and the
 * SDK's listener forwards each callback to the adapter's same-named method. Those methods size and
 * attach the banner view, report request, response, show and click events through the base class,
 * and pass events on to the aggregator listener. A failed fill either rotates to the next source
 * or, when none is left, reports no-ad. The adapter's own state is the banner view and the cached
 * listener, both used across callbacks; clean() destroys the view.
 */
package com.seldeno.sdk.channel.ykgdt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.widget.FrameLayout;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.banner.YeahkaBannerView;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListenerManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.core.view.YKAdsLayout;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GdtBannerAdapter extends YeahakAdAdapter<YeahkaBannerView> {

    /**
     * Created in handle() and attached in onADReceive; clean() nulls it, so a later clean does
     * nothing.
     */
    private UnifiedBannerView unifiedBannerView = null;
    /**
     * Resolved lazily by checkAggAdListener() and kept once it is non-null.
     */
    private IYeahkaAdListener iAdListener = null;

    /**
     * Loads through the base class only when the GDT banner class is on the classpath; without the
     * SDK, the ClassNotFoundException is logged and super.load is skipped.
     */
    @Override
    public void load(YeahkaChannelRegistryManager channelRegistryManager) {
        try {
            Class.forName("com.qq.e.ads.banner2.UnifiedBannerView");
            super.load(channelRegistryManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("GdtBannerAdapter load failed e = " + e.toString());
        }
    }

    /**
     * Requests a banner, returning quietly if the layout or its activity is no longer reachable;
     * in that case no request is reported.
     */
    public void handle() {
        YeahkaLogUtil.e("Into Gdt Banner");
        final YeahkaBannerView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        Activity activity = adsLayout.activityReference.get();
        if (activity == null) {
            return;
        }
        // The request is reported before the SDK call, so it is counted even if the SDK later
        // reports no ad.
        pushOnReq(adsLayout, ration);
        UnifiedBannerADListener unifiedBannerADListener = new UnifiedBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                GdtBannerAdapter.this.onNoAD(error);
            }

            @Override
            public void onADReceive() {
                GdtBannerAdapter.this.onADReceive();
            }

            @Override
            public void onADExposure() {
                GdtBannerAdapter.this.onADExposure();
            }

            @Override
            public void onADClosed() {
                GdtBannerAdapter.this.onADClosed();
            }

            @Override
            public void onADClicked() {
                GdtBannerAdapter.this.onADClicked();
            }

            @Override
            public void onADLeftApplication() {
                GdtBannerAdapter.this.onADLeftApplication();
            }

            @Override
            public void onADOpenOverlay() {
                GdtBannerAdapter.this.onADOpenOverlay();
            }

            @Override
            public void onADCloseOverlay() {
                GdtBannerAdapter.this.onADCloseOverlay();
            }
        };
        // The SDK is initialized with the media id before the view is built for the slot id;
        // repeat init calls do nothing.
        GDTInitHelper.init(activity, ration.mapper_dsp_media_id);
        unifiedBannerView = new UnifiedBannerView(activity, ration.mapper_dsp_slot_id, unifiedBannerADListener);
        unifiedBannerView.setRefresh(0);
        unifiedBannerView.loadAD();
    }

    /**
     * Sizes the banner to the layout width at a fixed width-to-height ratio of 6.4; for example, a
     * 720 px wide layout gives 720 / 6.4 = 112.5, which rounds to 113 px high.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams(Context context) {
        // 得到设备屏幕的宽度
        Point screenSize = new Point();
        YKAdsLayout adsLayout = adsLayoutReference.get();
        if (adsLayout != null) {
            int adLayoutWidth = adsLayout.getWidth();
            int adLayoutHeight = adsLayout.getHeight();
            // A layout that has not been measured yet, with a width or height of 0, falls back to
            // the screen width below.
            if (adLayoutWidth > 0 && adLayoutHeight > 0) {
                int height = Math.round(adLayoutWidth / 6.4f);
                return new FrameLayout.LayoutParams(adLayoutWidth, height);
            }
        }

        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    @Override
    public void initAdapter(YeahkaBannerView adsLayout, YeahkaAdSourceData ration) {
    }

    /**
     * Matches the key 151 under which GdtModuleManager registers this adapter.
     */
    protected int networkType() {
        return 151;
    }

    /**
     * While another source remains, rotates to it with no delay; otherwise reports a no-ad error
     * to the aggregator listener.
     */
    public void onNoAD(AdError error) {
        YeahkaLogUtil.d("Gdt Banner onNoAdscode = " + error.getErrorCode() + " msg =" + error.getErrorMsg());
        final YeahkaBannerView adsLayout = adsLayoutReference.get();
        // Nothing is reported or rotated when the layout is gone, and nothing is reported when the
        // listener cannot be resolved.
        if (checkAggAdListener() || hasNext()) {
            if (null != adsLayout) {
                if (!hasNext()) {
                    iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "Gdt NoAd."));
                } else {
                    adsLayout.rotateDelay(0);
                }
            }
        }
    }

    /**
     * Returns whether the aggregator listener is available, fetching it from the layout's config
     * manager until one is found. A null result is not cached, so later calls try again. The
     * config manager must implement IYeahkaAdListenerManager, or the cast throws.
     */
    private boolean checkAggAdListener() {
        if (null == iAdListener) {
            YeahkaBannerView adsLayout = adsLayoutReference.get();
            if (adsLayout == null) {
                return false;
            }
            iAdListener = ((IYeahkaAdListenerManager) adsLayout.adsConfigManager).getAdListener();
            return null != iAdListener;
        }
        return true;
    }

    /**
     * Attaches the received banner and reports both response and show at this point, before
     * exposure.
     */
    public void onADReceive() {
        YeahkaLogUtil.d("addView");
        YeahkaBannerView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // Clearing the layout first leaves the new banner as its only child.
        adsLayout.removeAllViews();
        adsLayout.addView(unifiedBannerView, getUnifiedBannerLayoutParams(adsLayout.getContext()));
        if (checkAggAdListener()) {
            iAdListener.onADReceive();
        }
        super.pushOnResp(adsLayout, ration);
        super.pushOnShow(adsLayout, ration);
    }

    /**
     * Tells the listener the ad is presented and starts the layout's banner slide.
     */
    public void onADExposure() {
        YeahkaBannerView adsLayout = adsLayoutReference.get();
        YeahkaLogUtil.d("Gdt Banner onADExposure");
        if (checkAggAdListener()) {
            iAdListener.onADPresent();
        }
        if (adsLayout != null) {
            adsLayout.startBannerSlide();
        }
    }

    /**
     * Marks the layout closed before notifying the listener.
     */
    public void onADClosed() {
        YeahkaLogUtil.d("Gdt Banner onADClosed");
        YeahkaBannerView adsLayout = adsLayoutReference.get();
        if (adsLayout != null) {
            adsLayout.setClosed(true);
        }
        if (checkAggAdListener()) {
            iAdListener.onADClose();
        }
    }

    /**
     * The click is reported only when the listener resolves, so a click with no listener is not
     * counted.
     */
    public void onADClicked() {
        YeahkaBannerView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        YeahkaLogUtil.d("Gdt Banner onADClicked");
        if (checkAggAdListener()) {
            iAdListener.onADClicked();
            super.pushOnclick(adsLayout, ration);
        }
    }

    public void onADLeftApplication() {
        YeahkaLogUtil.d("Gdt Banner onADLeftApplication");
    }

    public void onADOpenOverlay() {
        YeahkaLogUtil.d("Gdt Banner onADOpenOverlay");
    }

    public void onADCloseOverlay() {
        YeahkaLogUtil.d("Gdt Banner onADCloseOverlay");
    }

    /**
     * Base cleanup runs first; then the SDK view is destroyed and released.
     */
    @Override
    public void clean() {
        super.clean();
        if (null != unifiedBannerView) {
            unifiedBannerView.destroy();
            unifiedBannerView = null;
        }
    }
}
