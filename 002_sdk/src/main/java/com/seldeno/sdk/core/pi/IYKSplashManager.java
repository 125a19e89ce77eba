/*
 * Contract for holding a splash ad listener through a matching setter and getter.
 */
package com.seldeno.sdk.core.pi;

import com.seldeno.sdk.core.ads.splash.IYKSplashAdListener;

public interface IYKSplashManager {

    void setSplashAdListener(IYKSplashAdListener splashAdListener);

    IYKSplashAdListener getSplashAdListener();

}
