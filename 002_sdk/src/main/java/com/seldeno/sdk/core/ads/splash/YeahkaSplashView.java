/*
 * A splash ad view. It looks up the splash manager by key and adid at construction and reports
 * SPLASH_TYPE. Its splash listener is passed to that manager, not stored on the view.
 */
package com.seldeno.sdk.core.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;

import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.logic.YKSplashManager;
import com.seldeno.sdk.core.view.YKAdsLayout;

import java.lang.ref.SoftReference;

@Keep
public class YeahkaSplashView extends YKAdsLayout<YKSplashManager> {


    public YeahkaSplashView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The key and adid are inherited fields here, as the superclass left them during layout
        // inflation.
        initManager(YKSplashManager.getInstance(new SoftReference<Context>(context), key, adid));
    }

    public YeahkaSplashView(Activity activity, String key, String adid) {
        super(activity, key, adid);
        initManager(YKSplashManager.getInstance(new SoftReference<Context>(activity), key, adid));
    }

    @Override
    public int getType() {
        return YKAdConstants.SPLASH_TYPE;
    }

    public void setSplashAdListener(IYKSplashAdListener iAdListener) {
        adsConfigManager.setSplashAdListener(iAdListener);
    }


}
