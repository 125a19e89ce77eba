/*
 * Callbacks for a splash ad: dismissal, no ad with an AdMessage, display, click, and countdown
 * ticks.
 */
package com.seldeno.sdk.core.ads.splash;

import android.support.annotation.Keep;

import com.seldeno.sdk.core.constants.AdMessage;

@Keep
public interface IYKSplashAdListener {

    void onADDismissed();

    void onNoAD(AdMessage yeahkaAdMessage);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

}
