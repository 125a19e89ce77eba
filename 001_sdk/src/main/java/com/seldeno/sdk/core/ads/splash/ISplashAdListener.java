package com.seldeno.sdk.core.ads.splash;

import android.support.annotation.Keep;

import com.seldeno.sdk.core.constants.AdMessage;

/**
 * 闪屏广告的回调
 */
@Keep
public interface ISplashAdListener {
    /**
     * 广告展示
     */
    void onADPresent();

    /**
     * 广告点击
     */
    void onADClicked();

    /**
     * 广告关闭
     */
    void onADDismissed();

    /**
     * 无合适广告
     * @param errorInfo         广告出错信息
     */
    void onNoAD(AdMessage errorInfo);

    /**
     * 广告倒计时
     * @param millisUntilFinished   剩余时间
     */
    void onADTick(long millisUntilFinished);
}
