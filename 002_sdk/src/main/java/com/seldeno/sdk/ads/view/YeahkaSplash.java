/*
 * Shows a full-screen splash ad inside a custom view. initialize inflates the layout and wires the
 * skip button. showContent takes the first ad, loads its creative into a bitmap on the scheduler
 * and then, through updateHandler, sets the image and starts a once-per-second countdown that
 * reports onADClose at zero. The countdown, the skip button, loadNextAd and the activity lifecycle
 * callback can each end in onADClose. The flags isClicked and isPaused are shared by the click
 * handler, the lifecycle callback and refreshCountDown: a click freezes the countdown, a following
 * pause of the host activity stops it, and the next resume of that activity reports the close.
 */
package com.seldeno.sdk.ads.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.models.YKADRequestType;
import com.seldeno.sdk.ads.models.YKMode;
import com.seldeno.sdk.ads.models.bean.YKAdResponse;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.managers.InitHelper;
import com.seldeno.sdk.core.managers.YeahkaReqManager;
import com.seldeno.sdk.core.net.YeahkaThreadExecutor;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.util.Hashtable;
import java.util.List;

/**
 * 開屏廣告custom view
 */
public class YeahkaSplash extends YeahkaAdsView {

    // 跳過廣告的點擊view
    private TextView skipView;

    // 跳過廣告的父容器
    private View skipViewContainer;

    // 廣告內容的圖片
    private ImageView image_content;

    // 圖片的bitmap
    private Bitmap bitmap = null;

    /**
     * Used when the view is declared in a layout file; this path reads no canSkipAd option and
     * registers no lifecycle callback.
     */
    public YeahkaSplash(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * init the custom splash ad
     *
     * @param context    the Activity content
     * @param appkey     the Key appid of App from Server
     * @param adid       the InsertionId from Server
     * @param params     the params of ads Customize
     */
    public YeahkaSplash(Context context, String appkey, String adid, Hashtable<String, String> params) {

        super(context, appkey, adid, params);

        // Only the text true, in any letter case, turns skipping on; a missing key or any other
        // value leaves canSkipAd false. params must not be null at this point.
        if (params.containsKey("canSkipAd") && params.get("canSkipAd").equalsIgnoreCase("true")) {
            canSkipAd = true;
        }

        // 假如當前context是activity，則註冊activity的生命周期回調
        if (context instanceof Activity) {
            // Every callback below compares the activity with this view's context by identity, so
            // events from other activities are ignored.
            InitHelper.getInstance(context).setActivityLifecycleCallbacks(new InitHelper.MyActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // 點擊廣告打開其它頁面，假如當前頁面是廣告對應的activity，且當前進入了resume則說明從廣告進入的其它頁面已經返回，此時回調onADClose
                    if (activity == context) {
                        // A resume closes the ad only after a pause that followed a click, so the
                        // first resume of the host, or a resume after a pause with no click,
                        // reports nothing.
                        if (isPaused && iAdListener != null) {
                            iAdListener.onADClose();
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // 假如當前頁面是廣告對應的activity，且此時已經點擊了廣告，則此時標記isPaused為true。這麼做的原因是進入resume表示從其它頁面回來了，但好可能是從廣告進入其它頁面，也可能是其它情況回來
                    if (activity == context) {
                        if (isClicked) {
                            isPaused = true;
                        }
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // 當前activity對應的廣告已經釋放，則需要將回調置空
                    if (activity == context) {
                        // Clears the helper's callback only if it is still this very object, so a
                        // callback registered later by another splash stays in place.
                        if (InitHelper.getInstance(context).getActivityLifecycleCallbacks() == this) {
                            InitHelper.getInstance(context).setActivityLifecycleCallbacks(null);
                        }
                    }
                }
            });
        }

    }

    /**
     * Neither this constructor nor the next reads canSkipAd or registers the lifecycle callback.
     */
    public YeahkaSplash(Context context, String appkey, String adid,
                        YKMode mode, boolean includeLocation, boolean animationEnable) {

        super(context, appkey, adid, mode, includeLocation, animationEnable);
    }

    public YeahkaSplash(Context context, String appkey, String adid,
                        boolean includeLocation, boolean animationEnable) {
        super(context, appkey, adid, includeLocation, animationEnable);
    }


    /**
     * 倒計時的文本view
     */
    private TextView countDownView;
    private View countdownContainer;

    /**
     * Set from the canSkipAd param or through setCanSkipAd; in this class its value is read back
     * only by isCanSkipAd.
     */
    private boolean canSkipAd = false;

    private final int COUNT_REFRESH = 1001;
    private int refreshTime = YKAdConstants.ADS_SPLASH_DEFAULT_TIME;

    // 假如廣告點擊了，則會跳轉到webview/deeplink頁面，此時需要記錄下是否已經觸發了點擊
    private boolean isClicked = false;

    // 當前activity是否觸發了onPause
    private boolean isPaused = false;

    /**
     * Shows the current value, lowers it by one unless the ad was clicked, then either closes at
     * zero or schedules itself again one second later. Starting from 5, it shows 5, 4, 3, 2, 1 on
     * five ticks and reports onADClose on the fifth, about four seconds after the first. While
     * isClicked is true, the same number is redrawn every second and never reaches zero.
     */
    private void refreshCountDown() {
        // Once the host activity has paused after a click, the method returns without scheduling
        // another tick, so the chain of posts ends here.
        if (isPaused) {
            return;
        }
        countDownView.setText(String.valueOf(refreshTime));

        if (!isClicked) {
            refreshTime--;
        }

        // The check comes after the decrement, so 1 is displayed before the close. A start value
        // of 0 or less is displayed once and closes at once.
        if (refreshTime <= 0) {
            if (iAdListener != null) {
                iAdListener.onADClose();
            }
            return;
        }
        updateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCountDown();
            }
        }, 1000);
    }

    @Override
    protected void initialize(Context context) {

        YeahkaLogUtil.d("initialize SplashADView");
        // 加載並設置佈局文件
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and added after removeAllViews, so calling initialize again
        // replaces the earlier layout instead of stacking a second one.
        final View contentView = inflater.inflate(R.layout.layout_splash, null, false);

        // remove之前的view
        this.removeAllViews();

        // 添加id相應的view
        this.addView(contentView);

        image_content = (ImageView) findViewById(R.id.content_image);
        image_content.setOnTouchListener(onTouchListener);

        // 跳過廣告的父容器
        skipViewContainer = findViewById(R.id.skip_ad_container);
        skipView = (TextView) findViewById(R.id.skip_ad_btn);
        countDownView = (TextView) findViewById(R.id.countdown);

        // 跳過廣告的點擊邏輯
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first entry of ads without a size check, so the skip button relies on
                // showContent having found at least one ad. Each skip URL is requested as its own
                // task on the shared thread executor.
                YKAdResponse.AdsBean adsBean = ads.get(0);
                if (adsBean != null) {
                    final List<String> clickUrls = adsBean.getSkip_url();
                    if (clickUrls != null && clickUrls.size() > 0) {
                        for (final String url : clickUrls) {
                            YeahkaThreadExecutor.getInstance().addTask(new Runnable() {
                                @Override
                                public void run() {
                                    YeahkaReqManager.getInstance(getContext()).pullConfig(url);
                                }
                            });
                        }
                    }
                }

                // Close is reported whether or not any skip URLs were sent; the countdown stops.
                updateHandler.removeCallbacksAndMessages(null);
                if (iAdListener != null) {
                    iAdListener.onADClose();
                }
            }
        });

        countdownContainer = findViewById(R.id.countdownContainer);
        // The countdown stays hidden until showContent has an ad to show.
        countdownContainer.setVisibility(View.GONE);
    }

    @Override
    protected void showContent() {

        // A null or empty list reports onNoAD and returns before either container is made visible.
        if (ads == null || ads.isEmpty()) {
            if (iAdListener != null) {
                iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "no ad..."));
            }
            return;
        }

        // 請求完成
        YKAdResponse.AdsBean adEntity = ads.get(0);

        // Both containers become visible before the entry and its image are checked, so they are
        // shown even if the image later fails to load.
        skipViewContainer.setVisibility(View.VISIBLE);
        countdownContainer.setVisibility(View.VISIBLE);

        if (adEntity != null) {

            // 成功請求到ad
            if (iAdListener != null) {
                // onADReceive is reported as soon as an entry exists, before its image is
                // downloaded; if the download fails afterwards, onNoAD is reported as well.
                iAdListener.onADReceive();
            }

            // 圖片url
            try {
                String url = null;
                // A video creative's URL is preferred. The image creative's URL is used only when
                // there is no video creative, and either one goes to the same bitmap loader.
                if (adEntity.getCreative_video() != null) {
                    url = adEntity.getCreative_video().getCreative_url();
                } else if (adEntity.getCrativeImg() != null) {
                    url = adEntity.getCrativeImg().getCreative_url();
                }

                // Copied into a final local so the background task can capture it.
                final String picUrl = url;
                scheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The download runs on the scheduler. The result is kept in the bitmap
                            // field for the task posted to updateHandler to read.
                            bitmap = AggUtil.createBitmap(picUrl);

                            // This onNoAD runs on the scheduler thread, not the UI thread; no countdown
                            // follows it, so no close comes after it.
                            if (bitmap == null && iAdListener != null) {
                               iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "no ad..."));
                               return;
                            }

                            updateHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    image_content.setImageBitmap(bitmap);

                                    // The reload timer starts only after the image is set. The
                                    // first countdown tick is posted as a separate message, so it
                                    // runs after this one finishes.
                                    startReloadTimer();

                                    updateHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshCountDown();
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            // Any failure while loading is logged and reported as onNoAD; no
                            // countdown is started in that case.
                            e.printStackTrace();
                            YeahkaLogUtil.e("Splash showContent ioError = " + e.toString());
                            if (iAdListener != null) {
                                iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "no ad..."));
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // This outer catch only logs. It covers choosing the URL and handing the task to
                // the scheduler, not the download itself.
                e.printStackTrace();
                YeahkaLogUtil.e("Splash showContent urlError = " + e.toString());
            }

            // 廣告內容點擊監聽
            image_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before openLink so the countdown stops decreasing and the
                    // next pause of the host activity is recorded as leaving through the ad.
                    isClicked = true;
                    openLink();
                }
            });

        } else {
            if (iAdListener != null) {
                iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "no ad..."));
            }
        }
    }

    /**
     * 跟蹤數據上報
     */
    @Override
    public void doTracking() {

        // Reads the first entry of response rather than ads; nothing is reported while response is
        // null.
        if (response == null) {
            return;
        }

        YeahkaLogUtil.d("Splash  doTracking ");
        YKAdResponse.AdsBean adEntity = response.getAds().get(0);

        if (adEntity == null) {
            if (iAdListener != null) {
                iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "no ad..."));
            }
            return;
        }
        // 廣告在頁面上顯示了
        if (iAdListener != null) {
            // onADPresent is reported before the impression URLs are sent.
            iAdListener.onADPresent();
        }
        YeahkaLogUtil.d("onImgTracking report");
        doImpressionTrack(adEntity.getImpression_url());
    }

    public void setCanSkipAd(boolean canSkipAd) {
        this.canSkipAd = canSkipAd;

        // Only turning skipping on touches the view; passing false leaves the container's
        // visibility unchanged. skipViewContainer must already have been found by initialize.
        if (this.canSkipAd) {
            skipViewContainer.setVisibility(View.VISIBLE);
            this.invalidate();
        }
    }

    public boolean isCanSkipAd() {
        return canSkipAd;
    }

    @Override
    public void loadNextAd() {
        // For a splash there is no next ad: a request to load one becomes an onADClose posted on
        // updateHandler.
        updateHandler.post(new Runnable() {
            @Override
            public void run() {
                if (iAdListener != null) {
                    iAdListener.onADClose();
                }
            }
        });
    }

    @Override
    protected void startReloadTimer() {
        super.startReloadTimer();
    }

    @Override
    protected String getType() {
        // Marks this view's requests as the splash type.
        return YKADRequestType.SPLASH.type();
    }

    @Override
    public void resume() {
        // Clearing isClicked lets later countdown ticks decrement again; isPaused keeps its value.
        super.resume();
        isClicked = false;
    }
}
