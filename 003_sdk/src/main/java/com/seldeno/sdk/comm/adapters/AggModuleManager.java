/*
 * Supplies one static table from network code to adapter class. The table is preloaded with the
 * five built-in adapters, callers look it up by code, and addClassName can extend it.
 */
package com.seldeno.sdk.comm.adapters;

import android.util.SparseArray;

import com.seldeno.sdk.comm.pi.IModuleManager;

/**
 * The built-in adapters (channel 60, the own ad server), declared in the manifest under an
 * AggChannel_ meta-data key like the channel modules.
 */
public class AggModuleManager implements IModuleManager {
    /**
     * Static, so every instance shares the same table and anything added to it lasts for the whole
     * process.
     */
    private static final SparseArray<Class<? extends AdNetworkAdapter>> adapterClasses = new SparseArray<>();
    static {
        // 渠道code作为key，渠道支持类作为value
        adapterClasses.append(6001, BannerAdapter.class);
        adapterClasses.append(6002, SplashAdapter.class);
        adapterClasses.append(6003, NativeADAdapter.class);
        adapterClasses.append(6004, InterstitialAdapter.class);
        adapterClasses.append(6005, RewardVideoAdapter.class);
    }

    @Override
    public SparseArray<Class<? extends AdNetworkAdapter>> getClassName() {
        // Returns the live table itself, so changes a caller makes to it are seen by every other
        // caller.
        return adapterClasses;
    }

    @Override
    public void addClassName(int networkType, Class<? extends AdNetworkAdapter> adapterClass) {
        // SparseArray.append replaces the class at a key that already exists. A later registration
        // under a code from 6001 to 6005 therefore overrides the built-in adapter.
        adapterClasses.append(networkType, adapterClass);
    }
}
