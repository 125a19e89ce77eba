/*
 * Shows one unified native ad from the com.qq.e SDK inside an AdRotationView and reports its fill,
 * show, click and failure to the rotation view and to the app's ad listener. handle() inflates a
 * reusable layout on the UI thread and requests one ad. onADLoaded() passes the first result to
 * showAd(), which fills the text and buttons and then puts either an image poster or a preloaded
 * video into the rotation view. The shared mAdData is destroyed before each new request and when
 * the host activity is destroyed. onNoAD() and the ad's error event hand control back to the
 * rotation view so it can move on.
 */
package com.seldeno.sdk.channel_gdt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.comm.managers.AppEnvironment;
import com.seldeno.sdk.comm.managers.ModuleManager;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.pi.IAdListenerManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.view.AdRotationView;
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

public class GdtNativeADAdapter extends AdNetworkAdapter implements NativeADUnifiedListener {

    /**
     * Looked up on first need by checkAggAdListener() and then reused for the life of the adapter.
     */
    private IAdListener iAdListener = null;
    private NativeUnifiedAD mAdManager;
    /**
     * The single current ad; showAd() and the activity callback both work on it, so it is
     * destroyed and set to null before a new load replaces it.
     */
    private NativeUnifiedADData mAdData;
    private MediaView mMediaView;
    private NativeAdContainer mContainer;
    private ImageView mImagePoster;
    private TextView mTitleText;
    private TextView mDescText;
    private AdRotationView adsLayout;
    private Button cta_btn;
    private Button download_btn;
    private AQuery mAQuery;
    private Activity mActivity;
    /**
     * Inflated once in handle() and reused for every later ad, so the child views found inside it
     * stay the same objects across loads.
     */
    private View view;
    /**
     * Only ever set to true, so the lifecycle callback below is assigned at most once for this
     * adapter instance.
     */
    private boolean isRegister=false;
    private ViewGroup ad_info_container;

    /**
     * 加载渠道广告
     */
    @Override
    public void load(ModuleManager manager) {

        // Checks that the SDK class can be found before letting the base class load; if it is
        // missing, the error is logged and super.load() is never reached.
        try {
            Class.forName("com.qq.e.ads.nativ.NativeExpressAD");
            super.load(manager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("GdtNativeAdapter load failed e = " + e.toString());
        }
    }

    /**
     * 渠道广告初始化
     */
    @Override
    public void initAdapter(AdRotationView rotationView, Ration ration) {

    }

    /**
     * Needs a live rotation view and its activity, and returns quietly if either has been
     * collected.
     */
    @Override
    public void handle() {
        YeahkaLogUtil.d("Into Gdt native");
        adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }

        mActivity = adsLayout.activityReference.get();
        if (mActivity == null) {
            return;
        }
        //注册Activity生命周期回调，只注册一次
        if(!isRegister) {
            // AppEnvironment holds a single activityCallback field, so this assignment replaces
            // whatever callback was there before; clean() sets it back to null.
            AppEnvironment.getInstance(mActivity).activityCallback = new AppEnvironment.ActivityCallback() {
                @Override
                public void onResumed(Activity activity) {
                    // Resumes the ad only for the activity that owns it.
                    if (activity== mActivity && mAdData != null) {
                        mAdData.resume();
                    }
                }

                @Override
                public void onPaused(Activity activity) {

                }

                @Override
                public void onDestroyed(Activity activity) {
                    // Destroys the ad when its own activity ends, so no later callback uses a
                    // destroyed ad.
                    if (mActivity == activity ) {
                        if (mAdData != null) {
                            mAdData.destroy();
                        }
                        mAdData = null;
                    }
                }
            };
            isRegister=true;
        }


        // A new ad manager is created on every handle() call, with the ration's two keys and this
        // adapter as the load listener.
        mAdManager = new NativeUnifiedAD(mActivity, ration.getKey1(), ration.getKey2(), this);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Child views are looked up only on first inflation; showAd() relies on them being
                // set, and that holds because loadData() is called later in this same runnable.
                if (view == null) {
                    view =  LayoutInflater.from(mActivity).inflate(R.layout.layout_gdt_native, null, false);
                    mImagePoster = view.findViewById(R.id.img_poster);
                    mMediaView = view.findViewById(R.id.gdt_media_view);

                    mContainer = view.findViewById(R.id.native_ad_container);

                    mDescText = view.findViewById(R.id.text_desc);
                    mTitleText = view.findViewById(R.id.text_title);
                    download_btn = view.findViewById(R.id.btn_download);
                    cta_btn =  view.findViewById(R.id.btn_cta);
                    ad_info_container=view.findViewById(R.id.ad_info_container);
                    mAQuery = new AQuery(view);
                }

                mAdManager.setVastClassName("com.qq.e.union.demo.adapter.vast.unified.ImaNativeDataAdapter");
                mAdManager.setVideoADContainerRender(1);
                mAdManager.setVideoPlayPolicy(getVideoPlayPolicy(mActivity));// 本次拉回的视频广告，在用户看来是否为自动播放的
                // Releases the ad shown before so that its resources are freed before onADLoaded()
                // replaces mAdData.
                if (mAdData != null) {
                    mAdData.destroy();
                    mAdData = null;
                }
                if (mAdManager != null) {
                    // Requests one ad; the result arrives in onADLoaded() or onNoAD().
                    mAdManager.loadData(1);
                }
            }
        });
    }

    /**
     * 根据视频自动播放策略、当前网络和时间计算视频播放策略
     */
    public static int getVideoPlayPolicy(Context context) {
        // With no option, the policy is 1. Because getVideoOption() sets auto-play policy 1, the
        // first branch is the one taken here. For policy 0, a connected Wi-Fi network gives 1 and
        // anything else gives 2. For policy 2, the hour decides: at 23:10 the result is 1, and at
        // 21:59 it is 2. Any other policy gives 0.
        VideoOption videoOption = getVideoOption();
        if (videoOption == null) {
            return 1;
        }
        if (videoOption.getAutoPlayPolicy() == 1) {
            return 1;
        } else if (videoOption.getAutoPlayPolicy() == 0) {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null when there is no Wi-Fi interface, and that is treated
            // the same as a disconnected network.
            NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && wifiInfo.isConnected()) {
                return 1;
            } else {
                return 2;
            }
        } else if (videoOption.getAutoPlayPolicy() == 2) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 22) {
                return 1;
            }
            return 2;
        }
        return 0;
    }

    /**
     * Builds a new option on every call; showAd() uses it when binding the media view, and
     * getVideoPlayPolicy() reads its auto-play policy.
     */
    @Nullable
    public static VideoOption getVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        /*
         * 设置视频自动播放策略
         */
        builder.setAutoPlayPolicy(1);
        /*
         * 设置视频自动播放时是否静音
         */
        builder.setAutoPlayMuted(true);
        /*
         * 设置视频进入详情页时是否静音
         */
        builder.setDetailPageMuted(false);
        /*
         * 是否需要视频封面图
         */
        builder.setNeedCoverImage(true);
        /*
         * 是否显示视频进度条
         */
        builder.setNeedProgressBar(true);
        /*
         * 是否允许视频详情页
         */
        builder.setEnableDetailPage(true);
        /*
         * 设置是否允许用户控制
         */
        builder.setEnableUserControl(false);

        return builder.build();
    }

    /**
     * 上报渠道的网络类型
     */
    @Override
    public int networkType() {
        // Fixed code that this adapter reports as its network type.
        return 5103;
    }

    /**
     * 清除资源
     */
    @Override
    public void clean() {
        // Removes the lifecycle callback so the environment no longer refers to this adapter or
        // its activity.
        super.clean();
        YeahkaLogUtil.d("clean()");
        if(mActivity!=null){
            AppEnvironment.getInstance(mActivity).activityCallback = null;
        }
    }

    /**
     * Returns true once a listener is cached and skips all later lookups. Otherwise it takes the
     * listener from the rotation view's config manager, which is cast to IAdListenerManager, and
     * returns false if the view is gone or the manager has no listener.
     */
    private boolean checkAggAdListener() {

        if(iAdListener==null) {
            AdRotationView rotationView = adsLayoutReference.get();
            if(rotationView==null) {
                return false;
            }
            iAdListener = ((IAdListenerManager)rotationView.adsConfigManager).getAdListener();

            if (iAdListener == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 广告加载回调
     */
    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {

        // A null or empty list ends the call with no report and no rotation.
        if(null == list || list.size() <= 0){
           return;
        }
        // Only the first ad is used, which matches the request for a single ad in handle().
        mAdData = list.get(0);
        showAd(mAdData);
        adsLayout = adsLayoutReference.get();

        if(checkAggAdListener()){
            iAdListener.onADReceive();
        }
        if (adsLayout != null) {
            // The fill is reported only while the rotation view is still alive, even if there was
            // no listener to notify.
            super.pushOnFill(adsLayout, ration);
        }
    }

    /**
     * Runs after handle() has inflated the views. The info bar stays invisible until an image
     * arrives or a video is cached. The download button and the poster or media view are
     * registered as clickable, and the CTA button is bound on its own.
     */
    private void showAd(final NativeUnifiedADData adData){
        int adPatternType = adData.getAdPatternType();
        ad_info_container.setVisibility(View.INVISIBLE);
        List<View> clickableViews = new ArrayList<>();
        mTitleText.setText(adData.getTitle());
        mDescText.setText(adData.getDesc());
        clickableViews.add(download_btn);
        updateAdAction(download_btn, adData);
        List<View> ctaViews=new ArrayList<>();
        ctaViews.add(cta_btn);

        adData.bindCTAViews(ctaViews);
        String ctaText;
        // A non-empty CTA text shows the CTA button and hides the download button; with no text,
        // the download button is shown instead.
        if(!TextUtils.isEmpty(ctaText=adData.getCTAText())){
            cta_btn.setText(ctaText);
            cta_btn.setVisibility(View.VISIBLE);
            download_btn.setVisibility(View.INVISIBLE);
        }else{
            cta_btn.setVisibility(View.INVISIBLE);
            download_btn.setVisibility(View.VISIBLE);
        }
        // Places the SDK's ad logo at the top right with a 10 px margin inside the container.
        FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adLogoParams.gravity = Gravity.RIGHT;
        adLogoParams.rightMargin = 10;
        adLogoParams.topMargin = 10;
        if (adPatternType == 1 || adPatternType == 4) {

            clickableViews.add(mImagePoster);
            mImagePoster.setVisibility(View.VISIBLE);//显示图片，隐藏视频
            mMediaView.setVisibility(View.GONE);

            // Loads the poster image, asking AQuery to use both its memory cache and its file
            // cache.
            mAQuery.id(mImagePoster).image(adData.getImgUrl(), true, true, 0, 0, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bitmap, AjaxStatus status) {
                    // Sets the bitmap only if the poster is still visible, so a late image cannot
                    // show over a video that has since taken its place.
                    if(iv.getVisibility()==View.VISIBLE) {
                        ad_info_container.setVisibility(View.VISIBLE);
                        iv.setImageBitmap(bitmap);
                    }
                }
            });
            // For image ads, the layout is put into the rotation view right away, before the image
            // arrives.
            if (adsLayout != null) {
                adsLayout.removeAllViews();
                adsLayout.addView(view);
            }
        } else if (adPatternType == 3) {
            // For this pattern type the code only logs; the layout is not added to the rotation
            // view.
            YeahkaLogUtil.d(" AdPatternType.NATIVE_3IMAGE");
        } else if (adPatternType == 2) {  //视频广告监听播放状态
            clickableViews.add(mMediaView);
            // For video ads, the media view is bound and the layout is added only after the video
            // is cached; a failed cache is only logged, so nothing is shown.
            adData.preloadVideo(new VideoPreloadListener() { // 预加载
                @Override
                public void onVideoCached() {
                    YeahkaLogUtil.d("onVideoCached");
                    VideoOption videoOption = getVideoOption();
                    mMediaView.setVisibility(View.VISIBLE);
                    mImagePoster.setVisibility(View.GONE);
                    ad_info_container.setVisibility(View.VISIBLE);
                    adData.bindMediaView(mMediaView, videoOption, new NativeADMediaListener() {
                        @Override
                        public void onVideoInit() { //视频初始化完成
                            YeahkaLogUtil.d("onVideoInit: ");
                        }

                        @Override
                        public void onVideoLoading() { //视频开始加载
                            YeahkaLogUtil.d("onVideoLoading: ");
                        }

                        @Override
                        public void onVideoReady() { //视频加载完毕
                            YeahkaLogUtil.d("onVideoReady");
                        }

                        @Override
                        public void onVideoLoaded(int videoDuration) { //视频加载完毕（回调时间）
                            YeahkaLogUtil.d("onVideoLoaded: ");
                        }

                        @Override
                        public void onVideoStart() { //视频开始播放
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
                        public void onVideoCompleted() { //视频播放完毕
                            YeahkaLogUtil.d("onVideoCompleted: ");
                        }

                        @Override
                        public void onVideoError(AdError error) {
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
                    if (adsLayout != null) {
                        adsLayout.removeAllViews();
                        adsLayout.addView(view);
                    }
                }

                @Override
                public void onVideoCacheFailed(int errorCode, String message) {
                    YeahkaLogUtil.d("onVideoCacheFailed : "+message);
                }
            });
        }

        // Registers the clickable views with the SDK so that it can track clicks and exposure for
        // this ad inside mContainer.
        adData.bindAdToView(mActivity, mContainer, adLogoParams, clickableViews);
        adData.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADExposed() {
                // The present callback and the show report both depend on a listener being found,
                // so neither is sent without one.
                if(checkAggAdListener()){
                    iAdListener.onADPresent();
                    GdtNativeADAdapter.super.pushOnShow(adsLayout, ration);
                }
            }

            @Override
            public void onADClicked() {
                YeahkaLogUtil.d("GdtNativeADAdapter onADClicked");
                if(checkAggAdListener()){
                    iAdListener.onADClicked();
                    GdtNativeADAdapter.super.pushOnclick(adsLayout, ration);
                }
            }

            @Override
            public void onADError(AdError error) {
                YeahkaLogUtil.d("GdtNativeADAdapter  onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
                if(checkAggAdListener()){
                    // An error is reported through the no-ad path with code 10000.
                    iAdListener.onNoAD(new AdMessage(10000,"onAdLoadFailed"));
                }
                if(adsLayout != null ){
                    // Moves the rotation view on: with more than one ration it calls
                    // rotateThreadedPri(0), and otherwise rotateThreadedPri(10).
                    if(adsLayout.rationSize>1) {
                        adsLayout.rotateThreadedPri(0);
                    }else{
                        adsLayout.rotateThreadedPri(10);
                    }
                }
            }
            @Override
            public void onADStatusChanged() {
                // Changes in download or install state refresh the download button's label.
                updateAdAction(download_btn,adData);
            }
        });
    }

    @Override
    public void onNoAD(AdError error) {

        YeahkaLogUtil.d("Gdt Native onNoAdscode = " + error.getErrorCode() + " msg =" + error.getErrorMsg());
        // Without a rotation view, nothing is reported or rotated. Rotation does not require a
        // listener.
        AdRotationView rotationView = adsLayoutReference.get();
        if (rotationView == null) {
            return;
        }
        if (checkAggAdListener()) {
            iAdListener.onNoAD(new AdMessage(10000, "Gdt NoAd."));
        }
        if(rotationView != null ){
            if(rotationView.rationSize>1) {
                rotationView.rotateThreadedPri(0);
            }else{
                rotationView.rotateThreadedPri(10);
            }
        }
    }

    /**
     * Sets the button label from the ad. Ads that are not apps, and apps with an unknown status,
     * get "浏览". Known app statuses map to download, launch, update, install or retry labels.
     * Status 4 shows the progress as a percentage, so a progress of 37 gives "37%".
     */
    public static void updateAdAction(Button button, NativeUnifiedADData nativeResponse) {
        if (!nativeResponse.isAppAd()) {
            button.setText("浏览");
        } else {
            switch (nativeResponse.getAppStatus()) {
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
                    button.setText(nativeResponse.getProgress() + "%");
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

}
