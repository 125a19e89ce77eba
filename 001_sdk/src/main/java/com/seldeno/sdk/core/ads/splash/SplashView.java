/*
 * Splash ad view that gets the SplashManager for its placement key and passes the splash listener
 * on to it. getType reports SPLASH_TYPE.
 */
package com.seldeno.sdk.core.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;

import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.logic.SplashManager;
import com.seldeno.sdk.core.view.BaseAdView;

import java.lang.ref.SoftReference;

@Keep
public class SplashView extends BaseAdView<SplashManager> {

    /**
     * 构造函数
     *
     * @param context      上下文
     * @param placementKey 广告位
     */
    public SplashView(Activity context, String placementKey) {
        // SplashManager.create keeps one manager per placement key and returns null for a null
        // key. Views that share a key therefore share one manager and its listener.
        super(context, placementKey);
        // 初始化管理类
        this.initManager(SplashManager.create(new SoftReference<Context>(context), placementKey));
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   attrs
     */
    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes the key field inherited from the superclass, read after super(context, attrs)
        // returns.
        initManager(SplashManager.create(new SoftReference<Context>(context), key));
    }

    @Override
    public int getType() {
        return Constants.SPLASH_TYPE;
    }

    /**
     * 闪屏广告事件回调
     *
     * @param splashAdListener 闪屏广告回调接口
     */
    public void setSplashAdListener(ISplashAdListener splashAdListener) {
        // The listener is stored on the shared manager, so the last listener set for a key
        // replaces any earlier one.
        adsConfigManager.setSplashAdListener(splashAdListener);
    }

}
