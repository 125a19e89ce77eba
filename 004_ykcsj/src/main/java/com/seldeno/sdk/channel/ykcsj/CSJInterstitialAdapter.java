/*
 * Registers an interstitial ad source backed by the Pangle SDK. load() first checks that the SDK
 * is present. handle() reports the request and then, on the UI thread, initialises the SDK and
 * requests one express interstitial. Once an ad is loaded, bindAdListener wires its callbacks, and
 * a successful render shows the ad over the activity. Failures move on to the next source or
 * report no ad. checkAggAdListener lazily caches the shared listener, and clean() destroys the ad.
 */
package com.seldeno.sdk.channel.ykcsj;

import android.app.Activity;
import android.view.View;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.interstitial.YeahkaInterstitialView;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListenerManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class CSJInterstitialAdapter extends YeahakAdAdapter<YeahkaInterstitialView> {

    private Activity activity;

    /**
     * First ad of the latest load; onRenderSuccess shows it and clean() destroys it.
     */
    private TTNativeExpressAd mTTAd;
    private TTAdNative mTTAdNative;

    //是否显示下载中
    private boolean mHasShowDownloadActive = false;

    /**
     * Null until checkAggAdListener caches the listener found through the layout.
     */
    private IYeahkaAdListener iAdListener;

    /**
     * Without the SDK class, super.load is skipped and the failure is only logged.
     */
    @Override
    public void load(YeahkaChannelRegistryManager channelRegistryManager) {

        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            super.load(channelRegistryManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("CSJInterstitial load failed e = " + e.toString());
        }
    }

    @Override
    public void initAdapter(YeahkaInterstitialView adsLayout, YeahkaAdSourceData adSourceData) {
    }

    /**
     * Returns without reporting anything if the layout or its activity has already been released.
     */
    @Override
    public void handle() {

        YeahkaLogUtil.d("Into CSJ Interstitial");
        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();

        if (adsLayout == null) {
            return;
        }

        activity = adsLayout.activityReference.get();

        if (activity == null) {
            return;
        }

        // The request is reported on the calling thread, before the UI-thread work starts.
        pushOnReq(adsLayout,ration);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TTAdManagerHolder.init(activity, ration.mapper_dsp_media_id);

                mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);

                // Only the width comes from ration; a height of 0 is passed for the express view,
                // and a single ad is requested.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(ration.mapper_dsp_slot_id)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(ration.getWidth(), 0)
                        .build();

                mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        YeahkaLogUtil.d(" CSJ Interstitial Failed to load ad. code = "+code+" message ="+message);
                        // The last source reports code 10000 to the listener; otherwise the next
                        // source is tried at once, with or without a listener.
                        if (checkAggAdListener() || hasNext()) {
                            // Reaching this branch with no next source means checkAggAdListener
                            // returned true, so iAdListener is set.
                            if (!hasNext()) {
                                iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "NoAd."));
                            } else {
                                adsLayout.rotateDelay(0);
                            }
                        }
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        YeahkaLogUtil.d("CSJ Interstitial onNativeExpressAdLoad");
                        // An empty list ends silently, with no response, fill, rotation or
                        // listener call.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        // Response and fill are both pushed only for a non-empty result, with fill
                        // sent after render is requested and before its outcome is known.
                        pushOnResp(adsLayout,ration);

                        mTTAd = ads.get(0);
                        bindAdListener(mTTAd);
                        mTTAd.render();
                        pushOnFill(adsLayout,ration);
                    }

                });
            }
        });
    }


    private void bindAdListener(final TTNativeExpressAd ad) {

        // Captured at bind time; the dismiss, click and show callbacks check it for null.
        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                YeahkaLogUtil.d("CSJ Interstitial onADClosed");
                if (checkAggAdListener()) {
                    iAdListener.onADDismissed();
                }
                // The layout is marked closed on dismiss even when no listener is set.
                if (adsLayout != null) {
                    adsLayout.setClosed(true);
                }
            }

            @Override
            public void onAdClicked(View view, int type) {
                YeahkaLogUtil.d("CSJ Interstitial onClick");
                if (checkAggAdListener()) {
                    iAdListener.onADClicked();
                    if (adsLayout != null) {
                        pushOnclick(adsLayout,ration);
                    }
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                YeahkaLogUtil.d("CSJ Interstitial onShow");
                if (checkAggAdListener()) {
                    iAdListener.onADPresent();
                    if (adsLayout != null) {
                        pushOnShow(adsLayout,ration);
                    }
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                YeahkaLogUtil.d("CSJ Interstitial NoAd code= " + code + " msg=" + msg);
                if (checkAggAdListener() || hasNext()) { // rotation needs no listener
                    if (!hasNext()) {
                        iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "NoAd."));
                    } else {
                        adsLayout.rotateDelay(0);
                    }
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                YeahkaLogUtil.d("CSJ Interstitial onRenderSuccess");
                if (checkAggAdListener()) {
                    iAdListener.onADReceive();
                }

                // Shows the ad stored in mTTAd, which at this point is the same object that
                // bindAdListener received.
                mTTAd.showInteractionExpressAd(activity);
            }
        });
        //绑定下载监听 (4: download-type interaction)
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

    /**
     * Matches this adapter's key in CSJModuleManager.
     */
    protected int networkType() {
        return 146;
    }

    @Override
    public void clean() {
        super.clean();

        // Skipped when nothing was ever loaded.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    /**
     * Once cached, it returns true without rechecking the layout; before that, a cleared layout or
     * a manager with no listener gives false.
     */
    private boolean checkAggAdListener() {
        if (null == iAdListener) {
            final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
            if (adsLayout == null) {
                return false;
            }
            iAdListener = ((IYeahkaAdListenerManager)adsLayout.adsConfigManager).getAdListener();
            return null != iAdListener;
        }
        return true;
    }
}
