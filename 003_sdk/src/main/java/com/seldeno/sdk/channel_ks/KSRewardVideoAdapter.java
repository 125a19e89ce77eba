/*
 * Loads a KS reward video in advance and plays it when the rotation view asks through
 * IVideoListener.showVideo(). handle() clears the view, registers this adapter as the view's video
 * listener and, on the UI thread, initializes the SDK with key1 and requests an ad for key2. The
 * first loaded ad is kept in mRewardVideoAd. Fill is then reported, and the host is told the ad is
 * cached when the SDK says it is enabled. Playback callbacks go to the host RewardVideoListener,
 * and show and click are also reported to the rotation.
 */
package com.seldeno.sdk.channel_ks;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;

import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;
import com.seldeno.sdk.comm.managers.ModuleManager;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IRewardVidoListenerManager;
import com.seldeno.sdk.comm.pi.IVideoListener;
import com.seldeno.sdk.comm.pi.RewardVideoListener;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.util.StringUtil;
import com.seldeno.sdk.comm.view.AdRotationView;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

/**
 * 快手激励视频广告适配器
 */
public class KSRewardVideoAdapter extends AdNetworkAdapter implements IVideoListener {
    private KsRewardVideoAd mRewardVideoAd;
    private Activity activity;
    /**
     * Public, so it can be set from outside; otherwise checkAdListener fills it from the view's
     * config manager on first use.
     */
    public RewardVideoListener videoListener;

    @Override
    public void load(ModuleManager moduleManager) {
        try {
            Class.forName("com.kwad.sdk.api.KsAdSDK");
            super.load(moduleManager);
        }catch (ClassNotFoundException e){
            YeahkaLogUtil.e("KSRewardVideoAdapter load failed e = "+e.toString());
        }
    }

    @Override
    public void initAdapter(AdRotationView adrotation, Ration ration) {

    }

    @Override
    public int networkType() {
        return 161205;
    }


    @Override
    public void handle() {
        YeahkaLogUtil.d("Into KS KSRewardVideoAdapter");
        AdRotationView adrotation = adsLayoutReference.get();
        if (adrotation == null) {
            return;
        }
        if(adrotation!=null){
            adrotation.removeAllViews();
        }
        // Registering here sends the view's show request to showVideo() on this adapter.
        adrotation.setVideoListener(this);
        activity = adrotation.activityReference.get();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the previous ad before the new request means that, if this load fails,
                // showRewardVideoAd only logs instead of playing an old ad.
                mRewardVideoAd = null;
                // As with the feed adapter, only the key1 of the first init takes effect.
                KSAdManagerHolder.init(activity, ration.getKey1());
                // key2 must be a decimal number; any other value becomes 0, which the SDK answers
                // with an error.
                KsScene scene = new KsScene.Builder(StringUtil.toLong(ration.getKey2())).build();
                // Without a load manager no request is made, and neither the host nor the rotation
                // hears anything.
                if (KsAdSDK.getLoadManager() != null) {
                KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        YeahkaLogUtil.d("KSRewardVideoAdapter onError  code: " + code + "   message  :  " + msg);
                        // The host gets the SDK's code and message. Then the rotation advances,
                        // with rotateThreadedPri(0) for several rations or rotateThreadedPri(5)
                        // for one.
                        if (checkAdListener(adrotation)){
                            videoListener.onVideoLoadFail("code = " + code + " message= " + msg);
                        }
                        if (adrotation != null) {
                            if (adrotation.rationSize > 1) {
                                adrotation.rotateThreadedPri(0);
                            } else {
                                adrotation.rotateThreadedPri(5);
                            }
                        }
                    }

                    @Override
                    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> adList) {
                        YeahkaLogUtil.d("KSRewardVideoAdapter onRewardVideoAdLoad     " + adList);
                        // Only the first ad is kept. A null or empty list leaves mRewardVideoAd
                        // null, so showVideo plays nothing.
                        if (adList!=null&&adList.size() > 0) {
                            mRewardVideoAd = adList.get(0);
                            if(adrotation!=null){
                                // Fill is reported even when the ad is not enabled; onVideoCached
                                // needs both isAdEnable() and a host listener.
                                pushOnFill(adrotation,ration);
                                Log.d("TAGAAAA","isAdEnable   "+mRewardVideoAd.isAdEnable());
                                if (mRewardVideoAd.isAdEnable() && checkAdListener(adrotation)) {
                                    videoListener.onVideoCached();
                                }
                            }

                        }
                    }
                });
                }
            }
        });

    }

    /**
     * Returns true once a listener is cached. If the config manager is not an
     * IRewardVidoListenerManager, the cast throws.
     */
    public boolean checkAdListener(AdRotationView adrotation) {
        if (videoListener == null) {
            videoListener = ((IRewardVidoListenerManager) adrotation.adsConfigManager).getVideoListener();
            if (videoListener == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void showVideo() {
        AdRotationView adrotation = adsLayoutReference.get();
        if (adrotation == null) {
            return;
        }
        // Orientation 2 plays in landscape and 1 uses the SDK default through a null config; any
        // other value shows nothing.
        if (adrotation.orientation == 2) {
            showRewardVideoAd(new KsVideoPlayConfig.Builder().showLandscape(true).build());
        } else if (adrotation.orientation == 1) {
            showRewardVideoAd(null);
        }
    }


    private void showRewardVideoAd(KsVideoPlayConfig playConfig) {
        AdRotationView adrotation = adsLayoutReference.get();
        if (adrotation == null) {
            return;
        }
        // Playing needs a loaded ad that still reports enabled; otherwise only a log line is
        // written.
        if (mRewardVideoAd != null && mRewardVideoAd.isAdEnable()) {
            mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (checkAdListener(adrotation)) {
                        videoListener.onVideoAdClicked();
                    }
                    // The click is reported to the rotation even without a host listener.
                    // onVideoPlayStart below, by contrast, reports the show only when a listener
                    // exists.
                    pushOnclick(adrotation,ration);
                }

                @Override
                public void onPageDismiss() {
                    if (checkAdListener(adrotation))
                        videoListener.onAdClose();
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    if (checkAdListener(adrotation)){
                        videoListener.onShowFail("视频展示失败");
                    }

                }

                @Override
                public void onVideoPlayEnd() {
                   if (checkAdListener(adrotation)) {
                        videoListener.onVideoComplete("视频播放完成回调");
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    if (checkAdListener(adrotation)) {
                        videoListener.onAdShow();
                        pushOnShow(adrotation,ration);
                    }
                }

                @Override
                public void onRewardVerify() {

                }
            });
            // Plays in the activity captured by handle(); the listener set above receives all
            // later playback callbacks.
            mRewardVideoAd.showRewardVideoAd(activity, playConfig);
        } else {
           YeahkaLogUtil.d("暂无可用激励视频广告，请等待缓存加载或者重新刷新");

        }
    }


}
