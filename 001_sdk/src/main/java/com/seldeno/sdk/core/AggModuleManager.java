/*
 * Supplies a fixed map from ad type to adapter class, filled once in a static block. The registry
 * creates this manager by reflection, reads the map through getClassName and then instantiates
 * each adapter class in it.
 */
package com.seldeno.sdk.core;

import android.util.SparseArray;

import com.seldeno.sdk.ads.adapters.BannerAdapter;
import com.seldeno.sdk.ads.adapters.InterstitialAdapter;
import com.seldeno.sdk.ads.adapters.NativeADAdapter;
import com.seldeno.sdk.ads.adapters.RewardVideoAdapter;
import com.seldeno.sdk.ads.adapters.SplashAdapter;
import com.seldeno.sdk.core.pi.IModuleManager;

/**
 * 001's module manager: its own-server adapters under their ad types (channel 60 * 100 + ctype).
 * Declared in the manifest's application meta-data under a key containing
 * ChannelRegistryManager.MODULE_KEY.
 */
public class AggModuleManager implements IModuleManager {

    /**
     * Static, so every instance returns and changes the same map; getClassName hands out the live
     * map, not a copy.
     */
    private static final SparseArray<Class<? extends AggAdapter>> adapterClasses = new SparseArray<>();

    static {
        adapterClasses.append(6001, BannerAdapter.class);
        adapterClasses.append(6002, SplashAdapter.class);
        adapterClasses.append(6003, NativeADAdapter.class);
        adapterClasses.append(6004, InterstitialAdapter.class);
        adapterClasses.append(6005, RewardVideoAdapter.class);
    }

    @Override
    public SparseArray<Class<? extends AggAdapter>> getClassName() {
        return adapterClasses;
    }

    @Override
    public void addClassName(int platformId, Class<? extends AggAdapter> adapterClass) {
        // append falls back to put when the key is not above the last one, so a repeated key
        // replaces its earlier class.
        adapterClasses.append(platformId, adapterClass);
    }
}
