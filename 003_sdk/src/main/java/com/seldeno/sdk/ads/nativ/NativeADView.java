/*
 * Native ad view. The Activity constructor binds the view to the shared NativeAdManager for appId
 * through a SoftReference to the activity, and the attribute constructor does not.
 * setAggAdListener passes the listener to that manager after casting adsConfigManager.
 */
package com.seldeno.sdk.ads.nativ;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.seldeno.sdk.comm.managers.NativeAdManager;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.view.AdRotationView;

import java.lang.ref.SoftReference;

public class NativeADView extends AdRotationView {
    public NativeADView(Activity activity, String appId) {
        super(activity, appId);
        this.initManager(NativeAdManager.getInstance(new SoftReference<Context>(activity), appId));
    }

    public NativeADView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getType() {
        // Fixed type code 3. Banner uses 1, splash 2, interstitial 4 and rewarded video 5.
        return 3;
    }

    public void setAggAdListener(IAdListener listener) {
        ((NativeAdManager) this.adsConfigManager).setAdListener(listener);
    }
}
