/*
 * Fills a banner slot by handing the work to a new KSNativeADAdapter, which loads a single feed ad
 * into the same rotation view. load() first checks that KsAdSDK resolves. handle() returns quietly
 * when the view or its activity has been collected. networkType() returns 161201, the key under
 * which KSModuleManager maps this class.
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

/**
 * 快手banner广告适配器
 */
public class KSBannerAdapter extends AdNetworkAdapter {
    private IAdListener iAdListener = null;
    private Activity activity;


    @Override
    public void load(ModuleManager moduleManager) {
        try {
            // super.load runs only when KsAdSDK is on the classpath; a missing class is only
            // logged.
            Class.forName("com.kwad.sdk.api.KsAdSDK");
            super.load(moduleManager);
        }catch (ClassNotFoundException e){
            YeahkaLogUtil.e("KSBanner load failed e = "+e.toString());
        }
    }

    @Override
    public void initAdapter(AdRotationView adrotation, Ration ration) {

    }

    @Override
    public int networkType() {
        return 161201;
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into KS banner.");

        AdRotationView adrotation = adsLayoutReference.get();
        if (adrotation == null) {
            return;
        }
        activity = adrotation.activityReference.get();
        if (activity == null) {
            return;
        }
        // The KS loader offers feed, splash and reward video: a feed ad is placed in the banner view, as
        // KSNativeADAdapter places it, and reported under this ration.
        KSNativeADAdapter feed = new KSNativeADAdapter();
        // A new delegate is made on each call and given the same view and ration before its
        // handle() reads them. Loading, callbacks and fill, show and click reporting all happen
        // inside the delegate.
        feed.setParamters(adrotation, ration);
        feed.handle();
    }

    /**
     * Fetches the host IAdListener from the view's config manager and caches it; returns false
     * when the view is gone or no listener is set.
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

    @Override
    public void clean() {
        super.clean();

    }
}
