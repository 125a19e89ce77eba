/*
 * Loads one splash ad from TTAdNative for the current ad source, shows it inside the splash view
 * and reports its lifecycle to the manager's splash listener and to the request, response, show
 * and click pushes. load lets the base load run only if the SDK classes are present. handle does
 * the SDK setup and the request on the activity's UI thread. If the request fails or times out,
 * the adapter either rotates to the next source or reports no ad. If it succeeds, the SDK's view
 * is wrapped in a full-screen layout and its interaction callbacks are forwarded. The listener is
 * looked up lazily and cached in a field that all callbacks share.
 */
package com.seldeno.sdk.channel.ykcsj;

import android.app.Activity;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.seldeno.sdk.R;
import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.splash.IYKSplashAdListener;
import com.seldeno.sdk.core.ads.splash.YeahkaSplashView;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.logic.YKSplashManager;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * 穿山甲开屏广告adapter
 * 使用渠道的media id和slot id加载开屏广告
 */
public class CSJSplashAdapter extends YeahakAdAdapter<YeahkaSplashView> {

    /**
     * Stays null until checkSplashAdListener finds a listener on the manager; after that the
     * cached value is reused.
     */
    private IYKSplashAdListener iSplashAdListener = null;

	/**
	 * Container from the inflated full-screen layout; it is replaced on each successful load.
	 */
	private LinearLayout splashView;
	private TTAdNative mTTAdNative;

	//开屏广告加载超时时间(ms)
	private static final int AD_TIME_OUT = 3500;

	@Override
	public void load(YeahkaChannelRegistryManager channelRegistryManager) {
		try{
			// If this SDK class is missing, ClassNotFoundException skips super.load, so the
			// adapter only logs and never requests an ad.
			Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
			super.load(channelRegistryManager);
		} catch (ClassNotFoundException e) {
			YeahkaLogUtil.e("CSJSplashAdapter load failed e = " + e.toString());
		}
	}

	@Override
	public void handle() {
		final YeahkaSplashView adsLayout = adsLayoutReference.get();
		// If the splash view or its activity is gone, nothing is requested, pushed or reported.
		if (adsLayout == null) return;

		final Activity activity = adsLayout.activityReference.get();
		if (activity == null) return;

		YeahkaLogUtil.d("Into CSJ splash");

		// The request is pushed before the asynchronous SDK call, so it is counted even when no
		// callback follows.
		pushOnReq(adsLayout,this.ration);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//step1:初始化sdk
				TTAdManagerHolder.init(activity, ration.mapper_dsp_media_id);
				//step2:创建TTAdNative对象,用于调用广告请求接口
				mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
				//step3:创建广告请求参数AdSlot,图片尺寸取屏幕宽高
				AdSlot adSlot = new AdSlot.Builder()
						.setCodeId(ration.mapper_dsp_slot_id)
						.setSupportDeepLink(true)
						.setImageAcceptedSize(AggUtil.getScreenWidth(activity), AggUtil.getScreenHeight(activity))
						.build();
				//step4:请求广告,调用开屏广告异步请求接口,对请求回调的广告作渲染处理
				mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
					@MainThread
					@Override
					public void onError(int code, String message) {
						YeahkaLogUtil.d("CSJ splash Failed to load ad. code= " + code + " msg= " + message);
						// Errors share the timeout path, so both kinds of failure rotate or report
						// in the same way.
						onTimeout();
					}

					@MainThread
					@Override
					public void onTimeout() {
						YeahkaLogUtil.d("CSJ onTimeout");
						YeahkaSplashView adsLayout = adsLayoutReference.get();
						// The failure is reported to the listener, or rotated with or without one.
						if(checkSplashAdListener() || hasNext()) {
							if(!hasNext())
								iSplashAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "onNoAds"));
							else adsLayout.rotateDelay(0);
						}
					}

					@MainThread
					@Override
					public void onSplashAdLoad(TTSplashAd ad) {
						// A null ad returns silently, with no response push and no failure report.
						if (ad == null) {
							return;
						}
						//获取SplashView
						pushOnResp(adsLayout, ration);

						View view = ad.getSplashView();

						// The layout is inflated with no parent. Its fullscreen_view then holds
						// the SDK view, and the whole layout replaces the splash view's children.
						View parentView = LayoutInflater.from(activity).inflate(R.layout.layout_csj_fullscreen,null,false);
						splashView = parentView.findViewById(R.id.fullscreen_view);
						splashView.setVisibility(View.VISIBLE);
						splashView.removeAllViews();
						splashView.addView(view);

						adsLayout.removeAllViews();
						adsLayout.addView(parentView);


						//设置SplashView的交互监听器
						ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
							@Override
							public void onAdClicked(View view, int type) {
								// Clicks and shows are pushed only when a listener is available,
								// so the tracking depends on the listener lookup.
								if(checkSplashAdListener()) {
									iSplashAdListener.onADClicked();
									pushOnclick(adsLayout, ration);
								}
							}

							@Override
							public void onAdShow(View view, int type) {
								if(checkSplashAdListener()) {
									iSplashAdListener.onADPresent();
									pushOnShow(adsLayout, ration);
								}
							}

							@Override
							public void onAdSkip() {
								// Skip and time-over both end in onADDismissed, so the listener
								// cannot tell them apart.
								if(checkSplashAdListener()) {
									iSplashAdListener.onADDismissed();
								}
							}

							@Override
							public void onAdTimeOver() {
								if(checkSplashAdListener()) {
									iSplashAdListener.onADDismissed();
                                }
							}
						});
						//下载类广告
						if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
							ad.setDownloadListener(new TTAppDownloadListener() {
								boolean hasShow = false;

								@Override
								public void onIdle() {
								}

								@Override
								public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
									if (!hasShow) {
										hasShow = true;
									}
								}

								@Override
								public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
								}

								@Override
								public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
								}

								@Override
								public void onDownloadFinished(long totalBytes, String fileName, String appName) {
								}

								@Override
								public void onInstalled(String fileName, String appName) {
								}
							});
						}
					}
				}, AD_TIME_OUT);
			}
		});
	}

	@Override
	public void initAdapter(YeahkaSplashView adsLayout, YeahkaAdSourceData ration) {
		// Only logs; all setup happens in handle.
		Log.e("agg_sdk", "csj initAdapter");
	}

	@Override
	protected int networkType() {
		return 143;
	}

	/**
	 * Fetches the listener from the YKSplashManager on first use and caches it. Returns false if the
	 * splash view has been collected or the manager has no listener, and retries on the next call.
	 * Assumes the view's manager is a YKSplashManager.
	 */
	private boolean checkSplashAdListener(){
		if(null == iSplashAdListener) {
			YeahkaSplashView adsLayout = adsLayoutReference.get();
			if(adsLayout == null) return false;
			YKSplashManager manager = adsLayout.getManager();
			iSplashAdListener = manager.getSplashAdListener();
			if(null != iSplashAdListener) return true;
		}else return true;
		return false;
	}

}
