package com.seldeno.sdk.core.logic;

import android.content.Context;

import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.managers.AdConfigManager;
import com.seldeno.sdk.core.pi.IAdListener;
import com.seldeno.sdk.core.pi.IRewardVidoListenerManager;
import com.seldeno.sdk.core.pi.RewardVideoProxyListener;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RewardVideoManager extends AdConfigManager implements IRewardVidoListenerManager{

    private RewardVideoProxyListener videoListener;

    // Held weakly: a manager (with its context and listener) lives only as long as a view uses it.
    private static HashMap<String, WeakReference<RewardVideoManager>> instanceCache = new HashMap<String, WeakReference<RewardVideoManager>>();

    static {
        // Registers type 5 when the class is first initialized.
        registerManager(Constants.VIDEO_TYPE, RewardVideoManager.class);
    }


    public static RewardVideoManager create(SoftReference<Context> context, String placementKey) {
        // A null key yields null instead of a manager.
        if (placementKey == null) return null;
        // One manager per placement key while a view holds it. The context from the first call is
        // kept, and later contexts are ignored.
        RewardVideoManager manager = instanceCache.get(placementKey) == null ? null : instanceCache.get(placementKey).get();
        if (manager == null) {
            manager = new RewardVideoManager(context, placementKey);
            instanceCache.put(placementKey, new WeakReference<RewardVideoManager>(manager));
        }
        return manager;
    }


    private RewardVideoManager(SoftReference<Context> context, String placementKey) {
        super(context, placementKey);
    }

    /**
     * Intentionally a no-op. This manager reports through the video listener instead.
     */
    @Override
    public void setAdListener(IAdListener adListener) {
    }

    @Override
    public IAdListener getAdListener() {
        // Always null.
        return null;
    }

    @Override
    public void setVideoListener(RewardVideoProxyListener videoListener) {
        // Null is ignored, so a listener, once set, cannot be cleared.
        if (videoListener == null) {
            return;
        }
        this.videoListener = videoListener;
    }

    @Override
    public RewardVideoProxyListener getVideoListener() {
        return this.videoListener;
    }
}
