/*
 * Fetches a reward video ad on a background scheduler, downloads its video to a local file, and
 * later opens a full-screen activity that plays that file. handle() starts the chain: it sends a
 * request keyed by the ration, then starts a download whose callbacks report load success when it
 * starts and caching when it completes. A missing ad or a failed download moves to the next
 * ration, or reports the fail code when none is left. showVideo() reads the response, videocached
 * and videoPath that those background steps write, and plays only once both the response and the
 * cached flag are set. Every listener callback is posted to the UI thread through the activity.
 */
package com.seldeno.sdk.ads.adapters;

import android.app.Activity;
import android.content.Intent;

import com.seldeno.sdk.ads.activity.RewardVideoActivity;
import com.seldeno.sdk.ads.models.bean.AdResponse;
import com.seldeno.sdk.ads.util.EntityGenerator;
import com.seldeno.sdk.ads.util.RequestExecutor;
import com.seldeno.sdk.ads.view.RewardVideoAD;
import com.seldeno.sdk.core.AggAdapter;
import com.seldeno.sdk.core.ads.rewardvideo.ReWardVideoView;
import com.seldeno.sdk.core.managers.ChannelRegistryManager;
import com.seldeno.sdk.core.model.Ration;
import com.seldeno.sdk.core.pi.IVideoListener;
import com.seldeno.sdk.core.pi.OnDownloadListener;
import com.seldeno.sdk.core.pi.RewardVideoProxyListener;
import com.seldeno.sdk.core.util.YKHttpRequestUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

/**
 * Registered as the view's video listener in handle(); the type argument ties the adapter to
 * ReWardVideoView.
 */
public class RewardVideoAdapter extends AggAdapter<ReWardVideoView> implements IVideoListener {

    /**
     * Stays null until a request returns an ad; it is written on the scheduler thread and read by
     * showVideo(), which uses only the first ad in it.
     */
    protected AdResponse response;
    /**
     * Static, so every instance shares it. Each checkAdListener() call overwrites it, even with
     * null, and the posted UI runnables read it when they run, not when they were queued.
     */
    public static RewardVideoProxyListener proxyListener;
    private RewardVideoAD rewardVideoAD;
    /**
     * Reset to false at the start of every handle(), so a file cached for an earlier ad is never
     * played for a new response.
     */
    private boolean videocached = false;
    private String videoPath = "";

    @Override
    public void load(ChannelRegistryManager reg) {
        try {
            // Checks that the RewardVideoAD class is present; when it is not, super.load is
            // skipped and the failure is only logged.
            Class.forName("com.seldeno.sdk.ads.view.RewardVideoAD");
            super.load(reg);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("RewardVideoAdapter load failed e = " + e.toString());
        }
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into RewardVideo Logic");
        videocached = false;
        // Both the view and the activity are weak references; if either is gone, the method
        // returns without reporting anything to the listener.
        final ReWardVideoView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }
        view.setVideoListener(this);
        final Activity activity = view.activityReference.get();
        if (activity == null) {
            return;
        }
        ReWardVideoView.scheduler.execute(new Runnable() {
            @Override
            public void run() {
                RequestExecutor executor = new RequestExecutor();
                // Runs on the view's shared scheduler, off the UI thread; the request is built
                // from the activity and the ration's key1.
                response = executor.getRequest(EntityGenerator.getInstance(activity).getVideoAdsRequest(activity, ration.getKey1()));
                if (response == null) {
                    // A null response counts as no ad. rotateDelay(0) moves to the next ration
                    // with no wait, and the fail callback fires only on the last ration and only
                    // when a listener is set.
                    if (hasNext()) {
                        view.rotateDelay(0);
                    } else if (checkAdListener(view)) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                proxyListener.onVideoLoadFail("10000:NO AD");
                            }
                        });
                    }
                } else {
                    // Downloads the video of the first ad in the response; load success is
                    // reported when the download starts, and onVideoCached only after the file is
                    // saved.
                    YKHttpRequestUtil.download(activity, response.getAds().get(0).getVideo().getUrl(), new OnDownloadListener() {
                        @Override
                        public void onDownloadStart(String url) {
                            if (checkAdListener(view)) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        proxyListener.onVideoLoadSuccess();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onDownloading(int progress) {
                            YeahkaLogUtil.d("progress =   " + String.valueOf(progress));
                        }

                        @Override
                        public void onDownloadSuccess(String filePath) {
                            // The path and flag are set before the callback is posted, so a
                            // showVideo() call made from inside onVideoCached finds the file
                            // ready.
                            videoPath = filePath;
                            videocached = true;
                            if (checkAdListener(view)) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        proxyListener.onVideoCached(view.getViewKey());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onDownloadFailed() {
                            // Same rule as no ad: the next ration, or else the fail callback.
                            if (hasNext()) {
                                view.rotateDelay(0);
                            } else if (checkAdListener(view)) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        proxyListener.onVideoLoadFail("10000:NO AD");
                                    }
                                });
                            }
                        }
                    }, 1);

                    // A fill is reported for every non-null response, whatever the download's
                    // outcome.
                    RewardVideoAdapter.super.pushOnFill(view, ration);
                }
            }
        });
    }

    @Override
    public void initAdapter(ReWardVideoView view, Ration r) {

    }

    @Override
    public void clean() {
        super.clean();
        if (rewardVideoAD != null) {
            rewardVideoAD.destroy();
            rewardVideoAD = null;
        }
    }

    @Override
    public int networkType() {
        return 6005;
    }

    /**
     * Returns true only after a response exists and its video is cached. The view's children are
     * cleared first, even when it then returns false, and the started activity gets the first ad,
     * the ration and the local file path.
     */
    @Override
    public boolean showVideo() {
        YeahkaLogUtil.d("showVideo.............");
        final ReWardVideoView view = adsLayoutReference.get();
        if (view == null) {
            return false;
        }
        view.removeAllViews();//清除父布局中的View
        YeahkaLogUtil.d("response  videocached " + videocached);
        if (response != null && videocached) {
            Intent intent = new Intent(view.getContext(), RewardVideoActivity.class);
            intent.putExtra(RewardVideoActivity.AGG_REWARD_VIDEO, response.getAds().get(0));
            intent.putExtra(RewardVideoActivity.AGG_RATION, ration);
            intent.putExtra(RewardVideoActivity.VIDEO_FILE_PATH, videoPath);
            view.getContext().startActivity(intent);
            return true;
        }
        YeahkaLogUtil.d("请加载视频或等视频加载完，再show...");
        return false;
    }

    /**
     * Reads the listener from the view's config manager, copies it into the static proxyListener
     * even when null, and returns whether one is set; every listener report in handle() depends on
     * this check.
     */
    public boolean checkAdListener(ReWardVideoView view) {
        RewardVideoProxyListener iVideoProxyListener = view.adsConfigManager.getVideoListener();
        proxyListener = iVideoProxyListener;
        if (iVideoProxyListener != null) {
            return true;
        }
        return false;
    }
}
