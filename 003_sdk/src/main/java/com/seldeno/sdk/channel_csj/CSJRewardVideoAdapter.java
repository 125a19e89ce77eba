/*
 * Loads and plays a rewarded video from the TTAdSdk library for an AdRotationView. handle() moves
 * to the UI thread, initializes the SDK through TTAdManagerHolder with ration key1, creates a
 * TTAdNative and calls loadAd with ration key2 and the view's orientation. The load callbacks keep
 * the returned ad and report fill. They set videoCached once the video is cached, and after that
 * showVideo() plays the ad once. Events go to a RewardVideoListener that checkAdListener fetches
 * lazily from the view's config manager, and a load error asks the view to rotate.
 */
package com.seldeno.sdk.channel_csj;

import android.app.Activity;
import android.util.Log;

import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;
import com.seldeno.sdk.comm.managers.ModuleManager;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IRewardVidoListenerManager;
import com.seldeno.sdk.comm.pi.IVideoListener;
import com.seldeno.sdk.comm.pi.RewardVideoListener;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.view.AdRotationView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class CSJRewardVideoAdapter extends AdNetworkAdapter implements IVideoListener {
    /**
     * Taken from the view in handle() and used later by showVideo() as the activity to show on.
     */
    private Activity activity;
    /**
     * Holds the latest loaded ad; showVideo() clears it after showing, so each loaded ad plays at
     * most once.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private TTAdNative mTTAdNative;
    /**
     * Filled on first use by checkAdListener and then kept, so later callbacks skip the lookup.
     */
    public RewardVideoListener videoListener;
    /**
     * Becomes true only in onRewardVideoCached; handle() resets it before each request, so
     * showVideo() cannot play until the new video is cached.
     */
    private boolean videoCached = false;


    @Override
    public void load(ModuleManager moduleManager) {
        // Looks up the reward ad class by name, so super.load registers this adapter only when the
        // library is on the classpath; otherwise the ClassNotFoundException is logged and the
        // adapter stays unloaded.
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTRewardVideoAd");
            super.load(moduleManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("CSJRewardVideoAdapter load failed e = " + e.toString());
        }
    }


    @Override
    public void handle() {
        YeahkaLogUtil.d("Into CSJ CSJRewardVideoAdapter");
        // The view is held through a reference that may already be cleared; without a view there
        // is nowhere to report, so the request ends silently.
        final AdRotationView rotationView = adsLayoutReference.get();
        if (rotationView == null) {
            return;
        }

        if (null != rotationView) {
            rotationView.removeAllViews();
        }
        videoCached = false;
        rotationView.setVideoListener(this);
        activity = rotationView.activityReference.get();
        if (activity == null) {
            return;
        }

        // Setup and the request run on the UI thread, and their order matters:
        // TTAdManagerHolder.get() throws a RuntimeException until init has run once.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                //step1:初始化sdk
                TTAdManagerHolder.init(activity, ration.getKey1());
                //step2:创建TTAdNative对象,createAdNative(Context context) banner广告context需要传入Activity对象
                mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
                //step3:(可选，强烈建议在合适的时机调用)：申请部分权限，如read_phone_state,防止获取不了imei时候，下载类广告没有填充的问题。
                TTAdManagerHolder.get().requestPermissionIfNecessary(activity);

                //手机方向 1 垂直 2水平
                //创建广告请求参数AdSlot,具体参数含义参考文档
                if (rotationView.orientation == 2) {
                    // Orientation 2 asks for a horizontal video and 1 for a vertical one; for any
                    // other value no request is made and no callback follows.
                    loadAd(ration.getKey2(), TTAdConstant.HORIZONTAL);
                } else if (rotationView.orientation == 1) {
                    loadAd(ration.getKey2(), TTAdConstant.VERTICAL);
                }

            }
        });

    }


    @Override
    public void initAdapter(AdRotationView adRotationView, Ration ration) {
    }

    /**
     * 联盟id
     */
    @Override
    public int networkType() {
        return 141005;
    }

    /**
     * Builds one AdSlot and registers the load callbacks. It needs handle() to have set
     * mTTAdNative first, and it needs a live view; without the view it returns before requesting.
     */
    private void loadAd(String codeId, int orientation) {
        YeahkaLogUtil.d("orientation  " + orientation);
        final AdRotationView rotationView = adsLayoutReference.get();
        if (rotationView == null) {
            return;
        }

        // Only the code id and orientation change between calls; the reward name, amount 3, user
        // id and media extra are the same for every request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setRewardName("\u91d1\u5e01") //奖励的名称
                .setRewardAmount(3)   //奖励的数量
                .setUserID("user123")//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(orientation)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        //step4:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // Forwards the SDK's code and message when a listener resolves, then always asks the
            // view to rotate: it passes 0 when more than one ration is configured and 5 when this
            // is the only one.
            @Override
            public void onError(int code, String message) {
                if (checkAdListener(rotationView)) {
                    videoListener.onVideoLoadFail("code = " + code + " message= " + message);
                }
                if (rotationView != null) {
                    if (rotationView.rationSize > 1) {
                        rotationView.rotateThreadedPri(0);
                    } else {
                        rotationView.rotateThreadedPri(5);
                    }
                }
            }

            //视频广告素材加载到，不一定加载到了视频
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Fill is reported as soon as the ad object arrives; playback still waits for
                // onRewardVideoCached to set videoCached.
                mttRewardVideoAd = ad;
                if (rotationView != null) {
                    pushOnFill(rotationView, ration);
                }


                //step5:设置广告互动监听回调
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // A show is forwarded and reported only when a listener resolves.
                        if (checkAdListener(rotationView)) {
                            videoListener.onAdShow();
                            pushOnShow(rotationView, ration);
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        // Unlike onAdShow, the click is reported through pushOnclick even when no
                        // listener resolves.
                        if (checkAdListener(rotationView)) {
                            videoListener.onVideoAdClicked();
                        }
                        pushOnclick(rotationView, ration);
                    }

                    @Override
                    public void onAdClose() {
                        if (checkAdListener(rotationView)) {
                            videoListener.onAdClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (checkAdListener(rotationView)) {
                            videoListener.onVideoComplete("\u89c6\u9891\u64ad\u653e\u5b8c\u6210\u56de\u8c03");
                        }
                    }

                    @Override
                    public void onVideoError() {
                        if (checkAdListener(rotationView)) {
                            videoListener.onShowFail("\u89c6\u9891\u5c55\u793a\u5931\u8d25");
                        }
                    }

                    // Reward verification and skip arrive here but are not passed on to
                    // videoListener.
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

                // Download progress for the ad is only logged; no adapter state changes.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        YeahkaLogUtil.d("onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        YeahkaLogUtil.d("onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        YeahkaLogUtil.d("onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        YeahkaLogUtil.d("onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                //视频已缓存，可以展示
                final AdRotationView rotationView = adsLayoutReference.get();
                if (rotationView == null) {
                    return;
                }
                videoCached = true;
                if (checkAdListener(rotationView)) {
                    videoListener.onVideoCached();
                }
            }

        });
    }

    /**
     * 事件回调检查
     */
    public boolean checkAdListener(AdRotationView rotationView) {
        // Resolves the listener lazily by casting the view's adsConfigManager to
        // IRewardVidoListenerManager, which throws ClassCastException if the manager does not
        // implement that type. Returns false while no listener is available, and each later call
        // tries the lookup again.
        if (videoListener == null) {
            videoListener = ((IRewardVidoListenerManager) rotationView.adsConfigManager).getVideoListener();
            if (videoListener == null) {
                return false;
            }
        }
        return true;
    }

    //显示视频
    @Override
    public void showVideo() {
        // Plays only when an ad is held and its video is cached; the ad is then dropped, so a
        // repeat call only logs until another load finishes.
        if (mttRewardVideoAd != null && videoCached) {
            mttRewardVideoAd.showRewardVideoAd(activity);
            mttRewardVideoAd = null;
        } else {
            YeahkaLogUtil.d("\u8bf7\u52a0\u8f7d\u89c6\u9891\uff01\uff01\uff01");
        }

    }

}
