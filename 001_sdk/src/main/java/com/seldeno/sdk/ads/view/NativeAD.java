/*
 * Shows a native ad made of an image, a title and a close button, on top of AdsView. initialize
 * inflates the layout and makes the whole ad body clickable. showContent takes the first ad,
 * reports onADReceive, downloads its image on scheduler and reveals the image, title and close
 * button through updateHandler, while the title text is posted separately. onADPresent is reported
 * from doTracking, together with sending the image tracking data, not when the image appears;
 * closing reports onADClose and detaches this view.
 */
package com.seldeno.sdk.ads.view;

import android.app.Activity;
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
import android.widget.TextView;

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

public class NativeAD extends AdsView{

    private ImageView image_content;
    private TextView titleView;

    private RelativeLayout imageContainer;

    private Bitmap imgContentBitmap;
    private ImageButton close_btn;
    /**
     * Kept for the Activity cast in showContent, so this view must be created with an Activity
     * context or that cast throws ClassCastException.
     */
    private Context mContext;

    public NativeAD(Context context, String placementId, Hashtable<String, String> parameters) {
        super(context, placementId, parameters);
        mContext=context;
    }

    public NativeAD(Context context, String placementId, boolean includeLocation, boolean animation) {
        super(context, placementId, includeLocation, animation);
        mContext=context;
    }

    public NativeAD(Context context, String placementId, YKMode mode, boolean includeLocation, boolean animation) {
        super(context, placementId, mode, includeLocation, animation);
        mContext=context;
    }

    public NativeAD(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext=context;
    }

    @Override
    protected void initialize(Context context) {
        YeahkaLogUtil.d("initialize NativeADView");
        // Set again here, as well as in every constructor, from the context initialize receives.
        mContext=context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_nativead, null, false);
        removeAllViews();
        // No layout params are passed, so this view group's default params apply to the inflated
        // layout.
        addView(view);
        view.setClickable(true);
        // Any click on the ad body reports onADClicked first and then opens the link, with no
        // check that a response exists.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iAdListener != null)
                    iAdListener.onADClicked();
                openLink();
            }
        });

        image_content = findViewById(R.id.content_image);

        titleView = findViewById(R.id.displaytitle);
        imageContainer = findViewById(R.id.imageContainer);
        close_btn = findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iAdListener != null)
                    iAdListener.onADClose();
                // The cast to ViewGroup is needed to remove this view; if it has no parent, only
                // the listener is notified.
                if(null != getParent()) {
                    ViewGroup parent = (ViewGroup) getParent();
                    parent.removeView(NativeAD.this);
                }
            }
        });
    }

    @Override
    protected void showContent() {
        // Only the first ad is used; a null entry is reported as no ad and nothing is loaded.
        AdEntity ad = response.getAds().get(0);
        if (ad == null) {
            if (iAdListener != null)
                iAdListener.onNoAD(new AdMessage(Constants.ERROR,"ON NO AD"));
            return;
        }
        if (iAdListener != null)
            iAdListener.onADReceive();

        // Declared outside the try and assigned once, so the scheduled runnable can capture it.
        final URL url;
        try {
            url = new URL(ad.getImgurl());
            scheduler.schedule(new Runnable() {
                public void run() {
                    try {
                        // Download and decode happen on the scheduler thread with zero delay.
                        imgContentBitmap = BitmapFactory.decodeStream(url.openStream());
                        updateHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                image_content.setImageBitmap(imgContentBitmap);
                                imageContainer.setVisibility(VISIBLE);
                                titleView.setVisibility(VISIBLE);
                                close_btn.setVisibility(View.VISIBLE);
                                // Raises the image container above its siblings in the parent's
                                // drawing order.
                                imageContainer.bringToFront();
                                ((Activity)mContext).runOnUiThread(new Runnable() {
                                    public void run() {
                                        imageContainer.invalidate();
                                    }
                                });
                            }
                        });

                    } catch (IOException e) {
                        e.printStackTrace();
                        YeahkaLogUtil.e("Native showContent ioError = " + e.toString());
                        updateHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (iAdListener != null)
                                    iAdListener.onNoAD(new AdMessage(Constants.ERROR," render error"));
                            }
                        });
                    }
                }
            }, 0, TimeUnit.MILLISECONDS);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            YeahkaLogUtil.e("Native showContent urlError = " + e.toString());
            if (iAdListener != null)
                iAdListener.onNoAD(new AdMessage(Constants.ERROR," render error"));
        }
        // Posted whether or not the image request succeeds, so the title text is set even after
        // onNoAD was reported.
        updateHandler.post(new Runnable() {
            @Override
            public void run() {
                titleView.setText(ad.getDisplaytitle());
            }
        });

    }

    @Override
    public void doTracking() {
        if (response == null)
            return;
        AdEntity ad = response.getAds().get(0);
        YeahkaLogUtil.d("NativeAD  doTracking ");
        if (ad == null) {
            if (iAdListener != null)
                iAdListener.onNoAD(new AdMessage(Constants.ERROR,"ON NO AD"));
            return;
        }

        // onADPresent is reported here, when tracking runs, not when the image is displayed.
        if (iAdListener != null)
            iAdListener.onADPresent();
        YeahkaLogUtil.d("onImgTracking report");
        doTracking(ad.getImgtracking());
    }

    /**
     * Reports NATIVE as the request type.
     */
    @Override
    protected String getType() {
        return YKADRequestType.NATIVE.type();
    }

    /**
     * Lists only the view fields, not the ad data.
     */
    @Override
    public String toString() {
        return "NativeAD{" +
                "image_content=" + image_content +
                ", titleView=" + titleView +
                ", imageContainer=" + imageContainer +
                ", close_btn=" + close_btn +
                '}';
    }
}
