/*
 * Connects the third-party unified native ad SDK to the aggregation layer's YeahkaNativeADView.
 * handle() reads the layout and its Activity from weak references, records the request, and
 * registers Activity lifecycle callbacks once. It then creates a NativeUnifiedAD and, on the UI
 * thread, inflates a shared ad view and asks for one ad. The SDK's load and no-ad callbacks go to
 * onADLoaded and onNoAD; showAd binds the loaded ad into the shared views, attaches them to the
 * layout and routes exposure, click, error and status events to the aggregation listener and to
 * the statistics calls. Load failures, video caching failures and ad errors all end in onNoAd,
 * which rotates to the next source or reports no ad. handle() sets mActivity, adsLayout, view and
 * mAdManager, and every later callback reads them, so handle() must run first.
 */
package com.seldeno.sdk.channel.ykgdt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.nativ.YeahkaNativeADView;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.managers.InitHelper;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListenerManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.VideoPreloadListener;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Gdt平台的原生广告适配器实现。
 */
@SuppressLint("MissingPermission")
public class GdtNativeADAdapter extends YeahakAdAdapter<YeahkaNativeADView> {

    /**
     * 是否已经注册Activity声明周期监听器
     */
    private boolean isRegister = false;

    /**
     * 广告数据
     */
    private NativeUnifiedAD mAdManager;
    /**
     * The single ad currently bound to the view. It is replaced on each load, resumed when the
     * host Activity resumes, and destroyed either when that Activity is destroyed or just before a
     * new load.
     */
    private NativeUnifiedADData mAdData;
    private ImageView mImagePoster;
    private MediaView mMediaView; // 视频容器

    private NativeAdContainer mContainer;
    private TextView mDescText;
    private TextView mTitleText;
    private Button download_btn;
    private Button cta_btn;
    /**
     * Inflated on the first handle() run and reused by later loads; the widget fields around it
     * all point into this one view tree.
     */
    private View view;
    private ViewGroup ad_info_container;
    /**
     * Host Activity captured by handle(). The lifecycle callbacks compare events against it by
     * identity, so events from other Activities never touch mAdData.
     */
    private Activity mActivity;

    private YeahkaNativeADView adsLayout;

    /**
     * 调用三方SDK发出广告请求
     *
     * @param channelRegistryManager 广告平台注册对象
     */
    @Override
    public void load(YeahkaChannelRegistryManager channelRegistryManager) {
        try {
            Class.forName("com.qq.e.ads.nativ.NativeExpressAD");
            super.load(channelRegistryManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("GdtNativeAdapter load failed e = " + e.toString());
        }
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into Gdt native");
        //  初始化流程
        adsLayout = adsLayoutReference.get();
        // Both references are weak. If the layout or its Activity is already gone, the request is
        // dropped without statistics, listener calls or fallback.
        if (adsLayout == null) {
            return;
        }
        mActivity = adsLayout.activityReference.get();
        if (mActivity == null) {
            return;
        }
        //  统计广告请求数据
        super.pushOnReq(adsLayout, ration);

        //  注册Activity声明周期监听器
        if (!isRegister) {
            // Guarded by isRegister, so registration happens once per adapter instance. The
            // callbacks read mActivity and mAdData when each event fires, so they act on whatever
            // the latest handle() call stored.
            InitHelper.getInstance(mActivity).setActivityLifecycleCallbacks(new InitHelper.MyActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Resumes the current ad only for the Activity captured by handle(); if no ad
                    // has loaded yet, nothing happens.
                    if (activity == mActivity && null != mAdData) {
                        mAdData.resume();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // After the ad is destroyed and nulled here, later resume events do nothing
                    // until a new ad loads.
                    if (mActivity == activity) {
                        if (null != mAdData) {
                            mAdData.destroy();
                        }
                        mAdData = null;
                    }
                }
            });
            isRegister = true;
        }

        //  调用第三方SDK初始化方法
        GDTInitHelper.init(mActivity, ration.mapper_dsp_media_id);
        //  创建广告请求接口
        mAdManager = new NativeUnifiedAD(mActivity, ration.mapper_dsp_slot_id, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                GdtNativeADAdapter.this.onADLoaded(list);
            }

            @Override
            public void onNoAD(AdError adError) {
                GdtNativeADAdapter.this.onNoAD(adError);
            }
        });

        // The views are created and changed here, so inflation and the load request run on the UI
        // thread. mAdManager is assigned before the Runnable is posted, so the Runnable sees the
        // new instance.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first run inflates the view. Later runs rebind the same widgets, and
                // showAd swaps this view back into the layout with removeAllViews/addView.
                if (null == view) {
                    view = LayoutInflater.from(mActivity).inflate(R.layout.layout_gdt_native, null, false);
                    mImagePoster = view.findViewById(R.id.img_poster);
                    mMediaView = view.findViewById(R.id.gdt_media_view);
                    mContainer = view.findViewById(R.id.native_ad_container);
                    mDescText = view.findViewById(R.id.text_desc);
                    mTitleText = view.findViewById(R.id.text_title);
                    download_btn = view.findViewById(R.id.btn_download);
                    cta_btn = view.findViewById(R.id.btn_cta);
                    ad_info_container = view.findViewById(R.id.ad_info_container);
                }

                /**
                 * 设置视频广告的适配类名与视频容器渲染类型
                 */
                mAdManager.setVastClassName("com.qq.e.union.demo.adapter.vast.unified.ImaNativeDataAdapter");
                mAdManager.setVideoADContainerRender(1);
                /**
                 * 可设置广告数据返回之后视频广告的播放策略
                 */
                mAdManager.setVideoPlayPolicy(getVideoPlayPolicy(mActivity));
                //  加载广告数据
                if (null != mAdData) {
                    // The previous ad is destroyed before the new request, so this adapter holds
                    // at most one live ad object.
                    mAdData.destroy();
                    mAdData = null;
                }
                if (null != mAdManager) {
                    // Asks for a single ad. The result arrives in onADLoaded, which uses only the
                    // first list entry, or in onNoAD.
                    mAdManager.loadData(1);
                }
            }
        });
    }

    /**
     * 获取在当前网络条件下的视频播放策略
     * 需要在loadData之前调用，广告数据返回后当前策略影响视频广告的播放。
     *
     * @param context
     * @return 播放策略：1 自动播放，2 手动播放，0 未知。
     */
    public static int getVideoPlayPolicy(Context context) {
        // Traced with the option built by getVideoOption, which sets auto-play policy 1: the check
        // after this returns 1 at once, so the Wi-Fi and hour branches are reached only if that
        // setting changes.
        VideoOption videoOption = getVideoOption();
        if (null == videoOption) {
            return 1;
        }
        int autoPlayPolicy = videoOption.getAutoPlayPolicy();
        if (autoPlayPolicy == 1) {
            // 无条件自动播放
            return 1;
        }
        // Policy 0 returns 1 only when a Wi-Fi network is reported as connected; otherwise it
        // returns 2. A null NetworkInfo, such as on a device without Wi-Fi, counts as not
        // connected.
        if (autoPlayPolicy == 0) {
            //  Wifi已连接时自动播放
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo == null || !wifiInfo.isConnected()) {
                return 2;
            }
            return 1;
        }
        if (autoPlayPolicy == 2) {
            // 按当前小时决定是否自动播放
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Policy 2 compares the 24-hour clock hour. At 22:30 the hour is 22, giving 1; at
            // 21:59 it is 21, giving 2. Only hours 22 and 23 give automatic play.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour >= 22) {
                return 1;
            }
            return 2;
        }
        // Any other policy value returns 0, the unknown case in the javadoc.
        return 0;
    }

    /**
     * 取得视频播放选项
     */
    @Nullable
    public static VideoOption getVideoOption() {
        // Each call builds a new option with the same fixed settings, so getVideoPlayPolicy and
        // the video binding in showAd get equal but separate options.
        VideoOption.Builder builder = new VideoOption.Builder();
        /**
         * 设置自动播放策略。
         */
        builder.setAutoPlayPolicy(1);
        /**
         * 设置自动播放时是否静音。
         */
        builder.setAutoPlayMuted(true);
        /**
         * 设置详情页是否静音。
         */
        builder.setDetailPageMuted(false);
        /**
         * 设置是否需要封面图。
         */
        builder.setNeedCoverImage(true);
        /**
         * 设置是否显示进度条。
         */
        builder.setNeedProgressBar(true);
        /**
         * 设置视频详情页是否可点击。
         * 为ture时 可点击
         */
        builder.setEnableDetailPage(true);
        /**
         * 设置是否使用自定义的播放控制栏样式。
         */
        builder.setEnableUserControl(false);
        /**
         * 返回VideoOption
         */
        return builder.build();
    }

    /**
     * Left empty; all setup for this adapter happens in handle().
     */
    @Override
    public void initAdapter(YeahkaNativeADView adsLayout, YeahkaAdSourceData ration) {

    }

    @Override
    protected int networkType() {
        // Fixed value the base class receives as this adapter's network type.
        return 157;
    }

    @Override
    public void clean() {
        // Passing null replaces the lifecycle callbacks registered in handle(), so the ad is no
        // longer resumed or destroyed with the Activity.
        super.clean();
        YeahkaLogUtil.d("clean()");

        if (mActivity != null) {
            InitHelper.getInstance(mActivity).setActivityLifecycleCallbacks(null);
        }
    }

    private IYeahkaAdListener iAdListener = null;

    /**
     * Fetches the listener from the layout's config manager on the first call and caches it in
     * iAdListener; once it is non-null it is reused without being read again. Returns false when
     * the layout is gone or the manager has no listener. The cast assumes the config manager
     * implements IYeahkaAdListenerManager.
     */
    private boolean checkAggAdListener() {
        if (null == iAdListener) {
            YeahkaNativeADView adsLayout = adsLayoutReference.get();
            if (adsLayout == null) {
                return false;
            }

            iAdListener = ((IYeahkaAdListenerManager) adsLayout.adsConfigManager).getAdListener();

            return null != iAdListener;
        }
        return true;
    }

    // 拉取到广告的回调
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // A null or empty list does nothing: no listener call, no fill statistic and no fallback
        // through onNoAd.
        if (list != null && list.size() > 0) {
            mAdData = list.get(0);
            // showAd runs first and uses the adsLayout field set by handle(); the field is only
            // read again from the weak reference after binding, for the receive callback and the
            // fill statistic.
            showAd(mAdData);

            adsLayout = adsLayoutReference.get();

            if (checkAggAdListener()) {
                iAdListener.onADReceive();
            }

            if (null != adsLayout) {
                super.pushOnFill(adsLayout, ration);
            }
        }
    }

    private void showAd(final NativeUnifiedADData ad) {
        // SDK pattern types: 1 and 4 take the image path, 3 the three-image path and 2 the video
        // path. Any other value still gets its text, buttons and bindAdToView, but the view is not
        // attached to the layout.
        int patternType = ad.getAdPatternType();

        //默认隐藏信息布局
        ad_info_container.setVisibility(View.INVISIBLE);

        /**************绑定View********************/

        List<View> clickableViews = new ArrayList<>();
        mTitleText.setText(ad.getTitle());

        mDescText.setText(ad.getDesc());

        // The download button is always registered as clickable, even when the CTA button is shown
        // instead of it.
        clickableViews.add(download_btn);

        updateAdAction(download_btn, ad);
        List<View> CTAViews = new ArrayList<>();
        CTAViews.add(cta_btn);
        // The CTA button is bound separately. When the SDK supplies CTA text, that button replaces
        // the download button; otherwise the download button shows the label set by
        // updateAdAction.
        ad.bindCTAViews(CTAViews);
        String ctaText = ad.getCTAText();

        if (!TextUtils.isEmpty(ctaText)) {
            cta_btn.setText(ctaText);
            cta_btn.setVisibility(View.VISIBLE);
            download_btn.setVisibility(View.INVISIBLE);
        } else {
            cta_btn.setVisibility(View.INVISIBLE);
            download_btn.setVisibility(View.VISIBLE);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placement parameters handed to bindAdToView below. The margins of 10 are raw pixels,
        // since no density conversion is applied.
        params.gravity = Gravity.RIGHT;
        // 设置右边距和上边距
        params.rightMargin = 10;
        params.topMargin = 10;

        // For image and three-image ads (3), the view is attached right away. For video ads (2), it
        // is attached only once caching succeeds; a failed caching falls back like a failed load.
        if (patternType == 1 || patternType == 4) {
            //图片广告
            clickableViews.add(mImagePoster);
            // The poster is made visible before the image request because the callback applies the
            // bitmap only while the poster is still visible.
            mImagePoster.setVisibility(View.VISIBLE);
            mMediaView.setVisibility(View.GONE);
            new AQuery(view).id(mImagePoster).image(ad.getImgUrl(), true, true, 0, 0, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bitmap, AjaxStatus status) {
                    // If the poster was hidden in the meantime, for example because a later video
                    // ad reused the shared view, the late bitmap is ignored and the info container
                    // stays hidden.
                    if (iv.getVisibility() == View.VISIBLE) {
                        ad_info_container.setVisibility(View.VISIBLE);
                        iv.setImageBitmap(bitmap);
                    }
                }
            });

            if(null != adsLayout) {
                // For image ads the shared view replaces the layout's contents at once, before the
                // bitmap arrives.
                adsLayout.removeAllViews();
                adsLayout.addView(view);
            }
        } else if (patternType == 3) {
            //三图广告
            YeahkaLogUtil.d(" AdPatternType.NATIVE_3IMAGE");
            if(null != adsLayout) {
                adsLayout.removeAllViews();
                adsLayout.addView(view);
            }
        } else if (patternType == 2) {
            //视频广告的预加载
            clickableViews.add(mMediaView);
            // Caching finishes asynchronously, so bindAdToView and the event listener below are
            // normally set up before this callback binds the media view and attaches the layout.
            ad.preloadVideo(new VideoPreloadListener() {
                @Override
                public void onVideoCached() {
                    //视频预加载成功
                    YeahkaLogUtil.d("onVideoCached");
                    VideoOption videoOption = getVideoOption();

                    // Switches the shared view from poster mode to media mode, undoing any earlier
                    // image ad's visibility settings.
                    mMediaView.setVisibility(View.VISIBLE);
                    mImagePoster.setVisibility(View.GONE);
                    ad_info_container.setVisibility(View.VISIBLE);
                    ad.bindMediaView(mMediaView, videoOption, new NativeADMediaListener() {
                        @Override
                        public void onVideoInit() {
                            YeahkaLogUtil.d("onVideoInit: ");
                        }

                        @Override
                        public void onVideoLoading() {
                            YeahkaLogUtil.d("onVideoLoading: ");
                        }

                        @Override
                        public void onVideoReady() {
                            YeahkaLogUtil.d("onVideoReady");
                        }

                        @Override
                        public void onVideoLoaded(int videoDuration) {
                            YeahkaLogUtil.d("onVideoLoaded: ");
                        }

                        @Override
                        public void onVideoStart() {
                            YeahkaLogUtil.d("onVideoStart");
                        }

                        @Override
                        public void onVideoPause() {
                            YeahkaLogUtil.d("onVideoPause: ");
                        }

                        @Override
                        public void onVideoResume() {
                            YeahkaLogUtil.d("onVideoResume: ");
                        }

                        @Override
                        public void onVideoCompleted() {
                            YeahkaLogUtil.d("onVideoCompleted: ");
                        }

                        @Override
                        public void onVideoError(AdError adError) {
                            YeahkaLogUtil.d("onVideoError: ");
                        }

                        @Override
                        public void onVideoStop() {
                            YeahkaLogUtil.d("onVideoStop");
                        }

                        @Override
                        public void onVideoClicked() {
                            YeahkaLogUtil.d("onVideoClicked");
                        }
                    });
                    // Reads the adsLayout field at callback time, so a layout replaced by a later
                    // handle() call receives the view.
                    if(null != adsLayout) {
                        adsLayout.removeAllViews();
                        adsLayout.addView(view);
                    }
                }

                @Override
                public void onVideoCacheFailed(int errorNo, String msg) {
                    //视频预加载失败
                    YeahkaLogUtil.d("onVideoCacheFailed : " + msg);
                    onNoAd();
                }
            });
        }

        // Binds the container with every clickable view gathered above; for video ads, mMediaView
        // is in this list before it is bound to the media in onVideoCached.
        ad.bindAdToView(mActivity, mContainer, params, clickableViews);
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // Exposure is reported and counted by pushOnShow only when a listener exists;
                // without a listener, no show statistic is recorded. Clicks below follow the same
                // rule.
                if (checkAggAdListener()) {
                    iAdListener.onADPresent();

                    pushOnShow(adsLayout, ration);
                }
            }

            @Override
            public void onADClicked() {
                YeahkaLogUtil.d("GdtNativeADAdapter onADClicked");
                if (checkAggAdListener()) {
                    iAdListener.onADClicked();

                    pushOnclick(adsLayout, ration);
                }
            }

            @Override
            public void onADError(AdError adError) {
                YeahkaLogUtil.d("GdtNativeADAdapter  onADError error code :" + adError.getErrorCode() + "  error msg: " + adError.getErrorMsg());
                // Ad errors take the same fallback as a failed load, so an error after the ad is
                // shown can still rotate the layout or report no ad.
                onNoAd();
            }

            @Override
            public void onADStatusChanged() {
                // Refreshes the download button label when the SDK reports an app status change,
                // such as new download progress.
                updateAdAction(download_btn, ad);
            }
        });

    }

    /**
     * Falls back after a failure. If no further source is available, it reports code 10000
     * "onNoAds" to the listener; otherwise it asks the layout to rotate with zero delay, with or
     * without a listener.
     */
    private void onNoAd() {
        YeahkaNativeADView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }

        // Traced: with no listener and no next source, nothing happens and the failure goes
        // unreported; with a listener and no next source, onNoAD is called; with a next source,
        // the layout rotates whether or not a listener exists.
        if (checkAggAdListener() || this.hasNext()) {
            if (!this.hasNext()) {
                iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "onNoAds"));
            } else {
                adsLayout.rotateDelay(0);
            }
        }
    }

    // 拉取广告失败的回调
    public void onNoAD(AdError adError) {
        YeahkaLogUtil.d("Gdt Native onNoAdscode = " + adError.getErrorCode() + " msg =" + adError.getErrorMsg());
        onNoAd();
    }

    public static void updateAdAction(Button button, NativeUnifiedADData ad) {
        // Ads that are not app ads always get the browse label, whatever their status.
        if (!ad.isAppAd()) {
            button.setText("浏览");
            return;
        }
        // Maps the SDK's app status to a button label. For example, status 4 with progress 37
        // shows "37%", and any value not listed falls back to the browse label.
        switch (ad.getAppStatus()) {
            case 0:
                button.setText("下载");
                break;
            case 1:
                button.setText("启动");
                break;
            case 2:
                button.setText("更新");
                break;
            case 4:
                button.setText(ad.getProgress() + "%");
                break;
            case 8:
                button.setText("安装");
                break;
            case 16:
                button.setText("下载失败，重新下载");
                break;
            default:
                button.setText("浏览");
                break;
        }
    }
}
