/*
 * Shows a GDT interstitial through the rotation view. load registers the adapter only if the SDK
 * class resolves. handle releases any previous ad, builds a UnifiedInterstitialAD from the
 * ration's two keys with this adapter as listener, loads it and calls show. SDK callbacks then
 * arrive here. A fill calls show and reports the fill. No fill notifies the aggregate listener and
 * rotates the layout. Exposure, click, leave and close are forwarded to the listener, and show and
 * click are also reported through the base class. The listener is fetched lazily from the layout
 * and cached.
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
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GdtInterstitialAdapter extends AdNetworkAdapter implements UnifiedInterstitialADListener {
    /**
     * Holds at most one ad: handle closes and destroys the old one before creating the next, and
     * clean destroys it at teardown.
     */
    private UnifiedInterstitialAD unifiedInterstitialAD = null;
    private IAdListener iAdListener;

    @Override
    public int networkType() {
        // Must equal the 5104 entry in GdtModuleManager, which maps that code to this class.
        return 5104;
    }

    @Override
    public void load(ModuleManager moduleManager) {
        // Only load when the GDT SDK is present at runtime
        try {
            // A missing SDK class skips super.load, so the adapter is never registered.
            Class.forName("com.qq.e.ads.interstitial2.UnifiedInterstitialAD");
            super.load(moduleManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("GdtInterstitialAdapter load failed e = " + e.toString());
        }
    }

    @Override
    public void handle() {

        YeahkaLogUtil.d("Into Gdt Interstitial");
        AdRotationView adRotationView = this.adsLayoutReference.get();
        if (adRotationView == null) {
            return;
        }
        Activity activity = adRotationView.activityReference.get();
        if (activity == null) {
            return;
        }

        // The old ad is closed, destroyed and cleared before the field is reassigned, so a second
        // handle call does not keep the previous ad alive.
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.close();
            unifiedInterstitialAD.destroy();
            unifiedInterstitialAD = null;
        }
        unifiedInterstitialAD = new UnifiedInterstitialAD(
                activity,
                ration.getKey1(),
                ration.getKey2(),
                this);

        unifiedInterstitialAD.loadAD();
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.show();
        }
    }

    @Override
    public void initAdapter(AdRotationView adsLayout, Ration ration) {
    }

    @Override
    public void onADReceive() {
        YeahkaLogUtil.d("Gdt Interstitial onAdReceive");
        // Uses the ad created in handle, and shows it before the listener and the fill report are
        // notified.
        unifiedInterstitialAD.show();
        if (checkAggAdListener()) {
            iAdListener.onADReceive();
        }
        AdRotationView adRotationView = this.adsLayoutReference.get();
        if (adRotationView != null) {
            super.pushOnFill(adRotationView, ration);
        }
    }

    @Override
    public void onVideoCached() {
        YeahkaLogUtil.d(" gdt onVideoCached");
    }

    @Override
    public void onNoAD(AdError adError) {
        YeahkaLogUtil.d("Gdt Interstitial  onNoAdscode = " + adError.getErrorCode() + " msg =" + adError.getErrorMsg());

        // Once the view is gone, neither the listener nor rotation runs. As in the banner
        // adapter, rotation here does not depend on a listener.
        AdRotationView adRotationView = adsLayoutReference.get();
        if (adRotationView == null) {
            return;
        }

        if (checkAggAdListener()) {
            iAdListener.onNoAD(new AdMessage(10000, "NoAD"));
        }
        if (adRotationView != null) {
            // Rotate to the next ration right away if there is one
            if (adRotationView.rationSize > 1) {
                // Example: with two rations, rationSize is 2 and 0 is passed; with one ration, 10
                // is passed.
                adRotationView.rotateThreadedPri(0);
            } else {
                adRotationView.rotateThreadedPri(10);
            }
        }
    }

    @Override
    public void onADOpened() {

        AdRotationView adRotationView = this.adsLayoutReference.get();
        if (adRotationView == null) {
            return;
        }
    }

    @Override
    public void onADExposure() {
        YeahkaLogUtil.d("Gdt Interstitial  onADExposure");
        AdRotationView adRotationView = this.adsLayoutReference.get();
        if (adRotationView == null) {
            return;
        }
        if (checkAggAdListener()) {
            iAdListener.onADPresent();
            // The show report goes through the base class only when a listener resolves.
            super.pushOnShow(adRotationView, ration);
        }
    }

    @Override
    public void onADClicked() {
        AdRotationView adRotationView = this.adsLayoutReference.get();
        if (adRotationView == null) {
            return;
        }
        YeahkaLogUtil.d("Gdt Interstitial onADClicked");
        if (checkAggAdListener()) {
            iAdListener.onADClicked();
            super.pushOnclick(adRotationView, ration);
        }
    }

    @Override
    public void onADLeftApplication() {
        YeahkaLogUtil.d("Gdt Interstitial onADLeftApplication");
        if (checkAggAdListener()) {
            // Here this event is forwarded to the listener, whereas the banner adapter only logs
            // it.
            iAdListener.onADLeftApplication();
        }
    }

    @Override
    public void onADClosed() {
        AdRotationView adRotationView = this.adsLayoutReference.get();
        if (adRotationView != null) {
            // The layout is flagged closed before, and independently of, the listener.
            adRotationView.setClosed(true);
        }
        if (checkAggAdListener()) {
            iAdListener.onADClose();
        }
        YeahkaLogUtil.d("Gdt Interstitial onADClosed");
    }

    @Override
    public void clean() {
        super.clean();
        if (unifiedInterstitialAD != null)
        {
            // Runs after super.clean and drops the reference, so the next handle builds a new ad.
            unifiedInterstitialAD.destroy();
            unifiedInterstitialAD = null;
        }
    }

    /**
     * Behaves like the banner adapter's lookup: it returns false without caching when the view is
     * gone or the manager has no listener, so later callbacks retry.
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

}
