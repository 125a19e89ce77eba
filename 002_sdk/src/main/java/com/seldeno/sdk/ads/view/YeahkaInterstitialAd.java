/*
 * Shows one interstitial ad as a full-size image with a close button and an ad logo. initialize
 * inflates the layout to fill this view. It wires the image click to openLink, and the close
 * button to the close URLs, the listener and detaching from the parent. showContent takes the
 * first ad, reports it received and downloads its creative on the scheduler. Then, through
 * updateHandler, it shows the image, close button and logo, sends the impression and reports the
 * ad presented. The close handler reads ads.get(0), so ads must be filled before it runs.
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
import com.seldeno.sdk.ads.models.bean.YKAdResponse;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.managers.YeahkaReqManager;
import com.seldeno.sdk.core.net.YeahkaThreadExecutor;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;

/**
 * 插屏广告
 *
 */
public class YeahkaInterstitialAd extends YeahkaAdsView {

    public YeahkaInterstitialAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YeahkaInterstitialAd(Context context, String appKey, String adid, Hashtable<String, String> hashtable) {
        super(context, appKey, adid, hashtable);
    }

    public YeahkaInterstitialAd(Context context, String appKey, String adid, boolean includeLocation, boolean animation) {
        super(context, appKey, adid, includeLocation, animation);
    }

    public YeahkaInterstitialAd(Context context, String appKey, String adid, YKMode mode, boolean includeLocation, boolean animation) {
        super(context, appKey, adid, mode, includeLocation, animation);
    }

    private ImageButton close_btn;
    private ImageView image_content;
    /**
     * Written on the scheduler thread after the download, and read by the Runnable posted to
     * updateHandler.
     */
    private Bitmap imgContentBitmap;
    private ImageView ad_logo;


    @Override
    protected void initialize(final Context context) {

        YeahkaLogUtil.d("initialize InterstitialAdView");
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.layout_interstitial, null, false);
        // Clearing first means a repeated initialize replaces the layout instead of stacking a
        // second copy.
        removeAllViews();
        addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        image_content = (ImageView) findViewById(R.id.content_image);
        image_content.setOnTouchListener(onTouchListener);

        image_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Clicks do nothing until a response exists.
                if (null != response) {
                    openLink();
                }
            }
        });

        close_btn = (ImageButton) findViewById(R.id.dialog_close_btn);

        close_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                //Close按钮请求closeUrl
                YKAdResponse.AdsBean adsBean = ads.get(0);
                if (adsBean != null) {
                    List<String> close_url = adsBean.getClose_url();
                    // Each close URL is requested through pullConfig as its own task on the shared
                    // thread executor, so closing the view does not wait for these requests.
                    if (close_url != null && close_url.size() > 0) {
                        for (final String url : close_url) {
                            YeahkaThreadExecutor.getInstance().addTask(new Runnable() {
                                @Override
                                public void run() {
                                    YeahkaReqManager.getInstance(context).pullConfig(url);
                                }
                            });
                        }
                    }
                }
                if (null != iAdListener) {
                    iAdListener.onADClose();
                }
                // The view detaches only when it is attached; the listener gets onADClose either
                // way.
                if (null != getParent()) {
                    ((ViewGroup) getParent()).removeView(YeahkaInterstitialAd.this);
                }
            }
        });

        ad_logo = (ImageView) findViewById(R.id.ad_logo);
    }

    @Override
    public void doTracking() {
        // Only logs. The interstitial impression is sent in showContent once the image has been
        // set.
        if (response == null)
            return;
        YeahkaLogUtil.d("InterstitialAd  doTracking ");
    }

    @Override
    protected String getType() {
        return YKADRequestType.INTERSTITIAL.type();
    }

    @Override
    protected void showContent() {

        // An empty or null list returns without telling the listener, unlike a null first ad
        // below.
        if (ads == null || ads.isEmpty()) {
            return;
        }
        final YKAdResponse.AdsBean adEntity = ads.get(0);
        if (adEntity == null) {
            if (iAdListener != null) {
                iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "NO ADS"));
            }
            return;
        }

        // Received is reported before the download starts; presented follows only after the image
        // is set.
        if (iAdListener != null) {
            iAdListener.onADReceive();
        }

        URL picUrl = null;
        try {
            // The video creative URL is preferred over the image one.
            if (adEntity.getCreative_video() != null) {
                picUrl = new URL(adEntity.getCreative_video().getCreative_url());
            } else if (adEntity.getCrativeImg() != null) {
                picUrl = new URL(adEntity.getCrativeImg().getCreative_url());
            }
            final URL finalPicUrl = picUrl;
            scheduler.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        imgContentBitmap = BitmapFactory.decodeStream(finalPicUrl.openStream());
                        updateHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The close button and logo are made visible here, together with
                                // the image.
                                image_content.setImageBitmap(imgContentBitmap);
                                close_btn.setVisibility(VISIBLE);
                                ad_logo.setVisibility(VISIBLE);
                                doImpressionTrack(adEntity.getImpression_url());
                                if (null != iAdListener) {
                                    iAdListener.onADPresent();
                                }
                            }
                        });

                    } catch (IOException | NullPointerException e) { // no creative leaves the URL null
                        e.printStackTrace();
                        YeahkaLogUtil.e("interstitial showContent ioError = " + e.toString());
                        if (null != iAdListener) {
                            // A download or decode failure is reported as onNoAD from the
                            // scheduler thread, not through updateHandler.
                            iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "render error"));
                        }
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
            YeahkaLogUtil.e("interstitial showContent urlError = " + e.toString());
            if (null != iAdListener) {
                // A malformed URL is reported before any download is scheduled.
                iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, " render error"));
            }

        }

    }
}
