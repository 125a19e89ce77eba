/*
 * Serves a banner ration through the openadsdk express banner API. load checks that the SDK class
 * exists before calling the base load. handle finds the view and activity, then on the UI thread
 * initializes TTAdManagerHolder with key1, builds an AdSlot from key2 and the ration size, and
 * requests a banner. A loaded ad gets interaction, dislike and, for download-type ads, download
 * listeners attached, is rendered, and is reported as filled. On render success its view replaces
 * the rotation view's children. Load or render failures report onNoAD and schedule the next
 * rotation.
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

/**
 * 穿山甲 banner
 */
public class CSJBannerAdapter extends AdNetworkAdapter {
    /**
     * Filled lazily by checkAggAdListener from the layout's manager. It stays null until a lookup
     * succeeds, and after that it is cached.
     */
    private IAdListener iAdListener = null;
    /**
     * Set in handle and used later as the host for the dislike UI in bindDislike.
     */
    private Activity activity;


    /**
     * The ad from the latest successful load. clean destroys it.
     */
    private TTNativeExpressAd mTTAd;
    private TTAdNative mTTAdNative;

    /**
     * Makes the "downloading" message log only once per adapter instance. Nothing resets it.
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    public void load(final ModuleManager moduleManager) {
        try {
            // Probes for the SDK class. If the class is missing, the error is logged and
            // super.load is skipped.
            Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            super.load(moduleManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e(new StringBuilder("CSJBanner load failed e = ").append(e.toString()).toString());
        }

    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into CSJ banner.");
        final AdRotationView adRotationView;
        // If the view or its activity is gone, handle returns without reporting anything or
        // scheduling a rotation.
        if ((adRotationView = this.adsLayoutReference.get()) == null) {
            return;
        } else {
            activity = adRotationView.activityReference.get();
            if (activity == null)
                return;
        }
        // The request runs later on the activity's UI thread, so handle returns before any ad is
        // requested.
        activity.runOnUiThread(new Runnable() {


            @Override
            public void run() {
                // Initialization with key1 runs on every handle call, before an ad native is
                // created for this activity.
                TTAdManagerHolder.init(CSJBannerAdapter.this.activity, CSJBannerAdapter.this.ration.getKey1());
                CSJBannerAdapter.this.mTTAdNative = TTAdManagerHolder.get().createAdNative(CSJBannerAdapter.this.activity);

                TTAdManagerHolder.get().requestPermissionIfNecessary(CSJBannerAdapter.this.activity);

                // The express size is half the ration size using integer division, and the image
                // size is the full size. For example, 640x100 gives an express size of 320x50, and
                // a width of 641 also gives 320.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(CSJBannerAdapter.this.ration.getKey2())
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(CSJBannerAdapter.this.ration.getWidth()/2, CSJBannerAdapter.this.ration.getHeight()/2) //期望模板广告view的大小
                        .setImageAcceptedSize(CSJBannerAdapter.this.ration.getWidth(), CSJBannerAdapter.this.ration.getHeight())
                        .build();
                //广告加载监听器
                CSJBannerAdapter.this.mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    // Reports NoAD, then rotates at once when there are several rations and with
                    // rotateThreadedPri(10) otherwise. With no obtainable listener it only
                    // rotates.
                    @Override
                    public void onError(int code, String message) {
                        YeahkaLogUtil.d("CSJ banner onError "+" code= "+code+" message= "+message);

                        if(CSJBannerAdapter.this.checkAggAdListener())
                            CSJBannerAdapter.this.iAdListener.onNoAD(new AdMessage(10000, "NoAd."));

                        if(adRotationView != null){
                            if(adRotationView.rationSize>1){
                                adRotationView.rotateThreadedPri(0);
                            }else{
                                adRotationView.rotateThreadedPri(10);
                            }
                        }

                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        // A null or empty result reports nothing and schedules no rotation.
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        // Only the first ad in the list is used.
                        mTTAd = list.get(0);
                        CSJBannerAdapter.this.bindAdListener(mTTAd);
                        mTTAd.render();
                        // Fill is pushed as soon as the ad loads, before render reports success or
                        // failure.
                        if (adRotationView != null)
                            CSJBannerAdapter.super.pushOnFill(adRotationView, CSJBannerAdapter.this.ration);
                    }
                });


            }
        });


    }

    private void bindAdListener(TTNativeExpressAd ad) {
        // The view is captured once at bind time and shared by all the interaction callbacks
        // below.
        final AdRotationView adRotationView = this.adsLayoutReference.get();
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // The click reaches the listener and pushOnclick only when a listener can be
                // obtained. Without one, the click is not pushed either.
                if (CSJBannerAdapter.this.checkAggAdListener()) {
                    CSJBannerAdapter.this.iAdListener.onADClicked();
                    if (adRotationView != null) {
                        CSJBannerAdapter.super.pushOnclick(adRotationView, CSJBannerAdapter.this.ration);
                    }
                }

            }

            @Override
            public void onAdShow(View view, int type) {
                YeahkaLogUtil.d("CSJ banner onAdShow " );
                // The same rule applies to impressions: pushOnShow runs only when a listener is
                // available.
                if (CSJBannerAdapter.this.checkAggAdListener()) {
                    CSJBannerAdapter.this.iAdListener.onADPresent();
                    if (adRotationView != null) {
                        CSJBannerAdapter.super.pushOnShow(adRotationView, CSJBannerAdapter.this.ration);
                    }
                }

            }

            // Uses the same rotation rule as onError, with or without an obtainable listener.
            @Override
            public void onRenderFail(View view, String msg, int code) {
                YeahkaLogUtil.d("CSJ banner onRenderFail"+" code=  "+code+" msg= "+msg);
                if (CSJBannerAdapter.this.checkAggAdListener())
                    CSJBannerAdapter.this.iAdListener.onNoAD(new AdMessage(10000, "NoAd."));

                if(adRotationView != null){
                    if(adRotationView.rationSize>1){
                        adRotationView.rotateThreadedPri(0);
                    }else{
                        adRotationView.rotateThreadedPri(10);
                    }
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                YeahkaLogUtil.d("CSJ banner onADReceive ");
                // onADReceive is sent when rendering succeeds, not when the ad loads.
                if(CSJBannerAdapter.this.checkAggAdListener())
                    CSJBannerAdapter.this.iAdListener.onADReceive();

                // Re-reads the reference instead of using the captured view, so it returns if the
                // view has since been released.
                final AdRotationView adRotationView = CSJBannerAdapter.this.adsLayoutReference.get();
                if (adRotationView == null)
                    return;

                // Clearing the children first leaves the rendered ad as the only child.
                adRotationView.removeAllViews();
                adRotationView.addView(view);
            }
        });


        // customStyle is false, so the default dislike callback is used.
        bindDislike(ad, false);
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

    /**
     * 确保已取得聚合广告监听器。
     *
     * @return true if the AggAdListener item is ok.
     */
    private boolean checkAggAdListener() {
        // A lookup fails when the layout is gone or its manager has no listener. Either case
        // returns false, and the next call tries again. adsConfigManager must implement
        // IAdListenerManager, or the cast throws.
        if (this.iAdListener == null) {

            AdRotationView layout;
            if ((layout = this.adsLayoutReference.get()) == null) {
                return false;
            }

            this.iAdListener = ((IAdListenerManager) layout.adsConfigManager).getAdListener();
            if (this.iAdListener == null) {
                return false;
            }
        }
        return true;
    }


    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            // With no filter words, no custom dialog is attached.
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(activity, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    YeahkaLogUtil.e("点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    final AdRotationView adRotationView;
                    if ((adRotationView = CSJBannerAdapter.this.adsLayoutReference.get()) == null) {
                        return;
                    }
                    // Marks the view closed and empties it before notifying onADClose.
                    adRotationView.setClosed(true);
                    adRotationView.removeAllViews();
                    if (CSJBannerAdapter.this.checkAggAdListener())
                        CSJBannerAdapter.this.iAdListener.onADClose();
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
                final AdRotationView adRotationView;
                if ((adRotationView = CSJBannerAdapter.this.adsLayoutReference.get()) == null) {
                    return;
                }
                // Same dismissal sequence as the custom dialog: mark closed, remove views, then
                // notify onADClose if a listener is available.
                adRotationView.setClosed(true);
                adRotationView.removeAllViews();
                if (CSJBannerAdapter.this.checkAggAdListener())
                    CSJBannerAdapter.this.iAdListener.onADClose();
            }

            @Override
            public void onCancel() {
                YeahkaLogUtil.e("点击取消");
            }
        });
    }

    @Override
    public void initAdapter(AdRotationView layout, Ration ration) {

    }

    @Override
    public int networkType() {
        return 141001;
    }

    @Override
    public void clean() {
        // Runs the base cleanup first, then destroys the last loaded ad if there is one.
        super.clean();
        if (this.mTTAd != null) {
            this.mTTAd.destroy();
        }
    }
}
