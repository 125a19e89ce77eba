/*
 * Shows the first fetched ad as a native unit: a title, an image and a close button inside this
 * view. initialize inflates the layout and makes the whole content clickable, so a tap reports
 * onADClicked and opens the link. The close button notifies the listener and detaches the view.
 * showContent fills the title at once and loads the image on the scheduler, revealing the views
 * through updateHandler. Presentation and the impression are left to doTracking, which reports
 * them each time it is called.
 */
package com.seldeno.sdk.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.seldeno.sdk.ads.models.bean.YKAdResponse;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.util.Hashtable;

/**
 * 原生广告
 */
public class YeahkaNativeAD extends YeahkaAdsView {

    /**
     * Set from the constructors, then reassigned by initialize to the Context it is given.
     */
    private Context mContext;

    public YeahkaNativeAD(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public YeahkaNativeAD(Context context, String appKey, String adid, Hashtable<String, String> hashtable) {
        super(context, appKey, adid, hashtable);
        mContext = context;
    }

    public YeahkaNativeAD(Context context, String appKey, String adid, YKMode mode, boolean includeLocation, boolean animation) {
        super(context, appKey, adid, mode, includeLocation, animation);
        mContext = context;
    }

    public YeahkaNativeAD(Context context, String appKey, String adid, boolean includeLocation, boolean animation) {
        super(context, appKey, adid, includeLocation, animation);
        mContext = context;
    }

    private ImageView image_content;
    private TextView titleView;

    private RelativeLayout imageContainer;

    private ImageButton close_btn;

    /**
     * Set on the scheduler thread and read by the Runnable posted to updateHandler.
     */
    private Bitmap imgContentBitmap;

    @Override
    protected void initialize(Context context) {
        YeahkaLogUtil.d("initialize NativeADView");

        mContext = context;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.layout_nativead, null, false);
        // Clearing first keeps a repeated initialize from stacking layouts.
        removeAllViews();
        addView(contentView);
        contentView.setClickable(true);
        // Any tap on the content first reports onADClicked, then calls openLink.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (null != iAdListener) {
                    iAdListener.onADClicked();
                }
                openLink();
            }
        });
        image_content = (ImageView) findViewById(R.id.content_image);
        titleView = (TextView) findViewById(R.id.displaytitle);
        imageContainer = (RelativeLayout) findViewById(R.id.imageContainer);

        close_btn = (ImageButton) findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (null != iAdListener) {
                    iAdListener.onADClose();
                }
                // The view detaches itself from its parent only when attached; onADClose is sent
                // regardless.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(YeahkaNativeAD.this);
                }
            }
        });

    }

    @Override
    protected void showContent() {
        // Only the first ad is shown: its title, and its image (a video creative URL first) once
        // downloaded, with the close button.
        if (ads == null || ads.isEmpty() || ads.get(0) == null) {
            if (iAdListener != null) {
                iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "NO ADS"));
            }
            return;
        }
        final YKAdResponse.AdsBean adEntity = ads.get(0);
        // onADReceive fires before the image loads. The title is filled now but is made visible
        // only once the image arrives.
        if (iAdListener != null) {
            iAdListener.onADReceive();
        }
        titleView.setText(adEntity.getTitle());

        // The URL comes from the video creative first, then the image creative, otherwise null,
        // which is left for AggUtil.createBitmap to handle.
        final String url = adEntity.getCreative_video() != null ? adEntity.getCreative_video().getCreative_url()
                : adEntity.getCrativeImg() != null ? adEntity.getCrativeImg().getCreative_url() : null;
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                imgContentBitmap = AggUtil.createBitmap(url);
                // A failed load reports onNoAD from the scheduler thread and returns without
                // making the image, title or close button visible.
                if (imgContentBitmap == null) {
                    if (iAdListener != null) {
                        iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "render error"));
                    }
                    return;
                }
                updateHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        image_content.setImageBitmap(imgContentBitmap);
                        imageContainer.setVisibility(VISIBLE);
                        titleView.setVisibility(VISIBLE);
                        close_btn.setVisibility(VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Native ads report onADPresent and the impression here, at tracking time.
     */
    @Override
    public void doTracking() {
        // Uses the same guard as showContent. Each call reports onADPresent and sends the
        // impression again, because nothing here records that they were already sent.
        if (ads == null || ads.isEmpty() || ads.get(0) == null) {
            return;
        }
        if (iAdListener != null) {
            iAdListener.onADPresent();
        }
        doImpressionTrack(ads.get(0).getImpression_url());
    }

    @Override
    protected String getType() {
        return YKADRequestType.NATIVE.type();
    }

    @Override
    public String toString() {
        // Lists only the view references, not ad data.
        return "NativeAD{" +
            "image_content=" + image_content +
            ", titleView=" + titleView +
            ", imageContainer=" + imageContainer +
            ", close_btn=" + close_btn +
            '}';
    }
}
