/*
 * A process-wide singleton bound to the application context. init runs once: it creates the
 * request manager and registers a lifecycle forwarder that counts started activities and passes
 * resume, pause and destroy on to whatever activityCallback is set. It also reads the WebView user
 * agent and posts a device description on a background thread. The user agent must be read on the
 * main thread, so initUserAgent re-posts itself there when called elsewhere, then stores the value
 * in SdkConfig2 and on the request executor.
 */
package com.seldeno.sdk.comm.managers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.seldeno.sdk.comm.managers.plugin.SdkConfig2;
import com.seldeno.sdk.comm.models.bean.DeviceBean;
import com.seldeno.sdk.comm.util.AndroidUtil;
import com.seldeno.sdk.core.util.AggUtil;

/**
 * 应用环境类
 * 获取WebView的UA，并转发Activity生命周期回调
 */

public class AppEnvironment {

    @SuppressLint("StaticFieldLeak")
    private static AppEnvironment instance = null;
    /**
     * Static and shared by all instances. It is raised on every activity start and lowered on
     * every stop, so a value above zero means some activity is currently started.
     */
    static int startedActivityCount = 0;
    /**
     * Set from outside; while it is null, resume, pause and destroy events are dropped.
     */
    public ActivityCallback activityCallback;
    String userAgent = null;
    Context context;
    /**
     * Set before any of the work below, so a second or re-entrant call returns at once.
     */
    boolean initialized = false;

    // 构造函数
    private AppEnvironment(Context context) {
        this.context = context;
    }

    /**
     * 获取单例引用
     *
     * @param context 上下文
     * @return 返回单例应用
     */
    public static AppEnvironment getInstance(Context context) {
        if (instance == null) {
            synchronized (AppEnvironment.class) {
                if (instance == null) {
                    // Only the application context is kept, so no activity is retained; the
                    // context passed on later calls is ignored.
                    instance = new AppEnvironment(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 启动应用环境：转发Activity生命周期，获取WebView的UA，上报设备信息。只执行一次
     */
    public final void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        ReqManager.getInstance(context);
        ((Application) context).registerActivityLifecycleCallbacks(new ActivityLifecycleForwarder(this));
        initUserAgent();
        // Read back from SdkConfig2 with the string "null" as default. If initUserAgent only
        // posted its work to the main thread, this can still return an earlier stored value or
        // that default.
        userAgent = SdkConfig2.getValue("User_Agent", "null");
        // The bean combines device identifiers from AggUtil with the build brand, model,
        // manufacturer, release and SDK level.
        DeviceBean bean = new DeviceBean();
        bean.setImei(AggUtil.getDeviceIMEI(context));
        bean.setAndroid_id(AggUtil.getAndroidId(context));
        bean.setBrand(Build.BRAND);
        bean.setXh(Build.MODEL);
        bean.setManufacturer(Build.MANUFACTURER);
        bean.setVersion(Build.VERSION.RELEASE);
        bean.setSdk(String.valueOf(Build.VERSION.SDK_INT));
        bean.setUserAgent(userAgent);
        // Runs on its own thread so the network post does not block the caller of init.
        new DeviceInfoReporter(this, new Gson(), bean).start();
    }

    /**
     * 初始化WebView的UA
     */
    final void initUserAgent() {
        // A WebView may only be created on the main thread; off it, the same method is posted to
        // the main looper and takes this branch there.
        if (AndroidUtil.isOnMainThread()) {
            WebView web = new WebView(context);
            String UA = web.getSettings().getUserAgentString();
            // 将UA储存到本地，方便其它用处
            SdkConfig2.getInstance().setValue("User_Agent", UA);
            ReqManager.getExecutor().setUA(UA);
            // The WebView is needed only to read its user-agent string and is destroyed right
            // after.
            web.destroy();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    AppEnvironment.this.initUserAgent();
                }
            });
        }
    }

    public interface ActivityCallback {
        void onPaused(Activity activity);

        void onResumed(Activity activity);

        void onDestroyed(Activity activity);
    }

    /**
     * Posts the device info to the statistics server, off the calling thread.
     */
    static final class DeviceInfoReporter extends Thread {
        final Gson gson;
        final DeviceBean bean;
        final AppEnvironment environment;
        DeviceInfoReporter(AppEnvironment environment, Gson gson, DeviceBean bean) {
            super();
            this.environment = environment;
            this.gson = gson;
            this.bean = bean;
        }

        @Override
        public final void run() {
            // No Runnable was passed to the Thread, so super.run() does nothing; the post is the
            // only work.
            super.run();
            // The bean is serialized with the Gson given in the constructor and sent through the
            // shared request manager.
            ReqManager.getInstance(environment.context).post("https://sdktj.adplatform.example/sdk/info/", this.gson.toJson(bean));
        }
    }

    /**
     * Counts the started activities and hands resume, pause and destroy on to activityCallback.
     */
    static final class ActivityLifecycleForwarder implements Application.ActivityLifecycleCallbacks {
        final AppEnvironment environment;

        ActivityLifecycleForwarder(AppEnvironment environment) {
            this.environment = environment;
        }

        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public final void onActivityStarted(Activity activity) {
            // The count changes only here and in onActivityStopped; the other callbacks leave it
            // alone.
            AppEnvironment.startedActivityCount += 1;
        }

        public final void onActivityResumed(Activity activity) {
            if (this.environment.activityCallback != null) {
                this.environment.activityCallback.onResumed(activity);
            }
        }

        public final void onActivityPaused(Activity activity) {
            if (this.environment.activityCallback != null) {
                this.environment.activityCallback.onPaused(activity);
            }
        }

        public final void onActivityStopped(Activity activity) {
            AppEnvironment.startedActivityCount -= 1;
        }

        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public final void onActivityDestroyed(Activity activity) {
            if (this.environment.activityCallback != null) {
                this.environment.activityCallback.onDestroyed(activity);
            }
        }
    }
}
