/*
 * Base RelativeLayout for ad views that fetch an ad, hand its display to a subclass, and report
 * click and tracking URLs. Every constructor first sets appKey, adid, mode, animation, location
 * and size, then calls the subclass initialize and then loadView. loadView either queues a
 * YKLoadTask on scheduler or, when a refreshing ad is already held, takes the reload path.
 * getAdContent arms a watchdog timer and runs the blocking request in loadContent, which posts
 * showContent to the main thread on success or calls the listener's onNoAD otherwise. Touches fill
 * the shared clickEvent, whose values are substituted into every reported URL, and window
 * visibility creates or cancels reloadTimer.
 */
package com.seldeno.sdk.ads.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.seldeno.sdk.ads.activity.YkWebViewActivity;
import com.seldeno.sdk.ads.models.YKClickReportEvent;
import com.seldeno.sdk.ads.models.YKMode;
import com.seldeno.sdk.ads.models.Vec2;
import com.seldeno.sdk.ads.models.bean.ADSize;
import com.seldeno.sdk.ads.models.bean.YKAdEntity;
import com.seldeno.sdk.ads.models.bean.YKAdResponse;
import com.seldeno.sdk.ads.util.YKRequestExecutor;
import com.seldeno.sdk.ads.util.YeahkaEntityGenerator;
import com.seldeno.sdk.ads.util.YkEntityGenerator;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.managers.YeahkaReqManager;
import com.seldeno.sdk.core.model.YKConfig;
import com.seldeno.sdk.core.pi.IAD;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.OnYKDownloadListener;
import com.seldeno.sdk.core.thread.YKLoadTask;
import com.seldeno.sdk.core.thread.YKReloadTask;
import com.seldeno.sdk.core.thread.YKWatchDogTask;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YKAndroidUtil;
import com.seldeno.sdk.core.util.YKHttpRequestUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public abstract class YeahkaAdsView extends RelativeLayout implements IAD {

    /**
     * Bound to the main looper so that showContent, posted from the request thread in loadContent,
     * runs where views may be touched.
     */
    protected Handler updateHandler = new Handler(Looper.getMainLooper());
    boolean isInternalBrowser = false;
    int count = 0;
    protected boolean animation = false;
    protected YKMode mode = YKMode.LIVE;
    protected int height = 0;
    protected int width = 0;
    protected YKAdResponse response;
    protected IYeahkaAdListener iAdListener;

    public final int LOAD_IMAG_SUCCESS = 10000;
    public final int ON_CLOSE = 10001;
    private int timeout = 3;
    /**
     * With zero core threads and a SynchronousQueue, every task either reuses a thread idle for
     * under 60 seconds or gets a new one, so load tasks never wait in a queue; the okhttp factory
     * makes the threads daemon threads.
     */
    protected ThreadPoolExecutor scheduler = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), Util.threadFactory("OkHttp ConnectionPool", true));
    /**
     * Non-null only between resume and pause; startReloadTimer does nothing while it is null.
     */
    private Timer reloadTimer;
    private Timer watchDogTimer;
    public List<YKAdResponse.AdsBean> ads;
    /**
     * Shared touch and response data: the touch listener fills points, time and view size,
     * loadContent fills the response timestamp, and AggUtil substitutes these values into click
     * and tracking URLs.
     */
    public YKClickReportEvent clickEvent = new YKClickReportEvent();
    private int mParentWidth;
    private int mParentHeight;

    public YeahkaAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Obtain values specified in layout

        if (attrs != null) {

            // The loop redeclares count locally, so the count field is left untouched.
            for (int i = 0, count = attrs.getAttributeCount(); i < count; i++) {
                String name = attrs.getAttributeName(i);

                if (name.equals("appKey")) {
                    // A value given as a resource reference is resolved through context.getString,
                    // and a failed lookup falls back to the raw attribute text; a literal value
                    // has resource id 0 and is read as text directly.
                    int value = attrs.getAttributeResourceValue(i, 0);
                    if (value != 0) {
                        try {
                            appKey = context.getString(value);
                        } catch (Exception e) {
                            appKey = attrs.getAttributeValue(i);
                        }
                    } else {
                        appKey = attrs.getAttributeValue(i);
                    }
                    YeahkaLogUtil.d("sdk appKey Id:" + appKey);
                } else if (name.equals("adid")) {
                    int value = attrs.getAttributeResourceValue(i, 0);
                    if (value != 0) {
                        try {
                            adid = context.getString(value);
                        } catch (Exception e) {
                            adid = attrs.getAttributeValue(i);
                        }
                    } else {
                        adid = attrs.getAttributeValue(i);
                    }
                    YeahkaLogUtil.d("sdk adid Id:" + adid);
                } else if (name.equals("mode")) {
                    String mode = attrs.getAttributeValue(i);
                    // Any mode other than "test", ignoring case, leaves the default LIVE; the
                    // choice is also pushed to the shared YeahkaEntityGenerator so its requests
                    // use the same mode.
                    if (mode != null && mode.equalsIgnoreCase("test")) {
                        this.mode = YKMode.TEST;
                        YeahkaEntityGenerator.getInstance(context).setMode(this.mode);
                    }
                    YeahkaLogUtil.d("sdk Mode:" + mode);
                } else if (name.equals("animation")) {
                    animation = attrs.getAttributeBooleanValue(i, false);
                    YeahkaLogUtil.d("sdk Animation:" + animation);
                } else if (name.equals("includeLocation")) {
                    includeLocation = attrs.getAttributeBooleanValue(i, false);
                    YeahkaLogUtil.d("sdk includeLocation:" + includeLocation);
                }
            }
        }

        // These run only after every attribute has been read, because loadView may start a request
        // that reads appKey, adid and mode.
        initialize(context);
        loadView();
    }

    protected abstract void initialize(Context context);

    public boolean isInternalBrowser() {
        return isInternalBrowser;
    }

    public void setInternalBrowser(boolean isInternalBrowser) {
        this.isInternalBrowser = isInternalBrowser;
    }

    public YeahkaAdsView(Context context, String appKey, String adid, Hashtable<String, String> htAdsAttr) {
        super(context);

        // Attribute values are parsed as strings: Boolean.valueOf gives true only for "true" in
        // any case, and Integer.valueOf throws NumberFormatException on a non-numeric width or
        // height.
        Set<String> sKeys = htAdsAttr.keySet();

        for (Iterator<String> iterator = sKeys.iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            if (key.equalsIgnoreCase("includeLocation"))
                includeLocation = Boolean.valueOf(htAdsAttr.get("includeLocation"));
            else if (key.equalsIgnoreCase("animation"))
                animation = Boolean.valueOf(htAdsAttr.get("animation"));
            else if (key.equalsIgnoreCase("mode")) {
                String value = htAdsAttr.get("mode"); // "false" (not live) or "test", as in XML, mean TEST
                mode = "false".equalsIgnoreCase(value) || "test".equalsIgnoreCase(value) ? YKMode.TEST : YKMode.LIVE;
                YeahkaEntityGenerator.getInstance(context).setMode(mode);
            } else if (key.equalsIgnoreCase("width"))
                width = Integer.valueOf(htAdsAttr.get("width"));
            else if (key.equalsIgnoreCase("height"))
                height = Integer.valueOf(htAdsAttr.get("height"));
        }

        // These are set after the attribute loop but before initialize and loadView, which need
        // them.
        this.appKey = appKey;
        this.adid = adid;

        initialize(context);
        loadView();
    }

    public YeahkaAdsView(Context context, String appKey, String adid, boolean includeLocation, boolean animation) {
        // Delegates with LIVE mode, so this form never produces a test request.
        this(context, appKey, adid, YKMode.LIVE, includeLocation, animation);
    }

    public YeahkaAdsView(Context context, String appKey, String adid, YKMode mode, boolean includeLocation, boolean animation) {
        super(context);
        // Call super class constructor

        this.appKey = appKey;
        this.adid = adid;
        this.mode = mode;
        YeahkaEntityGenerator.getInstance(context).setMode(this.mode);
        this.includeLocation = includeLocation;
        this.animation = animation;

        // load view
        initialize(context);
        loadView();
    }

    protected abstract void showContent();

    /**
     * Posted to updateHandler, so the subclass display and the no-argument doTracking both run on
     * the main thread, in that order.
     */
    final Runnable showContent = new Runnable() {
        @Override
        public void run() {

            YeahkaAdsView.this.showContent();

            doTracking();
        }
    };
    /**
     * Set on ACTION_DOWN and updated on ACTION_MOVE; ACTION_UP reads it to decide whether the
     * touch counts as a click.
     */
    private boolean touchMove;//识别触摸滑动

    /**
     * The markup is built from adEntity's imgtracking and thclkurl arrays. Each impression URL
     * adds one formatted element, then the click-tracking script and a wrapper element precede
     * imgTag, and the closing tag is added only when that wrapper was opened. Example: thclkurl
     * ["a","b"] builds "'a','b'," and the substring drops the last comma, giving "'a','b'".
     */
    protected String addAdditionalTracking(String imgTag, String[] imgTracking, String[] thclkUrl) {
        StringBuffer html = new StringBuffer();
        if (this.adEntity.getImgtracking() != null && this.adEntity.getImgtracking().length != 0) {
            for (String tracking : this.adEntity.getImgtracking()) {
                html.append(MessageFormat.format(YKAdConstants.DEFAULT_DOM_ADIMPTRC, new Object[]{tracking}));
            }
        }
        boolean isAddClickTrack = false;
        if (this.adEntity.getThclkurl() != null && this.adEntity.getThclkurl().length != 0) {
            html.append(YKAdConstants.DEFAULT_DOM_ADCLCTRSCRIPT);
            StringBuilder stringBuilder = new StringBuilder();
            isAddClickTrack = true;
            for (String clickTracking : this.adEntity.getThclkurl()) {
                stringBuilder.append("'" + clickTracking + "',");
            }
            html.append(MessageFormat.format(YKAdConstants.DEFAULT_DOM_ADCLCTRDIV, new Object[]{stringBuilder.substring(0, stringBuilder.length() - 1)}));
        }
        html.append(imgTag);
        if (isAddClickTrack) {
            html.append(YKAdConstants.DEFAULT_DIV_END);
        }
        return html.toString();
    }

    private String appKey;
    private String adid;
    private YKAdEntity adEntity;
    private String ip = "";
    /**
     * Its false initializer runs before any constructor body, so the values the constructors
     * assign are not overwritten.
     */
    private boolean includeLocation = false;

    /**
     * Returns at once while paused, that is, while reloadTimer is null; otherwise it constructs a
     * YKReloadTask with this view.
     */
    protected void startReloadTimer() {
        YeahkaLogUtil.d("start reload timer");

        if (reloadTimer == null) {
            return;
        }
        new YKReloadTask(this);

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Visibility drives the reload timer: visible creates a fresh timer through resume, and
        // any other state cancels it through pause.
        if (visibility == VISIBLE) {
            resume();
        } else
            pause();
    }

    public void setAggAdListener(IYeahkaAdListener iAdListener) {
        this.iAdListener = iAdListener;
    }

    private void pause() {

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

    public void resume() {

        // An existing timer is cancelled before being replaced, so repeated resume calls never
        // leave two timers alive.
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }

        reloadTimer = new Timer();

        YeahkaLogUtil.d("response: " + response);
    }

    public abstract void doTracking();

    private int isAccessFineLocation;
    private int isAccessCoarseLocation;

    public void loadView() {
        // A fresh load is queued when nothing has been fetched yet or the held ad has no positive
        // refresh interval; only a refreshing ad takes the reload path.
        if (response == null || adEntity == null || adEntity.getRefresh() <= 0) {
            scheduler.execute(new YKLoadTask(this));
        } else {
            startReloadTimer();
        }
    }

    protected OnTouchListener onTouchListener = new OnTouchListener() {

        private float downX;
        private float downY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                // The down position is kept twice: local coordinates for the move test and raw
                // screen coordinates for clickEvent.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchMove = false;
                    downX = event.getX();
                    downY = event.getY();
                    clickEvent.setDownPoint(new Vec2((int) event.getRawX(), (int) event.getRawY()));

                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Moving more than TOUCH_DISTANCE along either axis marks the gesture as a
                    // swipe, so a later ACTION_UP will not report a click.
                    if (Math.abs(downX - event.getX()) > YKAdConstants.TOUCH_DISTANCE) {
                        touchMove = true;
                    }
                    if (Math.abs(downY - event.getY()) > YKAdConstants.TOUCH_DISTANCE) {
                        touchMove = true;
                    }
                    YeahkaLogUtil.d("touchMove: " + touchMove);
                    // Returning early consumes move events without passing them to onTouchEvent.
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    clickEvent.setUpPoint(new Vec2((int) event.getRawX(), (int) event.getRawY()));
                    // The timestamp and view size are captured at the moment of release so the
                    // click URLs report where and when the ad was tapped.
                    clickEvent.setClickTimeStamp(String.valueOf(System.currentTimeMillis()));
                    clickEvent.setWidth(YeahkaAdsView.this.getWidth());
                    clickEvent.setHeight(YeahkaAdsView.this.getHeight());
                    performClick();
                    // onADClicked fires only when an ad response exists, the finger did not move
                    // past the threshold, and a listener is set.
                    if (response != null && !touchMove && iAdListener != null) {
                        iAdListener.onADClicked();
                    }
                }
            }catch (Throwable t){
                t.printStackTrace();
            }
            // Reached for every action except move, including after an exception, which the catch
            // above only prints.
            return onTouchEvent(event);

        }
    };

    public void openLink() {
        openLink(0);
    }

    /**
     * 点击跳转
     *
     * @param position
     */
    public void openLink(int position) {


        // Nothing happens when no ads have been loaded; a position outside the list makes ads.get
        // throw.
        if (ads == null || ads.isEmpty()) {
            return;
        }
        YKAdResponse.AdsBean adsBean = ads.get(position);
        if (adsBean != null) {
            //执行点击上报
            List<String> click_url = adsBean.getClick_url();
            if (click_url != null && !click_url.isEmpty()) {
                for (String url : click_url) {
                    // Each click URL has the clickEvent values substituted before it is sent as a
                    // GET with an empty body, and the web page opens after all of them are sent.
                    doClicking(AggUtil.replaceOne(url, clickEvent));

                }
            }

            openWeb(adsBean);

        }
        return;


    }

    /**
     * 打开网页
     *
     * @param adsBean
     */
    protected void openWeb(YKAdResponse.AdsBean adsBean) {

        if (getContext() != null) {
                Intent intent = new Intent(getContext(), YkWebViewActivity.class);
                // Needed because getContext may not be an Activity, and starting an activity from
                // another context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ADS_BEAN_DATA", adsBean);
                getContext().startActivity(intent);

        }
    }

    public void downloadApk() {
        Toast.makeText(getContext(), "开始下载……", Toast.LENGTH_SHORT).show();
        // Download start URLs are reported before the download begins; downloaded and install URLs
        // follow only on success, and installed_urls are handed to installAPK.
        doTracking(adEntity.getDownload_urls());
        YKHttpRequestUtil.downloadApk(getContext().getApplicationContext(), adEntity.getClickurl(), new OnYKDownloadListener() {

            @Override
            public void onDownloadSuccess(String result) {
                doTracking(adEntity.getDownloaded_urls());
                doTracking(adEntity.getInstall_urls());
                YKAndroidUtil.installAPK(getContext().getApplicationContext(), result, adEntity.getInstalled_urls());
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed() {

            }

            @Override
            public void onDownloadStart(String url) {

            }
        });
    }

    public void doTracking(String[] tracking) {

        // A null array is ignored; otherwise each URL gets the clickEvent substitution and is sent
        // as a GET with an empty body.
        if (tracking == null) {
            return;
        }
        List<String> trackList = AggUtil.replaceClickEvents(tracking, clickEvent);

        for (String track : trackList) {
            YeahkaReqManager.getExecutor().send(track, MethodName.GET, "");
        }
    }

    public void doClicking(String clickingurl) {

        // Null or empty URLs are skipped without sending anything.
        if (!TextUtils.isEmpty(clickingurl)) {
            YeahkaReqManager.getExecutor().send(clickingurl, MethodName.GET, "");
        }
    }

    public void doImpressionTrack(List<String> imptracking) {
        // Same path as doTracking for a list: null is ignored and each substituted URL is sent as
        // a GET.
        if (imptracking == null) {
            return;
        }

        List<String> trackList = AggUtil.replaceClickEvents(imptracking, clickEvent);
        for (String track : trackList) {

                YeahkaReqManager.getExecutor().send(track, MethodName.GET, "");

        }
    }

    @Override
    public void getAdContent() {
        watchDogTimer = new Timer(); // the last load cancelled the previous one, which takes no new task
        // The watchdog fires timeout seconds later, 3 * 1000 = 3000 ms by default, unless
        // loadContent cancels it first.
        watchDogTimer.schedule(new YKWatchDogTask(YeahkaAdsView.this), timeout * 1000);
        loadContent();
    }

    private void loadContent() {
        YeahkaLogUtil.d("starting adRequest thread");
        YeahkaReqManager.getInstance(getContext());
        YKRequestExecutor ykRequestExecutor = new YKRequestExecutor();

        // Runs on the calling thread and blocks until the request returns; the request carries
        // appKey, adid and the width and height set by the constructors.
        response = ykRequestExecutor.getRequest(YkEntityGenerator.getInstance(getContext()).getAdsRequest(getContext(), appKey, adid, new ADSize(width, height)), YKConfig.getYkAdUrl());
        YeahkaLogUtil.e("loadContent  response = " + response);
        try {

            // Only return code 0 counts as success; a null response or any other code cancels the
            // watchdog and reports no ad.
            if (response != null && response.getReturncode() == 0) {
                clickEvent.setRespTimestamp(String.valueOf(System.currentTimeMillis()));//响应事件戳

                this.ads = response.getAds();
                YeahkaLogUtil.d("response received");
                YeahkaLogUtil.d("getVisibility: " + getVisibility());
                // The view is updated on the main thread through updateHandler, while the watchdog
                // is cancelled here on the request thread.
                updateHandler.post(showContent);
                watchDogTimer.cancel();
            } else {
                YeahkaLogUtil.d("response is null");
                watchDogTimer.cancel();
                if (iAdListener != null) {
                    iAdListener.onNoAD(new AdMessage(LOAD_IMAG_SUCCESS, "request ad failed!"));
                }

            }
        } catch (Throwable e) {
            // Any throwable after the request, including one thrown by the listener, is reported
            // to the listener as no ad.
            YeahkaLogUtil.e("Uncaught exception in adRequest thread e = " + e);
            if (iAdListener != null) {
                YeahkaLogUtil.d("notify iAdListener: " + iAdListener.getClass().getName());
                iAdListener.onNoAD(new AdMessage(LOAD_IMAG_SUCCESS, "request ad failed!"));
            }
            YeahkaLogUtil.e(e.getMessage());
        }

        YeahkaLogUtil.d("finishing adRequest thread");
    }

    protected abstract String getType();

    @Override
    public void loadNextAd() {
        YeahkaLogUtil.d("start load next ad");
        loadContent();
    }

    public void timeout() {
        // Reports the same code and message as a failed request, so the listener cannot tell the
        // two apart.
        if (iAdListener != null) {
            iAdListener.onNoAD(new AdMessage(LOAD_IMAG_SUCCESS, "request ad failed!"));
        }

    }

    public void destroy() {
        if (iAdListener != null) {
            // The listener is notified before the view is detached.
            iAdListener.onADClose();
        }
        // removeAllViews clears every child of the parent, not only this view.
        if (null != getParent()) {
            ((ViewGroup) this.getParent()).removeAllViews();
        }
    }

    private void setImageView() {
    }

    public void openLandView(Context context, YKAdEntity adEntity) {

        // Unlike openWeb, which passes the whole ads bean, this passes the entity's URLs as
        // separate extras; the new-task flag lets a non-Activity context start it.
        Intent intent = new Intent(context, YkWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("agg_open_url", adEntity.getClickurl());
        intent.putExtra("agg_start_download_urls", adEntity.getDownload_urls());
        intent.putExtra("agg_end_download_urls", adEntity.getDownloaded_urls());
        intent.putExtra("agg_deep_link_urls", adEntity.getDeeplink_urls());
        intent.putExtra("agg_install_urls", adEntity.getInstall_urls());
        intent.putExtra("agg_installed_urls", adEntity.getInstalled_urls());
        context.startActivity(intent);


    }
}
