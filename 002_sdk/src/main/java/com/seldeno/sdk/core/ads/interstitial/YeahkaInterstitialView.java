/*
 * An interstitial ad view. After the superclass constructor runs, it obtains the interstitial
 * manager for its key and adid and hands it to initManager. The context is wrapped in a soft
 * reference. The view reports INTERSTITIAL_TYPE, and the caller's listener goes straight to the
 * manager.
 */
package com.seldeno.sdk.core.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;

import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.logic.YKInterstitialManager;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.view.YKAdsLayout;

import java.lang.ref.SoftReference;

@Keep
public class YeahkaInterstitialView extends YKAdsLayout<YKInterstitialManager> {

    public YeahkaInterstitialView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The key and adid read here are inherited fields, since the layout-inflation constructor
        // receives neither as an argument.
        initManager(YKInterstitialManager.getInstance(new SoftReference<Context>(context), key, adid));
    }

    public YeahkaInterstitialView(Activity activity, String key, String adid) {
        super(activity, key, adid);
        initManager(YKInterstitialManager.getInstance(new SoftReference<Context>(activity), key, adid));
    }

    @Override
    public int getType() {
        return YKAdConstants.INTERSTITIAL_TYPE;
    }

    public void setAggAdListener(IYeahkaAdListener iAdListener) {
        adsConfigManager.setAdListener(iAdListener);
    }

}
