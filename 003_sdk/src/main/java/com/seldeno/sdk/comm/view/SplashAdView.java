/*
 * Shows a full-screen splash ad with an image, an optional skip button and a seconds countdown.
 * The constructor reads the "canSkipAd" parameter, initView inflates the layout and finds the
 * views, and renderAd downloads the first ad's image through executor and then, on mainHandler,
 * shows it, starts the reload timer and starts the countdown. Both the skip button and loadNextAd
 * report onADClose to the listener instead of loading another ad. startReloadTimer fixes the ad's
 * refresh value to 5, which is also where the countdown takes its start value.
 */
package com.seldeno.sdk.comm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.ads.models.YKADRequestType;
import com.seldeno.sdk.comm.models.bean.AdEntity;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

public class SplashAdView extends BaseAdView {

    private View     skipAdContainer;
    private TextView skipAdButton;
    private View     countdownContainer;
    TextView   countdownText;
    private ImageView  contentImage;

    /**
     * False unless the constructor parameter or setCanSkipAd turns it on; renderAd reads it to
     * show or hide the skip container.
     */
    private boolean canSkipAd  = false;
    private Bitmap  bitmap     = null;

    private final int dismissMessageId = 1001;
    /**
     * Replaced by the ad's refresh value before the countdown starts, and decremented once per
     * second by updateCountdown.
     */
    int countdownSeconds = 5;

    public SplashAdView(Context context, String placementid, Hashtable<String, String> params) {
        super(context, placementid, params);
        // containsKey is checked first so get never returns null here; the match ignores case, so
        // "TRUE" also enables skipping.
        if(params.containsKey("canSkipAd") && params.get("canSkipAd").equalsIgnoreCase("true")){
            canSkipAd = true;
        }
    }


    @Override
    protected final void initView(Context context) {

        YeahkaLogUtil.d("initialize SplashADView");
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_splash, null, false);
        removeAllViews();
        addView(layout);
        contentImage = findViewById(R.id.content_image);
        contentImage.setOnTouchListener(touchListener);
        skipAdContainer = findViewById(R.id.skip_ad_container);
        skipAdButton = findViewById(R.id.skip_ad_btn);
        countdownText = findViewById(R.id.countdown);
        countdownContainer = findViewById(R.id.countdownContainer);
        // Hidden until renderAd shows it, so no empty countdown appears before an ad arrives.
        countdownContainer.setVisibility(View.GONE);
        // Unlike NativeAdView's close button, this only notifies the listener and leaves the view
        // attached.
        skipAdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onADClose();
                }
            }

        });
    }

    @Override
    protected final void renderAd() {
        final AdEntity entity = response.getAds().get(0);

        // Visibility is reapplied on each render, so a flag changed since initView takes effect
        // here.
        if (canSkipAd) {
            skipAdContainer.setVisibility(VISIBLE);
        } else {
            skipAdContainer.setVisibility(GONE);
        }
        countdownContainer.setVisibility(VISIBLE);
        if (entity != null) {
            if (adListener != null) {
                adListener.onADReceive();
            }
            try {
                final URL imageUrl = new URL(entity.getImgurl());
                executor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            bitmap = BitmapFactory.decodeStream(imageUrl.openStream());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    contentImage.setImageBitmap(bitmap);
                                    // startReloadTimer runs first and sets the first ad's refresh
                                    // to 5, so getRefresh on the next line yields 5 and the
                                    // countdown reads 5 down to 1.
                                    startReloadTimer();
                                    countdownSeconds = entity.getRefresh();
                                    // The countdown starts in a separate post, after the image has
                                    // been set and the timer started.
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateCountdown();
                                        }
                                    });
                                }
                            });

                        } catch (IOException ioError) {
                            // A failed read reports onNoAD with code 10000 from inside the
                            // executor task, and neither the timer nor the countdown starts.
                            ioError.printStackTrace();
                            YeahkaLogUtil.e("Splash showContent ioError = " + ioError.toString());
                            if (adListener != null) {
                                adListener.onNoAD(new AdMessage(10000, " render error"));
                            }
                        }

                    }
                }, 0, TimeUnit.MILLISECONDS);

            } catch (MalformedURLException urlError) {
                // For a bad URL the error is only logged, and the click listener below is still
                // attached.
                urlError.printStackTrace();
                YeahkaLogUtil.e("Splash showContent urlError = " + urlError.toString());
            }
            // The image is clickable as soon as renderAd runs, before the download finishes.
            contentImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick();
                }
            });
        } else {
            // A null first entry reports onNoAD with errorCodeRequestFailed and never starts a
            // download.
            if (adListener != null) {
                adListener.onNoAD(new AdMessage(errorCodeRequestFailed, "no ad..."));
            }
        }
    }


    /**
     * Shows the current value, then decrements it and, while it is above 0, reschedules itself
     * 1000 ms later. Starting from 5, the text reads 5, 4, 3, 2, 1, one step per second.
     */
    private void updateCountdown() {
        countdownText.setText(String.valueOf(countdownSeconds));
        countdownSeconds--;
        // Starting from 1 it shows 1, drops to 0 and posts nothing more; a start value of 0 or
        // less is shown once and ends the countdown.
        if (countdownSeconds > 0) {
            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    updateCountdown();
                }
            }, 1000);
        }
    }

    @Override
    public final void trackImpression(){
        // With no response yet the call returns without notifying the listener or sending
        // anything.
        if(response == null){
            return;
        }
        YeahkaLogUtil.d("Splash  doTracking ");

        AdEntity entity = response.getAds().get(0);
        if(entity == null){
            if (adListener != null) {
                adListener.onNoAD(new AdMessage(errorCodeRequestFailed, "no ad..."));
            }
            return;
        }
        if(adListener != null){
            adListener.onADPresent();
        }
        YeahkaLogUtil.d("onImgTracking report");
        sendTrackingUrls(entity.getImgtracking());
    }

    /**
     * Needs initView to have found skipAdContainer first; passing false only stores the flag, and
     * the container stays visible until the next renderAd hides it.
     */
    public void setCanSkipAd(boolean canSkipAd) {
        this.canSkipAd = canSkipAd;
        if (canSkipAd) {
            skipAdContainer.setVisibility(VISIBLE);
            invalidate();
        }
    }


    /**
     * Replaces the inherited behaviour: instead of fetching another ad, the splash posts onADClose
     * on mainHandler.
     */
    @Override
    public void loadNextAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onADClose();
                }
            }
        });
    }

    /**
     * Sets the first ad's refresh to 5 before the base timer starts, whatever value the ad arrived
     * with.
     */
    @Override
    protected final void startReloadTimer() {
        AdEntity entity = response.getAds().get(0);

        entity.setRefresh(5);
        super.startReloadTimer();
    }

    @Override
    protected String getType() {
        return YKADRequestType.SPLASH.type();

    }

}
