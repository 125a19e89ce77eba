/*
 * Hosts ads in a RelativeLayout and picks, from an AdConfigManager, the ration (a channel entry)
 * to request next. The constructors store the activity, create a handler and the shared scheduler,
 * and report one "total" request off the calling thread. initManager stores the manager and
 * schedules a config reload. rotateAd takes the next ration from the manager, and handleAd checks
 * the stop flags, screen lock, connectivity and a per-channel daily impression count kept in
 * preferences before passing the ration to AggAdapter.handleOne. Failures are posted to the
 * handler and reach whichever listener the manager exposes for the ad's type, and adapters are
 * kept two deep so both can be cleaned on destroy.
 */
package com.seldeno.sdk.core.view;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.util.YKConfiguration;
import com.seldeno.sdk.core.AggAdapter;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.managers.AdConfigManager;
import com.seldeno.sdk.core.managers.ReqManager;
import com.seldeno.sdk.core.model.Ration;
import com.seldeno.sdk.core.pi.IAdListenerManager;
import com.seldeno.sdk.core.pi.IRewardVidoListenerManager;
import com.seldeno.sdk.core.pi.ISplashManager;
import com.seldeno.sdk.core.pi.IVideoListener;
import com.seldeno.sdk.core.thread.InitRunnable;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.core.util.PrefsUtil;
import com.seldeno.sdk.comm.util.StringUtil;
import com.seldeno.sdk.comm.util.TransFormUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 广告的View
 */
public abstract class BaseAdView<T extends AdConfigManager> extends RelativeLayout {
    /**
     * Soft references can be cleared under memory pressure, so a later get() may return null.
     */
    public SoftReference<Activity> activityReference;
    public SoftReference<RelativeLayout> superViewReference;
    public T adsConfigManager;
    /**
     * The no-argument Handler binds to the looper of the thread that runs the constructor, which
     * is where noAd delivers its callbacks.
     */
    public Handler handler;
    /**
     * Set only in addView, by copying nextRation, so it names the ration whose view was last added
     * as a child.
     */
    public Ration activeRation;
    /**
     * The ration being requested; rotateAd replaces it, while reloadAd retries it as long as it is
     * non-null.
     */
    public Ration nextRation;
    /**
     * Only the three-argument constructor changes this, and it does so after initParams has run.
     */
    public int orientation = 1;
    public String key;
    /**
     * Set by closedAd; only initParams resets it to false.
     */
    public boolean isTerminated;
    public static ScheduledExecutorService scheduler;
    public IVideoListener videoListener;
    public String token = "";
    /**
     * Filled lazily by getPublicParams; it stays empty if the telephony service is missing or
     * encoding fails, so each report tries to build it again.
     */
    public String publicParams = "";
    private boolean isClosed = false;
    private boolean isStopped = false;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, the length of one impression-count window.
     */
    private final static long DELTA = 1000 * 60 * 60 * 24;
    /**
     * Zero means no cap; onMeasure applies a cap only when the value is positive.
     */
    private int maxWidth;
    private int maxHeight;
    private AggAdapter aggAdapter = null;
    /**
     * The adapter replaced by the most recent setAdapter; it is cleaned on the next setAdapter or
     * in destroy.
     */
    private AggAdapter lastAggAdapter = null;
    private int mParentWidth;
    private int mParentHeight;
    /**
     * Token from pushOnTotal, reused once by countRequests.
     */
    private String firstToken = "";

    public IVideoListener getVideoListener() {
        return videoListener;
    }

    public void setVideoListener(IVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Appended as "adtype" to the request parameters sent by pushOnTotal and countRequests, and
     * passed to noAd when there is no ration.
     */
    public abstract int getType();

    /**
     * Closing removes all children and sets isTerminated, which stops rotateAd and handleAd. Passing false
     * later does not clear isTerminated. Either value clears isStopped.
     */
    public void setClosed(boolean isClosed) {
        this.isClosed = isClosed;
        this.isStopped = false;
        if (isClosed) {
            closedAd();
        }
    }

    public boolean isClosed() {
        return isClosed;
    }

    /**
     * The context is cast to Activity, so inflating this view with any other context throws
     * ClassCastException; a missing SDK_KEY entry becomes an empty key.
     */
    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String key = getSDKKey(context);
        if (null == key) {
            key = "";
        }
        initParams((Activity) context, key);
    }

    public BaseAdView(Activity activity, String key) {
        super(activity);
        initParams(activity, key);
    }

    public BaseAdView(Activity activity, int orientation, String key) {
        super(activity);
        initParams(activity, key);
        this.orientation = orientation;
    }

    private void initParams(Activity activity, String key) {
        this.activityReference = new SoftReference<Activity>(activity);
        this.superViewReference = new SoftReference<RelativeLayout>(this);
        this.key = key;
        this.isTerminated = false;
        this.handler = new Handler();
        // One pool, made by the first view, serves every view.
        if (scheduler == null) scheduler = Executors.newScheduledThreadPool(3);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        this.maxWidth = 0;
        this.maxHeight = 0;
        // The report builds device parameters and runs network work, so it runs on the scheduler
        // rather than the constructing thread.
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                pushOnTotal();
            }
        });

    }

    /**
     * Token and payload are built in a fixed form: for key "abc" and rd 1000 the token is
     * "abc||<IMEI>|1000" and is sent as its MD5. The payload is publicParams plus "&adtype=",
     * Base64-encoded and then URI-escaped, because Base64.DEFAULT output can contain '+', '/', '='
     * and line breaks. The request goes out as a second scheduler task.
     */
    protected void pushOnTotal() {
        if (TextUtils.isEmpty(publicParams)) {
            getPublicParams();
        }
        long rd = System.currentTimeMillis();
        firstToken = key + "||" + AggUtil.getDeviceIMEI(getContext()) + "|" + rd;
        final String url = String.format("https://stats.example/tj/sdk?key=%s-%s-%s&rd=%s&req=%s&token=%s",
                key, "total", "req", rd, Uri.encode(new String(Base64.encode((publicParams + "&adtype=" + getType()).getBytes(), Base64.DEFAULT))),
                StringUtil.toMD5(firstToken));
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                ReqManager.getInstance(getContext()).pullConfig(url);
            }
        });
    }


    /**
     * Returns the first value found for SDK_KEY, or null when there is none.
     */
    private String getSDKKey(Context context) {
        Iterator iterator = AggUtil.getConfigValueByKeyWords(context, "SDK_KEY").iterator();
        if (iterator.hasNext()) {
            return (String) iterator.next();
        }
        return null;
    }

    private void closedAd() {
        this.removeAllViews();
        this.isTerminated = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup group = (ViewGroup) getParent();
        if (group != null) {
            mParentWidth = group.getMeasuredWidth();
            mParentHeight = group.getMeasuredHeight();
        }
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == mParentWidth) {
        /*由于此时不能确定宽度，所以需要使用屏幕宽度*/
            if (null != adsConfigManager) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(adsConfigManager.screenWidth, MeasureSpec.AT_MOST);
            }
        } else {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mParentWidth, MeasureSpec.AT_MOST);
        }
        if (this.maxWidth > 0 && w > this.maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.maxWidth, MeasureSpec.AT_MOST);
        }
        if (this.maxHeight > 0 && h > this.maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Dereferences adsConfigManager, so initManager must have run first.
     */
    public void rotateAd() {
        if (this.isTerminated) {
            YeahkaLogUtil.e("isTerminated " + this.isTerminated);
            return;
        }
        this.nextRation = this.adsConfigManager.nextRation();
        this.handleAd();
    }

    /**
     * Used by the banner slide timer: the current ration is tried again if one exists, otherwise a
     * new one is rotated in.
     */
    public void reloadAd() {
        if (this.nextRation == null) {
            this.rotateAd();
        } else {
            this.handleAd();
        }
    }

    /**
     * On API 16 and later isKeyguardLocked is used, with the older restricted-input check below
     * that; false when the keyguard service is unavailable.
     */
    private boolean isScreenLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) this.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) return keyguardManager.isKeyguardLocked();
            else return keyguardManager.inKeyguardRestrictedInputMode();
        }
        return false;
    }

    /**
     * Synchronized because it is reached both from callers' threads and from delayed tasks on the
     * scheduler pool.
     */
    private synchronized void handleAd() {
        if (this.isStopped || this.isTerminated) {
            YeahkaLogUtil.d("stop required ad");
            return;
        }
        if (this.nextRation == null) {
            YeahkaLogUtil.d("nextRation is null!");
            // No ration (no config, or one without rations): the app is told, and the slot
            // configuration is fetched again without a new rotation, so this does not loop.
            noAd(getType(), new AdMessage(Constants.ERROR, "NO AD"));
            reloadConfig(false);
            return;
        }
        if (!isScreenLocked() && AggUtil.isConnectInternet(this.getContext())) {
            if (this.getContext() == null || this.nextRation == null) {
                noAd(this.nextRation.getServerAdType(), new AdMessage(Constants.ERROR, "NO AD"));
                return;
            }
            long currentTime = System.currentTimeMillis();
            // The window start is stored under channel + adtype + "start"; the default of
            // currentTime makes the elapsed time 0 when no start has been stored.
            long startTime = (long) PrefsUtil.getParam(getContext(), this.nextRation.getChannel_name() + this.nextRation.getAdtype() + "start", currentTime);
            if ((currentTime - startTime) > DELTA) {
                // reset the daily display counter after a day has passed
                Context context = getContext();
                String shareKey = this.nextRation.getChannel_name() + this.nextRation.getAdtype();
                // Removes the count entry, named channel + adtype, from the "share_times"
                // preferences file.
                SharedPreferences.Editor editor = context.getSharedPreferences("share_times", Context.MODE_PRIVATE).edit();
                editor.remove(shareKey);
                editor.commit();
            }
            int displayTime = (int) PrefsUtil.getParam(getContext(), this.nextRation.getChannel_name() + this.nextRation.getAdtype(), 0);
            // A zero count starts a new window at the current time, so the 24 hours run from the
            // first request of the window.
            if (0 == displayTime) {
                PrefsUtil.setParam(getContext(), this.nextRation.getChannel_name() + this.nextRation.getAdtype() + "start", currentTime);
            }
            // A limit of 0 means unlimited. With a limit of 5 and a count of 5, the view moves to
            // the manager's next ration, or reports no ad when there is none.
            if (displayTime >= this.nextRation.getDaily_imp_limit() && 0 != this.nextRation.getDaily_imp_limit()) {
                if (!this.adsConfigManager.hasNextRation()) {
                    noAd(this.nextRation.getServerAdType(), new AdMessage(Constants.ERROR, "NO AD"));
                    return;
                } else {
                    this.rotateAd();
                    return;
                }
            }
            AggAdapter.handleOne(this, this.nextRation);
        } else {
            YeahkaLogUtil.d("screen is locked");
            handleAdWithDelay(5);
        }
    }

    private void handleAdWithDelay(int delaySeconds) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                handleAd();
            }
        }, delaySeconds, TimeUnit.SECONDS);
    }

    /**
     * 没有对应渠道配置
     */
    public void noAdWithNoRation(int serverAdType) {
        noAd(serverAdType, new AdMessage(Constants.ERROR, "次数已用完"));
    }

    /**
     * 当前渠道请求广告失败
     */
    public void noAd(final int serverAdType, final AdMessage message) {
        // Posted to the view's handler (the thread that built the view): handleAd can get here on
        // the scheduler before the app's setAggAdListener right after the constructor has run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatchNoAd(serverAdType, message);
            }
        });
    }

    /**
     * The server type is mapped to a client type, and the manager is cast to the listener
     * interface of that family. A manager that does not implement that interface causes a
     * ClassCastException. Client types outside these cases are dropped silently, and video
     * listeners receive only the message text.
     */
    private void dispatchNoAd(int serverAdType, AdMessage message) {
        switch (TransFormUtil.STYPE2CTYPE(serverAdType)) {
            case Constants.BANNER_TYPE:
            case Constants.NATIVE_TYPE:
            case Constants.INTERSTITIAL_TYPE:
                if (null != ((IAdListenerManager) this.adsConfigManager).getAdListener()) {
                    ((IAdListenerManager) this.adsConfigManager).getAdListener().onNoAD(message);
                }
                break;
            case Constants.SPLASH_TYPE:
                if (null != ((ISplashManager) this.adsConfigManager).getSplashAdListener()) {
                    ((ISplashManager) this.adsConfigManager).getSplashAdListener().onNoAD(message);
                }
                break;
            case Constants.VIDEO_TYPE:
                if (null != ((IRewardVidoListenerManager) this.adsConfigManager).getVideoListener()) {
                    ((IRewardVidoListenerManager) this.adsConfigManager).getVideoListener().onVideoLoadFail(message.getMsg());
                }
                break;
        }
    }

    /**
     * With a delay of zero or less, the next ration is tried if there is one; otherwise exhaustion
     * is reported, using the type of the pending ration or else the active one, and config is
     * fetched again without rotating. A positive delay leads straight to a config fetch, which
     * reloadConfig schedules with zero delay.
     */
    public void rotateDelay(int delayInSec) {
        if (delayInSec <= 0) {
            if (this.adsConfigManager.hasNextRation()) {
                this.rotateAd();
            } else {
                if (null != this.nextRation) {
                    noAdWithNoRation(this.nextRation.getServerAdType());
                } else if (null != this.activeRation) {
                    noAdWithNoRation(this.activeRation.getServerAdType());
                }
                reloadConfig(false);
            }
        } else {
            reloadConfig(false);
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        this.activeRation = this.nextRation;
    }

    /**
     * Runs only when the active ration's server type is 1, and activeRation must be non-null. The
     * period is taken from the manager's extra cycletime, or 15 seconds when there is no extra: a
     * cycletime of 30 posts reloadAd after 30,000 ms on this view's handler.
     */
    public void startBannerSlide() {
        if (this.activeRation.getServerAdType() != 1) {
            return;
        }
        long cycleTime = 15;
        if (null != this.adsConfigManager.getExtra()) {
            cycleTime = this.adsConfigManager.getExtra().cycletime;
        }
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadAd();
            }
        }, cycleTime * 1000);
    }

    /**
     * The flag is passed to InitRunnable, which runs on the scheduler with zero delay.
     */
    public void reloadConfig(boolean shouldRotate) {
        YeahkaLogUtil.d("重新获取广告位配置");
        InitRunnable initRunnable = new InitRunnable(this, shouldRotate);
        scheduler.schedule(initRunnable, 0, TimeUnit.SECONDS);
    }

    /**
     * Only the user agent and app name are URL-encoded; the other values are appended as returned.
     */
    public void getPublicParams() {
        try {
            final TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (null != tm) {
                StringBuilder sb = new StringBuilder();
                sb.append("ua=").append(URLEncoder.encode(YKConfiguration.getInstance().get(Constants.USER_AGENT, ""), "utf-8"))
                        .append("&osv=").append(Build.VERSION.SDK_INT)
                        .append("&brand=").append(AggUtil.getDeviceBrand())
                        .append("&model=").append(AggUtil.getDeviceModel())
                        .append("&pw=").append(AggUtil.getScreenWidth(getContext()))
                        .append("&ph=").append(AggUtil.getScreenHeight(getContext()))
                        .append("&carrier=").append(AggUtil.getOperatorName(tm))
                        .append("&conn=").append(AggUtil.getConnType(this.getContext(), tm))
                        .append("&os=").append(0)
                        .append("&uuid=").append(AggUtil.getDeviceIMEI(getContext()))
                        .append("&anid=").append(AggUtil.getAndroidId(getContext()))
                        .append("&mac=").append(AggUtil.getLocalMacAddress(getContext()))
                        .append("&adid=").append(this.key)
                        .append("&appname=").append(URLEncoder.encode(AggUtil.getAppName(getContext()), "utf-8"))
                        .append("&pkgname=").append(AggUtil.getPackageName(this.getContext()))
                        .append("&appv=").append(AggUtil.getAPPVersionName(this.getContext()))
                        .append("&stag=").append(getResources().getString(R.string.agg_versionName));
                this.publicParams = sb.toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call reuses the constructor's token. If pushOnTotal has not yet set firstToken, it
     * is still empty, so token stays empty and the same branch is taken again on the next call.
     * Later calls build a fresh "key||IMEI|time" token, and the key field names the ration's
     * channel instead of "total".
     */
    public void countRequests(Ration ration) {
        if (this.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(publicParams)) {
            getPublicParams();
        }
        if (TextUtils.isEmpty(token) && null != firstToken) {
            token = firstToken;
        } else {
            token = key + "||" + AggUtil.getDeviceIMEI(getContext()) + "|" + System.currentTimeMillis();
        }
        final String url = String.format("https://stats.example/tj/sdk?key=%s-%s-%s&rd=%s&req=%s&token=%s",
                this.key, ration.getChannel_name(), "req", System.currentTimeMillis(),
                Uri.encode(new String(Base64.encode((publicParams + "&adtype=" + getType()).getBytes(), Base64.DEFAULT))),
                StringUtil.toMD5(token));
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                ReqManager.getInstance(getContext()).pullConfig(url);
            }
        });
    }

    /**
     * Must be called before rotateAd or handleAd, which dereference the manager; it also starts
     * the first config load with rotation requested.
     */
    public void initManager(T adconfigManager) {
        this.adsConfigManager = adconfigManager;
        reloadConfig(true);
    }

    public T getManager() {
        return adsConfigManager;
    }

    public AggAdapter getAdapter() {
        return aggAdapter;
    }

    /**
     * Two adapters stay alive: after A, then B, the state is current B and last A. Setting C
     * cleans A and leaves current C and last B.
     */
    public void setAdapter(AggAdapter aggAdapter) {
        if (null != lastAggAdapter) {
            lastAggAdapter.clean();
            lastAggAdapter = null;
        }
        lastAggAdapter = this.aggAdapter;
        this.aggAdapter = aggAdapter;
    }

    public void destroy() {
        // The current adapter and the one kept before it are cleaned.
        if (null != aggAdapter) {
            aggAdapter.clean();
        }
        if (null != lastAggAdapter) {
            lastAggAdapter.clean();
        }
    }
}
