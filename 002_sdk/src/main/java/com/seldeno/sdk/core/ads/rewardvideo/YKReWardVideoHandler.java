/*
 * Rewarded-video views created by load are stored in a map of soft references. Keys reported
 * through the proxy listener's onVideoCached are queued first in, first out. show takes the oldest
 * queued key, finds its view and plays it. A shared showed flag allows only one video to play at a
 * time. A successful show sets the flag, and the proxy clears it on onShowFail or onAdClose. The
 * proxy updates this state before it notifies the caller's listener.
 */
package com.seldeno.sdk.core.ads.rewardvideo;

import android.app.Activity;
import android.support.annotation.Keep;

import com.seldeno.sdk.core.pi.YKRewardVideoListener;
import com.seldeno.sdk.core.pi.YKRewardVideoProxyListener;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class YKReWardVideoHandler {

    /**
     * Only the deprecated load overloads assign this field. It lets setRewardVideoListener reach
     * the most recently loaded view.
     */
    private YeahkaReWardVideoView reWardVideoView;
    /**
     * The soft references let cached views be reclaimed under memory pressure. show treats a
     * cleared reference the same as a video that was never loaded.
     */
    private ConcurrentHashMap<String, SoftReference<YeahkaReWardVideoView>> videoViewSoftReferenceMap = new ConcurrentHashMap<>();
    private boolean showed = false;
    private static YKReWardVideoHandler reWardVideoHandler;
    /**
     * Keys arrive from onVideoCached in callback order and leave through show, so the earliest
     * cached video plays first.
     */
    private Queue<String> preloadAd = new LinkedList<>();

    /**
     * The method is synchronized so that two concurrent calls cannot both pass the showed check
     * before either one sets it.
     */
    public synchronized boolean show() {
        if (showed) {
            YeahkaLogUtil.d("不可同时开启两个激励视频");
            return false;
        }
        // poll removes the key even when the lookup below fails. A key whose view was reclaimed is
        // therefore dropped, not retried.
        String key = preloadAd.poll();
        SoftReference<YeahkaReWardVideoView> videoViewSoftReference = key != null ? videoViewSoftReferenceMap.get(key) : null;
        YeahkaReWardVideoView reWardVideoView = videoViewSoftReference != null ? videoViewSoftReference.get() : null;
        if (reWardVideoView == null) {
            YeahkaLogUtil.d("视频没有加载！！！ 请先加载");
            return false;
        }
        if (!reWardVideoView.isShowed()) {
            // showed takes the view's own result, so a start that fails leaves the handler open
            // for the next call.
            showed = reWardVideoView.show();
        } else {
            YeahkaLogUtil.d("广告已经播放过，不可重复播放");
            // The key is already off the queue, so removing the map entry here forgets this view
            // completely.
            videoViewSoftReferenceMap.remove(key);
            showed = false;
        }
        return showed;
    }

    /**
     * This is true while any key queued by onVideoCached has not yet been taken by show. It does
     * not check whether that view is still reachable.
     */
    public boolean hasPreLoaded() {
        return !preloadAd.isEmpty();
    }

    public void load(Activity activity, int orientation, String key, String adid, YKRewardVideoListener listener) {
        YeahkaReWardVideoView reWardVideoView = new YeahkaReWardVideoView(activity, orientation, key, adid, getRewardVideoProxyListener(listener));
        // The map key is the caller's key followed by the view's hash code. For example, key "k"
        // with hash 1234 gives "k1234". Entries are never removed here, only in show.
        videoViewSoftReferenceMap.put(key + reWardVideoView.hashCode(), new SoftReference<>(reWardVideoView));
    }

    public void load(Activity activity, String key, String adid, YKRewardVideoListener listener) {
        YeahkaReWardVideoView reWardVideoView = new YeahkaReWardVideoView(activity, key, adid, getRewardVideoProxyListener(listener));
        videoViewSoftReferenceMap.put(key + reWardVideoView.hashCode(), new SoftReference<>(reWardVideoView));
    }

    @Deprecated
    public void load(Activity activity, int orientation, String key, String adid) {
        // getRewardVideoProxyListener(null) returns null, so this view has no proxy until
        // setRewardVideoListener attaches one. Until then, nothing from it can reach preloadAd.
        reWardVideoView = new YeahkaReWardVideoView(activity, orientation, key, adid, getRewardVideoProxyListener(null));
        videoViewSoftReferenceMap.put(key + reWardVideoView.hashCode(), new SoftReference<>(reWardVideoView));
    }

    @Deprecated
    public void load(Activity activity, String key, String adid) {
        reWardVideoView = new YeahkaReWardVideoView(activity, key, adid, getRewardVideoProxyListener(null));
        videoViewSoftReferenceMap.put(key + reWardVideoView.hashCode(), new SoftReference<>(reWardVideoView));
    }

    @Deprecated
    public void setRewardVideoListener(YKRewardVideoListener iAdListener) {
        // This affects only the view from the latest deprecated load. Views loaded through the
        // listener overloads already have their proxy.
        if (reWardVideoView != null) {
            reWardVideoView.setRewardVideoListener(getRewardVideoProxyListener(iAdListener));
        }
    }

    public YKRewardVideoProxyListener getRewardVideoProxyListener(YKRewardVideoListener iAdListener) {
        // A null listener yields no proxy at all, not a proxy that ignores events.
        if (iAdListener == null) {
            return null;
        } else {
            return new YKRewardVideoProxyListener() {
                @Override
                public void onVideoLoadSuccess() {
                    iAdListener.onVideoLoadSuccess();
                }

                @Override
                public void onVideoLoadFail(String msg) {
                    iAdListener.onVideoLoadFail(msg);
                }

                @Override
                public void onAdShow() {
                    iAdListener.onAdShow();
                }

                @Override
                public void onShowFail(String msg) {
                    // Clearing the flag lets another show call proceed after a failed start.
                    showed = false;
                    iAdListener.onShowFail(msg);
                }

                @Override
                public void onAdClose() {
                    // Closing ends the exclusive play, so the next queued video may be shown.
                    showed = false;
                    iAdListener.onAdClose();
                }

                @Override
                public void onVideoAdClicked() {
                    iAdListener.onVideoAdClicked();
                }

                @Override
                public void onVideoComplete(String pvSegStr) {
                    iAdListener.onVideoComplete(pvSegStr);
                }

                @Override
                public void onVideoCached(String key) {
                    // The key supplied by the callback is queued before the caller hears about it.
                    // The caller's onVideoCached receives no key.
                    preloadAd.offer(key);
                    iAdListener.onVideoCached();
                }
            };
        }

    }
}
