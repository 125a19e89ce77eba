/*
 * Base view for an ad slot, which fetches one ad, shows it through a subclass and handles clicks
 * on it. Each constructor gathers settings (publisher id, mode, location flag, animation, size in
 * dp), lets the subclass build its views in initialize, then calls loadView, which queues an
 * AdContentRunnable on the scheduler. getAdContent arms a watchdog timer and runs loadContent on
 * the calling thread; the result is kept in the shared response and adEntity fields, then
 * showContent or noContent is posted to the main thread. Touches fill a ClickEvent whose points
 * and times are put into tracking URLs. Clicks are routed by click type to a deep link, an in-app
 * page or an APK download.
 */
package com.seldeno.sdk.ads.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.seldeno.sdk.ads.activity.WebViewActivity;
import com.seldeno.sdk.ads.models.ClickEvent;
import com.seldeno.sdk.ads.models.YKMode;
import com.seldeno.sdk.ads.models.Vec2;
import com.seldeno.sdk.ads.models.bean.ADSize;
import com.seldeno.sdk.ads.models.bean.AdEntity;
import com.seldeno.sdk.ads.models.bean.AdResponse;
import com.seldeno.sdk.ads.util.EntityGenerator;
import com.seldeno.sdk.ads.util.RequestExecutor;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.core.managers.ReqManager;
import com.seldeno.sdk.core.pi.IAD;
import com.seldeno.sdk.core.pi.IAdListener;
import com.seldeno.sdk.core.pi.OnDownloadListener;
import com.seldeno.sdk.core.thread.AdContentRunnable;
import com.seldeno.sdk.core.thread.LoadNextAdTask;
import com.seldeno.sdk.core.thread.AdTimeoutTask;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.comm.util.AndroidUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.core.util.YKHttpRequestUtil;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class AdsView extends RelativeLayout implements IAD {

    /**
     * Passed to every ad request; nothing in this class assigns it.
     */
    private String ip = "";
    private String publisherId;
    protected IAdListener iAdListener;
    /**
     * Bound to the main looper, so runnables posted from the request thread run on the UI thread,
     * where views may be touched.
     */
    protected Handler updateHandler = new Handler(Looper.getMainLooper());
    private int isAccessCoarseLocation;
    private int isAccessFineLocation;
    boolean isInternalBrowser = false;
    /**
     * Replaced by every loadContent call, with null on a failed request; a non-null value is what
     * loadView and the click check test for.
     */
    protected AdResponse response;
    /**
     * First ad of the latest non-null response; the click, download and refresh paths read it
     * without a null check, so they need one successful load first.
     */
    private AdEntity adEntity;

    /**
     * Also used as the message code of every onNoAD report from noContent and timeout.
     */
    public final int LOAD_IMAG_SUCCESS = 10000;
    public final int ON_CLOSE = 10001;

    /**
     * Only a visible window gets a reload timer: resume makes a fresh one and pause drops it, so
     * no refresh is pending while hidden.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            resume();
        } else {
            pause();
        }
    }

    public void setAggAdListener(IAdListener iAdListener) {
        this.iAdListener = iAdListener;
    }

    /**
     * Runs the first ad request off the UI thread; destroy shuts it down, and the showContent
     * runnable checks that to skip late results.
     */
    protected ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);
    public boolean isInternalBrowser() {
        return isInternalBrowser;
    }

    public void setInternalBrowser(boolean isInternalBrowser) {
        this.isInternalBrowser = isInternalBrowser;
    }

    int count = 0;

    /**
     * Keys match in any case, but values are read with the exact keys shown. mode "true" gives
     * LIVE and any other value TEST; width and height are dp integers, and a non-numeric value
     * makes Integer.valueOf throw. Example: {mode=false, width=320, height=50} gives TEST and a
     * 320 by 50 request.
     */
    public AdsView(final Context context, String publisherId, Hashtable<String, String> params) {
        super(context);
        Set<String> keys = params.keySet();
        for (String key : keys) {
            if (key.equalsIgnoreCase("includeLocation")) {
               this.includeLocation = Boolean.valueOf(params.get("includeLocation"));
            } else if (key.equalsIgnoreCase("animation")) {
                this.animation = Boolean.valueOf(params.get("animation"));
            } else if (key.equalsIgnoreCase("mode")) {
                mode = Boolean.valueOf(params.get("mode")) ? YKMode.LIVE : YKMode.TEST;
                EntityGenerator.getInstance(context).setMode(mode);
            } else if (key.equalsIgnoreCase("width")) {
                width = Integer.valueOf(params.get("width"));
            } else if (key.equalsIgnoreCase("height")) {
                height = Integer.valueOf(params.get("height"));
            }
        }

        this.publisherId = publisherId;

        // initialize runs before loadView so the subclass's views exist before any response can be
        // shown.
        initialize(context);
        loadView();
    }

    public AdsView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            int count = attrs.getAttributeCount();

            // Iterate over the attributes and check for the ones we care about
            for (int i = 0; i < count; i++) {
                String key = attrs.getAttributeName(i);

                String value = null;
                // A resource reference is resolved with getString, falling back to the raw
                // attribute text if the lookup throws; a literal value is used as given.
                if (key.equals("publisherId")) {
                    int resource = attrs.getAttributeResourceValue(i, 0);
                    if (resource != 0) {
                        try {
                            publisherId = context.getString(resource);
                        } catch (Exception e) {
                            publisherId = attrs.getAttributeValue(i);
                        }
                    } else {
                        publisherId = attrs.getAttributeValue(i);
                    }
                    YeahkaLogUtil.d("sdk Publisher Id:" + publisherId);
                } else if (key.equals("mode")) {
                    value = attrs.getAttributeValue(i);
                    // Only "test" in any case changes the mode; any other value keeps the LIVE
                    // default.
                    if (value != null && value.equalsIgnoreCase("test")) {
                        mode = YKMode.TEST;
                        EntityGenerator.getInstance(context).setMode(mode);
                    }
                    YeahkaLogUtil.d("sdk Mode:" + value);
                } else if (key.equals("animation")) {
                    animation = attrs.getAttributeBooleanValue(i, false);
                    YeahkaLogUtil.d("sdk Animation:" + animation);
                } else if (key.equals("includeLocation")) {
                    includeLocation = attrs.getAttributeBooleanValue(i, false);
                    YeahkaLogUtil.d("sdk includeLocation:" + includeLocation);
                }
            }
        }

        initialize(context);
        loadView();
    }

    public AdsView(final Context context, final String publisherId,
                   final boolean includeLocation, boolean animation) {
        this(context, publisherId, YKMode.LIVE, includeLocation, animation);
    }

    public AdsView(Context context, String publisherId, YKMode mode,
                   boolean includeLocation, boolean animation) {
        super(context);
        this.publisherId = publisherId;
        this.mode = mode;
        EntityGenerator.getInstance(context).setMode(this.mode);
        this.includeLocation = includeLocation;
        this.animation = animation;

        initialize(context);
        loadView();
    }

    /**
     * These initializers run right after super() and before the constructor bodies above, so the
     * values those bodies set are kept.
     */
    protected boolean animation = false;
    protected YKMode mode = YKMode.LIVE;
    private boolean includeLocation = false;

    /**
     * Sizes in dp; 0 means not given, and the subclass then picks its own default.
     */
    protected int height = 0;
    protected int width = 0;

    /**
     * Builds the HTML as one impression tag per image-tracking URL, then, if there are
     * click-tracking URLs, a script and an opening div carrying them, then the content, then the
     * closing div. The URL lists are read from the adEntity field. Example: thclkurl {"a","b"}
     * gives the list text 'a','b'.
     */
    protected String addAdditionalTracking(final String content,
                                           final String[] imgtrackingUrls,
                                           final String[] thclkUrls) {

        StringBuffer sb = new StringBuffer();
        boolean hasThclkurl = false;
        if (adEntity.getImgtracking() != null && adEntity.getImgtracking().length != 0) {
            for (String tracking : adEntity.getImgtracking()) {
                sb.append(MessageFormat.format(Constants.DEFAULT_DOM_ADIMPTRC, tracking));
            }
        }

        if (adEntity.getThclkurl() != null && adEntity.getThclkurl().length != 0) {
            sb.append(Constants.DEFAULT_DOM_ADCLCTRSCRIPT);
            StringBuffer quotedUrls = new StringBuffer();
            for (String url : adEntity.getThclkurl()) {
                quotedUrls.append( new StringBuilder("'").append(url).append("',").toString());
            }
            // Drops the trailing comma; the list is known to be non-empty here.
            String urlList = quotedUrls.substring(0, quotedUrls.length() - 1);
            sb.append(MessageFormat.format(Constants.DEFAULT_DOM_ADCLCTRDIV, urlList));
            hasThclkurl = true;
        }
        sb.append(content);
        if (hasThclkurl) {
            sb.append(Constants.DEFAULT_DIV_END);
        }
        return sb.toString();
        }

    protected abstract void showContent();
    private ClickEvent clickEvent = new ClickEvent(new Vec2(0, 0), new Vec2(0, 0));
    // A failed request is told on the UI thread, where the app's listener may change its views.
    final Runnable noContent = new Runnable() {
        @Override
        public void run() {
            if (iAdListener != null)
                iAdListener.onNoAD(new AdMessage(LOAD_IMAG_SUCCESS, "request ad failed!"));
        }
    };
    final Runnable showContent = new Runnable() {
        @Override
        public void run() {
            // A response that arrives after destroy shows nothing.
            if (scheduler.isShutdown()) return;
            showContent();
            doTracking();
        }
    };

    /**
     * Exists only between resume and pause; startReloadTimer does nothing while it is null.
     */
    private Timer reloadTimer;
    /**
     * Set when a finger moves past TOUCH_DISTANCE on either axis; such a gesture is not reported
     * as a click.
     */
    private boolean touchMove;
    /**
     * One-shot timeout for the ad request; created on first use by getAdContent.
     */
    private Timer watchDogTimer;

    protected void startReloadTimer() {
        YeahkaLogUtil.d("start reload timer");
        if (reloadTimer == null) return;
        // Refresh is given in seconds; 30 gives a single LoadNextAdTask after 30000 ms, not a
        // repeating one.
        int delay = adEntity.getRefresh() * 1000;
        YeahkaLogUtil.d("set timer: " + delay);
        TimerTask timerTask = new LoadNextAdTask<>(AdsView.this);
        reloadTimer.schedule(timerTask, delay);
    }

    /**
     * Cancelling discards any pending LoadNextAdTask; the null marks that no refresh may be
     * scheduled until resume.
     */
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

    /**
     * Replaces any old timer with an empty one; nothing is scheduled until startReloadTimer runs.
     */
    public void resume()
    {
        if (reloadTimer != null)
        {
            reloadTimer.cancel();
            reloadTimer = null;
        }
        reloadTimer = new Timer();

        YeahkaLogUtil.d("response: " + response);

    }

    public abstract void doTracking();


    public void loadView() {
        //If a response already exists, see if we should refresh. Otherwise
        //do an initial ad request.
        if (response != null && adEntity.getRefresh() > 0) {
            startReloadTimer();
        } else {
            // A zero delay runs the request as soon as a pool thread is free.
            scheduler.schedule(new AdContentRunnable(this), 0, TimeUnit.MILLISECONDS);
        }
    }


    protected OnTouchListener onTouchListener = new OnTouchListener() {
        private float downX;
        private float downY;

        // DOWN keeps the view-relative point for the move test and the screen point and time in
        // clickEvent; UP adds the end point, time and view-relative action point, and reports a
        // click only when an ad is loaded and the finger did not move. The result of this layout's
        // onTouchEvent decides whether the WebView also gets DOWN and UP.
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchMove = false;
                    downX = event.getX();    //取第一个触点的坐标
                    downY = event.getY();
                    clickEvent.setStartPoint(new Vec2((int)event.getRawX(), (int)event.getRawY()));
                    clickEvent.setStartTime(System.currentTimeMillis());
                    performClick();
                }

                // Returning true consumes every move, so the WebView never scrolls with it.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float moveX = event.getX();
                    float deltaX = downX - moveX;
                    if (Math.abs(deltaX) > Constants.TOUCH_DISTANCE) {
                        touchMove = true;
                    }

                    float moveY = event.getY();
                    float deltaY = downY - moveY;
                    if (Math.abs(deltaY) > Constants.TOUCH_DISTANCE) {
                        touchMove = true;
                    }
                    YeahkaLogUtil.d("touchMove: " + touchMove);
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    clickEvent.setEndPoint(new Vec2((int)event.getRawX(), (int)event.getRawY()));
                    clickEvent.setEndTime(System.currentTimeMillis());
                    clickEvent.setActionPoint(new Vec2((int)event.getX(), (int)event.getY()));
                    if (response != null && !touchMove) {
                        if (iAdListener != null) {
                            iAdListener.onADClicked();
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return onTouchEvent(event);
        }
    };

    /**
     * Click trackers fire first. Then, only when an ad with a click URL is loaded and
     * skipPreflight is set, the click type chooses the action. Example: a deep-link ad whose app
     * is not installed fails the first test, matches no other type and reaches the last branch,
     * which opens the landing view.
     */
    public void openLink() {
        YeahkaLogUtil.e("onClick report");
        Random rand = new Random(100);
        int nRand = rand.nextInt();
        doTracking(adEntity.getThclkurl());
        if (response != null && adEntity.getClickurl() != null) {
            if (adEntity.isSkipPreflight()) {
                if (adEntity.getAdct() == Constants.ADCT_DEEPLINK && AggUtil.isInstall(getContext(), adEntity.getApp_package(), adEntity.getDeeplink())) {
                    String url = adEntity.getDeeplink();
                    // The deep link has its click placeholders filled from clickEvent before it is
                    // opened.
                    doOpenUrl(AggUtil.replaceOne(url, clickEvent));
                    doTracking(adEntity.getDeeplink_urls());
                } else if (adEntity.getAdct() == Constants.ADCT_LANDINGVIEW) {
                    openLandView(getContext(), adEntity);
                } else if (adEntity.getAdct() == Constants.ADCT_DOWNLOAD){
                    downloadApk();
                } else {
                    if (adEntity.getAdct() == Constants.ADCT_LANDING_VIEW_DOWNLOAD) {
                        openLandView(getContext(), adEntity);
                    } else {
                        YeahkaLogUtil.d(" ad with no deepLink app install or adct unknown try open click url : " + adEntity.getClickurl());
                        openLandView(getContext(), adEntity);
                    }

                }
            }
        } else {
            YeahkaLogUtil.d("prefetch url: " + adEntity.getClickurl());
        }
    }

    /**
     * Fires the start-download trackers, then downloads the click URL; on success the downloaded
     * and install trackers fire and installAPK gets the installed trackers. Start, progress and
     * failure are not handled.
     */
    public void downloadApk() {
        Toast.makeText(getContext(), "开始下载……", Toast.LENGTH_SHORT).show();
        doTracking(adEntity.getDownload_urls());
        YKHttpRequestUtil.download(getContext().getApplicationContext(), adEntity.getClickurl(), new OnDownloadListener() {
            @Override
            public void onDownloadStart(String md5) {

            }

            @Override
            public void onDownloadSuccess(String apkPath) {
                doTracking(adEntity.getDownloaded_urls());
                doTracking(adEntity.getInstall_urls());
                AndroidUtil.installAPK(getContext().getApplicationContext(), apkPath, adEntity.getInstalled_urls());
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed() {

            }

        }, 0);
    }

    /**
     * NEW_TASK is needed because the view's context may not be an Activity.
     */
    public void doOpenUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Set the new task flag
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * A null array is a no-op; each URL gets its click placeholders filled from the current
     * clickEvent and is sent as a GET with an empty body.
     */
    public void doTracking(String[] array) {
        if (array == null) {
            return;
        }

        for (String u : AggUtil.replaceClickEvents(array, clickEvent)) {
            ReqManager.getExecutor().send(u, MethodName.GET, "");
        }
    }

    /**
     * Seconds; 3 gives a 3000 ms watchdog.
     */
    private int timeout = 3;

    /**
     * The request is synchronous, so loadContent blocks this thread; both of its paths cancel the
     * watchdog once the request returns, so AdTimeoutTask fires only when the request outlasts the
     * timeout.
     */
    @Override
    public void getAdContent() {
        if (watchDogTimer == null)
        {
            watchDogTimer = new Timer();
        }
        TimerTask timerTask = new AdTimeoutTask(AdsView.this);
        int delay = timeout * 1000;
        watchDogTimer.schedule(timerTask, delay);
        loadContent();
    }

    protected abstract void initialize(Context context);


    /**
     * A null response posts noContent; a response with an empty ad list throws on get(0) and takes
     * the same route through the catch.
     */
    private void loadContent() {
        YeahkaLogUtil.d("starting adRequest thread");
        response = new RequestExecutor().postRequest(EntityGenerator.getInstance
                (getContext()).getAdsRequest(getContext(), publisherId, ip, getType(),
                new ADSize(width, height), includeLocation));
        YeahkaLogUtil.w("loadContent  response = " + response);
        try {
            if (response != null) {
                adEntity = response.getAds().get(0);
                YeahkaLogUtil.d("response received");
                YeahkaLogUtil.d("getVisibility: " + getVisibility());
                updateHandler.post(showContent);
                watchDogTimer.cancel();
            } else {
                YeahkaLogUtil.d("response is null");
                watchDogTimer.cancel();
                if (iAdListener != null) {
                    updateHandler.post(noContent);
                }
            }
        } catch (Throwable e) {
            YeahkaLogUtil.e("Uncaught exception in adRequest thread e = " + e);
            if (iAdListener != null) {
                YeahkaLogUtil.d("notify iAdListener: " + iAdListener.getClass().getName());
                updateHandler.post(noContent);
            }
            YeahkaLogUtil.e(e.getMessage());
        }
        YeahkaLogUtil.d("finishing adRequest thread");
    }

    protected abstract String getType();

    /**
     * Reuses loadContent on the timer thread without arming the watchdog.
     */
    @Override
    public void loadNextAd() {
        YeahkaLogUtil.d("start load next ad");
        loadContent();
    }

    /**
     * Runs on whichever thread calls it, not through updateHandler.
     */
    public void timeout() {
        if (iAdListener != null) {
            iAdListener.onNoAD(new AdMessage(LOAD_IMAG_SUCCESS, "request ad failed!"));
        }
    }

    /**
     * The listener hears the close before the view is removed from its parent.
     */
    public void destroy() {
        if (iAdListener != null) {
            iAdListener.onADClose();
        }
        if (null != this.getParent()) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
        // The view's own timers and thread pool end with it.
        pause();
        if (watchDogTimer != null) {
            watchDogTimer.cancel();
        }
        scheduler.shutdown();
    }

    /**
     * Besides the click URL, each tracking list goes in as an extra so WebViewActivity can fire it
     * at the matching download, deep-link or install step.
     */
    public void openLandView(final Context context, AdEntity adEntity) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(WebViewActivity.URL_KEY, adEntity.getClickurl());
        intent.putExtra(WebViewActivity.START_DOWNLOAD_URL_KEY, adEntity.getDownload_urls());
        intent.putExtra(WebViewActivity.END_DOWNLOAD_URL_KEY, adEntity.getDownloaded_urls());
        intent.putExtra(WebViewActivity.START_DEEP_LINK_URL_KEY, adEntity.getDeeplink_urls());
        intent.putExtra(WebViewActivity.START_INSTALL_URL_KEY, adEntity.getInstall_urls());
        intent.putExtra(WebViewActivity.END_INSTALL_URL_KEY, adEntity.getInstalled_urls());
        context.startActivity(intent);
    }

}
