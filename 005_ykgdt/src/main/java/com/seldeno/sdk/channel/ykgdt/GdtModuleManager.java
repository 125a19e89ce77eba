/*
 * Holds one static map from network type code to GDT adapter class, shared by all instances; the
 * codes match each adapter's networkType(), for example 151 for the banner.
 */
package com.seldeno.sdk.channel.ykgdt;

import android.util.SparseArray;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.pi.IYeahkaModuleManager;

public class GdtModuleManager implements IYeahkaModuleManager {

    private static final SparseArray<Class<? extends YeahakAdAdapter>> adapterClasses = new SparseArray<>();

    static {
        adapterClasses.append(151, GdtBannerAdapter.class);
        adapterClasses.append(153, GdtSplashAdapter.class);
        adapterClasses.append(156, GdtInterstitialAdapter.class);
        adapterClasses.append(155, GdtRewardVideoAdapter.class);
        adapterClasses.append(157, GdtNativeADAdapter.class);
    }

    public SparseArray<Class<? extends YeahakAdAdapter>> getClassName() {
        return adapterClasses;
    }

    /**
     * SparseArray.append with a key already present replaces its class, and the change is visible
     * to every caller of getClassName.
     */
    public void addClassName(int adType, Class<? extends YeahakAdAdapter> adapterClass) {
        adapterClasses.append(adType, adapterClass);
    }
}
