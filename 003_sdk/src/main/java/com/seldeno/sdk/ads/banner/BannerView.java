/*
 * Banner ad view. The Activity constructor binds the view to the shared BannerAdManager for appId
 * and holds the activity only through a SoftReference. The attribute constructor makes no
 * initManager call. setAggListener casts adsConfigManager to BannerAdManager and passes the
 * listener to it.
 */
package com.seldeno.sdk.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.seldeno.sdk.comm.managers.BannerAdManager;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.view.AdRotationView;

import java.lang.ref.SoftReference;

public class BannerView extends AdRotationView {
    public BannerView(Activity activity, String appId) {
        super(activity, appId);
        this.initManager(BannerAdManager.getInstance(new SoftReference<Context>(activity), appId));
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getType() {
        // Fixed type code 1. In this set of views, splash uses 2, native 3, interstitial 4 and
        // rewarded video 5.
        return 1;
    }

    @Override
    public void setAggListener(IAdListener listener) {
        ((BannerAdManager) this.adsConfigManager).setAdListener(listener);
    }
}
