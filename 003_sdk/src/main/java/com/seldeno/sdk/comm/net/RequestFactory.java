/*
 * Keeps one process-wide RequestFactory holding the IRequestExecutor for requests, starting with
 * an OkHttpRequestManager; setRequestManager swaps the executor every later getRequestManager
 * caller receives.
 */
package com.seldeno.sdk.comm.net;

import android.content.Context;

import com.seldeno.sdk.comm.pi.IRequestExecutor;

/**
 * 创建和管理request
 */
public class RequestFactory {

    private static RequestFactory instance = null;

    /**
     * Double-checked lazy creation: only the first call's context reaches the constructor, and
     * later calls return the same instance whatever context they pass.
     */
    public static RequestFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestFactory.class) {
                if (instance == null) {
                    instance = new RequestFactory(context);
                }
            }
        }
        return instance;
    }

    private IRequestExecutor requestManager;

    // 构造方法
    private RequestFactory(Context context) {
        if (requestManager == null) {
            requestManager = new OkHttpRequestManager();
            if(requestManager!=null){
                return;
            }
        }
    }

    public IRequestExecutor getRequestManager() {
        return requestManager;
    }

    public void setRequestManager(IRequestExecutor requestManager) {
        this.requestManager = requestManager;
    }

}
