/*
 * Finds or makes the SDK's download folders and starts an APK install in a fixed order. installAPK
 * first decides whether the install permission must be requested. If it must, it hands off to
 * YkInstallActivity and returns, and that activity later calls back with permitted set to true.
 * Otherwise the package name is read from the archive, and YKDownloadService is bound so it can
 * watch for that package. Only after that is the system installer opened.
 */
package com.seldeno.sdk.core.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.IBinder;

import com.seldeno.sdk.ads.activity.YkInstallActivity;
import com.seldeno.sdk.comm.util.AndroidUtil;
import com.seldeno.sdk.core.YKDownloadService;

import java.io.File;

/**
 * 002's Android helpers: those of comm.util.AndroidUtil, the SDK's download folders, and the APK
 * install, through YkInstallActivity while the app may not install packages yet and
 * YKDownloadService, which reports the installed URLs once the package is added.
 */
public class YKAndroidUtil extends AndroidUtil {

    /** The folder dirName under the app's external files folder (else its files folder), made if missing. */
    public static String isExistDir(Context context, String dirName) {
        File root = context.getExternalFilesDir(null);
        // Falls back to internal storage when getExternalFilesDir returns null, as it does when
        // shared storage is unavailable.
        File dir = new File(root != null ? root : context.getFilesDir(), dirName);
        if (!dir.exists()) {
            // The result of mkdirs is ignored, so a caller that needs the folder must check it, as
            // ExternalDirUtil.ensureExternalDir does.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static void installAPK(Context context, String apkPath, String[] installedUrls) {
        // Passes false for permitted, so the install-permission check always runs.
        installAPK(context, apkPath, installedUrls, false);
    }

    /**
     * Starts the package installer for the APK. Unless permitted (YkInstallActivity has asked),
     * an app that may not install packages yet goes through YkInstallActivity first.
     */
    public static void installAPK(Context context, String apkPath, String[] installedUrls, boolean permitted) {
        // canRequestPackageInstalls exists only from API 26, so the version test must come before
        // it. Passing permitted skips the check, so the return from YkInstallActivity does not
        // loop back into it.
        if (!permitted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !context.getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent(context, YkInstallActivity.class);
            // Needed because the context may not be an Activity, and starting an activity from any
            // other context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(YkInstallActivity.INSTALL_APK_PATH_KEY, apkPath);
            intent.putExtra(YkInstallActivity.INSTALL_URL_KEY, installedUrls);
            context.startActivity(intent);
            return;
        }
        // If the archive cannot be parsed, the install watch is skipped but the installer still
        // opens.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info != null) {
            watchInstall(context, info.packageName, installedUrls);
        }
        openPackageInstaller(context, apkPath);
    }

    /** Binds YKDownloadService and hands it the package to watch and the URLs to report. */
    private static void watchInstall(Context context, final String packageName, final String[] installedUrls) {
        // The binding uses the application context, so it does not depend on the caller's activity
        // staying alive.
        Context app = context.getApplicationContext();
        app.bindService(new Intent(app, YKDownloadService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((YKDownloadService.MyBinder) service).getService().addWatchInfo(packageName, installedUrls);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
