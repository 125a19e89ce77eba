/*
 * Specialises YKAdsConfigManager for banners by overriding its two hooks. isSupportedRation
 * accepts only rations whose server type maps to type 1. onNoRation reports a fixed message with
 * code YKAdConstants.ERROR to the listener. The listener is stored here, not in the base, and
 * setAdListener fills the field that onNoRation reads.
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
 * Banner ad manager for client ad type 1. Each getInstance call builds a new instance.
 */
public class YKBannerManager extends YKAdsConfigManager implements IYeahkaAdListenerManager{
	private static final int AD_TYPE = YKAdConstants.BANNER_TYPE;
	/**
	 * Starts null, and onNoRation reads it at the moment it runs, so a listener set after the
	 * no-ad case misses that report.
	 */
	private IYeahkaAdListener iAdListener = null;
    private String key;

	static {
		// Registers this class for type 1 with the base when the class is first initialised.
		addManagerClassByType(AD_TYPE, YKBannerManager.class);
	}
	
	public static YKBannerManager getInstance(SoftReference<Context> context,
                                            String key, String adUnitId) {
        // The constructor is private, so this factory is the only way to create a banner manager.
        YKBannerManager bannerManager = new YKBannerManager(context, key, adUnitId);
        // The key is kept here as well as passed to the base.
        bannerManager.key = key;
        return bannerManager;
	}
	
	private YKBannerManager(SoftReference<Context> context, String key,
			String adUnitId) {
		super(context, key, adUnitId);
	}

	@Override
	protected boolean isSupportedRation(YKRation ration) {
		if(ration != null){
			// The server ad type is mapped to the client numbering before comparing. A null ration
			// is never supported.
			return AD_TYPE == TransFormUtil.STYPE2CTYPE(ration.getServerAdType());
		}
		return false;
	}
	
	@Override
	protected void onNoRation() {
		// With no listener set, the no-ad case is silent.
		if(iAdListener != null){
			// The failure is delivered through onNoAD rather than thrown, so the caller learns of
			// it only through the listener.
			iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "请联系运营处理！"));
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
