/*
 * Specialises YKAdsConfigManager for interstitials. isSupportedRation accepts only rations whose
 * server type maps to type 6, and onNoRation passes a fixed message with code YKAdConstants.ERROR
 * to the listener stored in this class. setAdListener and getAdListener read and write that field,
 * not one in the base.
 */
package com.seldeno.sdk.core.logic;

import android.content.Context;

import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.managers.YKAdsConfigManager;
import com.seldeno.sdk.core.model.YKRation;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListenerManager;
import com.seldeno.sdk.comm.util.TransFormUtil;

import java.lang.ref.SoftReference;

/**
 * Interstitial manager for client ad type 6. Each getInstance call builds a new instance.
 */
public class YKInterstitialManager extends YKAdsConfigManager implements IYeahkaAdListenerManager {
	/**
	 * The same value is both the registration key in the static block and the client type a ration
	 * must map to.
	 */
	private static final int AD_TYPE = YKAdConstants.INTERSTITIAL_TYPE;//插屏广告对应聚合平台的广告编号是0X06
	/**
	 * No initial value, so it is null until setAdListener runs, and onNoRation checks for that.
	 */
	private IYeahkaAdListener iAdListener;
    private String key;

	static{
		// Registration happens only once this class is initialised.
		addManagerClassByType(AD_TYPE, YKInterstitialManager.class);
	}
	
	public static YKInterstitialManager getInstance(SoftReference<Context> context, String key, String adUnitId){
        // The constructor is private, so this factory is the only way in, and each call returns a
        // fresh manager with its own listener.
        YKInterstitialManager manager = new YKInterstitialManager(context, key, adUnitId);
        // The key is kept here as well as passed to the base.
        manager.key = key;
        return manager;
	}
	
	private YKInterstitialManager(SoftReference<Context> context, String key, String adUnitId) {
		super(context, key, adUnitId);
	}

	@Override
	protected boolean isSupportedRation(YKRation ration) {
		if(ration != null){
			// The server type is mapped to the client numbering before comparing. A null ration is
			// never supported.
			return AD_TYPE == TransFormUtil.STYPE2CTYPE(ration.getServerAdType());
		}
		return false;
	}

	@Override
	protected void onNoRation() {
		// With no listener set, the no-ad case is silent.
		if(iAdListener != null){
			// Delivered through onNoAD, not thrown, so the caller learns of it only through the
			// listener.
			iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "请联系运营人员配置广告"));
		}
	}

    @Override
    public void setAdListener(IYeahkaAdListener adListener) {
        iAdListener = adListener;
    }

    @Override
    public IYeahkaAdListener getAdListener() {
        return iAdListener;
    }
}
