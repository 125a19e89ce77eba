/*
 * Holder for the ISplashAdListener that receives splash ad events, with a setter and getter.
 */
package com.seldeno.sdk.comm.pi;

import com.seldeno.sdk.ads.splash.ISplashAdListener;

public interface ISplashManager {
    void setSplashAdListener(ISplashAdListener splashAdListener);

    ISplashAdListener getSplashAdListener();

}
