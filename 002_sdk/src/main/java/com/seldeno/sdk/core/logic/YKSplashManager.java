/*
 * Gives each key one splash-ad manager and tells the inherited configuration logic which rations
 * this manager can serve. getInstance builds a manager on the first call for a key and caches it,
 * so every caller with that key shares one object and one listener. The YKAdsConfigManager base
 * calls isSupportedRation to keep only splash rations, and calls onNoRation when none remain;
 * onNoRation passes that on to the listener set through setSplashAdListener. The static block
 * registers the class for the splash type as soon as the class loads.
 */
package com.seldeno.sdk.core.logic;

import android.content.Context;

import com.seldeno.sdk.core.ads.splash.IYKSplashAdListener;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.managers.YKAdsConfigManager;
import com.seldeno.sdk.core.model.YKRation;
import com.seldeno.sdk.core.pi.IYKSplashManager;
import com.seldeno.sdk.comm.util.TransFormUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Splash manager for client ad type 3. One instance is cached per key.
 */
public class YKSplashManager extends YKAdsConfigManager implements IYKSplashManager {
	/**
	 * A ration matches only when its server ad type converts to this client type.
	 */
	private static final int AD_TYPE = YKAdConstants.SPLASH_TYPE;
	private IYKSplashAdListener splashAdListener = null;
	private static HashMap<String, YKSplashManager> managerHashMap = new HashMap<String, YKSplashManager>();
	
	static{
		// Registration runs when the class loads, so the base class learns of the splash type only
		// once this class has been loaded.
		addManagerClassByType(AD_TYPE, YKSplashManager.class);
	}
	
	public static YKSplashManager getInstance(SoftReference<Context> context, String key, String adUnitId){
		// A null key gives no manager at all.
		if(key == null){
    		return null;	
    	}
    	
    	// The first call for a key wins. Later calls get that instance even with another context
    	// or adUnitId.
    	if(managerHashMap.get(key) == null){
    		YKSplashManager manager = new YKSplashManager(context, key, adUnitId);
    		managerHashMap.put(key, manager);
    	}
    	return managerHashMap.get(key);
	}
	
	/**
	 * Private, so instances come only through getInstance and its per-key cache.
	 */
	private YKSplashManager(SoftReference<Context> context, String key, String adUnitId) {
		super(context, key, adUnitId);
	}

	@Override
	protected boolean isSupportedRation(YKRation ration) {
		if(ration != null){
			// The ration's server ad type is converted to a client type by
			// TransFormUtil.STYPE2CTYPE before the compare; a null ration never matches.
			return AD_TYPE == TransFormUtil.STYPE2CTYPE(ration.getServerAdType());
		}
		return false;
	}

	@Override
	protected void onNoRation() {
		// With no listener set, the no-ad case is silent.
		if(splashAdListener != null){
			// The error carries YKAdConstants.ERROR and a fixed message text.
			splashAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "请联系运营人员配置广告"));
		}
	}
	
	/**
	 * All callers using the same key share this listener; the last one set wins.
	 */
	@Override
	public void setSplashAdListener(IYKSplashAdListener splashAdListener) {
		this.splashAdListener = splashAdListener;
	}

	@Override
	public IYKSplashAdListener getSplashAdListener() {
		return splashAdListener;
	}

}
