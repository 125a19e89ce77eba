/*
 * Manages rewarded video ads and keeps one instance per key in a static map. It accepts only
 * rations whose server ad type converts to the video type, and it reports a missing ration through
 * the video listener. The ad listener is stored and returned but never called here.
 */
package com.seldeno.sdk.core.logic;

import android.content.Context;

import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.managers.YKAdsConfigManager;
import com.seldeno.sdk.core.model.YKRation;
import com.seldeno.sdk.core.pi.IYKRewardVidoListenerManager;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.YKRewardVideoProxyListener;
import com.seldeno.sdk.comm.util.TransFormUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ReWardVideoManager extends YKAdsConfigManager implements IYKRewardVidoListenerManager {
	private static final int AD_TYPE = YKAdConstants.VIDEO_TYPE;
	private static HashMap<String, ReWardVideoManager> managerHashMap = new HashMap<String, ReWardVideoManager>();
	private YKRewardVideoProxyListener listener;
	private IYeahkaAdListener iAdListener;
	
	static {
		// Registers this class for the video type when the class is initialized.
		addManagerClassByType(AD_TYPE, ReWardVideoManager.class);
	}
	
	public static ReWardVideoManager getInstance(SoftReference<Context> context,
                                                 String key, String adUnitId) {
		// A null key returns null and creates no manager.
		if(key == null){
    		return null;	
    	}
    	
    	// Only the first call for a key creates the manager. Later calls with the same key get
    	// that instance back, and their context and adUnitId are ignored.
    	if(managerHashMap.get(key) == null){
    		ReWardVideoManager adsConfigManager = new ReWardVideoManager(context, key, adUnitId);
    		managerHashMap.put(key, adsConfigManager);
    	}
    	return managerHashMap.get(key);
	}
	
	/**
	 * The constructor is private, so instances come only through the cached getInstance.
	 */
	private ReWardVideoManager(SoftReference<Context> context, String key,String adUnitId) {
		super(context, key, adUnitId);
	}

	@Override
	protected boolean isSupportedRation(YKRation ration) {
		if(ration != null){
			return AD_TYPE == TransFormUtil.STYPE2CTYPE(ration.getServerAdType());
		}
		return false;
	}

	@Override
	protected void onNoRation() {
		if(listener != null){
			// Without a video listener the failure goes unreported; the message says the ad failed
			// to load.
			listener.onVideoLoadFail("广告加载失败");
		}
	}

	@Override
	public void setVideoListener(YKRewardVideoProxyListener yeahkaVideoListener) {
		listener = yeahkaVideoListener;
	}

	@Override
	public YKRewardVideoProxyListener getVideoListener() {
		return listener;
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
