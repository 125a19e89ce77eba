package com.seldeno.sdk.core.logic;

import android.content.Context;

import com.seldeno.sdk.core.ads.splash.ISplashAdListener;
import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.managers.AdConfigManager;
import com.seldeno.sdk.core.pi.ISplashManager;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 闪屏广告的管理类
 */
public class SplashManager extends AdConfigManager implements ISplashManager {

    private ISplashAdListener splashAdListener = null;

    // Held weakly: a manager (with its context and listener) lives only as long as a view uses it.
    private static HashMap<String, WeakReference<SplashManager>> instanceCache = new HashMap<String, WeakReference<SplashManager>>();

    // 注册广告类型
    static {
        // Registers type 2 when the class is first initialized.
        AdConfigManager.registerManager(Constants.SPLASH_TYPE, SplashManager.class);
    }

    /**
     * 创建闪屏广告管理类的实例
     *
     * @param context      上下文
     * @param placementKey 申请的广告位ID
     * @return SplashManager的实例
     */
    public static SplashManager create(SoftReference<Context> context,
                                       String placementKey) {
        // A null key yields null, which SplashView then passes to initManager.
        if (placementKey == null) return null;
        // One manager per placement key, kept in a static map while a view holds it. Later calls
        // reuse it and ignore their context.
        SplashManager manager = instanceCache.get(placementKey) == null ? null : instanceCache.get(placementKey).get();
        if (manager == null) {
            manager = new SplashManager(context, placementKey);
            instanceCache.put(placementKey, new WeakReference<SplashManager>(manager));
        }
        return manager;
    }

    /**
     * 私有构造函数
     *
     * @param context      上下文
     * @param placementKey 申请的广告位ID
     */
    private SplashManager(SoftReference<Context> context, String placementKey) {
        super(context, placementKey);
    }

    @Override
    public void setSplashAdListener(ISplashAdListener splashAdListener) {
        // The manager is shared by every view with the same key, so the last listener set wins.
        // Null is stored as given.
        this.splashAdListener = splashAdListener;
    }

    @Override
    public ISplashAdListener getSplashAdListener() {
        return this.splashAdListener;
    }
}
