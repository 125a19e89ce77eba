/*
 * Shows a splash ad image with a countdown and an optional skip button on top of AdsView, and ends
 * it by reporting onADClose. showContent takes the first ad and downloads its image on scheduler.
 * Once the image is set through updateHandler, it starts the reload timer and a one-second
 * countdown loop in refreshCountDown. Clicking the image sets isClicked, which freezes the
 * countdown; if the host activity then pauses, isPaused stops the loop and the next resume of that
 * activity closes the splash. The lifecycle hook exists only when the view is built with the
 * parameters constructor and an Activity context, while skip, the end of the countdown and
 * loadNextAd all lead to onADClose.
 */
package com.seldeno.sdk.ads.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.models.YKADRequestType;
import com.seldeno.sdk.ads.models.YKMode;
import com.seldeno.sdk.ads.models.bean.AdEntity;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.managers.InitHelper;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class Splash extends AdsView {
    private View countdownContainer;
    private TextView countDownView;
    private ImageView image_content;
    private View skipViewContainer;
    private TextView skipView;

    /**
     * Set from the canSkipAd parameter or from setCanSkipAd; read in showContent to show or hide
     * the skip button.
     */
    private boolean canSkipAd = false;
    private Bitmap bitmap = null;
    private final int COUNT_REFRESH = 1001;
    /**
     * Countdown value in seconds shown by refreshCountDown; replaced by the ad's refresh value
     * once the image is shown.
     */
    private int refreshTime = Constants.ADS_SPLASH_DEFAULT_TIME;

    /**
     * isClicked freezes the countdown after an image click and is cleared in resume; isPaused is
     * set when the host activity pauses after such a click, and it stops the countdown.
     */
    private boolean isClicked = false;
    private boolean isPaused = false;

    public Splash(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public Splash(Context context, String placementId, boolean includeLocation, boolean animation) {
        super(context, placementId, includeLocation, animation);
    }

    public Splash(Context context, String placementId, Hashtable<String, String> parameters) {
        super(context, placementId, parameters);
        // Only the value true, in any letter case, enables skipping; a missing key leaves it
        // false.
        if (parameters.containsKey("canSkipAd") && parameters.get("canSkipAd").equalsIgnoreCase("true"))
            canSkipAd = true;
        //判断应用回调当前应用是否跳入后台了。如果跳入后台可以通过返回键返回到当前应用那么SDK就认为用户已经查看广告了
        if (context instanceof Activity) {
            // The callbacks are stored in InitHelper and compare each activity against this view's
            // context, so only the hosting activity is acted on.
            InitHelper.getInstance(context).setActivityLifecycleCallbacks(new InitHelper.MyActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity == context) {
                        if (isPaused) {
                            /**
                             * 用户打开其他app后返回到当前app直接跳过闪屏
                             */
                            if (iAdListener != null)
                                iAdListener.onADClose();
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity == context) {
                        // A pause counts only after the ad was clicked, so ordinary backgrounding
                        // does not close the splash on return.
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

                    if (activity == context) {
                        // Clears the registration only while it is still this callback, so a
                        // callback set later by another splash is kept.
                        if (InitHelper.getInstance(context).getActivityLifecycleCallbacks() == this) {
                            InitHelper.getInstance(context).setActivityLifecycleCallbacks(null);
                        }
                    }
                }
            });
        }
    }

    public Splash(Context context, String placementId, YKMode mode, boolean includeLocation, boolean animation) {
        super(context, placementId, mode, includeLocation, animation);
    }


    /**
     * 定时刷新
     */
    private void refreshCountDown() {
        // While paused, the method returns without posting the next tick, so the loop ends here.
        if (isPaused) {
            return;
        }
        // Worked example: starting at 3, it shows 3, 2 and 1 a second apart and reports onADClose
        // on the third tick, about two seconds after the first; while isClicked is set, the value
        // stays and the loop keeps ticking.
        countDownView.setText(String.valueOf(refreshTime));
        if (!isClicked) {
            refreshTime--;
        }
        if (refreshTime <= 0) {
            if (iAdListener != null)
                iAdListener.onADClose();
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
        View view = LayoutInflater.from(context).inflate(R.layout.layout_splash, null, false);
        removeAllViews();
        addView(view);

        image_content = view.findViewById(R.id.content_image);
        image_content.setOnTouchListener(onTouchListener);
        skipViewContainer = view.findViewById(R.id.skip_ad_container);
        skipView = view.findViewById(R.id.skip_ad_btn);
        countDownView = view.findViewById(R.id.countdown);
        countdownContainer = view.findViewById(R.id.countdownContainer);
        // Hidden until showContent runs.
        countdownContainer.setVisibility(View.GONE);
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping only reports onADClose; the view is not removed from its parent here.
                if (iAdListener != null)
                    iAdListener.onADClose();
            }
        });

    }

    @Override
    protected void showContent() {
        AdEntity ad = response.getAds().get(0);
        // Skip visibility is recomputed from canSkipAd on every showContent call.
        if (canSkipAd) {
            skipViewContainer.setVisibility(View.VISIBLE);
        } else {
            skipViewContainer.setVisibility(View.GONE);
        }
        countdownContainer.setVisibility(View.VISIBLE);
        if (ad != null) {
            if (iAdListener != null)
                iAdListener.onADReceive();
            try {
                URL url = new URL(ad.getImgurl());
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Download and decode run on the scheduler thread with zero delay;
                            // views are touched only in the runnables posted to updateHandler.
                            bitmap = BitmapFactory.decodeStream(url.openStream());
                            updateHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    image_content.setImageBitmap(bitmap);
                                    // startReloadTimer, overridden below, calls setRefresh on the
                                    // first ad before ad.getRefresh is read on the next line, so
                                    // the order of these two lines decides which value the
                                    // countdown starts from.
                                    startReloadTimer();
                                    refreshTime = ad.getRefresh();
                                    // Posted as a separate message, so the first tick runs after
                                    // this runnable has finished.
                                    updateHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshCountDown();

                                        }
                                    });

                                }
                            });
                        } catch (IOException e) {
                            // A failed download is reported as no ad on the UI thread.
                            e.printStackTrace();
                            YeahkaLogUtil.e("Splash showContent ioError = " + e.toString());
                            updateHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (iAdListener != null)
                                        iAdListener.onNoAD(new AdMessage(Constants.ERROR, "no ad..."));
                                }
                            });

                        }
                    }
                }, 0, TimeUnit.MILLISECONDS);

            } catch (MalformedURLException e) {
                e.printStackTrace();
                YeahkaLogUtil.e("Splash showContent urlError = " + e.toString());
                if (iAdListener != null)
                    iAdListener.onNoAD(new AdMessage(Constants.ERROR, "no ad..."));
            }
            // Registered even if the URL was malformed; a click marks the ad as clicked, which
            // freezes the countdown, before opening the link.
            image_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isClicked = true;
                    openLink();
                }
            });
        } else {
            if (iAdListener != null)
                iAdListener.onNoAD(new AdMessage(Constants.ERROR, "no ad..."));
        }

    }

    @Override
    public void doTracking() {
        if (response == null)
            return;
        YeahkaLogUtil.d("Splash  doTracking ");
        AdEntity ad = response.getAds().get(0);
        if (ad == null) {
            if (iAdListener != null)
                iAdListener.onNoAD(new AdMessage(Constants.ERROR, "no ad..."));
            return;
        }

        // onADPresent is reported from tracking, after the null check.
        if (iAdListener != null)
            iAdListener.onADPresent();
        YeahkaLogUtil.d("onImgTracking report");
        doTracking(ad.getImgtracking());
    }

    public void setCanSkipAd(boolean canSkipAd) {
        this.canSkipAd = canSkipAd;
        // Passing false only clears the flag; the container keeps its visibility until the next
        // showContent.
        if (canSkipAd) {
            skipViewContainer.setVisibility(VISIBLE);
            invalidate();
        }
    }

    public boolean isCanSkipAd() {
        return canSkipAd;
    }

    @Override
    public void loadNextAd() {
        // Does not call the inherited loadNextAd; it posts onADClose through updateHandler, which
        // ends the splash.
        updateHandler.post(new Runnable() {
            @Override
            public void run() {
                if (iAdListener != null)
                    iAdListener.onADClose();
            }
        });
    }

    @Override
    protected void startReloadTimer() {
        // Overwrites the first ad's refresh value with ADS_SPLASH_DEFAULT_TIME before the
        // inherited timer starts.
        response.getAds().get(0).setRefresh(Constants.ADS_SPLASH_DEFAULT_TIME);
        super.startReloadTimer();
    }

    @Override
    protected String getType() {
        return YKADRequestType.SPLASH.type();
    }

    @Override
    public void resume() {
        super.resume();
        // Clearing isClicked lets the countdown decrement again; isPaused is left as it is.
        isClicked = false;
    }
}
