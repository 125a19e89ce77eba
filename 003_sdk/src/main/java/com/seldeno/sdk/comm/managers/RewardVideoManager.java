/*
 * The reward-video manager under format id 5. It restores a static rationIndex from the
 * "RewardVideo" preferences for the appKey, and clearRations resets it to 0 and saves it. It
 * inherits nextRation from the base, however, so rations are served in sorted order from the
 * iterator and this index is never advanced. Failures are reported to a RewardVideoListener rather
 * than an IAdListener: setAdListener ignores its argument and getAdListener always returns null.
 */
package com.seldeno.sdk.comm.managers;

import android.content.Context;

import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.pi.IRewardVidoListenerManager;
import com.seldeno.sdk.comm.pi.RewardVideoListener;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.comm.util.TransFormUtil;

import java.lang.ref.SoftReference;

public class RewardVideoManager extends AdManagerBase implements IRewardVidoListenerManager {
    private static RewardVideoManager instance;
    private static String instanceKey;
    /**
     * Only read in the constructor and reset in clearRations; nothing in this class increments it.
     */
    private static int rationIndex = 0;
    private RewardVideoListener videoListener;

    private RewardVideoManager(SoftReference<Context> contextRef, String appKey) {
        super(contextRef, appKey);
        Context context = this.contextRef.get();
        if (context == null)
            return;
        // Loaded at construction; skipped when the context has already been collected.
        rationIndex = AggUtil.readIndexFromSharedPreferences(context, "RewardVideo", appKey, rationIndex);
    }

    static {
        // Makes createManager(5, ...) resolve to this class once AdManagerBase's static block has
        // loaded it.
        registerManager(5, RewardVideoManager.class);
    }

    public static RewardVideoManager getInstance(SoftReference<Context> contextRef, String appKey) {
        if ((instanceKey == null) || !instanceKey.equals(appKey)) {
            instance = new RewardVideoManager(contextRef, appKey);
            instanceKey = appKey;
        }
        return instance;
    }

    @Override
    public final void clearRations() {
        synchronized (this) {
            if (rations != null) {
                rations.clear();
                rationIndex = 0;
                Context context = this.contextRef.get();
                // The reset index is written only while the context is still alive.
                if (context != null)
                    AggUtil.writeIndex2SharedPreferences(context, "RewardVideo", instanceKey, rationIndex);
            }
        }
    }

    @Override
    protected final boolean acceptsRation(Ration ration) {
        if (ration != null) {
            int stype = ration.getServerAdType();
            int ctype = TransFormUtil.STYPE2CTYPE(stype);
            // Only rations whose server type converts to format id 5 are kept.
            if (5 == ctype) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    protected final void notifyNoAd() {
        // The failure is passed as a plain message string; without a video listener, nothing is
        // reported.
        if(videoListener!=null)
            videoListener.onVideoLoadFail("广告加载失败");
    }

    /**
     * Does nothing; this format reports through setVideoListener.
     */
    @Override
    public void setAdListener(IAdListener adsManagerListener) {
    }


    @Override
    public IAdListener getAdListener() {
        return null;
    }

    @Override
    public void setVideoListener(RewardVideoListener listener) {
        this.videoListener  = listener;
    }

    @Override
    public RewardVideoListener getVideoListener() {
        return videoListener;
    }
}
