/*
 * Banner ad manager. Its static block registers the class under BANNER_TYPE, and it holds one
 * IAdListener set through IAdListenerManager.
 */
package com.seldeno.sdk.core.logic;

import android.content.Context;

import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.managers.AdConfigManager;
import com.seldeno.sdk.core.pi.IAdListener;
import com.seldeno.sdk.core.pi.IAdListenerManager;

import java.lang.ref.SoftReference;

/**
 * 横幅广告的管理类
 */
public class BannerManager extends AdConfigManager implements IAdListenerManager {

    private IAdListener adListener = null;
    private String placementKey;

    // 注册广告类型
    static {
        // Runs once, when the class is first initialized. Until then BANNER_TYPE has no registered
        // manager.
        registerManager(Constants.BANNER_TYPE, BannerManager.class);
    }

    /**
     * 创建横幅广告类的实例
     * @param context           上下文
     * @param placementKey      申请的广告位ID
     * @return BannerManager的实例
     */
    public static BannerManager create(SoftReference<Context> context,
            String placementKey) {
        // Every call builds a new manager; nothing is cached per placement key.
        BannerManager manager = new BannerManager(context, placementKey);
        // The key is kept here as well as in the copy passed to the superclass constructor.
        manager.placementKey = placementKey;
        return manager;
    }

    /**
     * 构造函数
     * @param context           上下文
     * @param placementKey      申请的广告位ID
     */
    private BannerManager(SoftReference<Context> context, String placementKey) {
        super(context, placementKey);
    }

    @Override
    public void setAdListener(IAdListener adListener) {
        // Overwrites any earlier listener, and a null is stored as given.
        this.adListener = adListener;
    }


    @Override
    public IAdListener getAdListener() {
        return adListener;
    }

}
