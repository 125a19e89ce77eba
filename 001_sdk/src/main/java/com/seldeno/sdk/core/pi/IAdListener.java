/*
 * Callback contract for one ad's life: it is ready, shown, clicked, leaves the app, is closed or
 * dismissed, or onNoAD reports through an AdMessage that no ad fits.
 */
package com.seldeno.sdk.core.pi;

import com.seldeno.sdk.core.constants.AdMessage;

public interface IAdListener {

    /**
     * 可以展示
     */
    void onADReceive();

    /**
     * 展示
     */
    void onADPresent();

    /**
     * 广告被点击
     */
    void onADClicked();

    /**
     * 广告因用户点击离开当前App的时候调用
     */
    void onADLeftApplication();

    /**
     * 广告被关闭
     */
    void onADClose();

    /**
     * 没有合适的广告
     */
    void onNoAD(AdMessage adMessage);

    /**
     * 广告消失
     */
    void onADDismissed();
}
