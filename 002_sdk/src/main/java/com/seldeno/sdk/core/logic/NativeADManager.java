/*
 * Manages native ads on top of the shared ads config manager. Loading the class registers it for
 * the native type, and getInstance builds a fresh manager on every call. The parent's flow is
 * limited to rations whose server ad type converts to the native type, and a missing ration is
 * reported to the one stored ad listener.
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

public class NativeADManager extends YKAdsConfigManager implements IYeahkaAdListenerManager {

    private static final int AD_TYPE = YKAdConstants.NATIVE_TYPE;
    private IYeahkaAdListener iAdListener;
    private String key;

    static {
        // Runs once, when the class is initialized, and maps the native type constant to this
        // class.
        addManagerClassByType(AD_TYPE, NativeADManager.class);
    }

    public static NativeADManager getInstance(SoftReference<Context> context, String key, String adUnitId) {
        // There is no caching, so each call returns a new manager with its own listener.
        NativeADManager manager = new NativeADManager(context, key, adUnitId);
        manager.key = key;
        return manager;
    }

    public NativeADManager(SoftReference<Context> contextWrapper, String key, String adUnitId) {
        super(contextWrapper, key, adUnitId);
    }


    /**
     * 判断当前返回的聚合广告，是不是有对应的支持
     *
     * @param ration 当前聚合平台的有效平台
     */
    @Override
    protected boolean isSupportedRation(YKRation ration) {
        if (ration != null) {
            // The server ad type is first converted to a client type code and then compared. A
            // null ration is never supported.
            return AD_TYPE == TransFormUtil.STYPE2CTYPE(ration.getServerAdType());
        } else {
            return false;
        }
    }

    /**
     * 当前聚合平台没有有效的广告平台
     */
    @Override
    protected void onNoRation() {
        if (iAdListener != null) {
            // Without a listener this case is dropped silently; the message asks the user to
            // contact operations staff to configure ads.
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
