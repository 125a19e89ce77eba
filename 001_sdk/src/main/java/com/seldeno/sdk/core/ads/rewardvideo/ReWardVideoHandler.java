/*
 * Queues and shows rewarded-video views. Each load creates a ReWardVideoView and stores it softly
 * in a map under adKey plus the view's hashCode. The listener proxy built here adds that key to a
 * FIFO queue when the view reports its video cached. show takes the next key from the queue, looks
 * the view up and plays it unless a video is already playing; the proxy clears the playing flag on
 * close or on a show failure.
 */
package com.seldeno.sdk.core.ads.rewardvideo;

import android.app.Activity;
import android.support.annotation.Keep;

import com.seldeno.sdk.core.pi.RewardVideoListener;
import com.seldeno.sdk.core.pi.RewardVideoProxyListener;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 视频广告处理类
 */
@Keep
public class ReWardVideoHandler {

    /**
     * Set by show and cleared only by the proxy's onShowFail and onAdClose, so a second show is
     * refused until the first video ends or fails.
     */
    private boolean showed = false;
    private ReWardVideoView reWardVideoView;
    private static ReWardVideoHandler reWardVideoHandler;
    /**
     * Keys of views whose video is cached, in the order the onVideoCached calls arrived; each show
     * call that gets past the playing check consumes one key.
     */
    private Queue<String> preloadAd = new LinkedList<>();

    /**
     * Views are held softly, so an entry can lose its view; show then reports that nothing is
     * loaded.
     */
    private ConcurrentHashMap<String, SoftReference<ReWardVideoView>> videoViewSoftReferenceMap = new ConcurrentHashMap<>();

    /**
     * 展示视频广告
     */
    public synchronized boolean show() {
        if (showed) {
            YeahkaLogUtil.d("不可同时开启两个激励视频");
            return false;
        }
        // The key is taken from the queue before the view is checked, so a missing or collected
        // view still uses up its key.
        String viewKey = preloadAd.poll();
        SoftReference<ReWardVideoView> videoViewSoftReference = viewKey != null ? videoViewSoftReferenceMap.get(viewKey) : null;
        ReWardVideoView view = (videoViewSoftReference == null) ? null : videoViewSoftReference.get();
        if (view != null) {
            // A view already shown is dropped from the map and the call returns false rather than
            // replaying it.
            if (!view.isShowed()) {
                showed = view.show();
                return showed;
            } else {
                YeahkaLogUtil.d("广告已经播放过，不可重复播放");
                videoViewSoftReferenceMap.remove(viewKey);
                showed = false;
                return showed;
            }
        } else {
            YeahkaLogUtil.d("视频没有加载！！！ 请先加载");
            return false;
        }

    }

    /**
     * True while any cached key is queued, even if its view has since been collected.
     */
    public boolean hasPreLoaded() {
        return !preloadAd.isEmpty();
    }

    public void load(Activity activity, int adType, String adKey, RewardVideoListener rewardVideoListener) {
        ReWardVideoView reWardVideoView = new ReWardVideoView(activity, adType, adKey, getRewardVideoProxyListener(rewardVideoListener));
        // Same key form as ReWardVideoView.getViewKey: adKey followed by the view's hashCode.
        videoViewSoftReferenceMap.put(adKey + reWardVideoView.hashCode(), new SoftReference<>(reWardVideoView));
    }

    public void load(Activity activity, String adKey, RewardVideoListener rewardVideoListener) {
        ReWardVideoView reWardVideoView = new ReWardVideoView(activity, adKey, getRewardVideoProxyListener(rewardVideoListener));
        videoViewSoftReferenceMap.put(adKey + reWardVideoView.hashCode(), new SoftReference<>(reWardVideoView));
    }

    @Deprecated
    public void load(Activity activity, int adType, String adKey) {
        // The deprecated loads also keep the newest view in reWardVideoView so
        // setRewardVideoListener can attach a listener later; until then the proxy is null.
        reWardVideoView = new ReWardVideoView(activity, adType, adKey, getRewardVideoProxyListener(null));
        videoViewSoftReferenceMap.put(adKey + reWardVideoView.hashCode(), new SoftReference<>(reWardVideoView));
    }

    @Deprecated
    public void load(Activity activity, String adKey) {
        reWardVideoView = new ReWardVideoView(activity, adKey, getRewardVideoProxyListener(null));
        videoViewSoftReferenceMap.put(adKey + reWardVideoView.hashCode(), new SoftReference<>(reWardVideoView));
    }

    /**
     * 设置视频监听
     *
     * @param rewardVideoListener
     */
    @Deprecated
    public void setRewardVideoListener(RewardVideoListener rewardVideoListener) {
        if (reWardVideoView != null) {
            reWardVideoView.setRewardVideoListener(getRewardVideoProxyListener(rewardVideoListener));
        }
    }

    public RewardVideoProxyListener getRewardVideoProxyListener(final RewardVideoListener rewardVideoListener) {
        // A null listener gives a null proxy, so unless a listener is set later, onVideoCached
        // never queues this view's key and show cannot reach it.
        if (rewardVideoListener == null) {
            return null;
        }
        return new RewardVideoProxyListener() {
            @Override
            public void onVideoLoadSuccess() {
                rewardVideoListener.onVideoLoadSuccess();
            }

            @Override
            public void onVideoLoadFail(String errorCode) {
                rewardVideoListener.onVideoLoadFail(errorCode);
            }

            @Override
            public void onAdShow() {
                rewardVideoListener.onAdShow();
            }

            @Override
            public void onShowFail(String errorCode) {
                // Clearing the flag here and in onAdClose is what lets show run again.
                showed = false;
                rewardVideoListener.onShowFail(errorCode);
            }

            @Override
            public void onAdClose() {
                showed = false;
                rewardVideoListener.onAdClose();
            }

            @Override
            public void onVideoAdClicked() {
                rewardVideoListener.onVideoAdClicked();
            }

            @Override
            public void onVideoComplete(String extraInfo) {
                rewardVideoListener.onVideoComplete(extraInfo);
            }

            @Override
            public void onVideoCached(String key) {
                // Queues the view key first so show can find this view; the caller's listener gets
                // the event without the key.
                preloadAd.offer(key);
                rewardVideoListener.onVideoCached();
            }
        };
    }
}
