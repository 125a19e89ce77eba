/*
 * Callbacks for a splash ad: when it appears, is clicked or dismissed, countdown ticks, and no
 * fill, which is reported with an AdMessage.
 */
package com.seldeno.sdk.ads.splash;

import com.seldeno.sdk.core.constants.AdMessage;

public interface ISplashAdListener {
    void onADDismissed();

    void onNoAD(AdMessage message);

    void onADPresent();

    void onADClicked();

    void onADTick(long millis);
}
