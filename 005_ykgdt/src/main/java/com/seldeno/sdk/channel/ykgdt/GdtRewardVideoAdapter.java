/*
 * Connects the third-party reward video SDK to YeahkaReWardVideoView. handle() makes this adapter
 * the layout's video listener, resets the loaded and cached flags, and creates a RewardVideoAD
 * whose listener forwards each SDK event to the adapter method of the same name; it then starts
 * the load. Those methods set the flags, fetch the proxy listener again from the layout, and
 * record fill, show and click statistics. showVideo plays the ad only after both flags are set,
 * and only if the ad has not been shown and has not expired. onError rotates to the next source or
 * reports the failure to the listener.
 */
package com.seldeno.sdk.channel.ykgdt;

import android.app.Activity;
import android.os.SystemClock;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.rewardvideo.YeahkaReWardVideoView;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IVideoListener;
import com.seldeno.sdk.core.pi.IYKRewardVidoListenerManager;
import com.seldeno.sdk.core.pi.YKRewardVideoProxyListener;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * Gdt平台的激励视频广告适配器实现。
 */

public class GdtRewardVideoAdapter extends YeahakAdAdapter<YeahkaReWardVideoView> implements IVideoListener {
    private RewardVideoAD rewardVideoAD;//  激励视频广告
    /**
     * Set by onADLoad and onVideoCached and cleared at each handle(); showVideo needs both this
     * flag and videoCached to be true.
     */
    private boolean adLoaded;
    private boolean videoCached;
    private YKRewardVideoProxyListener iAdListener;

    /**
     * 调用三方SDK发出广告请求
     *
     * @param channelRegistryManager 广告平台注册对象
     */
    @Override
    public void load(YeahkaChannelRegistryManager channelRegistryManager) {
        try {
            //  判断三方SDK是否存在项目中
            Class.forName("com.qq.e.ads.rewardvideo.RewardVideoAD");
            super.load(channelRegistryManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("GdtInterstitialAdapter load failed e = " + e.toString());
        }
    }


    @Override
    public void handle() {
        YeahkaLogUtil.d("Into Gdt RewardVideo");
        YeahkaReWardVideoView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // The layout sends showVideo to this adapter from now on; the flags reset below make it
        // return false until the new ad has loaded and cached.
        adsLayout.setVideoListener(this);

        // Reset so that flags from a previous ad cannot let showVideo play the new one before its
        // own callbacks arrive.
        adLoaded = false;
        videoCached = false;

        Activity activity = adsLayout.activityReference.get();
        if (null == activity) {
            return;
        }
        //  调用第三方SDK初始化方法
        GDTInitHelper.init(activity, ration.mapper_dsp_media_id);
        rewardVideoAD = new RewardVideoAD(activity, ration.mapper_dsp_slot_id, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                GdtRewardVideoAdapter.this.onADLoad();

            }

            @Override
            public void onVideoCached() {
                GdtRewardVideoAdapter.this.onVideoCached();
            }

            @Override
            public void onADShow() {
                GdtRewardVideoAdapter.this.onADShow();
            }

            @Override
            public void onADExpose() {
                GdtRewardVideoAdapter.this.onADExpose();
            }

            // The reward event is not forwarded; the adapter's own onReward method is empty as
            // well.
            @Override
            public void onReward() {
            }

            @Override
            public void onADClick() {
                GdtRewardVideoAdapter.this.onADClick();
            }

            @Override
            public void onVideoComplete() {
                GdtRewardVideoAdapter.this.onVideoComplete();
            }

            @Override
            public void onADClose() {
                GdtRewardVideoAdapter.this.onADClose();
            }

            @Override
            public void onError(AdError adError) {
                GdtRewardVideoAdapter.this.onError(adError);
            }
        }, false);
        rewardVideoAD.loadAD();
    }

    @Override
    public void initAdapter(YeahkaReWardVideoView adsLayout, YeahkaAdSourceData ration) {

    }

    @Override
    protected int networkType() {
        return 155;
    }

    public boolean checkAdListener(YeahkaReWardVideoView adsLayout) {
        // Read again on every callback instead of being cached. The cast assumes the layout's
        // config manager implements IYKRewardVidoListenerManager.
        iAdListener = ((IYKRewardVidoListenerManager) adsLayout.adsConfigManager).getVideoListener();
        return null != iAdListener;
    }

    public void onADLoad() {
        // Set before the layout check, so the flag is recorded even when the layout reference is
        // already gone.
        adLoaded = true;
        YeahkaReWardVideoView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        if (checkAdListener(adsLayout)) {
            iAdListener.onVideoLoadSuccess();
        }
        // The layout was already checked as non-null above, so the fill statistic is pushed on
        // every successful load that reaches this point.
        if (null != adsLayout) {
            super.pushOnFill(adsLayout, ration);
        }
    }

    public void onVideoCached() {
        videoCached = true;
        YeahkaReWardVideoView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        if (checkAdListener(adsLayout)) {
            iAdListener.onVideoCached(adsLayout.getViewKey());
        }
    }

    public void onADShow() {
        YeahkaReWardVideoView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        if (checkAdListener(adsLayout)) {
            iAdListener.onAdShow();
        }
    }

    public void onADExpose() {
        YeahkaReWardVideoView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // Exposure is counted without a listener, whereas clicks are counted only when a listener
        // exists.
        pushOnShow(adsLayout, ration);
    }

    public void onReward() {
    }

    public void onADClick() {
        YeahkaReWardVideoView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        if (checkAdListener(adsLayout)) {
            iAdListener.onVideoAdClicked();
            pushOnclick(adsLayout, ration);
        }
    }

    public void onVideoComplete() {
        YeahkaReWardVideoView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        if (checkAdListener(adsLayout)) {
            iAdListener.onVideoComplete("视频已看完！");
        }
    }

    public void onADClose() {
        YeahkaReWardVideoView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        if (checkAdListener(adsLayout)) {
            iAdListener.onAdClose();
        }
    }

    public void onError(AdError adError) {
        YeahkaReWardVideoView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // Traced: with no listener and no next source, nothing happens; with a listener and no
        // next source, the error code and message go to onVideoLoadFail; with a next source, the
        // layout rotates whether or not a listener exists.
        if (checkAdListener(adsLayout) || this.hasNext()) { // rotation needs no listener
            if (!this.hasNext()) {
                iAdListener.onVideoLoadFail(adError.getErrorCode() + ":" + adError.getErrorMsg());
            } else {
                adsLayout.rotateDelay(0);
            }
        }

    }

    @Override
    public boolean showVideo() {
        if (adLoaded && rewardVideoAD != null && videoCached) {//广告展示检查1：广告成功加载后再进行广告展示！
            if (!rewardVideoAD.hasShown()) {//广告展示检查2：当前广告数据还没有展示过
                long delta = 1000;//给广告过期时间加个缓冲差，单位 ms
                // The expiry time is compared with SystemClock.elapsedRealtime minus a 1000 ms
                // buffer. For example, with an expiry of 60000, the ad plays at 58500 but is
                // treated as expired at 59200.
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {//广告展示检查3：展示广告前判断广告数据未过期
                    rewardVideoAD.showAD();
                    return true;
                } else {
                    YeahkaLogUtil.d("激励视频广告已过期，请再次请求广告后进行广告展示！");
                }
            } else {
                YeahkaLogUtil.d("此条广告已经展示过，请再次请求广告后进行广告展示！");
            }
        } else {
            YeahkaLogUtil.d("成功加载广告后再进行广告展示！");
        }
        // Each failed check logs a reason and returns false, leaving the caller to request a new
        // ad.
        return false;
    }
}
