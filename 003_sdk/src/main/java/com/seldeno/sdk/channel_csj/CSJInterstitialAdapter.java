/*
 * Loads one interstitial template ad through the openadsdk ad SDK and passes its lifecycle events
 * to the rotation view that owns this adapter. handle() moves onto the Activity's UI thread,
 * initialises the SDK with the ration's first key and requests one ad for the ration's second key.
 * A successful load binds the callbacks from bindAdListener, starts rendering and pushes a fill,
 * and a later render success shows the ad. Load or render failures notify the host listener and
 * ask the rotation view to rotate. Each callback reaches the host listener through
 * checkAggAdListener, which looks it up once and caches it.
 */
package com.seldeno.sdk.channel_csj;

import android.app.Activity;
import android.view.View;

import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.comm.managers.ModuleManager;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.pi.IAdListenerManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.view.AdRotationView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * 穿山甲插屏
 */
public class CSJInterstitialAdapter extends AdNetworkAdapter {
    /**
     * Created inside handle() on the UI thread and used to issue this request.
     */
    private TTAdNative mTTAdNative;
    /**
     * The single ad taken from the load result, kept so onRenderSuccess can show it and clean()
     * can destroy it; null until a load succeeds.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Set by the first onDownloadActive so the in-progress message is logged once per adapter
     * instance, not on every progress callback.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Filled in by checkAggAdListener on its first successful lookup; null until then.
     */
    private IAdListener iAdListener;
    /**
     * Captured in handle() and later used by onRenderSuccess as the Activity the interstitial is
     * shown on.
     */
    private Activity activity;
    @Override
    public void load(ModuleManager moduleManager) {
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            super.load(moduleManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("CSJInterstitial" + " load failed e = " + e.toString());
        }
    }
    @Override
    public void handle() {
        YeahkaLogUtil.d("Into CSJ Interstitial");
        // The rotation view or its Activity may already be gone; either one being null ends the
        // request with no listener callback and no rotation.
        final AdRotationView adRotationView = adsLayoutReference.get();
        if (adRotationView == null) {
            return;
        }
        activity = adRotationView.activityReference.get();
        if (activity == null) {
            return;
        }
        // SDK setup, loader creation and the request all run on the UI thread; the request is
        // asynchronous, so handle() returns before any result arrives.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //step1:创建TTAdNative对象,用于调用广告请求接口

                TTAdManagerHolder.init(activity, ration.getKey1());
                mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
                TTAdManagerHolder.get().requestPermissionIfNecessary(activity);

                //step2:创建广告请求参数AdSlot
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(ration.getKey2())
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(ration.getWidth(), 0) //期望模板广告view的size
                        .build();

                //step3:调用loadInteractionExpressAd()方法请求广告(异步请求)
                mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        YeahkaLogUtil.d(" CSJ Interstitial Failed to load ad. code = " + code + " message =" + message);
                        // Failure is reported only when a listener can be found; rotation is
                        // triggered either way.
                        if (checkAggAdListener()) {
                            iAdListener.onNoAD(new AdMessage(10000, "onAdLoadFailed"));
                        }
                        if (adRotationView != null) {
                            // Example: with three rations configured this calls
                            // rotateThreadedPri(0); with only this one ration it calls
                            // rotateThreadedPri(10).
                            if (adRotationView.rationSize > 1) adRotationView.rotateThreadedPri(0);
                            else adRotationView.rotateThreadedPri(10);
                        }
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        YeahkaLogUtil.d("CSJ Interstitial onNativeExpressAdLoad");
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        // Only the first ad is used, matching setAdCount(1) in the request.
                        mTTAd = ads.get(0);
                        // The interaction listener is bound before render() so the render success
                        // and failure callbacks have a receiver.
                        bindAdListener(mTTAd);
                        mTTAd.render();
                        if (adRotationView != null) {
                            // The fill is pushed as soon as rendering is requested, before the
                            // render result is known.
                            CSJInterstitialAdapter.super.pushOnFill(adRotationView, ration);
                        }
                    }
                });
            }
        });
    }

    /**
     * Connects the ad's interaction callbacks to the host listener and the rotation view, then
     * adds a download listener for download-type ads only. The rotation view is read once here,
     * and every callback uses that captured instance.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        final AdRotationView adRotationView = adsLayoutReference.get();
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                YeahkaLogUtil.d("CSJ Interstitial onClick");
                // Click and show statistics are pushed only when a host listener is found, and
                // every click is pushed because there is no once-only flag.
                if (checkAggAdListener()) {
                    iAdListener.onADClicked();
                    if (adRotationView != null) {
                        CSJInterstitialAdapter.super.pushOnclick(adRotationView, ration);
                    }
                }
            }
            @Override
            public void onAdShow(View view, int type) {
                YeahkaLogUtil.d("CSJ Interstitial onShow");
                if (checkAggAdListener()) {
                    iAdListener.onADPresent();
                    if (adRotationView != null) {
                        CSJInterstitialAdapter.super.pushOnShow(adRotationView, ration);
                    }
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                YeahkaLogUtil.d("CSJ Interstitial NoAd code= " + code + " msg=" + msg);
                if (checkAggAdListener()) {
                    iAdListener.onNoAD(new AdMessage(10000, "NoAd."));
                }
                if (adRotationView != null) {
                    if (adRotationView.rationSize > 1) adRotationView.rotateThreadedPri(0);
                    else adRotationView.rotateThreadedPri(10);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                YeahkaLogUtil.d("CSJ Interstitial onRenderSuccess");
                if (checkAggAdListener()) {
                    iAdListener.onADReceive();
                }
                // The interstitial is displayed only after rendering succeeds, on the Activity
                // captured in handle(), and it is shown whether or not a host listener was found.
                mTTAd.showInteractionExpressAd(activity);
            }
            @Override
             public void onAdDismiss() {
                 YeahkaLogUtil.d("CSJ Interstitial onADClosed");
                 if (checkAggAdListener()) {
                     iAdListener.onADDismissed();
                 }
                 // Marks the rotation view closed once the user dismisses the interstitial; no
                 // rotation is requested here.
                 if (adRotationView != null) adRotationView.setClosed(true);
             }
        });
        // 4: 下载类广告
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                YeahkaLogUtil.e("点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    YeahkaLogUtil.e("下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                YeahkaLogUtil.e("下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                YeahkaLogUtil.e("下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                YeahkaLogUtil.e("安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                YeahkaLogUtil.e("点击安装");
            }
        });
    }



    @Override
    public int networkType() {
        // Same code this class is registered under in CSJModuleManager.
        return 141004;
    }

    @Override
    public void clean() {
        // The base cleanup runs first, then the loaded ad is destroyed if a load ever succeeded.
        super.clean();
        if (mTTAd!=null)mTTAd.destroy();
    }

    @Override
    public void initAdapter(AdRotationView adRotationView, Ration ration) {

    }
    /**
     * Looks up the host listener through the rotation view's config manager, cast to
     * IAdListenerManager, and caches it. Once a listener is cached it returns true without
     * checking again. While the view is gone or no listener is available it returns false, and the
     * next call tries again.
     */
    private boolean checkAggAdListener() {
        if (iAdListener == null) {
            AdRotationView adRotationView = adsLayoutReference.get();
            if (adRotationView == null) return false;
            iAdListener = ((IAdListenerManager) adRotationView.adsConfigManager).getAdListener();
            if (iAdListener != null) return true;
            else return false;
        } else {
            return true;
        }
    }
}
