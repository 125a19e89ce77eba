/*
 * Loads a ByteDance reward video for a YeahkaReWardVideoView and plays it when asked. handle
 * clears the layout and the cached flag, then on the UI thread sets up the SDK, asks for
 * permissions and calls loadAd with the orientation read from the layout. loadAd reports the fill
 * when the ad object arrives, wires the playback and download callbacks, and sets videoCached once
 * the video is ready. showVideo plays only when both the ad and that flag are present, and then
 * drops the ad. Each callback gets its listener through checkAdListener, which reads it from the
 * layout's config manager again on every call.
 */
package com.seldeno.sdk.channel.ykcsj;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.rewardvideo.YeahkaReWardVideoView;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IVideoListener;
import com.seldeno.sdk.core.pi.IYKRewardVidoListenerManager;
import com.seldeno.sdk.core.pi.YKRewardVideoProxyListener;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Loads a reward video. It registers itself on the layout as IVideoListener so the layout can
 * call showVideo once the video is cached.
 */
public class CSJRewardVideoAdapter extends YeahakAdAdapter<YeahkaReWardVideoView> implements IVideoListener {
	/**
	 * Set when the ad loads and cleared by showVideo, so each loaded ad can play at most once.
	 */
	private TTRewardVideoAd mttRewardVideoAd;
	private TTAdNative mTTAdNative;
	private Activity activity;
	public YKRewardVideoProxyListener iAdListener; 
	/**
	 * Reset by handle and set by onRewardVideoCached; showVideo refuses to play until it is true.
	 */
	private boolean videoCached = false; 
	
	@Override
	public void load(YeahkaChannelRegistryManager channelRegistryManager) {
		try {
			// With the SDK class absent, super.load is skipped and only an error is logged.
			Class.forName("com.bytedance.sdk.openadsdk.TTRewardVideoAd");
			super.load(channelRegistryManager);
		} catch (ClassNotFoundException e) {
			YeahkaLogUtil.e("CSJRewardVideoAdapter load failed e = " + e.toString());
		}
	}

	public void handle() {
		YeahkaLogUtil.d("Into CSJ CSJRewardVideoAdapter");
		final YeahkaReWardVideoView adsLayout = adsLayoutReference.get();
		if (adsLayout == null) {
			return;
		}
		// The layout and the cached flag are reset before the activity check, so an older ad
		// cannot play even if this request stops early.
		adsLayout.removeAllViews();
		videoCached = false;
		adsLayout.setVideoListener(this);
		activity = adsLayout.activityReference.get();
		if(activity == null){
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TTAdManagerHolder.init(activity,ration.mapper_dsp_media_id);
				//step2:创建TTAdNative对象，用于调用广告请求接口
		        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
		        //step3:申请部分权限
		        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
		        // Only landscape and portrait start a load; any other orientation value requests
		        // nothing and reports nothing.
		        if(adsLayout.orientation==Configuration.ORIENTATION_LANDSCAPE){
		        	loadAd(ration.mapper_dsp_slot_id, TTAdConstant.HORIZONTAL);
		        }else if(adsLayout.orientation==Configuration.ORIENTATION_PORTRAIT){
		        	loadAd(ration.mapper_dsp_slot_id, TTAdConstant.VERTICAL);
		        }
		}});
	}

	@Override
	public void initAdapter(YeahkaReWardVideoView adsLayout, YeahkaAdSourceData ration) {

	}

	protected int networkType() {
		return 145;
	}	
	
	private void loadAd(String codeId, int orientation){
    	YeahkaLogUtil.d("orientation  "+ orientation);
		final YeahkaReWardVideoView adsLayout = adsLayoutReference.get();
		if (adsLayout == null) {
			return;
		}
		// Both the image and express sizes use the source's full width and height, while the
		// native adapter halves them.
		AdSlot adSlot = new AdSlot.Builder()
		        .setCodeId(codeId)
		        .setSupportDeepLink(true)
		        .setImageAcceptedSize(ration.getWidth(), ration.getHeight())
		        .setRewardName("金币") //奖励的名称
		        .setRewardAmount(3)  //奖励的数量
		        .setUserID("user123")//用户id
		        .setImageAcceptedSize(ration.getWidth(), ration.getHeight())
		        .setMediaExtra("media_extra") //附加参数
		        .setOrientation(orientation) //期望视频的播放方向
		        .setExpressViewAcceptedSize(ration.getWidth(), ration.getHeight())
		        .build();
		mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
			
			@Override
			public void onError(int code, String message) {
				YeahkaLogUtil.e("csj rewardVideo load Error "+code + message);
				// When no source remains, the condition can only hold through checkAdListener, so
				// iAdListener is set here. Code 5 with message "x" is reported as "5:x".
				if(checkAdListener(adsLayout) || hasNext()){ // rotation needs no listener
					if(hasNext() == false){
						iAdListener.onVideoLoadFail(code + ":" + message);
					}else{
						adsLayout.rotateDelay(0);//下一个轮循拉取广告
					}
				}
			}
			
			@Override
			public void onRewardVideoCached() {
				// The layout is read again here; if it is gone, videoCached stays false and
				// showVideo will not play.
				YeahkaReWardVideoView adsLayout = adsLayoutReference.get();
				if (adsLayout == null) {
					return;
				}
				videoCached = true;
				if(checkAdListener(adsLayout)){
					// The cache is reported with the layout's view key.
					iAdListener.onVideoCached(adsLayout.getViewKey());
				}
			}
			
			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
				mttRewardVideoAd = ad;
				// The fill is reported when the ad object arrives, before the video is cached.
				CSJRewardVideoAdapter.this.pushOnFill(adsLayout, ration);
		        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

		            @Override
		            public void onAdShow() {
		            	// A show is pushed only when a listener is found, and again on each
		            	// onAdShow.
		            	if(checkAdListener(adsLayout)){
		            		iAdListener.onAdShow();
		            		CSJRewardVideoAdapter.this.pushOnShow(adsLayout, ration);
		            	}
		            }

		            @Override
		            public void onAdVideoBarClick() {
		            	iAdListener.onVideoAdClicked();
		            	CSJRewardVideoAdapter.this.pushOnclick(adsLayout, ration);
		            }

		            @Override
		            public void onAdClose() {
		            	if(checkAdListener(adsLayout)){
		            		iAdListener.onAdClose();
		            	}
		            }

		            @Override
		            public void onVideoComplete() {
		            	if(checkAdListener(adsLayout)){
		            		iAdListener.onVideoComplete("视频播放完成回调");
		            	}
		            }

		            @Override
		            public void onVideoError() {
		            	if(checkAdListener(adsLayout)){
		            		// A playback error is reported as a show failure, not a load failure.
		            		iAdListener.onShowFail("视频展示失败");
		            	}
		            }

		            @Override
		            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
		            }

		            @Override
		            public void onSkippedVideo() {
		            	
		            }
		        });
		        // The download callbacks only log progress and change no state.
		        mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
					@Override
					public void onIdle() {

					}

					@Override
					public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
						YeahkaLogUtil.d("onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
					}

					@Override
					public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
						Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
					}

					@Override
					public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
						YeahkaLogUtil.d("onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
					}

					@Override
					public void onDownloadFinished(long totalBytes, String fileName, String appName) {
						YeahkaLogUtil.d("onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
					}

					@Override
					public void onInstalled(String fileName, String appName) {
						YeahkaLogUtil.d("onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
					}
				});
			}
		});
	}

	/**
	 * The listener is read again on every call and overwrites iAdListener, so it can go back to
	 * null. Callers must pass a non-null layout whose config manager implements
	 * IYKRewardVidoListenerManager.
	 */
	public boolean checkAdListener(YeahkaReWardVideoView adsLayout) {
		iAdListener = ((IYKRewardVidoListenerManager) adsLayout.adsConfigManager).getVideoListener();
		return null != iAdListener;
	}
	
	/**
	 * Returns true only when a loaded and cached ad is shown. The ad is then dropped, so a second
	 * call returns false until a new load. The video plays on the activity saved in handle.
	 */
	public boolean showVideo() {
		boolean isPlay = false;
		if(mttRewardVideoAd !=null && videoCached){
			isPlay = true;
			mttRewardVideoAd.showRewardVideoAd(activity);
			mttRewardVideoAd = null;
		}else{
			YeahkaLogUtil.d("请加载视频！！！");
		}
		return isPlay;
	}
}
