/*
 * Rewarded-video ad view bound to the shared RewardVideoManager for appId. Its rotateAd override
 * takes the manager's next ration, records how many rations exist, and passes the ration to
 * handleAd. handleAd schedules a retry when there is no ration or no network. Otherwise it
 * dispatches to AdNetworkAdapter.handleOne and falls back to rollover if the adapter throws. Both
 * show overloads call showVideo on the inherited videoListener and do nothing when it is null.
 */
package com.seldeno.sdk.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.seldeno.sdk.comm.managers.RewardVideoManager;
import com.seldeno.sdk.comm.pi.RewardVideoListener;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.view.AdRotationView;
import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;

import java.lang.ref.SoftReference;

public class ReWardVideoView extends AdRotationView {
    public ReWardVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReWardVideoView(Activity activity, String appId) {
        super(activity, appId);
        this.initManager(RewardVideoManager.getInstance(new SoftReference<Context>(activity), appId));
    }


    public ReWardVideoView(Activity activity, int mode, String appId) {
        // Same as the two-argument constructor, except that mode is also passed to the base view.
        super(activity,mode,appId);
        this.initManager(RewardVideoManager.getInstance(new SoftReference<Context>(activity), appId));
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public void rotateAd() {
        // Picks the next ration, counts the rations, logs it, and hands off to handleAd.
        this.nextRation = this.adsConfigManager.nextRation();
        // When getRations returns null, rationSize keeps its previous value.
        if (this.adsConfigManager.getRations() != null) {
            this.rationSize = this.adsConfigManager.getRations().size();
        }
        YeahkaLogUtil.d(new StringBuilder("current ration is: ").append(String.valueOf(this.nextRation)).toString());
        this.handleAd();
    }


    private void handleAd() {
        // A missing ration schedules rotateAdByThread instead of calling an adapter.
        if (this.nextRation == null) {
            YeahkaLogUtil.d("nextRation is null!");
            this.rotateAdByThread();
            return;
        }

        //判断网络
        if (!AggUtil.isConnectInternet(this.getContext())) {
            YeahkaLogUtil.d("network is unavailable");
            // Without connectivity the view retries through rotateThreadedPri with 5 and does not
            // reach any adapter.
            this.rotateThreadedPri(5);
            return;
        }

        try {
            // Catching Throwable also covers Errors thrown inside an adapter. In that case
            // rollover moves on instead of stopping the rotation.
            AdNetworkAdapter.handleOne(this, this.nextRation);
        } catch (Throwable e) {
            YeahkaLogUtil.e(new StringBuilder("Caught an exception in adapter:").append(e).toString());
            this.rollover();
        }
    }


    /**
     * Both string arguments are ignored. This behaves exactly like show().
     */
    public void show(String first,String second) {
        if(videoListener == null){
            return;
        }
        videoListener.showVideo();
    }

    public void show() {
        if(videoListener == null){
            return;
        }
        videoListener.showVideo();
    }


    /**
     * 设置激励视频回调
     */
    public void setRewardVideoListener(RewardVideoListener listener) {
        ((RewardVideoManager)this.adsConfigManager).setVideoListener(listener);
    }
}
