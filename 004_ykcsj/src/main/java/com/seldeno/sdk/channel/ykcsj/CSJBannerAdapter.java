/*
 * Registers a banner ad source backed by the Pangle (Bytedance open ad) SDK. load() first checks
 * that the SDK classes are present. handle() then, on the UI thread, sets up the SDK, requests one
 * express banner sized by handleBannerSize, and hands the first returned ad to bindAdListener. The
 * render callbacks swap the rendered view into the banner layout, or move on to the next ad source
 * on failure. checkAggAdListener lazily caches the listener that all callbacks report to, and
 * clean() destroys the loaded ad.
 */
package com.seldeno.sdk.channel.ykcsj;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.banner.YeahkaBannerView;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListenerManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.core.view.YKAdsLayout;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class CSJBannerAdapter extends YeahakAdAdapter<YeahkaBannerView> {

    /**
     * Set in handle() and later used by bindDislike as the host of the dislike dialog, so
     * bindDislike depends on handle() having run first.
     */
    private Activity activity;

    private TTAdNative mTTAdNative;
    /**
     * Holds the first ad of the most recent successful load; clean() destroys it.
     */
    private TTNativeExpressAd mTTAd;

    //是否显示下载中
    private boolean mHasShowDownloadActive = false;

    /**
     * Filled by handleBannerSize just before the AdSlot is built; both stay 0 if neither the
     * layout nor ration supplies a size.
     */
    private float height;
    private float width;

    /**
     * Null until checkAggAdListener finds a listener, then cached for the adapter's lifetime.
     */
    private IYeahkaAdListener iAdListener = null;

    /**
     * If the SDK class cannot be found, super.load is never called and the failure is only logged,
     * so a build without the SDK still runs.
     */
    @Override
    public void load(YeahkaChannelRegistryManager channelRegistryManager) {

        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            super.load(channelRegistryManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("CSJBanner load failed e = " + e.toString());
        }
    }

    @Override
    public void initAdapter(YeahkaBannerView adsLayout, YeahkaAdSourceData adSourceData) {
    }

    /**
     * Both references may already be cleared, in which case no request is made and nothing is
     * reported.
     */
    @Override
    public void handle() {

        YeahkaLogUtil.e("Into CSJ banner.");
        final YeahkaBannerView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }

        activity = adsLayout.activityReference.get();

        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                YeahkaLogUtil.e("handle : " + ration.getWidth() + "\t" + ration.getHeight());
                // The SDK is initialised with the source's media id before the ad creator is
                // obtained from the holder.
                TTAdManagerHolder.init(activity, ration.mapper_dsp_media_id);
                mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);

                // Must run before the AdSlot is built, because the builder reads the width and
                // height fields it sets.
                handleBannerSize();

                // The express size is half of width and height while the image size is the full
                // value, e.g. a 640x100 layout requests a 320x50 express view and 640x100 images.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(ration.mapper_dsp_slot_id) //广告位id
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(width / 2, height / 2)//期望模板广告view的大小
                        .setImageAcceptedSize((int) width, (int) height)
                        .build();


                mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        YeahkaLogUtil.d("CSJ banner onError  code= " + code + " message= " + message);
                        // The last source reports code 10000 to the listener; otherwise the next
                        // source is tried with no delay, with or without a listener.
                        if (checkAggAdListener() || hasNext()) {
                            // With no next source this branch is only reached when
                            // checkAggAdListener returned true, so iAdListener is non-null here.
                            if (!hasNext()) {
                                iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "NoAd."));
                            } else {
                                adsLayout.rotateDelay(0);
                            }
                        }
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // An empty result ends the request silently, with no rotation and no
                        // listener call.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        // Only the first ad is used, and the field is overwritten on each load.
                        mTTAd = ads.get(0);
                        bindAdListener(mTTAd);
                        mTTAd.render();
                        // Fill is reported right after render is requested, before onRenderSuccess
                        // or onRenderFail reports the outcome.
                        pushOnFill(adsLayout,ration);
                    }
                });
            }
        });
    }

    private void bindAdListener(final TTNativeExpressAd ad) {

        // Captured once when the listener is bound; the click and show callbacks check it for null
        // before using it.
        final YeahkaBannerView adsLayout = adsLayoutReference.get();
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

                // Clicks are pushed only when a listener exists; without one the click goes
                // unreported.
                if (checkAggAdListener()) {
                    iAdListener.onADClicked();
                    if (adsLayout != null) {
                        pushOnclick(adsLayout,ration);
                    }
                }
            }

            @Override
            public void onAdShow(View view, int type) {

                YeahkaLogUtil.d("CSJ banner onAdShow ");
                if (checkAggAdListener()) {
                    iAdListener.onADPresent();

                    if (adsLayout != null) {
                        pushOnShow(adsLayout,ration);
                        // Sliding starts only after a successful show that had a listener.
                        adsLayout.startBannerSlide();
                    }

                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

                YeahkaLogUtil.d("CSJ banner onRenderFail code=  " + code + " msg= " + msg);
                if (checkAggAdListener() || hasNext()) { // rotation needs no listener
                    // As in onError, the no-next-source case reaches this line only with a cached
                    // listener.
                    if (!hasNext()) {
                        iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "NoAd."));
                    } else {
                        adsLayout.rotateDelay(0);
                    }
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {

                YeahkaLogUtil.e("CSJ banner onADReceive ");
                if (checkAggAdListener()) {
                    iAdListener.onADReceive();
                }

                // The layout is looked up again rather than reusing the captured one, so a layout
                // released since binding is skipped.
                YeahkaBannerView adsLayout = adsLayoutReference.get();

                if (adsLayout == null) {
                    return;
                }
                // The old content is cleared first, so the layout holds only the newly rendered ad
                // view.
                adsLayout.removeAllViews();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                adsLayout.addView(view);
            }
        });

        // Always bound; only the download listener below depends on the interaction type.
        bindDislike(ad);

        // 4: download-type interaction
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        //绑定适配器的下载监听

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                YeahkaLogUtil.e("点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The flag is never reset, so this message is logged once per adapter instance,
                // even across several ads or downloads.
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
     * Returns true once a listener is cached, without checking the layout again; otherwise it
     * looks the listener up through the layout's config manager and returns false if the layout is
     * gone or no listener is set.
     */
    private boolean checkAggAdListener() {

        if (null == iAdListener) {
            final YeahkaBannerView adsLayout = adsLayoutReference.get();
            if (adsLayout == null) {
                return false;
            }
            // The cast requires the layout's adsConfigManager to implement
            // IYeahkaAdListenerManager.
            iAdListener = ((IYeahkaAdListenerManager)adsLayout.adsConfigManager).getAdListener();
            return null != iAdListener;
        }
        return true;
    }

    private void bindDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value) {
                YeahkaLogUtil.e("点击 点击 " + value);

                final YeahkaBannerView adsLayout = adsLayoutReference.get();
                if (adsLayout == null) {
                    return;
                }
                // The layout is marked closed and emptied before the listener is told, whether or
                // not a listener exists.
                adsLayout.setClosed(true);
                adsLayout.removeAllViews();

                if (checkAggAdListener()) {
                    iAdListener.onADClose();
                }
            }

            @Override
            public void onCancel() {
                YeahkaLogUtil.e( "点击取消");
            }

            @Override
            public void onRefuse() {
                YeahkaLogUtil.e("CSJBannerAdapter  onRefuse");
            }
        });
    }


    /**
     * The layout's measured size wins only when both sides are positive, e.g. 640x0 falls back to
     * ration's size.
     */
    private void handleBannerSize() {
        YKAdsLayout adsLayout = adsLayoutReference.get();
        int viewWidth = 0, viewHeight = 0;
        if (adsLayout != null) {
            viewWidth = adsLayout.realWidth;
            viewHeight = adsLayout.realHeight;

            if (viewWidth > 0 && viewHeight > 0) {
                width = viewWidth;
                height = viewHeight;
                return;
            }
        }

        // With ration also null, width and height keep whatever values they already had.
        if (ration != null) {
            width = ration.getWidth();
            height = ration.getHeight();
        }

    }

    /**
     * Matches the key this class is registered under in CSJModuleManager.
     */
    protected int networkType() {
        return 141;
    }

    @Override
    public void clean() {
        super.clean();

        // Null when no ad was ever loaded, in which case there is nothing to destroy.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
