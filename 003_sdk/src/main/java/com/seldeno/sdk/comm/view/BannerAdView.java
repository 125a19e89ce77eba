/*
 * Shows banner ads as HTML in two WebViews held by a ViewFlipper. Each new ad is loaded into
 * whichever WebView is hidden, and then the flipper switches to it, so the visible banner is
 * replaced only after the next one has its content. initView runs from the base constructor and
 * builds the flipper, its size, a corner logo and optional slide animations. renderAd runs on the
 * main thread after the base class has fetched a response, and links inside the ad are passed out
 * of the app as ACTION_VIEW intents.
 */
package com.seldeno.sdk.comm.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.seldeno.sdk.R;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.comm.managers.plugin.AdRequestFactory;
import com.seldeno.sdk.ads.models.YKADRequestType;
import com.seldeno.sdk.ads.models.YKAdType;
import com.seldeno.sdk.comm.models.bean.AdEntity;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.util.Hashtable;

public class BannerAdView extends BaseAdView {
	private WebView webViewFront;
	private WebView webViewBack;
	private ViewFlipper flipper;
	private Animation inAnimation;
	private Animation outAnimation;
	/**
	 * Assigned only after super() returns, so it is still null while initView runs from the base
	 * constructor; only the link handler reads it, later.
	 */
	private Context context;

	public BannerAdView(Context context, String placementId, Hashtable<String, String> vars) {
		super(context, placementId, vars);
		this.context = context;
	}

	@Override
	protected final void initView(Context context) {
		this.webViewFront = AdRequestFactory.getInstance(context).createWebView(context);
		this.webViewBack = AdRequestFactory.getInstance(context).createWebView(context);
		YeahkaLogUtil.d("Create banner view flipper");
		// The detach override catches IllegalArgumentException from the framework and just stops
		// flipping, so removing the banner does not throw.
		this.flipper = new ViewFlipper(getContext()) {
			@Override
			protected final void onDetachedFromWindow() {
				try {
					super.onDetachedFromWindow();
				} catch (IllegalArgumentException e) {
					stopFlipping();
				}
			}
		};
		this.flipper.addView(this.webViewFront);
		this.flipper.addView(this.webViewBack);
		// Sizes given in dp become pixels with +0.5 rounding: width 320 and height 50 at density
		// 2.0 give 640 by 100.
		float scaleFactor = getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams layoutParams;
		if ((this.width > 0) && (this.height > 0)) {
			layoutParams = new RelativeLayout.LayoutParams((int) (0.5F + this.width * scaleFactor),
					(int) (0.5F + this.height * scaleFactor));
			addView(this.flipper, layoutParams);
		} else {
			// Unless both dimensions are positive, the banner spans the parent width at 50 dp tall
			// and is pinned to the bottom; at density 3.0 that is 150 px.
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (0.5F + 50.0F * scaleFactor));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addView(this.flipper, layoutParams);
		}

		ImageView watermarkImageView = new ImageView(getContext());
		watermarkImageView.setBackgroundColor(Color.argb(127, 0, 0, 0));
		watermarkImageView.setImageResource(R.drawable.ad_logo);
		// The logo is 25 by 13 raw pixels, not scaled by density, on a half-transparent black
		// background in the bottom-right corner.
		layoutParams = new RelativeLayout.LayoutParams(25, 13);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(watermarkImageView, layoutParams);

		this.webViewFront.setOnTouchListener(this.touchListener);
		this.webViewBack.setOnTouchListener(this.touchListener);
		YeahkaLogUtil.d("animation: " + animation);
		if (animation) {
			// The incoming view slides up from one parent height below, and the outgoing one
			// slides up off the top, each over one second.
			this.inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
					Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F,
					Animation.RELATIVE_TO_PARENT, 0.0F);
			this.inAnimation.setDuration(1000L);
			this.outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
					Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
					Animation.RELATIVE_TO_PARENT, -1.0F);
			this.outAnimation.setDuration(1000L);
			this.flipper.setInAnimation(this.inAnimation);
			this.flipper.setOutAnimation(this.outAnimation);
		}
	}

	@Override
	protected final void renderAd() {
		WebView webView;
		// Load into the WebView that is not on screen, so the current banner stays visible until
		// the flip below.
		if (this.flipper.getCurrentView() == this.webViewFront) {
			webView = this.webViewBack;
		} else {
			webView = this.webViewFront;
		}

		AdEntity ad = this.response.getAds().get(0);
		String adHtml = null;
		if (ad != null) {
			if (adListener != null) {
				adListener.onADReceive();
			}
			if (ad.getAdtype() == YKAdType.HTML) {
				YeahkaLogUtil.d("banner html ad: " + ad.getAdm());
				adHtml = ad.getAdm();
				// Tracking is added when either list is non-null; wrapWithTracking reads the lists
				// from the base adEntity, which requestAd took from the same first ad.
				if ((ad.getImgtracking() != null) || (ad.getThclkurl() != null)) {
					ad.getImgtracking();
					ad.getThclkurl();
					adHtml = wrapWithTracking(adHtml);
					YeahkaLogUtil.d("banner html ad add additional tracking: " + adHtml);
				}
			} else if (ad.getAdtype() == YKAdType.PARAMTER) {
				AdRequestFactory.getInstance(getContext());
				adHtml = AdRequestFactory.buildHtml(getContext(), ad);
				YeahkaLogUtil.d("banner ad: params to html: " + adHtml);
			}
			if (adHtml != null) {
				webView.getSettings().setDefaultTextEncodingName("utf-8");
				webView.loadDataWithBaseURL(null, adHtml, "text/html", "utf-8", null);
				webView.setWebViewClient(new WebViewClient() {
					// Every navigation the ad starts is handed to another app through ACTION_VIEW;
					// returning true stops the WebView from loading the page itself.
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						BannerAdView.this.context.startActivity(intent);
						return true;
					}
				});
				if (adListener != null) {
					adListener.onADPresent();
				}
			}
			// With exactly two children, showNext from the front view and showPrevious from the
			// back view both land on the view just loaded.
			if (this.flipper.getCurrentView() == this.webViewFront) {
				YeahkaLogUtil.d("show next ad.");
				this.flipper.showNext();
			} else {
				YeahkaLogUtil.d("show previous ad.");
				this.flipper.showPrevious();
			}
		} else {
			YeahkaLogUtil.d("No banner Ad");
			if (adListener != null) {
				adListener.onNoAD(new AdMessage(errorCodeRequestFailed, "NO banner ADS"));
			}
		}
	}

	/**
	 * Nothing is sent here; for HTML ads the impression pixels go inside the markup built by
	 * wrapWithTracking.
	 */
	@Override
	public final void trackImpression() {
	}

	@Override
	protected String getType() {
		return YKADRequestType.BANNER.type();
	}
}
