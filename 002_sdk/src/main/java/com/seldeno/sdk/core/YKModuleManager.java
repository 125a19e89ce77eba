/*
 * Keeps one static table from integer ad-type keys to adapter classes. It is filled with five
 * built-in adapters when the class loads and is shared by every instance. getClassName hands out
 * that same table, and addClassName adds to it. Because SparseArray.append falls back to put,
 * adding an existing key replaces its class.
 */
package com.seldeno.sdk.core;

import android.util.SparseArray;

import com.seldeno.sdk.ads.adapters.YKBannerAdapter;
import com.seldeno.sdk.ads.adapters.YKInterstitialAdapter;
import com.seldeno.sdk.ads.adapters.YKNativeADAdapter;
import com.seldeno.sdk.ads.adapters.YKRewardVideoAdapter;
import com.seldeno.sdk.ads.adapters.YKSplashAdapter;
import com.seldeno.sdk.core.pi.IYeahkaModuleManager;

/**
 *
 * 基于IYeahkaModuleManager接口实现的中间层
 * 
 *
 */
public class YKModuleManager implements IYeahkaModuleManager {


	/**
	 * Adapter与对应的type的映射关系
	 */
	private static final SparseArray<Class<? extends YeahakAdAdapter>> adapterClasses = new SparseArray<>();

	/**
	 * 将默认支持的YK和Adapter作映射处理
	 */
	static {

		adapterClasses.append(161, YKBannerAdapter.class);
		adapterClasses.append(163, YKSplashAdapter.class);
		adapterClasses.append(165, YKRewardVideoAdapter.class);
		adapterClasses.append(166, YKInterstitialAdapter.class);
		adapterClasses.append(167, YKNativeADAdapter.class);

	}

	@Override
	public SparseArray<Class<? extends YeahakAdAdapter>> getClassName() {
		return adapterClasses;
	}

	@Override
	public void addClassName(int adtype, Class<? extends YeahakAdAdapter> adapter) {
		adapterClasses.append(adtype, adapter);
	}
}
