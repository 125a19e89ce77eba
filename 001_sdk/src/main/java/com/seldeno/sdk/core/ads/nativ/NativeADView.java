/*
 * Native ad view that pairs BaseAdView with a NativeManager created for the same context and key,
 * reports Constants.NATIVE_TYPE, and forwards the listener to that manager.
 */
package com.seldeno.sdk.core.ads.nativ;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;

import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.logic.NativeManager;
import com.seldeno.sdk.core.pi.IAdListener;
import com.seldeno.sdk.core.view.BaseAdView;

import java.lang.ref.SoftReference;

@Keep
public class NativeADView extends BaseAdView<NativeManager> {


    public NativeADView(Activity activity, String key) {
        super(activity, key);
        initManager(NativeManager.create(new SoftReference<Context>(activity), key));
    }

    public NativeADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout-inflation constructor: no key argument is passed, so it uses the key field as the
        // base constructor left it.
        initManager(NativeManager.create(new SoftReference<Context>(context), key));
    }

    @Override
    public int getType() {
        return Constants.NATIVE_TYPE;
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
