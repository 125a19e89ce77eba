/*
 * Catches any uncaught exception in the process, gathers package and device details and the
 * exception's text and stack trace into one shared map, posts them as JSON to an error endpoint,
 * then passes the crash to the handler that was installed before it. Call getInstance before init:
 * the constructor records the earlier default handler, and init then sets the context and replaces
 * that handler with this one.
 */
package com.seldeno.sdk.core.handler;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import com.seldeno.sdk.core.managers.YeahkaReqManager;
import com.seldeno.sdk.core.util.AggUtil;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class YKCrashHandler implements Thread.UncaughtExceptionHandler{
    // 程序的Context对象
    private Application mContext;




    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    // CrashHandler实例
    private static YKCrashHandler instance;
    /**
     * collectDeviceInfo fills this map first and uploadCrashInfo fills it next; the whole map then
     * becomes the JSON body. The map lives on the single instance, so a later crash overwrites the
     * same keys.
     */
    private HashMap<String, String> paramHashMap = new HashMap<String, String>();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");


    /**
     * 初始化
     */
    public void init(Application context) {
        mContext = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static YKCrashHandler getInstance() {
        if (instance == null) {
            synchronized (YKCrashHandler.class) {
                if (instance == null) {
                    instance = new YKCrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * The handler read here is the one installed before this instance exists, which is what
     * uncaughtException falls back to after init replaces it.
     */
    private YKCrashHandler() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Device keys must be in the map before uploadCrashInfo serializes it.
        collectDeviceInfo(mContext);
        // This posts on its own thread and waits for it, so the report is sent before the crash
        // is handed on.
        uploadCrashInfo(ex);

        //交给系统默认的异常处理器去结束程序
        mDefaultHandler.uncaughtException(thread, ex);

    }


    private void uploadCrashInfo(Throwable ex) {

        StringBuffer sb = new StringBuffer();


        String time = dateFormat.format(new Date());
        paramHashMap.put("time",time);

        if (ex != null) {
            // ex.toString() gives the class name and message; NO_WRAP keeps the Base64 on one line
            // with no trailing newline.
            paramHashMap.put("errortype", Base64.encodeToString(ex.toString().getBytes(), Base64.NO_WRAP));
            StackTraceElement[] elements = ex.getStackTrace();
            // Example: an exception with two frames whose cause has one frame gives two "  at"
            // lines, one "Caused by:" line and one "    at" line. Only the direct cause is
            // included.
            for (StackTraceElement element : elements) {
                sb.append("  at " + element.toString() + "\n");
            }
            Throwable cause = ex.getCause();
            if (cause != null) {
                sb.append("Caused by: " + cause.toString() + "\n");
                StackTraceElement[] causeElements = cause.getStackTrace();
                for (StackTraceElement element : causeElements) {
                    sb.append("    at " + element.toString() + "\n");
                }
            }

        }
        // Set even when ex is null; the value then encodes an empty string.
        paramHashMap.put("errorreason",Base64.encodeToString(sb.toString().getBytes(),Base64.NO_WRAP));
        //执行post
        if (mContext != null) {
            final JsonObject jsonObject = new JsonObject();
            for (String key : paramHashMap.keySet()) {
                String value = paramHashMap.get(key);
                // Null values are sent as empty strings so the key is still present.
                jsonObject.addProperty(key, value == null ? "" : value);
            }
            // The request runs off the crashing thread because Android rejects network access on
            // the main thread, and the crash may happen there.
            Thread post = new Thread() {
                @Override
                public void run() {
                    YeahkaReqManager.getInstance(mContext).post("https://stats.sdk.example/sdk/err", jsonObject.toString());
                }
            };
            post.start();
            try {
                // If interrupted, the trace is printed and the crash is passed on without waiting
                // further.
                post.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 收集设备参数信息
     */
    private void collectDeviceInfo(Application ctx) {
        PackageManager pm = ctx.getPackageManager();
        try {
            // If this lookup throws, none of the keys below are added, because they follow it
            // inside the same try.
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                paramHashMap.put("packgename",pi.packageName);

                // Holds the OS release string, not the numeric API level.
                paramHashMap.put("androidsdk", Build.VERSION.RELEASE);
            }

            //设备型号版本
            paramHashMap.put("model",Build.MODEL);
            //设备制造商
            paramHashMap.put("brand",Build.BRAND);
            paramHashMap.put("deviceid", AggUtil.getDeviceIMEI(ctx));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

}
