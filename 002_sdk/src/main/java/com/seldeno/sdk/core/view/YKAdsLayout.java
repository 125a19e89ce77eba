/*
 * Base view for an ad slot that takes ad sources one after another from its config manager and
 * hands each to an adapter for display. Callers bind a manager with initManager, which schedules a
 * config reload; rotateAd then takes the next source from the manager, and handleAd checks screen
 * lock, connectivity and a per-source daily count in shared preferences before passing the source
 * to YeahakAdAdapter.handleOne or reporting no ad. Ads are placed into this layout through the
 * overridden addView methods, which record the shown source as activeRation. Retries and reloads
 * run on a static scheduled pool, off the caller's thread.
 */
package com.seldeno.sdk.core.view;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.seldeno.sdk.ads.util.YKConfiguration;
import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.constants.YKAGGAdConstant;
import com.seldeno.sdk.core.managers.YKAdsConfigManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYKRewardVidoListenerManager;
import com.seldeno.sdk.core.pi.IYKSplashManager;
import com.seldeno.sdk.core.pi.IVideoListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListenerManager;
import com.seldeno.sdk.core.thread.YKInitRunnable;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YKSharedPreferencesUtils;
import com.seldeno.sdk.comm.util.StringUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.core.view.wrapper.IYKAdsLayout;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class YKAdsLayout<T extends YKAdsConfigManager> extends RelativeLayout
		implements IYKAdsLayout<T> {

	/**
	 * 86,400,000 ms; once a source's stored start time is older than this, its daily count is
	 * cleared.
	 */
	private static final long DELTA = 1000 * 60 * 60 * 24;// 过期后距离现在的时长24h
	public T adsConfigManager;
	public SoftReference<Activity> activityReference; // 当前Activity
	public SoftReference<RelativeLayout> superViewReference; // 广告布局父控件
	private boolean isClosed = false; // 是否关闭广告

	public YeahkaAdSourceData activeRation; // 当前状态,对应的广告来源,和广告来源对应的状态
	public YeahkaAdSourceData nextRation; // 下一个广告来源 ,第一个进入的是primary
	public boolean isTerminated;
	private boolean isStopped = false; // 暂停活动(轮播)?
	public Handler handler;
	private YeahakAdAdapter aggAdapter = null;
	private YeahakAdAdapter lastAggAdapter = null;
	/**
	 * Shared by every instance; created with three threads by the first layout that runs
	 * initParams, and never replaced afterwards.
	 */
	public static ScheduledExecutorService scheduler; // 延时、轮播广告用

	public int orientation = YKAGGAdConstant.VERTICAL;// 默认为竖屏

	DisplayMetrics displayMetrics;
	public int realWidth;// 真实的宽
	public int realHeight;// 真实的高

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int defaultWidth = MeasureSpec.getSize(widthMeasureSpec);
		int defaultHeight = MeasureSpec.getSize(heightMeasureSpec);

		int availaleHeight = defaultHeight - getPaddingTop() - getPaddingBottom();
		int availaleWidth = defaultWidth - getPaddingLeft() - getPaddingRight();

		// Without a bound manager nothing is computed, and realWidth and realHeight keep their
		// previous values.
		if (this.adsConfigManager != null) {
			int assignWidth = this.adsConfigManager.getWidth();
			int assignHeight = this.adsConfigManager.getHeight();

			if (assignWidth > 0 && assignHeight > 0) {
				// 有指定
				realWidth = availaleWidth; // 横向布满父视图
				// Worked example: assigned 640x100 with 1080 px available gives scale 1.6875, so
				// realHeight = 168; only these fields change, while the measured size stays what
				// super.onMeasure set.
				float widthScala = (float) realWidth / assignWidth;

				// assignWidth / realWidth = assignHeight / realHeight
				realHeight = (int) (assignHeight * widthScala);
			}
		}

	}

	public IVideoListener videoListener; // 视频回调接口

	public IVideoListener getVideoListener() {
		return videoListener;
	}

	public void setVideoListener(IVideoListener videoListener) {
		this.videoListener = videoListener;
	}

	public String key; // 聚服申请的id
	public String adid; // the view's id

	public String token = "";
	public String publicParams = "";
	private String firstToken = "";

	public YKAdsLayout(Activity context, int orientation, String key, String adid) {
		super(context);
		this.initParams(context, key, adid);
		this.displayMetrics = context.getResources().getDisplayMetrics();
		this.orientation = orientation;
	}

	public YKAdsLayout(Activity context, String key, String adid) {
		super(context);

		this.displayMetrics = context.getResources().getDisplayMetrics();
		this.initParams(context, key, adid);
	}

	/**
	 * The context must be an Activity, because initParams receives it through a cast; any other
	 * context throws ClassCastException here.
	 */
	public YKAdsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		String key = this.getSDKKey(context);

		if (key == null) {
			key = "";
		}
		String adid = ""; // the view's id, from its adid attribute (read by name, as YeahkaAdsView does)
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if ("adid".equals(attrs.getAttributeName(i))) {
				adid = attrs.getAttributeValue(i);
			}
		}
		// Falls back to an empty key when no SDK_KEY config value is found, and an empty adid when
		// the attribute is absent.
		this.initParams((Activity) context, key, adid);
	}

	private void initParams(Activity context, String key, String adid) {
		this.activityReference = new SoftReference<Activity>(context);
		// The parent reference points at this layout itself, so the addView overrides operate on
		// this view.
		this.superViewReference = new SoftReference<RelativeLayout>(this);
		this.key = key;
		this.adid = adid;
		this.isTerminated = false;
		this.handler = new Handler();
		YKConfiguration.getInstance().put(YKAdConstants.USER_AGENT, AggUtil.getUA(context));
		if (scheduler == null) scheduler = Executors.newScheduledThreadPool(3); // one pool for every layout
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
	}

	public abstract int getType();

	protected void pushOnTotal() {
		if (TextUtils.isEmpty(publicParams)) {
			getPublicParams();
		}
		long rd = System.currentTimeMillis();
		firstToken = this.key + "||" + AggUtil.getDeviceIMEI(getContext()) + "|" + rd;
		// 统计地址只拼接，不发送
		String.format("http://sdktj.adsdk.example/tj/sdk?key=%s-%s-%s&rd=%s&req=%s&token=%s", this.key, // key
				"total", // type
				"req", // req resp disp clk succ resp_err
				rd, new String(Base64.encode((publicParams + "&adtype=" + getType()).getBytes(), Base64.DEFAULT)),
				StringUtil.toMD5(firstToken));
	}

	// 从配置中读取SDK_KEY
	private String getSDKKey(Context ctx) {
		// Returns the first value found for SDK_KEY, or null when there is none.
		Iterator iterator = AggUtil.getConfigValueByKeyWords(ctx, "SDK_KEY").iterator();
		if (iterator.hasNext()) {
			return (String) iterator.next();
		}
		return null;
	}

	public boolean isClosed() {
		return isClosed;
	}

	public void setClosed(boolean isClosed) {
		this.isClosed = isClosed;
		// Any call to setClosed clears the stop flag; closing also removes the shown views and
		// sets isTerminated, which makes later rotateAd calls return at once.
		isStopped = false; // 关闭时，默认不停止轮播
		if (isClosed) {
			closedAd();
		}
	}

	// 关闭当前广告
	private void closedAd() {
		this.removeAllViews();
		this.isTerminated = true;
	}

	// 初始化轮播广告,初始化配置
	public void startRotateAd() {
		// fetchConfig runs before rotateAd so that getRollover has a source list to draw from.
		this.adsConfigManager.fetchConfig();
		this.rotateAd();
	}

	// 开始轮播广告
	public void rotateAd() {
		if (this.isTerminated) {
			YeahkaLogUtil.e("isTerminated " + isTerminated);
			return;
		}

		// getRollover moves the manager on to its next source; a null result makes handleAd
		// schedule a config reload.
		nextRation = this.adsConfigManager.getRollover(); // 获取下一个广告源对象

		this.handleAd();
	}

	public void reloadAd() {
		// With no pending source a new one is drawn from the manager; otherwise the same source is
		// retried.
		if (this.nextRation == null) {
			// 如果没有自己的请求 . 默认直接轮播,会响应到广告尺寸错误
			this.rotateAd();
		} else {
			this.handleAd();
		}
	}

	private boolean isScreenLocked() {
		KeyguardManager mKeyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
		if (mKeyguardManager != null) {
			// Devices at API 16 or above use isKeyguardLocked; older ones use
			// inKeyguardRestrictedInputMode.
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? mKeyguardManager.isKeyguardLocked()
					: mKeyguardManager.inKeyguardRestrictedInputMode();
		}
		return false; // 如果未知，默认false
	}

	/**
	 * Synchronized because it runs both on the caller's thread and on the scheduler thread through
	 * handleAdWithDelay.
	 */
	private synchronized void handleAd() {
		if (isStopped) { // 是否停止轮播广告
			YeahkaLogUtil.d("stop required ad");
			return;
		}

		if (nextRation == null) {
			// network problem,get config error
			YeahkaLogUtil.d("nextRation is null!");
			reloadConfig(true);
			return;
		}

		if (isScreenLocked() || !AggUtil.isConnectInternet(getContext())) { // 锁屏或无网络时,一定延时后再处理
			YeahkaLogUtil.d("screen is locked");

			// Retried every 5 seconds for as long as the screen stays locked or the network is
			// down.
			handleAdWithDelay(5);
		} else {
			if (getContext() != null && nextRation != null) {

				long nowLong = System.currentTimeMillis();
				long dayStart = (Long) YKSharedPreferencesUtils.getParam(getContext(),
						nextRation.source + nextRation.getAdtype() + "start", nowLong);// 获取一天周期开始时间
				// Worked example: a start stored 25 hours ago gives a gap above DELTA, so the
				// count key is removed; the count then reads 0 and the start key is overwritten
				// with now below.
				if (nowLong - dayStart > DELTA)// 当前时间－开始时间＞一天 清空数据
				{
					YKSharedPreferencesUtils.removeParam(getContext(), (nextRation.source + nextRation.getAdtype()));

				}
				int dailyShowCount = (Integer) YKSharedPreferencesUtils.getParam(getContext(),
						(nextRation.source + nextRation.getAdtype()), 0);// 当天请求次数

				// A count of 0 begins a new 24 h window at the current time.
				if (dailyShowCount == 0) {

					YKSharedPreferencesUtils.setParam(getContext(),
							(nextRation.source + nextRation.getAdtype()) + "start", nowLong);
				}
				// A daily limit of 0 means no limit; at or past the limit, the next source is
				// tried, or no ad is reported when the manager has none left.
				if (dailyShowCount >= nextRation.imp_user_daily_demand && nextRation.imp_user_daily_demand != 0) {
					// 超过人数 走轮播逻辑
					if (!adsConfigManager.hasNext())// 是否存在下一个
					{
						noAd(this.nextRation.getServerAdType(), new AdMessage(YKAdConstants.ERROR, "NO AD"));// 通知广告
					} else {
						rotateAd();
					}

				} else {
					YeahakAdAdapter.handleOne(this, this.nextRation);
				}
			} else {
				noAd(this.nextRation.getServerAdType(), new AdMessage(YKAdConstants.ERROR, "NO AD"));// 通知广告
			}

		}

	}

	// 延时处理广告轮播
	private void handleAdWithDelay(final int interval) {
		// Runs on a scheduler thread, so the delayed handleAd does not execute on the main thread.
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				handleAd();
			}
		}, interval, TimeUnit.SECONDS);
	}

	// 没有下一次继续重新轮播
	public void noAdWithNoRation(int serverType) {

		this.noAd(serverType, new AdMessage(YKAdConstants.ERROR, "次数已用完"));

	}

	// 通知广告
	public void noAd(int serverType, AdMessage msg) {
		// Worked example: server type 52 gives show type 2; the manager must implement the
		// listener interface matching that show type, or the cast below throws ClassCastException.
		int showType = serverType % 10; // server type = source * 10 + show type
		switch (showType) {
		case YKAdConstants.BANNER_TYPE:
			if (((IYeahkaAdListenerManager) this.adsConfigManager).getAdListener() != null) {
				((IYeahkaAdListenerManager) this.adsConfigManager).getAdListener().onNoAD(msg);
			}
			break;
		case YKAdConstants.SPLASH_TYPE:
			if (((IYKSplashManager) this.adsConfigManager).getSplashAdListener() != null) {
				((IYKSplashManager) this.adsConfigManager).getSplashAdListener().onNoAD(msg);
			}
			break;
		case YKAdConstants.VIDEO_TYPE:
			if (((IYKRewardVidoListenerManager) this.adsConfigManager).getVideoListener() != null) {
				((IYKRewardVidoListenerManager) this.adsConfigManager).getVideoListener().onVideoLoadFail(msg.getMsg());
			}
			break;
		case YKAdConstants.INTERSTITIAL_TYPE:
			if (((IYeahkaAdListenerManager) this.adsConfigManager).getAdListener() != null) {
				((IYeahkaAdListenerManager) this.adsConfigManager).getAdListener().onNoAD(msg);
			}
			break;
		case YKAdConstants.NATIVE_TYPE:
			if (((IYeahkaAdListenerManager) this.adsConfigManager).getAdListener() != null) {
				((IYeahkaAdListenerManager) this.adsConfigManager).getAdListener().onNoAD(msg);
			}
			break;
		default:
			break;

		}
	}

	public void rotateDelay(int time) {
		// With a time of 1 or more, the same non-immediate config reload is the only step taken.
		if (time < 1) {// 立即执行
			if (adsConfigManager.hasNext()) {
				rotateAd();
			} else {
				// The pending source's type is preferred for the failure callback, falling back to
				// the active one; with neither, no listener is told.
				if (this.nextRation != null) {
					noAdWithNoRation(nextRation.getServerAdType());
				} else if (this.activeRation != null) {
					noAdWithNoRation(activeRation.getServerAdType());
				}

				// After the sources run out, the config is reloaded so that rotation can start
				// over.
				reloadConfig(false);
			}

		} else {// 延迟
			reloadConfig(false);
		}
	}

	@Override
	public void addView(final View child) {
		final RelativeLayout superView = superViewReference.get();
		if (superView == null) {
			return;
		}
		// Old views are removed at once, while the new child is added later on the UI thread;
		// activeRation is updated before that posted add runs.
		superView.removeAllViews(); // 移除所有布局
		superView.post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				superView.addView(child, layoutParams);
			}
		});
		this.activeRation = nextRation;
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		RelativeLayout superView = superViewReference.get();
		if (superView == null) {
			return;
		}
		superView.removeAllViews(); // 移除所有布局
		// The caller's params object itself is changed: width is always forced to MATCH_PARENT and
		// height to WRAP_CONTENT.
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		super.addView(child, params);
		this.activeRation = nextRation;
	}

	public void startBannerSlide() {
		// currently do nothing
	}

	public void reloadConfig(boolean immediate) {
		YeahkaLogUtil.d("重新获取广告位配置");

		// A zero delay still moves YKInitRunnable onto the scheduler, so the reload never runs on
		// the caller's thread.
		scheduler.schedule(new YKInitRunnable(this, immediate), 0, TimeUnit.SECONDS);
	}

	// 初始化公共参数
	public void getPublicParams() {
		try {
			TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
			// Without a TelephonyManager publicParams stays empty, so pushOnTotal tries to build
			// it again on its next call.
			if (manager != null) {
				publicParams = "ua=" + URLEncoder.encode(YKConfiguration.getInstance().get(YKAdConstants.USER_AGENT, ""), "utf-8") + "&osv=" + Build.VERSION.SDK_INT
						+ "&brand=" + AggUtil.getDeviceBrand() + "&model=" + AggUtil.getDeviceModel() + "&pw="
						+ AggUtil.getScreenWidth(getContext()) + "&ph=" + AggUtil.getScreenHeight(getContext())
						+ "&carrier=" + AggUtil.getOperatorName(manager) + "&conn="
						+ AggUtil.getConnType(getContext(), manager) + "&os=" + 0 + ""
						+ "&uuid=" + AggUtil.getDeviceIMEI(getContext()) + "&anid="
						+ AggUtil.getAndroidId(getContext()) + "&mac="
						+ AggUtil.getLocalMacAddress(getContext()) +
						"&adid=" + key + "&appname="
						+ URLEncoder.encode(AggUtil.getAppName(getContext()), "utf-8") + "&pkgname="
						+ AggUtil.getPackageName(getContext()) + "&appv=" + AggUtil.getAPPVersionName(getContext())
						+ "&stag= 1.0.0";
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void countRequests(YeahkaAdSourceData rationWithData) {
		return;
	}

	// 初始化注册管理器(IYeahkaAdListenerManager 图文广告)
	public void initManager(T manager) {
		// Must be called before startRotateAd, rotateAd or handleAd, which use the manager without
		// a null check.
		this.adsConfigManager = manager;

		this.reloadConfig(true);

	}

	public YeahakAdAdapter getAdapter() {
		return aggAdapter;
	}

	public void setAdapter(YeahakAdAdapter aggAdapter) {

		// Worked example: setting A, then B, then C cleans A at the third call, leaving B as the
		// previous adapter and C as the current one; one previous adapter is kept alive.
		if (null != lastAggAdapter) {
			lastAggAdapter.clean();// 移除前一次的数据
			lastAggAdapter = null;
		}
		lastAggAdapter = this.aggAdapter;
		this.aggAdapter = aggAdapter;
	}

	public void destroy() {
		// Only the current adapter is cleaned here; the one kept in lastAggAdapter is left
		// untouched.
		if (null != aggAdapter) {
			aggAdapter.clean();
		}

	}

	@Override
	public T getManager() {
		return this.adsConfigManager;
	}
}
