package com.seldeno.sdk.channel_gdt;

import android.util.SparseArray;

import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;
import com.seldeno.sdk.comm.pi.IModuleManager;

/**
 * Maps network-type codes to adapter classes. Each key must match that adapter's networkType().
 */
public class GdtModuleManager implements IModuleManager {
    private static final SparseArray<Class<? extends AdNetworkAdapter>> ClassName =
            new SparseArray<Class<? extends AdNetworkAdapter>>();

    static {
        // SparseArray.append with a key below the last one falls back to put, so adding 5103 after
        // 5104 still keeps the keys sorted.
        ClassName.append(5101, GdtBannerAdapter.class);
        ClassName.append(5102, GdtSplashAdapter.class);
        ClassName.append(5104, GdtInterstitialAdapter.class);
        ClassName.append(5103, GdtNativeADAdapter.class);
        ClassName.append(141005, GdtRewardVideoAdapter.class);
    }

    @Override
    public SparseArray<Class<? extends AdNetworkAdapter>> getClassName() {
        return ClassName;
    }

    @Override
    public void addClassName(int key, Class<? extends AdNetworkAdapter> adapter ){

        // A key that is already present has its class replaced.
        ClassName.append(key, adapter);

    }


}
