/*
 * Loads and plays reward videos for a YeahkaReWardVideoView. handle() requests an ad on the view's
 * shared scheduler and, on success, downloads the first ad's video to a local file. The download
 * callbacks set videoPath and videocached and forward progress to the static
 * YKRewardVideoProxyListener on the UI thread. A later showVideo() starts YkRewardVideoActivity
 * only once both the response and the cached file exist, passing the ad, the source data and the
 * file path as extras. Failed requests or downloads rotate to the next source while one remains,
 * and otherwise report a load failure.
 */
package com.seldeno.sdk.ads.adapters;

import android.app.Activity;
import android.content.Intent;

import com.seldeno.sdk.ads.activity.YkRewardVideoActivity;
import com.seldeno.sdk.ads.models.bean.YeahkaAdResponse;
import com.seldeno.sdk.ads.util.YeahkaEntityGenerator;
import com.seldeno.sdk.ads.util.YeahkaRequestExecutor;
import com.seldeno.sdk.ads.view.YeahkaRewardVideoAD;
import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.rewardvideo.YeahkaReWardVideoView;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYKRewardVidoListenerManager;
import com.seldeno.sdk.core.pi.IVideoListener;
import com.seldeno.sdk.core.pi.OnYKDownloadListener;
import com.seldeno.sdk.core.pi.YKRewardVideoProxyListener;
import com.seldeno.sdk.core.util.YKHttpRequestUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

public class YKRewardVideoAdapter extends YeahakAdAdapter<YeahkaReWardVideoView> implements
        IVideoListener {

    private YeahkaRewardVideoAD rewardVideoAD;

    /**
     * Set on the scheduler thread by handle(); null means the last request failed or none was
     * made, and showVideo() then refuses to play.
     */
    protected YeahkaAdResponse response;

    /**
     * Static, so it is shared by every instance of this adapter; checkAdListener overwrites it on
     * each call with the listener of the layout it is given.
     */
    public static YKRewardVideoProxyListener iAdListener;

    /**
     * True only after the current request's video has finished downloading; handle() resets it so
     * a new request does not reuse the previous file.
     */
    private boolean videocached = false;

    /**
     * Local path of the downloaded video, handed to the player activity.
     */
    private String videoPath = "";

    @Override
    public void load(YeahkaChannelRegistryManager registerManager) {
        try {
            super.load(registerManager);
        } catch (Exception ex) {
            YeahkaLogUtil.e("RewardVideoAdapter load failed e = " + ex.toString());
        }
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into RewardVideo Logic");
        videocached = false;
        final YeahkaReWardVideoView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // Makes this adapter the layout's IVideoListener, whose showVideo() is implemented below.
        adsLayout.setVideoListener(this);
        final Activity activity = adsLayout.activityReference.get();
        if (activity == null) {
            return;
        }

        // The network request runs on the view's shared scheduler instead of the caller's thread;
        // listener calls are moved back with runOnUiThread.
        YeahkaReWardVideoView.scheduler.execute(new Runnable() {
            @Override
            public void run() {
                YeahkaRequestExecutor requestExecutor = new YeahkaRequestExecutor();
                // The request body is built from the source's mapper_dsp_media_id and sent to
                // YKAdConstants.VIDEO_URL.
                response = requestExecutor.getRequest(
                        YeahkaEntityGenerator.getInstance(activity).getVideoAdsRequest(activity, ration.mapper_dsp_media_id),
                        YKAdConstants.VIDEO_URL);

                // On failure the next source is tried at once (delay 0) if one remains; otherwise
                // the listener gets onVideoLoadFail. Both happen only when a listener is present,
                // so with none the failure produces no callback.
                if(response == null){// load failed
                    if (checkAdListener(adsLayout)) {
                        if (!hasNext()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    iAdListener.onVideoLoadFail("10000:NO AD");
                                }
                            });
                        } else {
                            adsLayout.rotateDelay(0);
                        }
                    }
                }else{ // load success , start download video [cache video then show]
                    // Only the first ad in the response is downloaded; its video URL is what gets
                    // cached.
                    YKHttpRequestUtil.downloadVideo(activity, response.getAds().get(0).getVideo().getUrl(), new OnYKDownloadListener() {
                        @Override
                        public void onDownloadSuccess(String filePath) {
                            // video cached, showVideo can now play it
                            videoPath = filePath;
                            // The flag is set before the listener is notified, so a showVideo()
                            // made from onVideoCached finds the video ready.
                            videocached = true;
                            if (checkAdListener(adsLayout)){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        iAdListener.onVideoCached(adsLayout.getViewKey());
                                    }
                                });

                            }
                        }

                        @Override
                        public void onDownloading(int progress) {
                            YeahkaLogUtil.d("progress =   " + progress);
                        }

                        @Override
                        public void onDownloadFailed() {// load failed
                            // A failed download is handled like a failed request: rotate if
                            // another source remains, else report onVideoLoadFail.
                            if (checkAdListener(adsLayout)) {
                                if (!hasNext()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            iAdListener.onVideoLoadFail("10000:NO AD");
                                        }
                                    });
                                } else {
                                    adsLayout.rotateDelay(0);
                                }
                            }
                        }

                        @Override
                        public void onDownloadStart(String url) {
                            if (checkAdListener(adsLayout)){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // onVideoLoadSuccess fires when the download begins,
                                        // before the file is cached; playback still waits for
                                        // onVideoCached.
                                        iAdListener.onVideoLoadSuccess();
                                    }
                                });
                            }
                        }

                    });
                    // Fill is reported right after the download is started, without waiting for it
                    // to finish or fail.
                    pushOnFill(adsLayout, ration);
                }

            }
        });
    }

    @Override
    public void initAdapter(YeahkaReWardVideoView adsLayout, YeahkaAdSourceData ration) {
    }

    @Override
    public void clean() {
        super.clean();
        if (null != rewardVideoAD) {
            rewardVideoAD.destroy();
            rewardVideoAD = null;
        }
    }

    @Override
    protected int networkType() {
        return 165;
    }

    @Override
    public boolean showVideo() {
        YeahkaLogUtil.d("showVideo.............");
        final YeahkaReWardVideoView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return false;
        }
        // The layout is emptied before the check, so it is cleared even when nothing is shown.
        adsLayout.removeAllViews();
        boolean isShowed = false;
        YeahkaLogUtil.d("response  videocached " + videocached);
        // Both conditions are needed, because a response alone can mean the file is still
        // downloading. For example, after onDownloadStart but before onDownloadSuccess this
        // returns false.
        if(response != null && videocached == true){
            Intent intent = new Intent(adsLayout.getContext(),YkRewardVideoActivity.class);
            // The first ad and the source data are passed along with the local path, so the
            // activity plays the cached file.
            intent.putExtra("agg_reward_video",response.getAds().get(0));
            intent.putExtra("agg_ration",ration);
            intent.putExtra("video_file_path",videoPath);
            adsLayout.getContext().startActivity(intent);
            isShowed = true;
        }else{
            YeahkaLogUtil.d("请加载视频或等视频加载完，再show...");
        }
        return isShowed;
    }

    /**
     * Reads the listener again on every call rather than caching it, and stores it in the static
     * field. The cast assumes the config manager implements IYKRewardVidoListenerManager.
     */
    public boolean checkAdListener(YeahkaReWardVideoView adsLayout){
        iAdListener = ((IYKRewardVidoListenerManager) adsLayout.adsConfigManager)
                .getVideoListener();
        if (null != iAdListener) {
            return true;
        } else {
            return false;
        }
    }
}
