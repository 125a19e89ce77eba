/*
 * Keeps one static table, shared by every instance, that maps network-type codes to GDT adapter
 * classes. The table is filled with five entries when the class is initialized. getClassName hands
 * out that same table and addClassName adds to it, so all callers read and change one map.
 */
package com.seldeno.sdk.channel_gdt;

import android.util.SparseArray;

import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;
import com.seldeno.sdk.comm.pi.IModuleManager;

public class GdtModuleManager implements IModuleManager {
    /**
     * Keys must equal each adapter's networkType value so that a code resolves to the adapter
     * reporting it.
     */
    private static final SparseArray<Class<? extends AdNetworkAdapter>> adapterClasses =
            new SparseArray<Class<? extends AdNetworkAdapter>>();

    static {
        adapterClasses.append(5101, GdtBannerAdapter.class);
        adapterClasses.append(5102, GdtSplashAdapter.class);
        adapterClasses.append(5104, GdtInterstitialAdapter.class);
        // 5103 is smaller than the 5104 appended before it, so append falls back to an ordinary
        // sorted insert here.
        adapterClasses.append(5103, GdtNativeADAdapter.class);
        adapterClasses.append(141005, GdtRewardVideoAdapter.class);
    }

    @Override
    public SparseArray<Class<? extends AdNetworkAdapter>> getClassName() {
        // Returns the live static array rather than a copy, so any change a caller makes is seen
        // by everyone.
        return adapterClasses;
    }

    @Override
    public void addClassName(int networkType, Class<? extends AdNetworkAdapter> adapterClass ){

        // If networkType is already present, append defers to put and replaces the existing class.
        adapterClasses.append(networkType, adapterClass);

    }


}
