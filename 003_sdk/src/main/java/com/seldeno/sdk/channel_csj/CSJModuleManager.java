/*
 * A static registry that maps network-type codes to the adapter classes that handle them. The
 * interstitial and native adapters each return from networkType() the key they are registered
 * under here.
 */
package com.seldeno.sdk.channel_csj;

import android.util.SparseArray;

import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;
import com.seldeno.sdk.comm.pi.IModuleManager;

/**
 * Description:自定义渠道管理
 */

public class CSJModuleManager implements IModuleManager {
    /**
     * Static, so all instances share it; getClassName returns this live array, not a copy.
     */
    private static final SparseArray<Class<? extends AdNetworkAdapter>> adapterClasses = new SparseArray<>();
    static {
        // 渠道code作为key，渠道支持类作为value
        adapterClasses.append(141002, CSJSplashAdapter.class);
        adapterClasses.append(141001, CSJBannerAdapter.class);
        adapterClasses.append(141004, CSJInterstitialAdapter.class);
        adapterClasses.append(141003, CSJNativeADAdapter.class);
        adapterClasses.append(141005, CSJRewardVideoAdapter.class);

    }
    @Override
    public SparseArray<Class<? extends AdNetworkAdapter>> getClassName() {
        return adapterClasses;
    }

    @Override
    public void addClassName(int networkType, Class<? extends AdNetworkAdapter> adapterClass) {
        // SparseArray.append falls back to a normal put for keys that are out of order, so a
        // duplicate code replaces the existing class.
        adapterClasses.append(networkType, adapterClass);
    }
}
