/*
 * Serves an interstitial slot by passing the work to a new KSNativeADAdapter, so what appears is a
 * single feed ad in the rotation view. handle() stops quietly if the view or its activity has been
 * collected. networkType() returns 161204, which matches its key in KSModuleManager.
 */
package com.seldeno.sdk.channel_ks;

import android.app.Activity;

import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;
import com.seldeno.sdk.comm.managers.ModuleManager;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.pi.IAdListenerManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.view.AdRotationView;

public class KSInterstitialAdapter extends AdNetworkAdapter{

    private IAdListener iAdListener;
    private boolean mHasShowDownloadActive = false;
    private Activity activity;

    @Override
    public void load(ModuleManager moduleManager) {
        try {
            // Resolving KsAdSDK guards super.load; if the SDK classes are absent, the exception is
            // only logged.
            Class.forName("com.kwad.sdk.api.KsAdSDK");
            super.load(moduleManager);
        }catch (ClassNotFoundException e){
            YeahkaLogUtil.e("KSInterstitial load failed e = "+e.toString());
        }
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into KS Interstitial");

        AdRotationView adrotation = adsLayoutReference.get();
        if (adrotation == null) {
            return;
        }
        activity = adrotation.activityReference.get();
        if (activity == null) {
            return;
        }
        // The KS loader offers feed, splash and reward video: a feed ad is placed in the interstitial view, as
        // KSNativeADAdapter places it, and reported under this ration.
        KSNativeADAdapter feed = new KSNativeADAdapter();
        // The delegate receives this adapter's view and ration before handle(). Everything after
        // that, including listener callbacks and reporting, runs in the delegate.
        feed.setParamters(adrotation, ration);
        feed.handle();

    }


    @Override
    public void initAdapter(AdRotationView adrotation, Ration ration) {

    }

    @Override
    public int networkType() {
        return 161204;
    }


    @Override
    public void clean() {
        super.clean();

    }


    /**
     * On the first success, caches the host IAdListener taken from the view's config manager;
     * returns false while the view is gone or no listener is registered.
     */
    private boolean checkAggAdListener() {
        if (iAdListener == null) {
            AdRotationView adrotation = adsLayoutReference.get();
            if(adrotation ==null){
                return false;
            }
            iAdListener = ((IAdListenerManager) adrotation.adsConfigManager).getAdListener();
            if (iAdListener != null) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }


}
