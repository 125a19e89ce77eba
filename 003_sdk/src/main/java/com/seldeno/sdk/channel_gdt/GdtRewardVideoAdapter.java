/*
 * Loads and plays one reward video from the com.qq.e SDK for an AdRotationView, passing the SDK's
 * events on to the app's RewardVideoListener. handle() resets the loaded and cached flags and
 * starts a load. onADLoad() and onVideoCached() set those flags. showVideo(), which the app calls
 * through the IVideoListener that handle() registers, plays the ad only when both flags are set
 * and the ad has neither been shown nor expired. onError() sends the rotation view on to its next
 * choice.
 */
package com.seldeno.sdk.channel_gdt;

import android.app.Activity;
import android.os.SystemClock;

import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;
import com.seldeno.sdk.comm.managers.ModuleManager;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IRewardVidoListenerManager;
import com.seldeno.sdk.comm.pi.IVideoListener;
import com.seldeno.sdk.comm.pi.RewardVideoListener;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.view.AdRotationView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GdtRewardVideoAdapter extends AdNetworkAdapter implements IVideoListener, RewardVideoADListener {

    /**
     * Taken from the rotation view's config manager on first need and cached for later callbacks.
     */
    private RewardVideoListener videoListener;
    private RewardVideoAD rewardVideoAD;
    /**
     * Set by onADLoad() and cleared by handle(); together with videoCached it decides whether
     * showVideo() may play.
     */
    private boolean adLoaded;
    private boolean videoCached;

    @Override
    public void load(ModuleManager manager) {
        // Loads the base class only when the SDK's reward video class can be found; otherwise it
        // only logs.
        try {
            Class.forName("com.qq.e.ads.rewardvideo.RewardVideoAD");
            super.load(manager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("GdtInterstitialAdapter load failed e = " + e.toString());
        }
    }

    @Override
    public void initAdapter(AdRotationView rotationView, Ration ration) {
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into Gdt RewardVideo");
        AdRotationView rotationView = adsLayoutReference.get();
        if (rotationView == null) {
            return;
        }
        // Registers this adapter so that the app's show request reaches showVideo().
        rotationView.setVideoListener(this);

        // The flags are reset before the activity check, so a failed handle() also leaves
        // showVideo() unable to play an older ad.
        adLoaded=false;
        videoCached=false;
        Activity activity = rotationView.activityReference.get();
        if (activity == null) {
            return;
        }
        rewardVideoAD = new RewardVideoAD(activity, ration.getKey1(), ration.getKey2(), this,false);
        rewardVideoAD.loadAD();
    }

    @Override
    public int networkType() {
        return 5105;
    }


    /**
     * Returns true once a listener is cached. Otherwise it casts the config manager to
     * IRewardVidoListenerManager and returns false if that manager has no video listener.
     */
    public boolean checkAdListener(AdRotationView rotationView){

        if(videoListener==null){
            videoListener=((IRewardVidoListenerManager)rotationView.adsConfigManager).getVideoListener();

            if (videoListener == null) {
                return false;
            }
        }
        return true;
    }
    @Override
    public void onADLoad() {

        // The flag is set before the rotation view check, so a loaded ad can still be shown after
        // the view is gone.
        adLoaded=true;
        AdRotationView rotationView = adsLayoutReference.get();
        if (rotationView == null) {
            return;
        }
        if (checkAdListener(rotationView)) {
            videoListener.onVideoLoadSuccess();
        }
        if (rotationView != null) {
            super.pushOnFill(rotationView, ration);
        }
    }

    @Override
    public void onVideoCached() {
        // Marks the video as ready to play even if the rotation view has been collected.
        videoCached=true;
        AdRotationView rotationView = adsLayoutReference.get();
        if (rotationView == null) {
            return;
        }
        if (checkAdListener(rotationView)) {
            videoListener.onVideoCached();
        }
    }

    @Override
    public void onADShow() {
        AdRotationView rotationView = adsLayoutReference.get();
        if (rotationView == null) {
            return;
        }
        if (checkAdListener(rotationView)) {
            videoListener.onAdShow();
            // The show is reported only when a listener is present.
            super.pushOnShow(rotationView, ration);
        }
    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onReward() {

    }

    @Override
    public void onADClick() {
        AdRotationView rotationView = adsLayoutReference.get();
        if (rotationView == null) {
            return;
        }
        if (checkAdListener(rotationView)) {
            videoListener.onVideoAdClicked();
            super.pushOnclick(rotationView, ration);
        }
    }

    @Override
    public void onVideoComplete() {
        AdRotationView rotationView = adsLayoutReference.get();
        if (rotationView == null) {
            return;
        }
        if (checkAdListener(rotationView)) {
            videoListener.onVideoComplete("视频已看完！");
        }
    }

    @Override
    public void onADClose() {
        AdRotationView rotationView = adsLayoutReference.get();
        if (rotationView == null) {
            return;
        }
        if (checkAdListener(rotationView)) {
           videoListener.onAdClose();
        }
    }

    @Override
    public void onError(AdError adError) {

        AdRotationView rotationView = adsLayoutReference.get();
        if (rotationView == null) {
            return;
        }
        if (checkAdListener(rotationView)) {
             videoListener.onVideoLoadFail("视频加载失败 ："+ " code : "+"  " +adError.getErrorCode()+"  msg : "+"  "+adError.getErrorMsg());
        }
        if(rotationView != null ){
            if(rotationView.rationSize>1) {
                rotationView.rotateThreadedPri(0);
            }else{
                // With more than one ration the rotation view calls rotateThreadedPri(0), and
                // otherwise rotateThreadedPri(5).
                rotationView.rotateThreadedPri(5);
            }
        }
    }
    /**
     * 播放广告
     */
    @Override
    public void showVideo() {
        // Plays only after both onADLoad() and onVideoCached() have run for the current load.
        if(adLoaded&&rewardVideoAD!=null&&videoCached) {

            if (!rewardVideoAD.hasShown()) { //判断此条广告是否已经播放过
                long delta = 1000;//广告过期时间的缓冲，单位ms
                //检查广告是否已过期
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {
                    rewardVideoAD.showAD();
                } else {
                    YeahkaLogUtil.d("激励视频广告已过期，请再次请求广告后进行广告展示！");
                }
            } else {
                YeahkaLogUtil.d("此条广告已经展示过，请再次请求广告后进行广告展示！");
            }
        }else{
            YeahkaLogUtil.d("成功加载广告后再进行广告展示！");
        }
    }
}
