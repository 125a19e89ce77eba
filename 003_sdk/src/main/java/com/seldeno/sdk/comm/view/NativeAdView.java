/*
 * Shows a native ad made of an image, a title and a close button inside an inflated layout.
 * initView builds the views and wires the taps: tapping the layout notifies the listener and calls
 * handleClick, and the close button notifies the listener and detaches this view from its parent.
 * renderAd uses the first ad of the response, downloads its image through executor and posts every
 * view update back through mainHandler, so it needs the views found in initView. trackImpression
 * reports the ad as presented and sends the first ad's image tracking URLs.
 */
package com.seldeno.sdk.comm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class NativeAdView extends BaseAdView {

    private       Context context;
    /**
     * Written on the executor thread by the download task and read inside the runnable that task
     * posts to mainHandler.
     */
    private       Bitmap  bitmap;
    private       ImageView  contentImage;
    private       TextView   titleView;
    private       RelativeLayout     imageContainer;
    private       ImageButton        closeButton;

    public NativeAdView(Context context, String placementid, Hashtable<String, String> params){
        super(context, placementid, params);
        this.context = context;
    }


    @Override
    protected final void initView(Context context) {
        YeahkaLogUtil.d("initialize NativeADView");
        this.context = context;
        // With a null root the inflated layout is not attached here; it is added as a child just
        // below.
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_nativead, null, false);
        // Clearing first means a repeated initView replaces the layout instead of stacking a
        // second copy.
        removeAllViews();
        addView(layout);
        layout.setClickable(true);
        // The listener hears about the click before handleClick runs.
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(adListener != null) {
                    adListener.onADClicked();
                }
                handleClick();
            }
        });
        contentImage = findViewById(R.id.content_image);
        titleView = findViewById(R.id.displaytitle);
        imageContainer = findViewById(R.id.imageContainer);
        closeButton = findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adListener != null) {
                    adListener.onADClose();
                }
                // getParent is null once the view is detached, so a second tap on close does
                // nothing beyond the callback.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(NativeAdView.this);
                }
            }
        });
    }

    @Override
    protected final void renderAd() {
        // Only the first ad in the response is rendered; any others are ignored.
        final AdEntity entity = response.getAds().get(0);

        // A null first entry reports onNoAD with errorCodeRequestFailed and returns before any
        // view or network work.
        if(entity == null){
            if (adListener != null) {
                adListener.onNoAD(new AdMessage(errorCodeRequestFailed, "ON NO AD"));
            }
            return;
        }
        if (adListener != null) {
            adListener.onADReceive();
        }

        try {
            final URL imageUrl = new URL(entity.getImgurl());
            // The blocking image download runs as an executor task with a 0 ms delay instead of on
            // the calling thread.
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        bitmap = BitmapFactory.decodeStream(imageUrl.openStream());
                        // Views are touched only in runnables posted to mainHandler, never from
                        // the executor task itself.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                contentImage.setImageBitmap(bitmap);
                                imageContainer.setVisibility(View.VISIBLE);
                                titleView.setVisibility(VISIBLE);
                                closeButton.setVisibility(VISIBLE);
                                // Moves the image container to the top of its parent's drawing
                                // order so it is not hidden by sibling views.
                                imageContainer.bringToFront();
                                // The invalidate is posted again so it runs after the visibility
                                // and ordering changes above have been applied.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageContainer.invalidate();
                                    }
                                });
                            }
                        });

                    } catch (IOException ioError) {
                        // A failed read reports onNoAD with code 10000 from inside the executor
                        // task; the views keep their earlier state.
                        ioError.printStackTrace();
                        YeahkaLogUtil.e("Native showContent ioError = " + ioError.toString());
                        if (adListener != null) {
                            adListener.onNoAD(new AdMessage(10000, " render error"));
                        }
                    }

                }
            }, 0, TimeUnit.MILLISECONDS);

        } catch (MalformedURLException urlError) {
            // A bad image URL reports the same code 10000 and schedules no download, but execution
            // still reaches the title update below.
            urlError.printStackTrace();
            YeahkaLogUtil.e("Native showContent urlError = " + urlError.toString());
            if (adListener != null) {
                adListener.onNoAD(new AdMessage(10000, " render error"));
            }
        }
        // The title text is posted whether or not the image download succeeded or was even
        // scheduled.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                titleView.setText(entity.getDisplaytitle());
            }
        });

    }

    @Override
    public final void trackImpression(){
        // With no response yet the call returns without notifying the listener or sending
        // anything.
        if(response == null){
            return;
        }
        AdEntity entity = response.getAds().get(0);
        YeahkaLogUtil.d("NativeAD  doTracking ");
        if(entity == null){
            if (adListener != null) {
                adListener.onNoAD(new AdMessage(errorCodeRequestFailed, "ON NO AD"));
            }
            return;
        }
        if(adListener != null){
            adListener.onADPresent();
        }
        YeahkaLogUtil.d("onImgTracking report");

        // Tracking URLs are sent only after onADPresent has been delivered.
        sendTrackingUrls(entity.getImgtracking());
    }

    @Override
    protected String getType() {
        return YKADRequestType.NATIVE.type();

    }

    @Override
    public String toString() {
        return "NativeAD{" +
                "image_content=" + contentImage +
                ", titleView=" + titleView +
                ", imageContainer=" + imageContainer +
                ", close_btn=" + closeButton +
                '}';
    }
}
