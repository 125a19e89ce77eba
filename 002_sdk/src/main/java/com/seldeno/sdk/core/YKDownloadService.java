/*
 * Runs as a bound service that watches package installs and sends tracking requests when a watched
 * app arrives. onCreate registers the install receiver with this service as its listener. The
 * binder returned by onBind lets callers reach the instance and call addWatchInfo with a package
 * name and its URLs. When the receiver reports that package added or changed, each URL is sent
 * once as a GET and the entry is dropped.
 */
package com.seldeno.sdk.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.seldeno.sdk.ads.receivers.InstallReceiver;
import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.core.managers.YeahkaReqManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 監測apk安裝完成並上報的服務
 */

public class YKDownloadService extends Service implements InstallReceiver.InstallListener {


    // 該map存放了每一個包名對應的監測信息
    private ConcurrentHashMap<String, String[]> installWatchMap = new ConcurrentHashMap<>();

    // 安裝監測廣播接收器
    private InstallReceiver mInstallReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // 進行安裝的廣播監測
        mInstallReceiver = InstallReceiver.registerBroadcast(this, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // 創建工具類通信接口binder
        mBinder = new MyBinder();
        return mBinder;
    }

    private MyBinder mBinder;

    public class MyBinder extends Binder {
        public YKDownloadService getService() {
            return YKDownloadService.this;
        }
    }

    /**
     * 外部調用，設置監測的url
     *
     * @param packageName 包名
     * @param urls        監測的url
     */
    public void addWatchInfo(String packageName, String[] urls) {
        if (packageName != null && urls != null) {
            // A later call for the same package replaces its URL array. Calls with a null name or
            // array are ignored, which also keeps nulls out of the ConcurrentHashMap, since it
            // rejects them.
            installWatchMap.put(packageName, urls);
        }
    }

    /**
     * 安裝完成
     *
     * @param pkgName 包名
     */
    @Override
    public void onAddedPackage(String pkgName) {

        // A package that was never registered, or was already reported and removed, finds no entry
        // and sends nothing.
        String[] urls = installWatchMap.get(pkgName);
        if (urls != null) {
            // 上報
            doTracking(urls);
            // 從map中刪除指定的包名信息
            installWatchMap.remove(pkgName);
        }
    }

    @Override
    public void onChangedPackage(String pkgName) {
        // A replaced package is handled like a new install, so an update of a watched package also
        // triggers its report.
        onAddedPackage(pkgName);
    }

    @Override
    public void onRemovedPackage(String packageName) {

    }

    /**
     * 調用API上報
     *
     * @param urls 該包名下需要上報的url
     */
    public void doTracking(String[] urls) {
        if (urls != null) {
            for (String url : urls) {
                // Each URL goes out as a GET with an empty body through the request manager's
                // executor.
                YeahkaReqManager.getExecutor().send(url, MethodName.GET, "");
            }
        }
    }

}
