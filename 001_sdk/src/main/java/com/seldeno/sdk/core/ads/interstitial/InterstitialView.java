/*
 * Interstitial ad view that pairs BaseAdView with an InterstitialManager created for the same
 * context and key, reports Constants.INTERSTITIAL_TYPE, and forwards the listener to that manager.
 */
package com.seldeno.sdk.core.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;

import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.logic.InterstitialManager;
import com.seldeno.sdk.core.pi.IAdListener;
import com.seldeno.sdk.core.view.BaseAdView;

import java.lang.ref.SoftReference;

@Keep
public class InterstitialView extends BaseAdView<InterstitialManager> {


    public InterstitialView(Activity activity, String key) {
        super(activity, key);
        initManager(InterstitialManager.create(new SoftReference<Context>(activity), key));
    }

    public InterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout-inflation constructor: no key argument is passed, so it uses the key field as the
        // base constructor left it.
        initManager(InterstitialManager.create(new SoftReference<Context>(context), key));
    }

    @Override
    public int getType() {
        return Constants.INTERSTITIAL_TYPE;
    }

    /**
     * 设置广告监听
     *
     * @param aggAdListener
     */
    public void setAggAdListener(IAdListener aggAdListener) {

        // Stored on the manager created in the constructor, so it applies to that manager's
        // requests.
        adsConfigManager.setAdListener(aggAdListener);
    }


}
