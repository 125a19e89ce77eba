/*
 * Requests a full-screen splash ad from the TTAdSdk library and shows it inside an AdRotationView.
 * handle() takes the view's activity, then on the UI thread initializes the SDK through
 * TTAdManagerHolder with ration key1. It then loads a screen-sized splash for ration key2, with
 * AD_TIME_OUT as the time limit. On load, the ad view is wrapped in an inflated layout that
 * replaces the rotation view's children, and fill is reported. Show, click, skip and time-over
 * events go to an ISplashAdListener looked up lazily from the view's config manager. Load errors
 * and timeouts report no ad and ask the view to rotate.
 */
package com.seldeno.sdk.channel_csj;

import android.app.Activity;
import android.support.annotation.MainThread;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.splash.ISplashAdListener;
import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.comm.managers.ModuleManager;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.ISplashManager;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.view.AdRotationView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * 穿山甲开屏
 */
public class CSJSplashAdapter extends AdNetworkAdapter {


    private TTAdNative mTTAdNative;
    /**
     * Passed to loadSplashAd as its timeout argument; onTimeout is the callback for a load that
     * runs past it.
     */
    private static final int AD_TIME_OUT = 3500;
    private Activity activity;
    /**
     * Stays null until checkSplashAdListener finds a listener; after that it is never fetched
     * again.
     */
    private ISplashAdListener iSplashAdListener = null;

    /**
     * Reassigned on each load to the container found in the newly inflated layout.
     */
    private LinearLayout splashView;

    @Override
    public void load(ModuleManager moduleManager) {
        // super.load runs only when the TTAdNative class can be found; otherwise the failure is
        // logged and nothing is registered.
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            super.load(moduleManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("CSJSplashAdapter load failed e = " + e.toString());
        }
    }


    @Override
    public void handle() {
        YeahkaLogUtil.d("Into CSJ splash");
        // A released view or activity ends the request before any listener is told, so no onNoAD
        // is sent in that case.
        final AdRotationView rotationView = adsLayoutReference.get();
        if (rotationView == null) {
            return;
        }

        activity = rotationView.activityReference.get();
        if (activity == null) {
            return;
        }

        // Init, creating the TTAdNative and the load run on the UI thread in this order, because
        // TTAdManagerHolder.get() throws until init has succeeded once.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                //step1:初始化sdk
                TTAdManagerHolder.init(activity, ration.getKey1());
                //step2:创建TTAdNative对象,createAdNative(Context context) banner广告context需要传入Activity对象
                mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
                //step3:(可选，强烈建议在合适的时机调用)：申请部分权限，如read_phone_state,防止获取不了imei时候，下载类广告没有填充的问题。
                TTAdManagerHolder.get().requestPermissionIfNecessary(activity);


                // The accepted image size is the screen width and height read from AggUtil when
                // the request is built.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(ration.getKey2())
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(AggUtil.getScreenWidth(activity), AggUtil.getScreenHeight(activity))
                        .build();
                mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

                    // For rotation it passes 0 to rotateThreadedPri when more than one ration is
                    // configured and 10 when this is the only one.
                    @MainThread
                    @Override
                    public void onError(int code, String message) {
                        YeahkaLogUtil.d("CSJ splash Failed to load ad. code= " + code + " msg= " + message);
                        // onNoAD depends on a resolvable splash listener; rotation is requested
                        // either way.
                        if (checkSplashAdListener()) {
                            iSplashAdListener.onNoAD(new AdMessage(10000, "onAdLoadFailed"));
                        }
                        if (rotationView != null) {
                            if (rotationView.rationSize > 1) {
                                rotationView.rotateThreadedPri(0);
                            } else {
                                rotationView.rotateThreadedPri(10);
                            }
                        }
                    }

                    // Unlike onError, a timeout does nothing when no splash listener resolves: the
                    // view is neither closed nor rotated. With a listener, the view is marked
                    // closed before onNoAD and before the rotation request, which uses the same
                    // choice of 0 or 10.
                    @MainThread
                    @Override
                    public void onTimeout() {
                        YeahkaLogUtil.d("CSJ onTimeout");
                        if (checkSplashAdListener()) {
                            if (rotationView != null) {
                                rotationView.setClosed(true);
                            }
                            iSplashAdListener.onNoAD(new AdMessage(10000, "onAdLoadFailed"));
                            if (rotationView != null) {
                                if (rotationView.rationSize > 1) {
                                    rotationView.rotateThreadedPri(0);
                                } else {
                                    rotationView.rotateThreadedPri(10);
                                }
                            }
                        }
                    }

                    @MainThread
                    @Override
                    public void onSplashAdLoad(TTSplashAd ad) {
                        // A null ad ends the callback without reporting no-ad or rotating.
                        if (ad == null) {
                            return;
                        }
                        //获取SplashView
                        if (rotationView != null) {
                            // The ad view goes into the inflated layout's fullscreen_view
                            // container, which is made visible and emptied before the view is
                            // added.
                            final View view = ad.getSplashView();
                            //获取开屏的布局文件，将ad的view对象和布局融合，一起放到开屏布局
                            final View splashViewLayout = LayoutInflater.from(activity).inflate(R.layout.layout_csj_fullscreen, null, false);
                            splashView = splashViewLayout.findViewById(R.id.fullscreen_view);
                            splashView.setVisibility(View.VISIBLE);
                            splashView.removeAllViews();
                            //把SplashView 添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >= 50%屏幕高
                            splashView.addView(view);

                            // Clearing the rotation view leaves the splash layout as its only
                            // child; fill is reported after the layout is attached.
                            rotationView.removeAllViews();
                            rotationView.addView(splashViewLayout);
                            pushOnFill(rotationView, ration);

                            // Click and show are forwarded and reported only when a listener
                            // resolves; skip and time-over both end in onADDismissed.
                            ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                    if (checkSplashAdListener()) {
                                        iSplashAdListener.onADClicked();
                                        pushOnclick(rotationView, ration);
                                    }
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    if (checkSplashAdListener()) {
                                        iSplashAdListener.onADPresent();
                                        pushOnShow(rotationView, ration);
                                    }
                                }

                                @Override
                                public void onAdSkip() {
                                    if (checkSplashAdListener()) {
                                        iSplashAdListener.onADDismissed();
                                    }
                                }

                                @Override
                                public void onAdTimeOver() {
                                    if (checkSplashAdListener()) {
                                        iSplashAdListener.onADDismissed();
                                    }
                                }
                            });
                            // Only download-type ads get a download listener. Its hasShow flag
                            // turns true on the first active progress, and no other download event
                            // changes anything.
                            if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                                ad.setDownloadListener(new TTAppDownloadListener() {
                                    boolean hasShow = false;

                                    @Override
                                    public void onIdle() {

                                    }

                                    @Override
                                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                        if (!hasShow) {
                                            hasShow = true;
                                        }
                                    }


                                    @Override
                                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                                    }

                                    @Override
                                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                                    }

                                    @Override
                                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                                    }


                                    @Override
                                    public void onInstalled(String fileName, String appName) {

                                    }
                                });
                            }
                        }
                    }

                }, AD_TIME_OUT);

            }
        });

    }

    @Override
    public void initAdapter(AdRotationView adRotationView, Ration ration) {
        YeahkaLogUtil.d("initAdapter");
    }

    /**
     * 联盟id
     */
    @Override
    public int networkType() {
        return 141002;
    }

    /**
     * Fetches the listener the first time it is needed by casting the view's adsConfigManager to
     * ISplashManager; this throws ClassCastException if the manager lacks that type. Returns false
     * while the view or the listener is missing, so callers skip the event and a later call tries
     * again.
     */
    private boolean checkSplashAdListener() {
        if (iSplashAdListener == null) {
            final AdRotationView rotationView = adsLayoutReference.get();
            if (rotationView == null) {
                return false;
            }
            iSplashAdListener = ((ISplashManager) rotationView.adsConfigManager).getSplashAdListener();
            if (iSplashAdListener == null) {
                return false;
            }
        }

        return true;
    }


}
