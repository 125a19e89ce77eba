/*
 * Bound service that sends queued GET requests when a package is installed or updated. onCreate
 * registers an install receiver with this service as the listener, and onDestroy unregisters it.
 * Callers reach the instance through LocalBinder and put URLs into pendingUrls, keyed by package
 * name. onAddedPackage and onChangedPackage send each URL for that package once and then drop the
 * entry.
 */
package com.seldeno.sdk.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.seldeno.sdk.ads.receivers.InstallReceiver;
import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.core.managers.ReqManager;

import java.util.concurrent.ConcurrentHashMap;

public class DownloadService extends Service implements InstallReceiver.InstallListener {

    private InstallReceiver installReceiver;
    private LocalBinder binder;

    /**
     * Maps a package name to the URLs to request once that package is added or changed.
     */
    public ConcurrentHashMap<String,String[]> pendingUrls = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        installReceiver=InstallReceiver.registerBroadcast(this,this);
    }

    @Override
    public void onDestroy() {
        // The receiver registered in onCreate goes with the service.
        unregisterReceiver(installReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new binder, but each one returns this same service instance.
        binder = new LocalBinder();
        return binder;
    }

    @Override
    public void onAddedPackage(String packageName) {
        // The entry is removed after sending, so a later event for the same package sends nothing;
        // packages with no entry are ignored.
        String[] urls = pendingUrls.get(packageName);
        if (urls != null) {
            if(urls!=null){
                for (String url:urls
                        ) {
                    ReqManager.getExecutor().send(url, MethodName.GET,"");
                }
            }
            pendingUrls.remove(packageName);
        }
    }

    @Override
    public void onChangedPackage(String packageName) {
        // An update is treated exactly like an install.
        onAddedPackage(packageName);
    }

    @Override
    public void onRemovedPackage(String packageName) {

    }

    public final class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

}
