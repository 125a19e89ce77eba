/*
 * Wraps one native express ad from the ByteDance open ad SDK in a YeahkaNativeADView. handle
 * reports the request, then on the UI thread sets up the SDK with the source's media id and asks
 * for a single ad. When the ad loads, it reports the response, binds the callbacks, starts
 * rendering and reports the fill. A successful render resizes the layout to the ad's height and
 * adds the ad view. A load or render failure goes to onNoAd, which either rotates to the next
 * source or reports no ad. The ad listener is looked up from the layout's config manager on first
 * need and then cached in iAdListener for all callbacks.
 */
package com.seldeno.sdk.channel.ykcsj;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.nativ.YeahkaNativeADView;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListenerManager;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class CSJNativeADAdapter extends YeahakAdAdapter<YeahkaNativeADView> {

	/**
	 * Null until checkAggAdListener finds a listener; after that the cached value is reused and
	 * never looked up again.
	 */
	private IYeahkaAdListener iAdListener;
	/**
	 * Saved in handle and used later for dip-to-pixel conversion and the dislike callback, so
	 * those paths rely on handle having run first.
	 */
	private Activity activity;
	private TTAdNative mTTAdNative;
	/**
	 * Flips on the first onDownloadActive so the in-progress message is logged only once per
	 * adapter.
	 */
	private boolean mHasShowDownloadActive = false;
	/**
	 * isShow and isClick are never reset, so pushOnShow and pushOnclick report at most once per
	 * adapter instance, while onADPresent and onADClicked fire on every event.
	 */
	private boolean isShow = false;
	private boolean isClick = false;
	/**
	 * Kept so clean can destroy the loaded ad.
	 */
	private TTNativeExpressAd mTTAd;

	@Override
	public void load(YeahkaChannelRegistryManager channelRegistryManager) {
		// If the SDK class is missing, the probe throws, super.load is skipped and only an error
		// is logged, so the adapter never loads.
		try {
			Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
			super.load(channelRegistryManager);
		} catch (ClassNotFoundException e) {
			YeahkaLogUtil.e("CSJNativeAD load failed e = " + e.toString());
		}
	}

	public void handle() {
		YeahkaLogUtil.d("Into CSJ NativeAD");
		final YeahkaNativeADView adsLayout = adsLayoutReference.get();
		if (adsLayout == null) {
			return;
		}
		// With no live activity the request ends here, without onNoAd and without rotation.
		activity = adsLayout.activityReference.get();
		if(activity == null){
			return;
		}
		// The request is reported before any SDK call, so it is counted even when the load fails
		// later.
		pushOnReq(adsLayout, ration);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TTAdManagerHolder.init(activity,ration.mapper_dsp_media_id);
				//step2:创建TTAdNative对象，用于调用广告请求接口
		        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
		        // The express size is half the source's size with integer division; a 721x1280
		        // source asks for 360x640.
		        AdSlot adSlot = new AdSlot.Builder()
		                .setCodeId(ration.mapper_dsp_slot_id) //广告位id
		                .setSupportDeepLink(true)
		                .setAdCount(1) //请求广告数量为1条
		                .setImageAcceptedSize(720, 1280)
		                .setExpressViewAcceptedSize(ration.getWidth()/2,ration.getHeight()/2)
		                .build();
		        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
		            @Override
		            public void onError(int code, String message) {
		                YeahkaLogUtil.d("CSJ NativeAD Failed to load ad. code= "+code+" msg= "+message);
		                onNoAd();
		            }

		            @Override
		            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
		            	YeahkaLogUtil.d("CSJ NativeAD onNativeExpressAdLoad");
		                // A null or empty list returns without calling onNoAd, so nothing rotates
		                // and no failure is reported.
		                if (ads == null || ads.size() == 0){ 
		                   return;
		                }
		                pushOnResp(adsLayout, ration);
		                // Only the first ad is used, which matches the count of one in the slot.
		                mTTAd = ads.get(0);
		        		// Callbacks are bound before render so the render result reaches
		        		// onRenderSuccess or onRenderFail.
		        		bindAdListener(mTTAd);
		        		mTTAd.render();
						// The fill is reported as soon as rendering starts, before the render
						// outcome is known.
						CSJNativeADAdapter.super.pushOnFill(adsLayout, ration);
		            }
		        });
			}});
	}

	@Override
	public void initAdapter(YeahkaNativeADView adsLayout,
			YeahkaAdSourceData ration) {

	}

	/**
	 * 原生广告获取不到
	 */
	private void onNoAd() {
		YeahkaNativeADView adsLayout = adsLayoutReference.get();
		if (adsLayout == null) {
			return;
		}
		// If no next source exists, this branch can only be entered through checkAggAdListener
		// returning true, so iAdListener is non-null when onNoAD is called.
		if (checkAggAdListener() || hasNext()) {
			// With no further source this reports NoAd (10000) to the listener. Otherwise it
			// rotates to the next source with zero delay, with or without a listener.
			if (hasNext() == false) {
				iAdListener.onNoAD(new AdMessage(
						YKAdConstants.ERROR, "NoAd."));
			} else {
				adsLayout.rotateDelay(0);// 下一个轮循拉取广告
			}
		}
	}

	/**
	 * 注册广告监听状态 并显示出来
	 * 
	 */
	private void bindAdListener(TTNativeExpressAd ad) {
		final YeahkaNativeADView adsLayout = adsLayoutReference.get();
		// Most callbacks use the layout captured when binding; onRenderSuccess fetches it again.
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			
			@Override
			public void onAdClicked(View view, int type) {
				YeahkaLogUtil.d("CSJ NativeAD onAdClicked ");
				// isClick is set even when adsLayout is null, so a later click will not push
				// either; the listener still hears every click.
				if(checkAggAdListener()){
					iAdListener.onADClicked();
					if(isClick==false){
						if(adsLayout!=null){
							CSJNativeADAdapter.super.pushOnclick(adsLayout, ration);
						}
						isClick=true;
					}
				}
			}
			
			@Override
			public void onAdShow(View view, int type) {
				YeahkaLogUtil.d("CSJ NativeAD onAdShow ");
				if(checkAggAdListener()){
					iAdListener.onADPresent();
					// isShow is set only after a successful push, so with a null layout no show is
					// ever pushed.
					if(!isShow && adsLayout!=null){
						CSJNativeADAdapter.super.pushOnShow(adsLayout,ration);
						isShow=true;
					}
				}
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				YeahkaLogUtil.d("CSJ NativeAD onRenderFail code= "+code+" msg= "+msg);
				// A render failure follows the same rotate-or-report path as a load failure.
				onNoAd();
			}

			@Override
			public void onRenderSuccess(final View view, final float width, final float height) {
				YeahkaLogUtil.d("CSJ NativeAD onADReceive ");
				Log.e("CSJ", "width: " + width + "height: " + height);
				if(checkAggAdListener()){
					iAdListener.onADReceive();
				}
				final YeahkaNativeADView adsLayout = adsLayoutReference.get();
				if (adsLayout == null) {
					return;
				}
				// The layout keeps MATCH_PARENT width and takes the rendered height, built in the
				// parent's own LayoutParams type; other parent types keep their params. The height
				// is truncated first, so 250.7 becomes 250 dip before conversion.
				ViewGroup parent = (ViewGroup) adsLayout.getParent();
				if (parent instanceof FrameLayout) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							AggUtil.dipToPx(activity, (int)height));
					parent.updateViewLayout(adsLayout, params);
				} else if (parent instanceof RelativeLayout) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							AggUtil.dipToPx(activity, (int)height));
					parent.updateViewLayout(adsLayout, params);
				} else if(parent instanceof LinearLayout){
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							AggUtil.dipToPx(activity, (int)height));
					parent.updateViewLayout(adsLayout, params);
				}
				// The ad view is added in a posted runnable, so it runs on the layout's thread
				// after this callback returns and after the parent's update above.
				adsLayout.post(new Runnable() {
					@Override
					public void run() {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								AggUtil.dipToPx(activity, (int)height));
						adsLayout.addView(view,params);
					}
				});
			}});
		// Every ad gets the dislike callback; only download-type ads get the download listener
		// below.
		bindDislike(ad, false);
		if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
			return;
		}
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
				YeahkaLogUtil.e("点击开始下载");
			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
				if (!mHasShowDownloadActive) {
					mHasShowDownloadActive = true;
					YeahkaLogUtil.e("下载中，点击暂停");
				}
			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
				YeahkaLogUtil.e("下载暂停，点击继续");
			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
				YeahkaLogUtil.e("下载失败，点击重新下载");
			}

			@Override
			public void onInstalled(String fileName, String appName) {
				YeahkaLogUtil.e("安装完成，点击图片打开");
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
				YeahkaLogUtil.e("点击安装");
			}
		});
	}
	
	/**
	 * 设置广告的不喜欢回调
	 * @param ad
	 * @param customStyle 未使用
	 */
	private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
		// Uses the activity saved in handle.
		ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
			
			@Override
			public void onShow() {
			}
			
			@Override
			public void onSelected(int position, String value) {
				YeahkaLogUtil.e("点击 点击 "+value);
				final YeahkaNativeADView adsLayout = adsLayoutReference.get();
				if (adsLayout == null) {
					return;
				}
				// The layout is marked closed and emptied before the listener is told, so the ad
				// disappears even when no listener is found.
				adsLayout.setClosed(true);
				adsLayout.removeAllViews();
				if (checkAggAdListener()) {
					iAdListener.onADClose();
				}
			}

			@Override
			public void onCancel() {
				YeahkaLogUtil.e("点击取消");
			}

			@Override
			public void onRefuse() {
				YeahkaLogUtil.e("CSJNativeADAdapter  onRefuse");
			}
		});
	}

	protected int networkType() {
		return 147;
	}
	
	@Override
	public void clean() {
		// Base cleanup runs first; the SDK ad is destroyed only if a load delivered one.
		super.clean();
		if(mTTAd!=null){
			mTTAd.destroy();
		}
	}
	
	/**
	 * A failed lookup leaves iAdListener null, so the next call tries again. The layout's config
	 * manager must implement IYeahkaAdListenerManager, or the cast throws ClassCastException.
	 */
	private boolean checkAggAdListener() {
		if (null == iAdListener) {
			YeahkaNativeADView adsLayout = adsLayoutReference.get();
			if (adsLayout == null) {
				return false;
			}
			iAdListener = ((IYeahkaAdListenerManager) adsLayout.adsConfigManager)
					.getAdListener();
			return null != iAdListener;
		}
		return true;
	}
}
