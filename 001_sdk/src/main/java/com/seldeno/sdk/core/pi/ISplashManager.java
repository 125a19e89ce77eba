/*
 * Stores one ISplashAdListener and returns it to whoever asks.
 */
package com.seldeno.sdk.core.pi;

import com.seldeno.sdk.core.ads.splash.ISplashAdListener;

public interface ISplashManager {
    public void setSplashAdListener(ISplashAdListener splashAdListener);
    public ISplashAdListener getSplashAdListener();
}
