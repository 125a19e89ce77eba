/*
 * Maps network-type keys to their Pangle adapter classes in one static table filled when the class
 * loads. getClassName exposes that table, and addClassName adds or replaces entries in it for
 * every instance.
 */
package com.seldeno.sdk.channel.ykcsj;

import android.util.SparseArray;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.pi.IYeahkaModuleManager;

public class CSJModuleManager implements IYeahkaModuleManager {

    /**
     * Static, so all instances share, and see changes to, the same table.
     */
    private static final SparseArray<Class<? extends YeahakAdAdapter>> adapterClasses;

    static {
        adapterClasses = new SparseArray<Class<? extends YeahakAdAdapter>>();
        // Keys match each adapter's networkType(), for example 141 for the banner and 146 for the
        // interstitial.
        adapterClasses.append(143, CSJSplashAdapter.class); //CSJ开屏广告
        adapterClasses.append(141, CSJBannerAdapter.class); //CSJ banner
        adapterClasses.append(146, CSJInterstitialAdapter.class); //CSJ 插屏
        adapterClasses.append(145, CSJRewardVideoAdapter.class);
        adapterClasses.append(147, CSJNativeADAdapter.class);
    }

    @Override
    public SparseArray<Class<? extends YeahakAdAdapter>> getClassName() {
        return adapterClasses;
    }

    /**
     * SparseArray.append replaces the class already stored under an existing key.
     */
    public void addClassName(int networkType, Class<? extends YeahakAdAdapter> adapterClass) {
        adapterClasses.append(networkType, adapterClass);
    }
}
