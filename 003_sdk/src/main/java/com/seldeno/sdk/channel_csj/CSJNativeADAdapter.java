/*
 * Loads one native template ad through the openadsdk ad SDK and places the rendered view inside
 * the rotation view that owns this adapter. handle() moves onto the Activity's UI thread,
 * initialises the SDK with the ration's first key and requests one ad for the second key. When the
 * ad loads, bindAdListener attaches interaction, dislike and download callbacks, rendering starts
 * and a fill is pushed. A render success replaces the rotation view's children with the ad view,
 * while load or render failures notify the host listener and trigger rotation. Show and click
 * statistics are pushed at most once per adapter instance, guarded by the isShow and isClick
 * flags.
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
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class CSJNativeADAdapter extends AdNetworkAdapter {
    /**
     * Created in handle() on the UI thread and used to issue this request.
     */
    private TTAdNative mTTAdNative;
    /**
     * First ad of the load result; null until a load succeeds, and destroyed by clean().
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Set by the first onDownloadActive so the in-progress message is logged once per adapter
     * instance.
     */
    private boolean mHasShowDownloadActive = false;
    private IAdListener iAdListener;
    /**
     * Captured in handle(); bindDislike uses it for the dislike callback and the custom dialog.
     */
    private Activity activity;
    /**
     * Once-only guards for the show and click statistics; nothing in this class sets them back to
     * false.
     */
    private boolean isShow = false, isClick = false;
    @Override
    public void load(ModuleManager moduleManager) {
        try {
            // Checks first that the SDK class is present; if it is missing, the failure is logged
            // and the base load is skipped.
            Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            super.load(moduleManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("CSJNativeAD" + " load failed e = " + e.toString());
        }
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into CSJ NativeAD");
        // A missing rotation view or Activity ends the request with no listener callback and no
        // rotation.
        final AdRotationView adRotationView = adsLayoutReference.get();
        if (adRotationView == null) {
            return;
        }
        activity = adRotationView.activityReference.get();
        if (activity == null) {
            return;
        }
        // SDK setup and the asynchronous request run on the UI thread, and the results arrive
        // through the listener below.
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

                //step3:调用loadNativeExpressAd()方法请求广告(异步请求)
                mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        YeahkaLogUtil.d("CSJ NativeAD Failed to load ad. code= " + code + " msg= " + message);
                        // As in the interstitial adapter, rotation happens here even when no
                        // listener is found.
                        if (checkAggAdListener()) {
                            iAdListener.onNoAD(new AdMessage(10000, "onAdLoadFailed"));
                        }
                        if (adRotationView != null) {
                            // Example: with two or more rations this calls rotateThreadedPri(0);
                            // with a single ration it calls rotateThreadedPri(10).
                            if (adRotationView.rationSize > 1)
                                adRotationView.rotateThreadedPri(0);
                            else adRotationView.rotateThreadedPri(10);
                        }
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        YeahkaLogUtil.d("CSJ NativeAD onNativeExpressAdLoad");
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        // Only the first ad is kept, matching setAdCount(1).
                        mTTAd = ads.get(0);
                        // Callbacks are bound before render() so render results and dislike events
                        // reach this adapter.
                        bindAdListener(mTTAd);
                        mTTAd.render();
                        // The fill is pushed right after rendering is requested, before the render
                        // result is known.
                        if (adRotationView != null) {
                            CSJNativeADAdapter.super.pushOnFill(adRotationView, ration);
                        }

                    }
                });
            }
        });
    }

    /**
     * Attaches the express interaction callbacks, the default dislike handling and, for
     * download-type ads only, a download listener that only logs. The click, show and
     * render-failure callbacks use the rotation view read here, while onRenderSuccess reads the
     * reference again.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        final AdRotationView adRotationView = adsLayoutReference.get();
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                YeahkaLogUtil.d("CSJ NativeAD onAdClicked ");
                if (checkAggAdListener()) {
                    iAdListener.onADClicked();
                    // The host listener is told about every click, but the click statistic is
                    // pushed only for the first one.
                    if (!isClick) {
                        if (adRotationView != null) {
                            CSJNativeADAdapter.super.pushOnclick(adRotationView, ration);
                        }
                        isClick = true;
                    }
                }

            }

            @Override
            public void onAdShow(View view, int type) {
                YeahkaLogUtil.d("CSJ NativeAD onAdShow ");
                if (checkAggAdListener()) {
                    iAdListener.onADPresent();
                    // The host listener is told about every show, but the show statistic is pushed
                    // once, and only if the rotation view captured at bind time exists.
                    if (!isShow && adRotationView != null) {
                        CSJNativeADAdapter.super.pushOnShow(adRotationView, ration);
                        isShow = true;
                    }
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                YeahkaLogUtil.d("CSJ NativeAD onRenderFail code= " + code + " msg= " + msg);
                if (checkAggAdListener()) {
                    iAdListener.onNoAD(new AdMessage(10000, "NoAd."));
                }
                // Rotation after a render failure follows the same rule as in onError.
                if (adRotationView != null) {
                    if (adRotationView.rationSize > 1) adRotationView.rotateThreadedPri(0);
                    else adRotationView.rotateThreadedPri(10);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                YeahkaLogUtil.d("CSJ NativeAD onADReceive ");
                if (checkAggAdListener()) {
                    iAdListener.onADReceive();
                }
                // The reference is read again here, and the view's children are removed first so
                // the ad view becomes its only child.
                AdRotationView adRotationView = adsLayoutReference.get();
                if (adRotationView == null) return;
                adRotationView.removeAllViews();
                adRotationView.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // 4: 下载类广告
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        //绑定下载状态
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
     * 设置广告的不喜欢
     *
     * @param customStyle 是否自定义样式，true:样式自定义
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // The custom branch builds a DislikeDialog from the ad's filter words; if there are no
        // filter words it returns without installing any dislike handling.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(activity, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //屏蔽广告
                    YeahkaLogUtil.d("点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    AdRotationView adRotationView = adsLayoutReference.get();
                    if (adRotationView == null) return;
                    // Choosing a reason marks the view closed and clears it before the host
                    // listener is told, so the ad is removed even when no listener is found.
                    adRotationView.setClosed(true);
                    adRotationView.removeAllViews();
                    if (checkAggAdListener()) {
                        iAdListener.onADClose();
                    }
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                YeahkaLogUtil.e("点击 点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                AdRotationView adRotationView = adsLayoutReference.get();
                if (adRotationView == null) return;
                // Same removal as in the custom dialog path; choosing cancel instead only logs and
                // leaves the ad in place.
                adRotationView.setClosed(true);
                adRotationView.removeAllViews();
                if (checkAggAdListener()) {
                    iAdListener.onADClose();
                }
            }

            @Override
            public void onCancel() {
                YeahkaLogUtil.e("点击取消");
            }
        });
    }


    @Override
    public void initAdapter(AdRotationView adRotationView, Ration ration) {

    }

    @Override
    public int networkType() {
        // Matches the key CSJModuleManager registers this class under.
        return 141003;
    }

    @Override
    public void clean() {
        // The base cleanup runs first, then the loaded ad is destroyed if a load ever succeeded.
        super.clean();
        if (mTTAd!=null)
        mTTAd.destroy();
    }

    /**
     * Fetches the host listener from the rotation view's config manager, cast to
     * IAdListenerManager, and caches it. It returns false while the view is gone or no listener is
     * available, and the next call tries again.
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
