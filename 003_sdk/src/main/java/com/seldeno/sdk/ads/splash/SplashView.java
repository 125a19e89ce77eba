/*
 * Splash ad view. The Activity constructor binds the view to the shared SplashAdManager for appId
 * through a SoftReference, and the attribute constructor does not. setSplashAdListener casts
 * adsConfigManager to SplashAdManager to register an ISplashAdListener.
 */
package com.seldeno.sdk.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.seldeno.sdk.comm.managers.SplashAdManager;
import com.seldeno.sdk.comm.view.AdRotationView;

import java.lang.ref.SoftReference;

public class SplashView extends AdRotationView {
    public SplashView(Activity activity, String appId) {
        super(activity, appId);
        this.initManager(SplashAdManager.getInstance(new SoftReference<Context>(activity), appId));
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getType() {
        // Fixed type code 2. Banner uses 1, native 3, interstitial 4 and rewarded video 5.
        return 2;
    }

    public void setSplashAdListener(ISplashAdListener listener) {
        ((SplashAdManager) this.adsConfigManager).setSplashAdListener(listener);
    }
}
