/*
 * Shows a full-screen image ad with a close button and logo from an inflated layout. After the
 * base class posts renderAd on the main thread, the image is downloaded and decoded on the
 * executor. The result is posted back to the main thread to set the image, show the close button
 * and logo, and report onADPresent. Taps on the image reach handleClick, the close button notifies
 * the listener and removes the view, and impressions are reported by sending the ad's image
 * tracking URLs.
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

public class InterstitialAdView extends BaseAdView {
	private ImageView logoView;
	private Bitmap contentBitmap;
	private ImageView contentImage;
	private ImageButton closeButton;

	public InterstitialAdView(Context context, String placementId, Hashtable<String, String> vars) {
		super(context, placementId, vars);
	}

	@Override
	protected final void initView(Context context) {
		YeahkaLogUtil.d("initialize InterstitialAdView");
		View adView = LayoutInflater.from(context).inflate(R.layout.layout_interstitial, null,
				false);
		// Clears existing children so only the inflated layout is shown, filling this view.
		removeAllViews();
		addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		this.contentImage = findViewById(R.id.content_image);
		this.contentImage.setOnTouchListener(this.touchListener);
		// A second path to handleClick, taken only once a response exists.
		this.contentImage.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				if (response != null) {
					handleClick();
				}
			}
		});
		this.closeButton = findViewById(R.id.dialog_close_btn);
		// Close works like closeAd: listener first, then detach from the parent.
		this.closeButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				if (adListener != null) {
					adListener.onADClose();
				}
				if (null != getParent()) {
					((ViewGroup) getParent()).removeView(InterstitialAdView.this);
				}
			}
		});
		this.logoView = findViewById(R.id.ad_logo);
	}

	@Override
	protected final void renderAd() {
		AdEntity ad = this.response.getAds().get(0);
		if (ad == null) {
			if (adListener != null) {
				adListener.onNoAD(new AdMessage(errorCodeRequestFailed, "NO ADS"));
			}
			return;
		}

		if (adListener != null) {
			adListener.onADReceive();
		}

		try {
			// An image URL that cannot be parsed is reported at once through onNoAD with code
			// 10000.
			final URL url = new URL(ad.getImgurl());
			// The download runs on the executor because Android forbids network access on the main
			// thread; the decoded bitmap is kept in contentBitmap and handed back through
			// mainHandler.
			executor.schedule(new Runnable() {
				@Override
				public final void run() {
					try {
						InterstitialAdView.this.contentBitmap = BitmapFactory.decodeStream(url
								.openStream());
						// View changes and onADPresent happen on the main thread only after
						// decoding; decodeStream returns null for data it cannot decode, and that
						// null is still set as the image.
						mainHandler.post(new Runnable() {
							@Override
							public final void run() {
								InterstitialAdView.this.contentImage
										.setImageBitmap(InterstitialAdView.this.contentBitmap);
								InterstitialAdView.this.closeButton.setVisibility(View.VISIBLE);
								InterstitialAdView.this.logoView.setVisibility(View.VISIBLE);
								if (adListener != null) {
									adListener.onADPresent();
								}
							}
						});
					} catch (IOException ioError) {
						// A failed download is reported through onNoAD from the worker thread, not
						// the main thread.
						ioError.printStackTrace();
						YeahkaLogUtil.e("interstitial showContent ioError = "
								+ ioError.toString());
						if (adListener != null) {
							adListener.onNoAD(new AdMessage(10000,
									"render error"));
						}
					}
				}
			}, 0, TimeUnit.MILLISECONDS);
		} catch (MalformedURLException urlError) {
			urlError.printStackTrace();
			YeahkaLogUtil.e("interstitial showContent urlError = "
					+ urlError.toString());
			if (adListener != null) {
				adListener.onNoAD(new AdMessage(10000, " render error"));
			}
		}
	}

	/**
	 * Called from renderTask right after renderAd and on each change to visible, so it can run
	 * before the image has loaded; without a response it does nothing.
	 */
	@Override
	public final void trackImpression() {
		if (this.response == null) {
			return;
		}
		YeahkaLogUtil.d("InterstitialAd  doTracking ");
		AdEntity ad = this.response.getAds().get(0);
		if (ad == null) {
			if (adListener != null) {
				adListener.onNoAD(new AdMessage(errorCodeRequestFailed, "NO ADS"));
			}
		} else {
			YeahkaLogUtil.d("onImgTracking report");
			sendTrackingUrls(ad.getImgtracking());
		}
	}

	@Override
	protected String getType() {
		return YKADRequestType.INTERSTITIAL.type();
	}
}
