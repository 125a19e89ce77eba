package com.seldeno.sdk.channel.ykcsj;

import android.util.SparseArray;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.pi.IYeahkaModuleManager;

public class CSJModuleManager implements IYeahkaModuleManager {

    /**
     * This map is static, so every manager instance shares the same network-type-to-adapter
     * mapping.
     */
    private static final SparseArray<Class<? extends YeahakAdAdapter>> ClassName;

    static {
        ClassName = new SparseArray<Class<? extends YeahakAdAdapter>>();
        ClassName.append(143, CSJSplashAdapter.class); //CSJ开屏广告
        ClassName.append(141, CSJBannerAdapter.class); //CSJ banner
        ClassName.append(146, CSJInterstitialAdapter.class); //CSJ 插屏
        ClassName.append(145, CSJRewardVideoAdapter.class);
        ClassName.append(147, CSJNativeADAdapter.class);
    }

    @Override
    public SparseArray<Class<? extends YeahakAdAdapter>> getClassName() {
        return ClassName;
    }

    /**
     * Writes into the shared static map. SparseArray.append replaces the class already stored
     * under an existing key.
     */
    public void addClassName(int network_type, Class<? extends YeahakAdAdapter> className) {
        ClassName.append(network_type, className);
    }
}
