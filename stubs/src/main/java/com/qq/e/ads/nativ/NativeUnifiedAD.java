// Stand-in for the Tencent GDT ad SDK: only the members this project calls; plain behaviour.
package com.qq.e.ads.nativ;

import com.seldeno.sdk.stub.StandIn;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * loadData(n): onADLoaded with one NativeUnifiedADData, or onNoAD(AdError(1, "empty slot id")) for an
 * empty slot id, on the main looper. The vast class, container render and play policy are not used.
 */
public class NativeUnifiedAD {

    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Activity activity, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** The app id is not checked. */
    public NativeUnifiedAD(Activity activity, String appId, String posId, NativeADUnifiedListener listener) {
        this(activity, posId, listener);
    }

    public void setVastClassName(String className) {
    }

    public void setVideoADContainerRender(int render) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    /**
     * The count is ignored and one ad always comes back, whereas the real call asks for up to
     * count ads.
     */
    public void loadData(int count) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(1, "empty slot id"));
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<>();
                ads.add(new NativeUnifiedADData(posId));
                listener.onADLoaded(ads);
            }
        });
    }
}
