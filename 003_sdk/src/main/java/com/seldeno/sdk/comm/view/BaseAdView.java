/*
 * Common base for the ad views: it parses the setup options, builds the subclass UI, fetches an
 * ad, renders it on the main thread, and tracks impressions and clicks. The constructor reads the
 * vars, calls the subclass initView, then schedules the first fetch on its executor. getAdContent
 * starts a timeout task and calls requestAd, which stores the response and its first ad in
 * response and adEntity and posts renderTask, so renderAd and then trackImpression run on the UI
 * thread. The shared touchListener fills clickEvent, and a tap that did not move calls
 * handleClick. A reload timer exists only while the window is visible.
 */
package com.seldeno.sdk.comm.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.comm.managers.ReqManager;
import com.seldeno.sdk.comm.managers.plugin.AdClient;
import com.seldeno.sdk.comm.managers.plugin.AdRequestFactory;
import com.seldeno.sdk.ads.models.ClickEvent;
import com.seldeno.sdk.ads.models.YKMode;
import com.seldeno.sdk.ads.models.Vec2;
import com.seldeno.sdk.ads.models.bean.ADSize;
import com.seldeno.sdk.comm.models.bean.AdEntity;
import com.seldeno.sdk.comm.models.bean.AdResponse;
import com.seldeno.sdk.core.pi.IAD;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.thread.AdContentRunnable;
import com.seldeno.sdk.comm.thread.AdLoadTimerTask;
import com.seldeno.sdk.comm.thread.AdViewTimerTask;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.util.StringUtil;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class BaseAdView extends RelativeLayout implements IAD {

	/**
	 * Bound to the main looper; renderTask and subclass view updates are posted here because
	 * request and download threads must not touch views.
	 */
	protected Handler mainHandler = new Handler(Looper.getMainLooper());
	boolean useInternalBrowser = false;
	int tapCount = 0;

	/**
	 * Sets the internal browser flag.
	 */
	public void setInternalBrowser(boolean useInternalBrowser) {
		this.useInternalBrowser = useInternalBrowser;
	}

	private String placementId;
	protected IAdListener adListener;
	private boolean includeLocation = false;
	protected boolean animation = false;
	protected AdResponse response;
	protected YKMode mode = YKMode.LIVE;
	protected int height = 0;
	protected int width = 0;
	private Timer reloadTimer;
	private Timer requestTimer;
	private String extraParams = "";
	/**
	 * Passed with onNoAD for failed requests and for a missing first ad.
	 */
	public final int errorCodeRequestFailed = 10000;
	public final int errorCodeRenderFailed = 10001;
	/**
	 * Delay before AdViewTimerTask runs, scheduled as 3 * 1000 ms.
	 */
	private int requestTimeoutSeconds = 3;
	/**
	 * Three worker threads, used for the first fetch and for subclass background work such as the
	 * interstitial image download.
	 */
	protected ScheduledExecutorService executor = Executors.newScheduledThreadPool(3);

	/**
	 * First ad of the latest response, set by requestAd; click handling, the tracking wrap and the
	 * reload timer all read it.
	 */
	private AdEntity adEntity;

	protected abstract void initView(Context context);

	public BaseAdView(Context context, String placementId, Hashtable<String, String> vars) {
		super(context);
		// Keys match case-insensitively. Boolean.valueOf is true only for the text true in any
		// case, so mode true gives LIVE and any other value gives TEST, and the mode is also
		// written into the shared AdRequestFactory instance. Width and height are dp values, and
		// Integer.valueOf throws on non-numeric text.
		for (String k : vars.keySet()) {
			if (k.equalsIgnoreCase("includeLocation")) {
				includeLocation = Boolean.valueOf(vars.get("includeLocation"));
			} else if (k.equalsIgnoreCase("animation")) {
				animation = Boolean.valueOf(vars.get("animation"));
			} else if (k.equalsIgnoreCase("mode")) {
				mode = Boolean.valueOf(vars.get("mode")) ? YKMode.LIVE : YKMode.TEST;
				AdRequestFactory.getInstance(context).mode = mode;
			} else if (k.equalsIgnoreCase("width")) {
				width = Integer.valueOf(vars.get("width"));
			} else if (k.equalsIgnoreCase("height")) {
				height = Integer.valueOf(vars.get("height"));
			}
		}
		this.placementId = placementId;
		// initView runs here, before any subclass constructor body, so fields a subclass sets in
		// its own constructor are still unset inside it; it depends on the vars parsed above.
		initView(context);

		// The null check short-circuits before adEntity is read; on a fresh view the
		// AdContentRunnable branch is taken and scheduled with no delay.
		if (response == null || adEntity.getRefresh() <= 0) {
			executor.schedule(new AdContentRunnable(this), 0, TimeUnit.MILLISECONDS);
		} else {
			startReloadTimer();
		}
	}

	private ClickEvent clickEvent = new ClickEvent(new Vec2(0, 0), new Vec2(0, 0));
	/**
	 * Renders and then reports the impression in one main-thread pass.
	 */
	final Runnable renderTask = new Runnable() {
		@Override
		public final void run() {
			renderAd();
			trackImpression();
		}
	};

	protected abstract void renderAd();

	protected final String wrapWithTracking(String html) {
		AdEntity ad = adEntity;
		StringBuffer sb = new StringBuffer();
		// Each impression URL becomes a hidden 0 by 0 img tag with an HTML-escaped src, so the
		// page requests it when the markup loads.
		if (ad.getImgtracking() != null && ad.getImgtracking().length != 0) {
			for (String url : ad.getImgtracking()) {
				sb.append(MessageFormat.format(
						"<img height=\"0\" width=\"0\" style=\"display: none;\" src=\"{0}\" /> ",
						new Object[] { TextUtils.htmlEncode(String.valueOf(url)) }));
			}
		}
		boolean hasOnClickTracking = false;
		// Click tracking wraps the ad in a div whose onclick passes a JavaScript array of the URLs
		// to the injected function, which adds one script tag per URL. For URLs a and b the
		// builder makes 'a','b', and the substring cuts the trailing comma. htmlEncode escapes the
		// quotes for the double-quoted attribute, and the browser decodes them before running the
		// handler.
		if (ad.getThclkurl() != null && ad.getThclkurl().length != 0) {
			sb.append("<script type=\"text/javascript\">function appendAddtionalClickTracks(url){if(url == undefined || url.length ==0 ){return;}for(var i=0;i<url.length;i++){var script = document.createElement(\"script\");script.src = url[i];document.getElementsByTagName('body')[0].appendChild(script);}}</script>");
			StringBuffer thclkurl = new StringBuffer();
			hasOnClickTracking = true;
			for (String url : ad.getThclkurl()) {
				thclkurl.append("'").append(escapeJsString(String.valueOf(url))).append("',");
			}
			sb.append(MessageFormat.format(
					"<div onclick=\"appendAddtionalClickTracks([{0}])\">",
					new Object[] { TextUtils.htmlEncode(thclkurl.substring(0, thclkurl.length() - 1)) }));
		}
		sb.append(html);
		// The closing div is added only when the opening one was.
		if (hasOnClickTracking) {
			sb.append("</div>");
		}
		return sb.toString();
	}

	private static String escapeJsString(String value) {
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				out.append("\\\\");
				break;
			case '\'':
				out.append("\\'");
				break;
			case '"':
				out.append("\\\"");
				break;
			case '<':
				out.append("\\u003c");
				break;
			case '>':
				out.append("\\u003e");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			case '\u2028':
				out.append("\\u2028");
				break;
			case '\u2029':
				out.append("\\u2029");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	protected void startReloadTimer() {
		YeahkaLogUtil.d("start reload timer");
		// reloadTimer exists only while the window is visible, so this does nothing otherwise;
		// refresh is in seconds, so 30 schedules AdLoadTimerTask after 30000 ms.
		if (reloadTimer == null) {
			return;
		}
		int reloadTimeout = adEntity.getRefresh() * 1000;
		YeahkaLogUtil.d("set timer: " + String.valueOf(reloadTimeout));
		AdLoadTimerTask timerTask = new AdLoadTimerTask(this);
		reloadTimer.schedule(timerTask, reloadTimeout);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Becoming visible replaces any old timer with a new Timer, because a cancelled Timer
		// cannot schedule again, and reports an impression every time.
		if (visibility == View.VISIBLE) {
			if (reloadTimer != null) {
				reloadTimer.cancel();
				reloadTimer = null;
			}
			reloadTimer = new Timer();
			YeahkaLogUtil.d("response: " + this.response);
			trackImpression();
			return;
		}
		// When the window is not visible, the timer is cancelled and cleared, which also makes
		// startReloadTimer skip scheduling.
		if (reloadTimer != null) {
			try {
				YeahkaLogUtil.d("cancel reload timer");
				reloadTimer.cancel();
				reloadTimer = null;
			} catch (Exception e) {
				YeahkaLogUtil.e("unable to cancel reloadTimer" + e);
			}
		}
	}

	public void setAggAdListener(IAdListener listener) {
		this.adListener = listener;
	}

	public abstract void trackImpression();

	/**
	 * Reset on every down and raised by a large move; read on up to tell a tap from a drag.
	 */
	private boolean touchMoved;
	// onTouch 监听
	protected View.OnTouchListener touchListener = new View.OnTouchListener() {
		private float downX;
		private float downY;

		public boolean onTouch(View v, MotionEvent event) {
			try {
				// Down records the local start point for the move test, and also the raw screen
				// start point and start time in clickEvent.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchMoved = false;
					downX = event.getX();
					downY = event.getY();
					clickEvent.setStartPoint(new Vec2((int) event.getRawX(), (int) event.getRawY()));
					clickEvent.setStartTime(System.currentTimeMillis());
					BaseAdView.this.performClick();
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// A move over 30 px on either axis makes the gesture a drag: a down at
					// (100,100) and a move to (120,135) give dy 35, so up sends no click. Move
					// events are consumed here and never reach onTouchEvent.
					if (Math.abs(downX - event.getX()) > 30) {
						touchMoved = true;
					}
					if (Math.abs(downY - event.getY()) > 30) {
						touchMoved = true;
					}
					YeahkaLogUtil.d("touchMove: " + touchMoved);
					return true;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// End, time and view-local action points are stored before handleClick so that
					// it passes this gesture's data to AggUtil.
					clickEvent.setEndPoint(new Vec2((int) event.getRawX(), (int) event.getRawY()));
					clickEvent.setEndTime(System.currentTimeMillis());
					clickEvent.setActionPoint(new Vec2((int) event.getX(), (int) event.getY()));
					if ((response != null) && (!touchMoved)) {
						handleClick();
						if (adListener != null) {
							adListener.onADClicked();
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return BaseAdView.this.onTouchEvent(event);
		}
	};

	public final void handleClick() {
		YeahkaLogUtil.e("onClick report");
		// Click tracking is sent before the checks below, so it goes out even when nothing is
		// opened.
		sendTrackingUrls(adEntity.getThclkurl());
		if (response == null) {
			return;
		}
		if (adEntity.getClickurl() == null) {
			return;
		}
		// The deep link is opened only when the ad names a package that is among the installed
		// apps. Otherwise, or when the deep link is empty, the click URL is opened. Without
		// skipPreflight the click URL is only logged.
		if (adEntity.isSkipPreflight()) {
			String enhanceDeepLink = adEntity.getDeeplink();
			if (!StringUtil.isEmpty(enhanceDeepLink)) {
				Context context = getContext();
				String packageName = adEntity.getPackage_name();
				boolean hadInstalled = (context != null) && (packageName != null);
				if (hadInstalled) {
					hadInstalled = AggUtil.getInstalledAppPkgname(context).contains(packageName);
				}
				if (hadInstalled) {
					openUrl(AggUtil.replaceOne(enhanceDeepLink, clickEvent));
					return;
				}
			}
			String destUrl = AggUtil.replaceOne(adEntity.getClickurl(),
					clickEvent);
			openUrl(destUrl);
		} else {
			YeahkaLogUtil.d("prefetch url: " + adEntity.getClickurl());
		}
	}

	/**
	 * Starts ACTION_VIEW for the URL; if no app can handle it, the exception goes to the caller.
	 */
	private void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		getContext().startActivity(intent);
	}

	/**
	 * Each URL, after AggUtil.replaceClickEvents with the current clickEvent, is sent as a GET
	 * with an empty body through ReqManager's executor; this serves both click and impression
	 * lists.
	 */
	public final void sendTrackingUrls(String[] impressionUrls) {
		for (String url : AggUtil.replaceClickEvents(impressionUrls, clickEvent)) {
			ReqManager.getExecutor().send(url, MethodName.GET, "");
		}
	}

	@Override
	public void getAdContent() {
		// Creates the request timer on first use; AdViewTimerTask fires after
		// requestTimeoutSeconds unless requestAd cancels the timer first.
		if (requestTimer == null) {
			requestTimer = new Timer();
		}
		AdViewTimerTask timerTask = new AdViewTimerTask(this);
		requestTimer.schedule(timerTask, requestTimeoutSeconds * 1000);
		requestAd();
	}

	private void requestAd() {
		YeahkaLogUtil.d("starting adRequest thread");
		new AdClient();
		// AdClient.send is called on the current thread, and its result replaces the previous
		// response even when it is null.
		response = AdClient.send(AdRequestFactory.getInstance(getContext()).buildAdsRequest(
				getContext(), placementId, extraParams, getType(), new ADSize(width, height),
				includeLocation));
		YeahkaLogUtil.w("loadContent  response = " + response);
		try {
			if (response != null) {
				// Only the first ad is kept; an empty ad list throws here and is reported by the
				// catch below as a failed request.
				adEntity = response.getAds().get(0);
				YeahkaLogUtil.d("response received");
				YeahkaLogUtil.d("getVisibility: " + getVisibility());
				// Rendering moves to the main thread, and the timeout timer is cancelled after
				// both a response and a null result.
				mainHandler.post(renderTask);
				requestTimer.cancel();
			} else {
				YeahkaLogUtil.d("response is null");
				requestTimer.cancel();
				if (adListener != null) {
					adListener.onNoAD(new AdMessage(errorCodeRequestFailed, "request ad failed!"));
				}
			}
		} catch (Throwable e) {
			YeahkaLogUtil.e("Uncaught exception in adRequest thread e = " + e);
			if (adListener != null) {
				YeahkaLogUtil.d("notify iAdListener: " + adListener.getClass().getName());
				adListener.onNoAD(new AdMessage(errorCodeRequestFailed, "request ad failed!"));
			}
			YeahkaLogUtil.e(e.getMessage());
		}
		YeahkaLogUtil.d("finishing adRequest thread");
	}

	protected abstract String getType();

	@Override
	public void loadNextAd() {
		YeahkaLogUtil.d("start load next ad");
		requestAd();
	}

	public final void notifyNoAd() {
		if (adListener != null) {
			adListener.onNoAD(new AdMessage(errorCodeRequestFailed, "request ad failed!"));
		}
	}

	/**
	 * Tells the listener first, then detaches this view from its parent.
	 */
	public final void closeAd() {
		if (adListener != null) {
			adListener.onADClose();
		}
		if (null != getParent()) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
