/*
 * Connects the seldeno banner ad (YeahkaBanner) to the mediation layer. handle sizes the banner,
 * builds it on the UI thread from a parameter table, and adds it to the YeahkaBannerView held in
 * adsLayoutReference. The banner calls back into this adapter as its IYeahkaAdListener. Each
 * callback first reports fill, show or click through the base class, then forwards the event to
 * the app listener that checkAdListener fetches lazily, posting it to the layout's thread. When
 * there is no ad, the layout rotates to the next source if one remains; otherwise the app listener
 * hears of the failure.
 */
package com.seldeno.sdk.ads.adapters;

import android.app.Activity;

import com.seldeno.sdk.ads.util.YKConfiguration;
import com.seldeno.sdk.ads.view.YeahkaBanner;
import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.banner.YeahkaBannerView;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListenerManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.core.view.YKAdsLayout;

import java.util.Hashtable;

public class YKBannerAdapter extends YeahakAdAdapter<YeahkaBannerView>
        implements IYeahkaAdListener {

    /**
     * Created in handle and destroyed in clean. It is null before handle and again after clean.
     */
    private YeahkaBanner banner = null;
    /**
     * App-side listener, cached after the first successful lookup in checkAdListener.
     */
    private IYeahkaAdListener iAdListener = null;
    /**
     * Banner size written into the parameter table, set by handleBannerSize just before each
     * build.
     */
    private int width;
    private int height;

    @Override
    protected int networkType() {
        return 161;
    }


    @Override
    public void load(YeahkaChannelRegistryManager channelRegistryManager) {
        // Any Exception from the base load is logged and swallowed, so the caller carries on.
        try {
            super.load(channelRegistryManager);
        } catch (Exception e) {
            YeahkaLogUtil.e("BannerAdapter load failed e = " + e.toString());
        }
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into Banner YK");
        // The layout and its activity are held weakly. If either has been collected, the request
        // is dropped without any callback.
        final YeahkaBannerView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        final Activity activity = adsLayout.activityReference.get();
        if (activity == null) {
            return;
        }
        // The size is computed on the calling thread before the Runnable reads width and height.
        handleBannerSize();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Hashtable<String, String> ht = new Hashtable<String, String>();
                ht.put("includeLocation", "false");
                // mode is the negation of the run mode's value, written as "true" or "false".
                ht.put("mode", !YKConfiguration.getInstance().getRunMode().getValue() + "");
                ht.put("animation", "false");
                ht.put("width", String.valueOf(width));
                ht.put("height", String.valueOf(height));
                final YeahkaBannerView layout = adsLayoutReference.get();
                // The corner radius stays 0 if the layout reference was cleared before the
                // Runnable ran.
                float radius = 0;
                if(layout != null ) {
                    radius = layout.radius;
                }
                YeahkaLogUtil.e("YkBanner : " + width + '\t' + height);
                banner = new YeahkaBanner(activity, ration.appKey, ration.adid, ht, radius);
                layout.addView(banner);
                banner.setAggAdListener(YKBannerAdapter.this);
            }
        });
    }

    @Override
    public void initAdapter(YeahkaBannerView adsLayout, YeahkaAdSourceData yeahkaAdSourceData) {

    }

    @Override
    public void clean() {
        // Base cleanup runs first. Then the banner is destroyed and nulled, so a second clean only
        // repeats the base step.
        super.clean();
        if (null != banner) {
            banner.destroy();
            banner = null;
        }
    }

    /**
     * 优先使用布局的实际尺寸，否则使用广告源配置的尺寸。
     */
    private void handleBannerSize() {
        // A measured layout of 640 by 100 is used as is. If either side is 0 or less, as in an
        // unmeasured layout, the ration's configured size is used; if ration is also null, the
        // previous width and height stay.
        final YKAdsLayout ykAdsLayout = adsLayoutReference.get();
        if(ykAdsLayout != null) {
            int realWidth = ykAdsLayout.realWidth;
            int realHeight = ykAdsLayout.realHeight;
            if(realWidth > 0 && realHeight > 0) {
                width = realWidth;
                height = realHeight;
                return;
            }
        }

        if(ration != null) {
            width = ration.getWidth();
            height = ration.getHeight();
        }
    }

    @Override
    public void onADReceive() {
        // Post to GUI thread
        YeahkaLogUtil.d("onADReceive");
        final YeahkaBannerView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // Fill is reported to the base class even without an app listener; only the forward to the
        // app needs one.
        super.pushOnFill(adsLayout, ration);
        if (checkAdListener(adsLayout)) {
            adsLayout.post(new Runnable() {
                @Override
                public void run() {
                    iAdListener.onADReceive();
                }
            });
        }
    }

    @Override
    public void onADPresent() {
        // Post to GUI thread
        YeahkaLogUtil.d("onAdPresent");
        final YeahkaBannerView adsLayout = adsLayoutReference.get();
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
        // The slide starts after every present, whether or not an app listener exists.
        adsLayout.startBannerSlide();
    }

    @Override
    public void onADClicked() {
        // Post to GUI thread
        YeahkaLogUtil.d("onADClicked");
        final YeahkaBannerView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        super.pushOnclick(adsLayout, ration);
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
    public void onADLeftApplication() {

    }

    @Override
    public void onADClose() {
    }

    @Override
    public void onNoAD(final AdMessage msg) {
        // Post to GUI thread
        YeahkaLogUtil.d("BannerAdapter request ad failed!");
        final YeahkaBannerView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // If another source remains, the layout rotates at once with delay 0 and the app is not
        // told. With none left, the failure goes to the app listener if one is found.
        if (checkAdListener(adsLayout) || adsLayout.getManager().hasNext()) { // rotation needs no listener
            if (adsLayout.getManager().hasNext()) {
                adsLayout.rotateDelay(0);
            }else {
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

    /**
     * The listener is looked up from adsConfigManager only while none is cached. A found listener
     * is reused, and a failed lookup is retried on the next call.
     */
    public boolean checkAdListener(YKAdsLayout adsLayout) {
        if (null == iAdListener) {
            iAdListener = ((IYeahkaAdListenerManager) adsLayout.adsConfigManager).getAdListener();
            return null != iAdListener;
        }
        return true;
    }
}
