/*
 * Lazily created, process-wide holder of the request executor, which starts as an
 * OkHttpRequestManager and can be swapped through setRequestManager. getInstance uses
 * double-checked locking, so only the first call creates the instance and later contexts have no
 * effect.
 */
package com.seldeno.sdk.core.net;

import android.content.Context;

import com.seldeno.sdk.core.pi.IRequestExecutor;

public class RequestFactory {

    private IRequestExecutor requestManager;
    private static RequestFactory instance = null;
    private RequestFactory(Context mContext){
        if(requestManager == null){
            requestManager = new OkHttpRequestManager();
            if(requestManager != null){
                return;
            }
        }
    }

    public static RequestFactory getInstance(Context mContext){
        if(instance == null){
            synchronized (RequestFactory.class){
                if(instance == null){
                    instance = new RequestFactory(mContext);
                }
            }
        }
        return instance;
    }

    public IRequestExecutor getRequestManager() {
        return requestManager;
    }

    /**
     * Replaces the executor for every later caller of getRequestManager; passing null makes
     * getRequestManager return null.
     */
    public void setRequestManager(IRequestExecutor requestManager) {
        this.requestManager = requestManager;
    }
}
