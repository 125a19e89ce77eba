/*
 * Maps network type codes to the KS adapter classes, filled once in a static block. Each key
 * matches the value that the mapped adapter returns from networkType().
 */
package com.seldeno.sdk.channel_ks;

import android.util.SparseArray;

import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;
import com.seldeno.sdk.comm.pi.IModuleManager;

/**
 * 此类无法混淆
 */
public class KSModuleManager implements IModuleManager {
    private static final SparseArray<Class<? extends AdNetworkAdapter>> adapterClasses;
    static {
        adapterClasses = new SparseArray();
        adapterClasses.append(161202, KSSplashAdapter.class);
        adapterClasses.append(161201, KSBannerAdapter.class);
        adapterClasses.append(161204, KSInterstitialAdapter.class);
        adapterClasses.append(161203, KSNativeADAdapter.class);
        adapterClasses.append(161205, KSRewardVideoAdapter.class);
    }
    @Override
    public SparseArray<Class<? extends AdNetworkAdapter>> getClassName() {
        // Returns the shared static array itself, so entries added through addClassName are seen
        // by every caller.
        return adapterClasses;
    }

    @Override
    public void addClassName(int networkType,Class<? extends AdNetworkAdapter> adapterClass){
        // SparseArray.append with a key that is already present replaces the class stored for that
        // key.
        adapterClasses.append(networkType,adapterClass);
    }




}
