/*
 * Banner ad that alternates between two WebViews in a ViewFlipper: each new ad is rendered into
 * the hidden one, which is then flipped in, so the old ad stays visible until then. The HTML comes
 * either from the ad's markup plus tracking tags or from its parameters through EntityGenerator.
 * Link taps inside the page are routed by click type to a deep link, a landing page or a download.
 * The banner uses the given width and height in dp, or full width with a default height at the
 * parent's bottom.
 */
package com.seldeno.sdk.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.models.YKADRequestType;
import com.seldeno.sdk.ads.models.YKAdType;
import com.seldeno.sdk.ads.models.YKMode;
import com.seldeno.sdk.ads.models.bean.AdEntity;
import com.seldeno.sdk.ads.util.EntityGenerator;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.util.Hashtable;

public class Banner extends AdsView {

    private ViewFlipper viewFlipper;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private WebView firstWebView;
    private WebView secondWebView;
    /**
     * Assigned only after the base constructor returns, so it is still null while initialize runs;
     * initialize uses its parameter and getContext instead.
     */
    private Context context;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public Banner(Context context, String publisherId,
                  boolean includeLocation, boolean animation) {
        super(context, publisherId, includeLocation, animation);
        this.context = context;
    }
    public Banner(Context context, String publisherId, Hashtable<String, String> params) {
        super(context, publisherId, params);
        this.context = context;
    }

    public Banner(Context context, String publisherId, YKMode mode,
                  boolean includeLocation, boolean animation) {
        super(context, publisherId, mode, includeLocation, animation);
        this.context = context;
    }

    protected void initialize(final Context context) {
        firstWebView = EntityGenerator.getInstance(context).createWebView(context);
        secondWebView = EntityGenerator.getInstance(context).createWebView(context);
        YeahkaLogUtil.d("Create banner view flipper");
        viewFlipper = new ViewFlipper(getContext()) {
            @Override
            protected void onDetachedFromWindow() {
                // An IllegalArgumentException during detach stops flipping rather than reaching
                // the caller.
                try {
                    super.onDetachedFromWindow();
                } catch (IllegalArgumentException e) {
                    stopFlipping();
                }
            }
        };
        viewFlipper.addView(firstWebView);
        viewFlipper.addView(secondWebView);
        // dp become pixels rounded to nearest: 320 by 50 at density 2.0 gives 640 by 100.
        float scale = getResources().getDisplayMetrics().density;
        if (width > 0 && height > 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (width * scale + 0.5f), (int) (height * scale + 0.5f));
            addView(viewFlipper, layoutParams);
        }
        else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (Constants.DEFAULT_ADS_HEIGHT * scale + 0.5f));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(viewFlipper, layoutParams);
        }

        ImageView headerView = new ImageView(getContext());
        headerView.setBackgroundColor(Color.argb(127, 0, 0, 0));
        headerView.setImageResource(R.drawable.ad_logo);
        // A 25 by 13 pixel badge, not scaled by density, on a half-transparent black background at
        // the bottom right.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(25, 13);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(headerView, rlp);

        firstWebView.setOnTouchListener(onTouchListener);
        secondWebView.setOnTouchListener(onTouchListener);
        YeahkaLogUtil.d("animation: " + animation);
        // The new ad slides up from one parent height below and the old one slides out upward,
        // each over 1000 ms.
        if (animation) {
            fadeInAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            fadeInAnimation.setDuration(1000);
            fadeOutAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, -1.0f);
            fadeOutAnimation.setDuration(1000);
            viewFlipper.setInAnimation(fadeInAnimation);
            viewFlipper.setOutAnimation(fadeOutAnimation);
        }
    }

    /**
     * The target is always the WebView not on screen, so the visible ad is untouched while the new
     * one loads.
     */
    protected void showContent() {
        WebView nextWebView;
        if (viewFlipper.getCurrentView() == firstWebView) {
            nextWebView = secondWebView;
        } else {
            nextWebView = firstWebView;
        }
        // Reads the first ad straight from response, the same ad the base class keeps.
        final AdEntity adEntity = response.getAds().get(0);
        String htmlString = null;
        if (adEntity != null) {
            if (iAdListener != null) {
                iAdListener.onADReceive();
            }
            if (adEntity.getAdtype() == YKAdType.HTML) {
                YeahkaLogUtil.d("banner html ad: " + adEntity.getAdm());
                htmlString = adEntity.getAdm();
                // Either list being non-null is enough to wrap the markup with tracking tags.
                if (adEntity.getImgtracking() != null
                        || adEntity.getThclkurl() != null) {
                    htmlString = addAdditionalTracking(htmlString,
                            adEntity.getImgtracking(),
                            adEntity.getThclkurl());
                    YeahkaLogUtil.d("banner html ad add additional tracking: " + htmlString);
                }
            } else if (adEntity.getAdtype() == YKAdType.PARAMTER) {
                htmlString = EntityGenerator.getInstance(getContext()).generateHtmlByResponse(getContext(), adEntity);
                YeahkaLogUtil.d("banner ad: params to html: " + htmlString);
            }
            // For an ad type other than HTML or PARAMTER the string stays null: nothing is loaded
            // and onADPresent is not called, though the flipper still flips.
            if (htmlString != null) {
                nextWebView.getSettings().setDefaultTextEncodingName("utf-8");
                // A null base URL leaves relative links in the markup unresolved.
                nextWebView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
                // When the user clicks on a link in the ad banner, handle it by the ad's click type
                nextWebView.setWebViewClient(new WebViewClient() {
                    // Returning true stops the WebView from navigating itself; for an installed
                    // deep-link app the tapped URL itself is opened.
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (adEntity.getAdct() == Constants.ADCT_DEEPLINK) {
                            if (AggUtil.isInstall(getContext(), adEntity.getApp_package(), adEntity.getDeeplink())) {
                                doOpenUrl(url);
                            } else {
                                openLandView(Banner.this.getContext(), adEntity);
                            }
                        } else if (adEntity.getAdct() == Constants.ADCT_DOWNLOAD){
                            downloadApk();
                        } else {
                            if (adEntity.getAdct() == Constants.ADCT_LANDING_VIEW_DOWNLOAD || adEntity.getAdct() == Constants.ADCT_LANDINGVIEW) {
                                openLandView(Banner.this.getContext(), adEntity);
                            } else {
                                YeahkaLogUtil.e(" banner with unknown adct -> open land view");
                                openLandView(getContext(), adEntity);
                            }
                        }
                        return true;
                    }
                });
                if (iAdListener != null) {
                    iAdListener.onADPresent();
                }
            }
            // Decided by which child is current, which mirrors the choice above, so the freshly
            // loaded view is the one brought in.
            if (viewFlipper.getCurrentView() == firstWebView) {
                YeahkaLogUtil.d("show next ad.");
                viewFlipper.showNext();
            } else {
                YeahkaLogUtil.d("show previous ad.");
                viewFlipper.showPrevious();
            }
        } else {
            YeahkaLogUtil.d("No banner Ad");
            if (iAdListener != null) {
                iAdListener.onNoAD(new AdMessage(Constants.ERROR,"NO banner ADS"));
            }
        }
    }

    /**
     * Called by the base class after every showContent; the impression tags for HTML ads are
     * already in the markup.
     */
    public void doTracking() {

    }

    /**
     * The type string sent with each ad request marks it as a banner.
     */
    @Override
    protected String getType() {
        return YKADRequestType.BANNER.type();
    }
}
