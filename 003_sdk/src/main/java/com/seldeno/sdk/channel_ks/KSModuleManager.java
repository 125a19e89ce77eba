package com.seldeno.sdk.channel_ks;

import android.util.SparseArray;

import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;
import com.seldeno.sdk.comm.pi.IModuleManager;

/**
 * 此类无法混淆
 */
public class KSModuleManager implements IModuleManager {
    /**
     * Maps network type codes to adapter classes. The map is static, so it is shared by every
     * instance.
     */
    private static final SparseArray<Class<? extends AdNetworkAdapter>> ClassName;
    static {
        ClassName = new SparseArray();
        ClassName.append(161202, KSSplashAdapter.class);
        ClassName.append(161201, KSBannerAdapter.class);
        ClassName.append(161204, KSInterstitialAdapter.class);
        ClassName.append(161203, KSNativeADAdapter.class);
        ClassName.append(161205, KSRewardVideoAdapter.class);
    }
    @Override
    public SparseArray<Class<? extends AdNetworkAdapter>> getClassName() {
        return ClassName;
    }

    @Override
    public void addClassName(int ration,Class<? extends AdNetworkAdapter> className){
        // SparseArray.append with a key already present replaces the class stored under it.
        ClassName.append(ration,className);
    }




}
