/*
 * Runs one reward-video round for the own ad server. handle builds the request, fetches and parses
 * the ad, and downloads its video, all off the UI thread. Only then does it report a fill, and
 * showVideo later starts RewardVideoActivity with that ad. handle and showVideo share the response
 * and videoCached fields, while the static videoListener is shared with the activity. Any failure
 * in the round tells the app, then asks the view to rotate to another ration.
 */
package com.seldeno.sdk.comm.adapters;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.seldeno.sdk.comm.activity.RewardVideoActivity;
import com.seldeno.sdk.comm.managers.ModuleManager;
import com.seldeno.sdk.comm.managers.ReqManager;
import com.seldeno.sdk.comm.managers.plugin.AdClient;
import com.seldeno.sdk.comm.managers.plugin.AdRequestFactory;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.models.bean.AdResponse;
import com.seldeno.sdk.comm.pi.IRewardVidoListenerManager;
import com.seldeno.sdk.comm.pi.IVideoListener;
import com.seldeno.sdk.comm.pi.RewardVideoListener;
import com.seldeno.sdk.comm.util.ExternalDirUtil;
import com.seldeno.sdk.comm.util.StringUtil;
import com.seldeno.sdk.comm.util.TransFormUtil;
import com.seldeno.sdk.comm.view.AdRotationView;
import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.core.net.NetHelper;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Reward video adapter registered under 6005. It fetches one video ad from the own server, caches
 * its video where RewardVideoActivity plays it from, and starts that activity on show.
 */
public class RewardVideoAdapter
        extends AdNetworkAdapter
        implements IVideoListener
{
    /**
     * The app's listener, which RewardVideoActivity reports to. Set from the view's manager when a
     * video loads.
     */
    public static RewardVideoListener videoListener;
    /**
     * The latest parsed answer, written on the scheduler thread and read by showVideo.
     */
    private AdResponse response;
    /**
     * Becomes true only after the video file has been fully written; handle clears it again at the
     * start of every round.
     */
    private boolean videoCached = false;

    @Override
    protected int networkType() {
        return 6005;
    }

    @Override
    public void load(ModuleManager moduleManager) {
        try {
            // The adapter registers only when RewardVideoActivity is present, since showing needs
            // it; otherwise the failure is logged and the adapter stays unregistered.
            Class.forName("com.seldeno.sdk.comm.activity.RewardVideoActivity");
            // 注册自己
            super.load(moduleManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("RewardVideoAdapter load failed e = " + e.toString());
        }
    }

    @Override
    public void initAdapter(AdRotationView adsLayout, Ration ration) {
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into RewardVideo Logic");
        // Cleared first, so a show during the new round cannot play the older ad while the new one
        // is being fetched.
        videoCached = false;
        final AdRotationView view = adsLayoutReference.get();
        // If the view or its activity has already been cleared, the round ends with no callback to
        // the app.
        if (view == null) {
            return;
        }
        final Activity activity = view.activityReference.get();
        if (activity == null) {
            return;
        }
        view.setVideoListener(this);
        videoListener = ((IRewardVidoListenerManager) view.adsConfigManager).getVideoListener();
        // The request and the download run on the scheduler, off the UI thread; the app hears of
        // them on the UI thread.
        final RewardVideoListener listener = videoListener;
        AdRotationView.scheduler.execute(new Runnable() {
            @Override
            public void run() {
                // The ration's key1 goes into the request object. That object becomes JSON and
                // then a map, so its fields can be sent as URL query parameters.
                String request = new Gson().toJson(AdRequestFactory.getInstance(activity).buildVideoAdsRequest(activity, ration.getKey1()));
                // A GET through the shared executor. ReqManager.getInstance must already have run,
                // or getExecutor returns null.
                String resp = ReqManager.getExecutor().get("http://app.ads.example/api.m?"
                        + TransFormUtil.getUrlParamsByMap(TransFormUtil.json2map(request)), MethodName.GET, "");
                // A null body from a failed request is treated as no ad by the check below.
                response = resp == null ? null : AdClient.parseResponse(resp);
                try {
                    // Only the first ad is used, and a first ad without a video counts the same as
                    // no answer.
                    if (response == null || response.getAds().get(0).getVideo() == null) {
                        throw new IOException("no ad");
                    }
                    // Load success is reported before the download starts. An app can therefore
                    // hear onVideoLoadSuccess and then onVideoLoadFail if caching fails.
                    if (listener != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onVideoLoadSuccess();
                            }
                        });
                    }
                    cacheVideo(activity, response.getAds().get(0).getVideo().getUrl());
                } catch (IOException e) {
                    YeahkaLogUtil.e("RewardVideoAdapter request ad failed e = " + e);
                    noVideo(activity, view, listener);
                    return;
                }
                // The fill is pushed only after caching, so every fill has a playable file.
                videoCached = true;
                RewardVideoAdapter.super.pushOnFill(view, ration);
                if (listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            listener.onVideoCached();
                        }
                    });
                }
            }
        });
    }

    // 视频缓存到 RewardVideoActivity 播放的位置
    private static void cacheVideo(Activity activity, String url) throws IOException {
        // The file is named by StringUtil.toIntMD5 of the URL, so the same URL always maps to the
        // same file and a new download overwrites it.
        File file = new File(ExternalDirUtil.ensureExternalDir(activity, "/aggsdk_video/cache/"), StringUtil.toIntMD5(url));
        // try-with-resources closes the response even when the status check throws.
        try (Response r = NetHelper.getClient().newCall(NetHelper.buildMyRequest(url)).execute()) {
            // A status outside 200 to 299, or a missing body, becomes an IOException, which handle
            // treats as no ad.
            if (!r.isSuccessful() || r.body() == null) {
                throw new IOException("HTTP " + r.code() + " for " + url);
            }
            try (InputStream is = r.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buf = new byte[2048];
                // Copies in 2048-byte chunks until read returns -1 at the end of the stream.
                for (int len; (len = is.read(buf)) != -1; ) {
                    fos.write(buf, 0, len);
                }
            }
        }
    }

    // Tells the app, then rotates as the other built-in adapters do after onNoAD.
    private static void noVideo(Activity activity, AdRotationView view, final RewardVideoListener listener) {
        if (listener != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    listener.onVideoLoadFail("10000:NO AD");
                }
            });
        }
        // With more than one ration the view rotates at once with 0; with a single ration it
        // passes 10 instead.
        if (view.rationSize > 1) {
            view.rotateThreadedPri(0);
        } else {
            view.rotateThreadedPri(10);
        }
    }

    @Override
    public void showVideo() {
        YeahkaLogUtil.d("showVideo.............");
        AdRotationView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }
        Activity activity = view.activityReference.get();
        // Plays only a response whose video is cached; otherwise nothing starts.
        if (activity == null || response == null || !videoCached) {
            YeahkaLogUtil.d("请加载视频或等视频加载完，再show...");
            return;
        }
        Intent intent = new Intent(activity, RewardVideoActivity.class);
        // The whole first AdEntity is passed as an extra, which works because AdEntity is
        // Serializable.
        intent.putExtra("agg_reward_video", response.getAds().get(0));
        activity.startActivity(intent);
        // The show is pushed as soon as the activity start is requested, not when playback begins.
        super.pushOnShow(view, ration);
    }
}
