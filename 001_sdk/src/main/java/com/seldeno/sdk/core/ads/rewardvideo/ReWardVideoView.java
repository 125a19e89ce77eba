/*
 * Rewarded-video ad view that pairs BaseAdView with a RewardVideoManager for the same context and
 * key; the proxy listener is set on the manager before initManager. Playback goes through the base
 * class's videoListener, and getViewKey gives the key ReWardVideoHandler uses to find this view.
 */
package com.seldeno.sdk.core.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;

import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.logic.RewardVideoManager;
import com.seldeno.sdk.core.pi.RewardVideoProxyListener;
import com.seldeno.sdk.core.view.BaseAdView;

import java.lang.ref.SoftReference;

@Keep
public class ReWardVideoView extends BaseAdView<RewardVideoManager> {
    /**
     * Set only by the two-argument show; the no-argument show leaves it false, so isShowed stays
     * false after that path.
     */
    private boolean showed;


    public ReWardVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initManager(RewardVideoManager.create(new SoftReference<Context>(context), key));
    }

    public ReWardVideoView(Activity activity, String key, RewardVideoProxyListener rewardVideoProxyListener) {
        super(activity, key);
        RewardVideoManager rewardVideoManager = RewardVideoManager.create(new SoftReference<Context>(activity), key);
        // The listener is attached before initManager hands the manager to the base class.
        rewardVideoManager.setVideoListener(rewardVideoProxyListener);
        initManager(rewardVideoManager);
    }
    public ReWardVideoView(Activity activity,int adType, String key, RewardVideoProxyListener rewardVideoProxyListener) {
        super(activity,adType, key);
        RewardVideoManager rewardVideoManager = RewardVideoManager.create(new SoftReference<Context>(activity), key);
        rewardVideoManager.setVideoListener(rewardVideoProxyListener);
        initManager(rewardVideoManager);
    }

    @Override
    public int getType() {
        return Constants.VIDEO_TYPE;
    }

    /**
     * rewardName and rewardValue are not read; the result of showVideo is recorded, so later calls
     * do nothing.
     */
    public void show(String rewardName, String rewardValue) {
        if (videoListener != null && !showed) {
            showed = videoListener.showVideo();
        }
    }

    /**
     * Returns showVideo's result without recording it in showed; returns false when there is no
     * videoListener or the other overload already showed the video.
     */
    public boolean show(){
        if (videoListener != null && !showed) {
            return videoListener.showVideo();
        }
        return false;
    }

    /**
     * The key plus hashCode, matching the map key written by ReWardVideoHandler.load.
     */
    public String getViewKey(){
        return key+hashCode();
    }

    public boolean isShowed() {
        return showed;
    }

    /**
     * 设置视频广告的监听
     *
     * @param rewardVideoProxyListener
     */
    public void setRewardVideoListener(RewardVideoProxyListener rewardVideoProxyListener) {

        // Replaces the listener on the manager created in the constructor.
        adsConfigManager.setVideoListener(rewardVideoProxyListener);
    }

}
