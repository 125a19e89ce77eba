package com.seldeno.sdk.comm.managers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.seldeno.sdk.comm.managers.plugin.SdkConfig2;
import com.seldeno.sdk.comm.util.AndroidUtil;

/**
 * 应用环境类
 * 获取WebView的UA，并转发Activity生命周期回调
 */

public class AppEnvironment {

    @SuppressLint("StaticFieldLeak")
    private static AppEnvironment instance = null;
    static int startedActivityCount = 0;
    public ActivityCallback callback;
    String userAgent = null;
    Context context;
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
                    instance = new AppEnvironment(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 初始化WebView的UA
     */
    final void initUserAgent() {
        if (AndroidUtil.isOnMainThread()) {
            WebView web = new WebView(context);
            String UA = web.getSettings().getUserAgentString();
            // 将UA储存到本地，方便其它用处
            SdkConfig2.getInstance().setValue("User_Agent", UA);
            ReqManager.getExecutor().setUA(UA);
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
}
