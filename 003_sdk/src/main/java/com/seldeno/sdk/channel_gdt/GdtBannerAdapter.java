/*
 * Plugs a GDT banner into the rotation view. load registers the adapter only if the SDK banner
 * class resolves at runtime. handle builds a UnifiedBannerView from the current ration's two keys,
 * with this adapter as its listener, and starts a load; the SDK then calls back into this same
 * object. On a fill, the view is added to the layout and the fill is reported. On no fill, the
 * aggregate listener is told and the layout rotates. The layout and activity are held through
 * references that may be cleared, and the listener is fetched lazily into a field shared by all
 * callbacks.
 */
package com.seldeno.sdk.channel_gdt;

import android.app.Activity;

import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.comm.managers.ModuleManager;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.pi.IAdListenerManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.view.AdRotationView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GdtBannerAdapter extends AdNetworkAdapter implements UnifiedBannerADListener {
    /**
     * Assigned on each handle call and released in clean. onADReceive adds this instance to the
     * layout, so it must hold the view whose load produced the fill.
     */
    private UnifiedBannerView unifiedBannerView = null;
    /**
     * Cached aggregate listener. It is set by the first checkAggAdListener call that finds one and
     * is reused afterward.
     */
    private IAdListener iAdListener = null;

    @Override
    public int networkType() {
        // GdtModuleManager maps this adapter under this same key, so the two must stay equal.
        return 5101;
    }

    @Override
    public void load(ModuleManager moduleManager) {
        // Only load when the GDT SDK is present at runtime
        try {
            // When the SDK is absent this throws ClassNotFoundException, which skips super.load,
            // so the adapter is never registered.
            Class.forName("com.qq.e.ads.banner2.UnifiedBannerView");
            super.load(moduleManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("GdtBannerAdapter load failed e = " + e.toString());
        }
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into Gdt Banner");
        AdRotationView adRotationView = this.adsLayoutReference.get();
        if (adRotationView == null) {
            return;
        }
        // If the activity is gone, handle returns silently: nothing is loaded and no callback
        // follows.
        Activity activity = adRotationView.activityReference.get();
        if (activity == null) {
            return;
        }
        // Passing this as the listener routes every banner callback below back into this adapter.
        this.unifiedBannerView = new UnifiedBannerView(activity, ration.getKey1(), ration.getKey2(), this);
        this.unifiedBannerView.setRefresh(0);
        this.unifiedBannerView.loadAD();
    }

    @Override
    public void initAdapter(AdRotationView adsLayout, Ration ration) {
    }

    @Override
    public void onNoAD(AdError adError) {
        YeahkaLogUtil.d("Gdt Banner onNoAdscode = " + adError.getErrorCode() + " msg =" + adError.getErrorMsg());
        AdRotationView adRotationView = this.adsLayoutReference.get();

        // Rotation happens whether or not a listener is resolved.
        if (checkAggAdListener()) {
            iAdListener.onNoAD(new AdMessage(10000, "Gdt NoAd."));
        }
        if (adRotationView != null) {
            // Rotate to the next ration right away if there is one
            if (adRotationView.rationSize > 1) {
                // Example: with three rations, rationSize is 3 and 0 is passed; with a single
                // ration, 10 is passed.
                adRotationView.rotateThreadedPri(0);
            } else {
                adRotationView.rotateThreadedPri(10);
            }
        }

    }

    /**
     * Returns true only when a listener is already cached or can be fetched from the layout's
     * adsConfigManager. A null result is not cached, so the next callback tries again.
     */
    private boolean checkAggAdListener() {
        if (iAdListener == null) {
            AdRotationView adRotationView = adsLayoutReference.get();
            if (adRotationView == null) {
                return false;
            } else {
                iAdListener = ((IAdListenerManager)adRotationView.adsConfigManager).getAdListener();

                if (iAdListener == null) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onADReceive() {
        YeahkaLogUtil.d("Gdt Banner onADReceive.");
        AdRotationView adRotationView = this.adsLayoutReference.get();
        if (adRotationView == null) {
            return;
        }

        // The view is attached before the listener hears of the fill and before the fill is
        // reported.
        adRotationView.AddSubView(this.unifiedBannerView);
        if (checkAggAdListener()) {
            iAdListener.onADReceive();
        }
        super.pushOnFill(adRotationView, ration);
    }

    @Override
    public void onADExposure() {
        AdRotationView adRotationView = this.adsLayoutReference.get();
        YeahkaLogUtil.d("Gdt Banner onADExposure");
        // The show is reported through pushOnShow only when a listener resolves, so a missing
        // listener also skips that report.
        if (checkAggAdListener()) {
            iAdListener.onADPresent();
            super.pushOnShow(adRotationView, ration);
        }
    }

    @Override
    public void onADClosed() {
        YeahkaLogUtil.d("Gdt Banner onADClosed");
        AdRotationView adRotationView = this.adsLayoutReference.get();
        if (adRotationView != null) {
            // The layout is marked closed before the listener is notified, and even when no
            // listener exists.
            adRotationView.setClosed(true);
        }
        if (checkAggAdListener()) {
            iAdListener.onADClose();
        }
    }

    @Override
    public void onADClicked() {
        AdRotationView adRotationView = this.adsLayoutReference.get();
        if (adRotationView == null) {
            return;
        }
        YeahkaLogUtil.d("Gdt Banner onADClicked");
        if (checkAggAdListener()) {
            iAdListener.onADClicked();
            super.pushOnclick(adRotationView, ration);
        }
    }

    @Override
    public void onADLeftApplication() {
        YeahkaLogUtil.d("Gdt Banner onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        YeahkaLogUtil.d("Gdt Banner onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay() {
        YeahkaLogUtil.d("Gdt Banner onADCloseOverlay");
    }

    @Override
    public void clean() {
        // The base class is cleaned first; then the SDK view is destroyed and dropped, so a later
        // handle starts from a fresh view.
        super.clean();
        if (unifiedBannerView != null) {
            unifiedBannerView.destroy();
            unifiedBannerView = null;
        }
    }
}
