/*
 * A banner ad view. Each constructor passes the shared banner manager, looked up by key and adid,
 * to initManager, and the manager receives only a soft reference to the context. getType reports
 * BANNER_TYPE, and the ad listener is forwarded to that manager.
 */
package com.seldeno.sdk.core.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;

import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.logic.YKBannerManager;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.view.YKAdsLayout;

import java.lang.ref.SoftReference;

@Keep
public class YeahkaBannerView extends YKAdsLayout<YKBannerManager> {

    /**
     * This is a public, mutable corner radius. Inflating from layout sets it to 0. The Activity
     * constructors set it from their argument, and the three-argument form passes 0.
     */
    public float radius;

    public YeahkaBannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        radius = 0.0F;
        // Here key and adid are the inherited fields as the superclass constructor left them,
        // because this path takes no key or adid argument.
        initManager(YKBannerManager.getInstance(new SoftReference<Context>(context), key, adid));
    }

    public YeahkaBannerView(Activity context, String key, String adid) {
        // Delegates with a radius of 0, so both Activity paths run the same manager lookup.
        this(context, key, adid, 0);
    }

    public YeahkaBannerView(Activity activity, String key, String adid, float radius) {
        super(activity, key, adid);
        this.radius = radius;
        initManager(YKBannerManager.getInstance(new SoftReference<Context>(activity), key, adid));
    }

    @Override
    public int getType() {
        return YKAdConstants.BANNER_TYPE;
    }

    public void setAggAdListener(IYeahkaAdListener iAdListener) {
        adsConfigManager.setAdListener(iAdListener);
    }

}
