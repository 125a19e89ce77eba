/*
 * Shows a full-size image ad with a close button and an ad logo, on top of the shared AdsView
 * base. initialize inflates the layout and wires the image click and the close button. showContent
 * takes the first ad of the response, reports onADReceive, downloads the image on scheduler and
 * hands the view update to updateHandler, where onADPresent is reported. Closing reports onADClose
 * and detaches this view from its parent, and doTracking sends the first ad's image tracking data
 * through the inherited overload.
 */
package com.seldeno.sdk.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.models.YKADRequestType;
import com.seldeno.sdk.ads.models.YKMode;
import com.seldeno.sdk.ads.models.bean.AdEntity;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

public class InterstitialAd extends AdsView {
    /**
     * Views looked up from layout_interstitial in initialize; they stay null until it has run.
     */
    private ImageView image_content;
    private ImageButton close_btn;
    private ImageView ad_logo;

    /**
     * Decoded on the scheduler thread, then read by the runnable posted to updateHandler.
     */
    private Bitmap imgContentBitmap;

    public InterstitialAd(Context context, String placementId, Hashtable<String, String> parameters) {
        super(context, placementId, parameters);
    }

    public InterstitialAd(Context context, String placementId, boolean includeLocation, boolean animation) {
        super(context, placementId, includeLocation, animation);
    }

    public InterstitialAd(Context context, String placementId, YKMode mode, boolean includeLocation, boolean animation) {
        super(context, placementId, mode, includeLocation, animation);
    }

    public InterstitialAd(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    @Override
    protected void initialize(Context context) {
        YeahkaLogUtil.d("initialize InterstitialAdView");
        // Inflated without a parent, so the XML root's layout params are dropped and full-size
        // params are supplied in addView below.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_interstitial, null, false);
        // Clears any earlier content so a repeated initialize does not stack a second layout.
        removeAllViews();
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        image_content = findViewById(R.id.content_image);
        image_content.setOnTouchListener(onTouchListener);
        image_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a response exists are ignored.
                if (response != null)
                    openLink();
            }
        });

        close_btn = findViewById(R.id.dialog_close_btn);
        close_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iAdListener != null)
                    iAdListener.onADClose();
                // getParent returns a ViewParent, so it is cast to ViewGroup to remove this view;
                // when the view is not attached, only the listener is told.
                if (null != getParent()) {
                    ViewGroup parent = (ViewGroup) getParent();
                    parent.removeView(InterstitialAd.this);
                }
            }
        });
        ad_logo = findViewById(R.id.ad_logo);
    }

    @Override
    protected void showContent() {
        // Only the first ad is used; a null entry ends here with onNoAD and no image request.
        AdEntity ad = response.getAds().get(0);
        if (ad == null) {
            if (iAdListener != null)
                iAdListener.onNoAD(new AdMessage(Constants.ERROR, "NO ADS"));
            return;
        }
        if (iAdListener != null)
            iAdListener.onADReceive();

        try {
            // A bad URL throws here, before anything is scheduled, and the catch below reports it
            // on the calling thread.
            URL url = new URL(ad.getImgurl());
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The network read and decode run on the scheduler with zero delay, off
                        // the thread that called showContent.
                        imgContentBitmap = BitmapFactory.decodeStream(url.openStream());
                        updateHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                image_content.setImageBitmap(imgContentBitmap);

                                // The close button and logo are shown only after the image is set,
                                // together with onADPresent.
                                close_btn.setVisibility(VISIBLE);
                                ad_logo.setVisibility(VISIBLE);
                                if (iAdListener != null)
                                    iAdListener.onADPresent();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        YeahkaLogUtil.e("interstitial showContent ioError = " + e.toString());
                        // This failure is reported through updateHandler, on the UI thread.
                        updateHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (iAdListener != null)
                                    iAdListener.onNoAD(new AdMessage(Constants.ERROR, "render error"));
                            }
                        });
                    }
                }
            }, 0, TimeUnit.MILLISECONDS);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            YeahkaLogUtil.e("interstitial showContent urlError = " + e.toString());
            if (iAdListener != null)
                iAdListener.onNoAD(new AdMessage(Constants.ERROR, " render error"));
        }
    }

    @Override
    public void doTracking() {
        // Without a response there is nothing to track, so nothing is reported either.
        if (response == null)
            return;
        YeahkaLogUtil.d("InterstitialAd  doTracking ");
        AdEntity ad = response.getAds().get(0);
        if (ad == null) {
            if (iAdListener != null)
                iAdListener.onNoAD(new AdMessage(Constants.ERROR, "NO ADS"));
            return;
        }
        YeahkaLogUtil.d("onImgTracking report");
        doTracking(ad.getImgtracking());
    }

    @Override
    protected String getType() {
        return YKADRequestType.INTERSTITIAL.type();
    }

}
