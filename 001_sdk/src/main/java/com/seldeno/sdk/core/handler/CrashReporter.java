/*
 * Handles a thread that dies with an uncaught exception. It collects package, device and
 * stack-trace details into a map, turns them into a JSON object and posts it to the error
 * endpoint. It then hands the exception to the handler that was the default when the singleton was
 * created. The application field must be set before a crash arrives, because its package manager
 * is read first.
 */
package com.seldeno.sdk.core.handler;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.managers.ReqManager;
import com.seldeno.sdk.core.util.AggUtil;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    // CrashReporter实例
    private static CrashReporter instance;
    public Application application;


    /**
     * The map is kept across calls, so keys from an earlier crash stay unless they are
     * overwritten. Every value becomes a JSON string property.
     */
    private HashMap<String, String> infoMap = new HashMap<String, String>();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    private CrashReporter() {
        // Captures the default handler at first construction. A default installed later is not
        // seen here.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }


    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread,final Throwable throwable) {
        PackageManager pm =  application.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                infoMap.put("packgename", pi.packageName);
                infoMap.put("androidsdk", android.os.Build.VERSION.RELEASE);
            }
            // Runs only if getPackageInfo succeeds. On NameNotFoundException, model, brand and
            // deviceid are all skipped.
            infoMap.put("model", android.os.Build.MODEL);
            infoMap.put("brand", android.os.Build.BRAND);
            infoMap.put("deviceid", AggUtil.getDeviceIMEI(application));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        StringBuffer sb = new StringBuffer();

        String nowTime = dateFormat.format(new Date());
        infoMap.put("time", nowTime);
        if (throwable != null) {
            String errorType = throwable.toString();
            // NO_WRAP Base64 yields one line with no line breaks, using the platform default
            // charset for getBytes.
            infoMap.put("errortype", Base64.encodeToString(errorType.getBytes(), Base64.NO_WRAP));

            // 导致程序崩溃的原因
            StackTraceElement[] elements = throwable.getStackTrace();
            for (StackTraceElement element : elements) {
                // Each frame becomes one line, for example "  at com.a.B.c(B.java:10)" followed by
                // a newline. Frames of the cause are indented by four spaces instead.
                sb.append("  at " + element.toString() + "\n");
            }


            // 导致程序崩溃的原因
            Throwable cause = throwable.getCause();
            // Only the direct cause is appended; causes nested deeper are not walked.
            if (cause != null) {
                sb.append("Caused by: " + cause.toString() + "\n");
                elements = cause.getStackTrace();
                for (StackTraceElement element : elements) {
                    sb.append("    at " + element.toString() + "\n");
                }
            }
        }

        // This key is put even when throwable is null, in which case the buffer is empty.
        infoMap.put("errorreason", Base64.encodeToString(sb.toString().getBytes(), Base64.NO_WRAP));
        if (application != null) {
            final JsonObject adRequest = new JsonObject();

            for (String key : infoMap.keySet()) {
                String value = infoMap.get(key);
                // Null values, such as a missing device id, become "" so that every property is a
                // string.
                if (value == null) {
                    value = "";
                }
                adRequest.addProperty(key, value);
            }

            // The post runs on its own thread and is awaited before the default handler below
            // ends the process.
            Thread poster = new Thread() {
                public final void run() {
                    ReqManager.getInstance(application).post(Constants.ERROR_URL,
                            adRequest.toString());

                }
            };
            poster.start();
            try {
                poster.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Runs after the post thread has finished or the wait was interrupted, passing the crash
        // on to the earlier handler.
        defaultHandler.uncaughtException(thread, throwable);
    }
}
