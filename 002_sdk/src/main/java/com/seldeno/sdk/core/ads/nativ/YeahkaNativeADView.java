/*
 * A native, in-feed ad view. It binds to a NativeADManager chosen by key and adid, reports
 * NATIVE_TYPE, and forwards listener registration to that manager. Both constructors differ only
 * in where key and adid come from: inherited fields after layout inflation, or explicit arguments.
 */
package com.seldeno.sdk.core.ads.nativ;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;

import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.logic.NativeADManager;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.view.YKAdsLayout;

import java.lang.ref.SoftReference;

@Keep
public class YeahkaNativeADView extends YKAdsLayout<NativeADManager> {

    public YeahkaNativeADView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initManager(NativeADManager.getInstance(new SoftReference<Context>(context), key, adid));
    }

    public YeahkaNativeADView(Activity activity, String key, String adid) {
        super(activity, key, adid);
        initManager(NativeADManager.getInstance(new SoftReference<Context>(activity), key, adid));
    }

    @Override
    public int getType() {
        return YKAdConstants.NATIVE_TYPE;
    }

    public void setAggAdListener(IYeahkaAdListener iAdListener) {
        adsConfigManager.setAdListener(iAdListener);
    }

}
