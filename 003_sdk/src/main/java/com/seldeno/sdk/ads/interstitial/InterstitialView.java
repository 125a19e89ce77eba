/*
 * Interstitial ad view. The Activity constructor binds the view to the shared
 * InterstitialAdManager for appId through a SoftReference to the activity, while the attribute
 * constructor skips that binding. setAggAdListener casts adsConfigManager to InterstitialAdManager
 * to hand over the listener.
 */
package com.seldeno.sdk.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.seldeno.sdk.comm.managers.InterstitialAdManager;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.view.AdRotationView;

import java.lang.ref.SoftReference;

public class InterstitialView extends AdRotationView {
    public InterstitialView(Activity activity, String appId) {
        super(activity, appId);
        this.initManager(InterstitialAdManager.getInstance(new SoftReference<Context>(activity), appId));
    }

    public InterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getType() {
        // Fixed type code 4. Banner uses 1, splash 2, native 3 and rewarded video 5.
        return 4;
    }

    public void setAggAdListener(IAdListener listener) {
        ((InterstitialAdManager) this.adsConfigManager).setAdListener(listener);
    }
}
