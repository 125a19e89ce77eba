/*
 * An abstract RelativeLayout that shows one ad at a time and rotates through Ration entries
 * supplied by an AdManagerBase. A constructor or initManager schedules an AdInitRunnable on the
 * static scheduler. rotateAd then takes the next ration, and handleAd either passes it to
 * AdNetworkAdapter.handleOne or schedules another AdRotateRunnable or AdInitRunnable after a
 * delay. Adapters put their view in through pushSubView, pushSubViewForIzp, AddSubView or addView;
 * each replaces the previous child and makes nextRation the activeRation. isStoped pauses
 * requests, isTerminated (set when the view is closed) ends rotation, and countRequests sends a
 * request-count URL built from device and app details.
 */
package com.seldeno.sdk.comm.view;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.seldeno.sdk.comm.constants.ExtraInfo;
import com.seldeno.sdk.comm.managers.AppEnvironment;
import com.seldeno.sdk.comm.managers.ReqManager;
import com.seldeno.sdk.comm.managers.plugin.SdkConfig2;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.pi.IVideoListener;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class AdRotationView extends RelativeLayout {
    private boolean isClosed = false;
    private boolean isStoped = false;
    /**
     * The current adapter; lastAggAdapter keeps the one before it alive for one more swap before
     * it is cleaned (see setAdapter).
     */
    private com.seldeno.sdk.comm.adapters.AdNetworkAdapter aggAdapter = null;
    private com.seldeno.sdk.comm.adapters.AdNetworkAdapter lastAggAdapter = null;
    public com.seldeno.sdk.comm.managers.AdManagerBase adsConfigManager;
    public Ration activeRation;
    public Ration nextRation;
    /**
     * Pixel size of the fixed layout used only by pushSubViewForIzp; being static, it is shared by
     * every instance.
     */
    public static int adsWidth = 320;
    public static int adsHeight = 50;
    public static boolean isadFill = false;
    /**
     * Compared with Ration.getAdtype(); in this class only IMPRESSION is checked, in
     * reportImpression.
     */
    public static final int CLICK = 0;
    public static final int IMPRESSION = 1;
    public static final int FAIL = 2;
    public IAdListener iAdListener;

    private Activity mActivity;
    public SoftReference<Activity> activityReference;
    /**
     * Refers to this view itself; the push methods add children through it and return quietly once
     * it has been cleared.
     */
    public SoftReference<RelativeLayout> superViewReference;
    private int maxWidth;
    private int maxHeight;
    private boolean hasWindow;
    public String key;
    public String token = "";
    public IVideoListener videoListener;
    public String publicUrl = "";
    public int orientation = 1;
    /**
     * Together these bound rotateThreadedPri: rotateAdCount grows on every call and nothing in
     * this class resets it.
     */
    public int rationSize = 0;
    public int rotateAdCount = 0;
    public static int refreashTime = 15 * 1000;
    private int mParentWidth;
    private int mParentHeight;
    public Handler handler;
    /**
     * Shared by all instances and created by the first constructor that finds it null, with three
     * threads.
     */
    public static ScheduledExecutorService scheduler;
    public double mDensity = 0;
    /**
     * Checked at the start of rotateAd and set by closedAd, so a closed view stops rotating.
     */
    public boolean isTerminated;

    public IVideoListener getVideoListener() {
        return videoListener;
    }

    public void setVideoListener(IVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Inflation constructor: the key comes from the first "SDK_KEY" config value, or an empty
     * string. The ContextWrapper chain is unwrapped to find the hosting Activity. The context must
     * be an Activity or wrap one; otherwise the cast throws ClassCastException.
     */
    public AdRotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String value = getSDKKey(context);
        if (value == null) {
            value = "";
        }
        Context base = context;
        while (!(base instanceof Activity) && base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        mActivity = (Activity) base;
        activityReference = new SoftReference<Activity>(mActivity);
        superViewReference = new SoftReference<RelativeLayout>(this);
        key = value;
        isTerminated = false;
        // Handler() binds to the Looper of the constructing thread, so the view must be built on a
        // thread that has one (normally the main thread); rollover posts to it.
        handler = new Handler();
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(3);
        }
        AppEnvironment.getInstance(context).init();
        // Only this constructor starts loading straight away; the Activity constructors wait until
        // initManager is called.
        scheduler.schedule(new com.seldeno.sdk.comm.thread.AdInitRunnable(this), 0, TimeUnit.SECONDS);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        maxWidth = 0;
        maxHeight = 0;
    }

    /**
     * Stores the orientation but schedules nothing; loading begins when initManager is called.
     */
    public AdRotationView(Activity context, int orientation, String appId) {
        super(context);
        mActivity = context;
        activityReference = new SoftReference<Activity>(mActivity);
        superViewReference = new SoftReference<RelativeLayout>(this);
        key = appId;
        isTerminated = false;
        handler = new Handler();
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(3);
        }
        AppEnvironment.getInstance(context).init();
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        maxWidth = 0;
        maxHeight = 0;
        this.orientation = orientation;
    }

    public AdRotationView(Activity context, String appId) {
        super(context);
        mActivity = context;
        activityReference = new SoftReference<Activity>(mActivity);
        superViewReference = new SoftReference<RelativeLayout>(this);
        key = appId;
        isTerminated = false;
        handler = new Handler();
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(3);
        }
        AppEnvironment.getInstance(context).init();
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        maxWidth = 0;
        maxHeight = 0;
    }

    public abstract int getType();


    private String getSDKKey(Context context) {
        // First value stored under "SDK_KEY", or null when there is none
        Iterator iterator = AggUtil.getConfigValueByKeyWords(context, "SDK_KEY").iterator();
        if (iterator.hasNext()) {
            return (String) iterator.next();
        }
        return null;
    }

    public boolean isClosed() {
        return isClosed;
    }

    /**
     * Reopening only clears the pause flag; once closedAd has set isTerminated, setting close to
     * false does not restart rotation.
     */
    public void setClosed(boolean close) {
        isClosed = close;
        isStoped = false;
        if (isClosed) {
            closedAd();
        }
    }

    private void closedAd() {
        removeAllViews();
        isTerminated = true;
    }

    public void setPauseAd(boolean isStoped) {
        this.isStoped = isStoped;
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel for positive values, e.g. 50 dp at
     * density 2.0 gives 100.5, which becomes 100.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Rounds to the nearest dip, e.g. 101 px at density 3.0 gives 33.67 + 0.5, which becomes 34.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public void setMaxWidth(int width) {
        maxWidth = width;
    }

    public void setMaxHeight(int height) {
        maxHeight = height;
    }

    public void addCloseButton(AdRotationView adRoatation) {

    }

    /**
     * The width is capped at the parent's measured width. If the parent has not been measured yet,
     * the cap is the manager's shortSide, or the spec is left unchanged when there is no manager.
     * The max limits apply only when the incoming spec size exceeds them, e.g. a spec of 1080 with
     * maxWidth 720 becomes AT_MOST 720. mParentWidth keeps its last value when the view has no
     * parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            mParentWidth = parent.getMeasuredWidth();
            mParentHeight = parent.getMeasuredHeight();
        }
        int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        widthMeasureSpec = mParentWidth == 0 ?
                (adsConfigManager != null ? MeasureSpec.makeMeasureSpec(adsConfigManager.shortSide, MeasureSpec.AT_MOST) : widthMeasureSpec)
                : MeasureSpec.makeMeasureSpec(mParentWidth, MeasureSpec.AT_MOST);
        if (maxWidth > 0 && specWidth > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        }
        if (maxHeight > 0 && specHeight > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void changeVisibility(int visibility) {
        if (visibility == View.VISIBLE)
            hasWindow = true;
        else if (visibility == View.GONE)
            hasWindow = false;
        else if (visibility == View.INVISIBLE)
            hasWindow = false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        changeVisibility(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        changeVisibility(visibility);
    }

    /**
     * adsConfigManager must already be set; rationSize is refreshed on every pass so that
     * rotateThreadedPri's limit follows the current list.
     */
    public void rotateAd() {
        YeahkaLogUtil.e("isTerminated" + isTerminated);
        if (isTerminated) {
            return;
        }
        nextRation = adsConfigManager.nextRation();
        if (adsConfigManager.getRations() != null) {
            rationSize = adsConfigManager.getRations().size();
        }
        YeahkaLogUtil.d("current ration is: " + nextRation);
        handleAd();
    }

    private boolean isScreenLocked() {
        KeyguardManager mKeyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * The checks run in this order: a pause stops everything, a null ration ends the round, and a
     * locked screen or no network retries after 5 seconds.
     */
    private void handleAd() {
        if (isStoped) {
            YeahkaLogUtil.d("stop required ad");
            return;
        }
        if (nextRation == null) {
            YeahkaLogUtil.d("nextRation is null!");
            rotateAdByThread();
            return;
        }
        if (isScreenLocked()) {
            YeahkaLogUtil.d("screen is locked");
            adRotateThreadedPri(5);
            return;
        }
        if (!AggUtil.isConnectInternet(getContext())) {
            YeahkaLogUtil.d("network is unavailable");
            adRotateThreadedPri(5);
            return;
        }

        try {
            // Any Throwable thrown by the adapter, Errors included, is logged and sent to rollover
            // instead of reaching the scheduler thread.
            com.seldeno.sdk.comm.adapters.AdNetworkAdapter.handleOne(this, nextRation);
        } catch (Throwable t) {
            YeahkaLogUtil.d("Throwable  ==" + t.getMessage());
            YeahkaLogUtil.e("Caught an exception in adapter:" + t);
            rollover();
        }
    }

    public void adRotateThreadedPri(int delay) {
        scheduler.schedule(new com.seldeno.sdk.comm.thread.AdRotateRunnable(this), delay, TimeUnit.SECONDS);
    }

    /**
     * With rationSize 4, rotations are scheduled for counts 0 to 11; the thirteenth and later
     * calls schedule nothing but still increase the count. A rationSize of 0 never schedules.
     */
    public void rotateThreadedPri(int delay) {
        YeahkaLogUtil.d("rotateAdCount  ======================= " + rotateAdCount);
        // Stop rescheduling after three passes over all rations
        if (rotateAdCount < rationSize * 3) {
            scheduler.schedule(new com.seldeno.sdk.comm.thread.AdRotateRunnable(this), delay, TimeUnit.SECONDS);
        }
        rotateAdCount += 1;
    }

    /**
     * With no extra config, the config is fetched again at once (delay 0). With no ration, it is
     * fetched again after cycleTime. Otherwise the next rotation runs after cycleTime. handleAd
     * calls this only when nextRation is null, so that path always reloads the config.
     */
    public void rotateAdByThread() {
        ExtraInfo extra = adsConfigManager.getExtraConfig();
        if (extra == null || nextRation == null) {
            // 一轮结束：cycleTime 秒后重新获取配置，开始新的一轮
            scheduler.schedule(new com.seldeno.sdk.comm.thread.AdInitRunnable(this), extra == null ? 0 : extra.cycleTime, TimeUnit.SECONDS);
            return;
        }

        YeahkaLogUtil.d("本次请求结束，会在" + extra.cycleTime + "s后再次发起请求.");
        scheduler.schedule(new com.seldeno.sdk.comm.thread.AdRotateRunnable(this), extra.cycleTime, TimeUnit.SECONDS);
    }

    /**
     * The delay argument is used only on the reload path; the rotate path always waits
     * extra.cycleTime. reportImpression passes 15.
     */
    public void rotateThreadedDelayed(int delay) {
        ExtraInfo extra = adsConfigManager.getExtraConfig();
        if (extra == null || nextRation == null) {
            scheduler.schedule(new com.seldeno.sdk.comm.thread.AdInitRunnable(this), delay, TimeUnit.SECONDS);
            return;
        }
        YeahkaLogUtil.d("会在" + extra.cycleTime + "s后发起请求.");
        scheduler.schedule(new com.seldeno.sdk.comm.thread.AdRotateRunnable(this), extra.cycleTime, TimeUnit.SECONDS);
    }

    /**
     * The old child is removed even when nextRation is null, which leaves the view empty with no
     * impression. Views change on the calling thread, so the caller must be on the UI thread.
     */
    public void pushSubView(View subview) {
        RelativeLayout superView = superViewReference.get();
        if (superView == null)
            return;
        if (subview == null)
            return;
        superView.removeAllViews();
        if (nextRation == null) {
            return;
        }
        superView.addView(subview);
        YeahkaLogUtil.d("Added subview");
        activeRation = nextRation;
        reportImpression();
    }

    /**
     * The subview is centred at adsWidth by adsHeight pixels. There is no null check on the
     * subview, and reportImpression needs nextRation to be non-null.
     */
    public void pushSubViewForIzp(ViewGroup subview) {
        RelativeLayout superView = superViewReference.get();
        if (superView == null)
            return;
        superView.removeAllViews();
        LayoutParams rlParams = new LayoutParams(adsWidth, adsHeight);
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        superView.addView(subview, rlParams);
        YeahkaLogUtil.d("Added subview");
        activeRation = nextRation;
        reportImpression();
    }

    /**
     * Posting to the main looper lets scheduler threads call this. Unlike pushSubView, it records
     * the active ration but reports no impression.
     */
    public void AddSubView(final ViewGroup subview) {
        YeahkaLogUtil.d("添加子布局");
        final RelativeLayout superView = superViewReference.get();
        if (superView == null) {
            YeahkaLogUtil.d("AddSubView return");
            return;
        }
        Handler mainLooperHandler = new Handler(Looper.getMainLooper());
        mainLooperHandler.post(new Runnable() {
            @Override
            public void run() {
                superView.removeAllViews();
                LayoutParams rlParams = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                superView.addView(subview, rlParams);
                AdRotationView.this.addCloseButton(AdRotationView.this);
                if (nextRation == null)
                    YeahkaLogUtil.d("nextRation == null");
                activeRation = nextRation;
            }
        });
    }

    /**
     * Every one-argument addView is redirected to replace the current content. It calls the
     * two-argument addView, which is not overridden, so this does not recurse.
     */
    @Override
    public void addView(View view) {
        RelativeLayout superView = superViewReference.get();
        if (superView == null)
            return;
        superView.removeAllViews();
        LayoutParams rlParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        superView.addView(view, rlParams);
        addCloseButton(this);
        activeRation = nextRation;
    }

    /**
     * nextRation must be non-null, because getAdtype is called on it. Only impression-type rations
     * schedule the next rotation, through rotateThreadedDelayed(15).
     */
    public void reportImpression() {
        activeRation = nextRation;
        if (iAdListener != null) {
            iAdListener.onADPresent();
        }
        if (activeRation.getAdtype() == IMPRESSION) {
            rotateThreadedDelayed(15);
        }
    }

    public void reportClick() {
        if (activeRation != null && iAdListener != null) {
            iAdListener.onADClicked();
        }
    }

    /**
     * Without a ration the whole placement config is reloaded; otherwise an AdapterRefreshRunnable
     * runs on the handler's thread to move on to another adapter.
     */
    public void rollover() {
        if (nextRation == null) {
            YeahkaLogUtil.d("重新获取广告位配置");
            adsConfigManager.loadConfig();
        } else {
            handler.post(new com.seldeno.sdk.comm.thread.AdapterRefreshRunnable(this));
        }
    }

    public void countRequests(final Ration ration) {
        if (mActivity == null)
            return;
        try {
            // The device and app query string is built once and cached in publicUrl; later calls
            // reuse it and rebuild only the token.
            if (TextUtils.isEmpty(publicUrl)) {
                TelephonyManager mTelephonyMgr = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
                SdkConfig2.getInstance();
                String ua = SdkConfig2.getValue("User_Agent", "");
                publicUrl = "ua=" + URLEncoder.encode(ua, "utf-8") +
                        "&osv=" + android.os.Build.VERSION.SDK_INT +
                        "&brand=" + android.os.Build.BRAND +
                        "&model=" + android.os.Build.MODEL +
                        "&pw=" + AggUtil.getScreenWidth(mActivity) +
                        "&ph=" + AggUtil.getScreenHeight(mActivity) +
                        "&carrier=" + AggUtil.getOperatorName(mTelephonyMgr) +
                        "&conn=" + AggUtil.getConnType(mActivity, mTelephonyMgr) +
                        "&os=0" +
                        "&uuid=" + AggUtil.getDeviceIMEI(mActivity) +
                        "&anid=" + AggUtil.getAndroidId(mActivity) +
                        "&mac=" + AggUtil.getLocalMacAddress(mActivity) +
                        "&adid=" + key +
                        "&appname=" + URLEncoder.encode(AggUtil.getAppName(mActivity), "utf-8") +
                        "&pkgname=" + mActivity.getPackageName() +
                        "&appv=" + AggUtil.getAPPVersionName(mActivity);
            }
            // The token changes on every call through its millisecond timestamp and is sent only
            // as an MD5 digest.
            token = key + "||" + AggUtil.getDeviceIMEI(mActivity) + "|" + System.currentTimeMillis();
            // The payload is publicUrl plus the ad type, Base64-encoded with DEFAULT flags, which
            // add line breaks, and then URL-encoded. getBytes uses the platform default charset.
            final String url = String.format("https://sdk-stats.example/tj/sdk?key=%s-%s-%s&rd=%s&req=%s&token=%s", key, ration.getChannel_name(), "req", System.currentTimeMillis(), URLEncoder.encode(new String(Base64.encode((publicUrl + "&adtype=" + ration.getAdtype()).getBytes() , Base64.DEFAULT)), "utf-8"), StringUtil.toMD5(token));
            // The network call runs on the shared scheduler, so it never blocks the UI thread.
            scheduler.execute(new Runnable() {
                @Override
                public void run() {
                    ReqManager.getInstance(mActivity).pullConfig(url);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Never intercepts, so touches go on to the ad view inside.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        return false;
    }

    // Returns 1 when the touch lies outside the central area of the view, else 0
    private int isMissTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int miss = 0;
        if(x < getWidth() / 16 || x > (getWidth() * 15 / 16) || y < getHeight() / 6 || y > (getHeight() * 5 / 6)) {
            miss = 1;
        }

        return miss;
    }

    /**
     * As a side effect it stores the display density in mDensity; activityReference must still
     * hold the Activity.
     */
    private boolean iscloseBtn(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        boolean closeBtnTouch = false;

        final DisplayMetrics dm = new DisplayMetrics();
        activityReference.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;

        int mWidth = dm.widthPixels;
        int mHeight = this.getHeight();
        return closeBtnTouch;
    }

    public void setAggListener(IAdListener listener) {
        this.iAdListener = listener;
    }

    /**
     * The manager must be set before the AdInitRunnable is scheduled, since rotation reads it.
     */
    public void initManager(com.seldeno.sdk.comm.managers.AdManagerBase adsConfigManager) {
        this.adsConfigManager = adsConfigManager;
        scheduler.schedule(new com.seldeno.sdk.comm.thread.AdInitRunnable(this), 0, TimeUnit.SECONDS);
    }

    public com.seldeno.sdk.comm.adapters.AdNetworkAdapter getAdapter() {
        return aggAdapter;
    }

    /**
     * The adapter from two swaps back is cleaned on each swap, e.g. setting A, then B, then C
     * cleans A and keeps B as the previous adapter.
     */
    public void setAdapter(com.seldeno.sdk.comm.adapters.AdNetworkAdapter aggAdapter) {
        if (lastAggAdapter != null) {
            lastAggAdapter.clean();
            lastAggAdapter = null;
        }
        lastAggAdapter = this.aggAdapter;
        this.aggAdapter = aggAdapter;
    }

    /**
     * Cleans only the current adapter.
     */
    public void destroy()  {
        if (aggAdapter != null) {
            aggAdapter.clean();
        }
    }
}
