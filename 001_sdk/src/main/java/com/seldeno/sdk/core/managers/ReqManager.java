/*
 * Every call goes through the static getExecutor, which asks RequestFactory for its request
 * manager each time. The singleton keeps no state of its own.
 */
package com.seldeno.sdk.core.managers;

import android.content.Context;

import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.core.net.RequestFactory;
import com.seldeno.sdk.core.pi.IRequestExecutor;

/**
 * Thin wrapper that forwards GET and POST calls to the request executor of RequestFactory.
 */
public class ReqManager {
    private static ReqManager instance = null;

    private ReqManager() {
    }

    public static ReqManager getInstance(Context context) {
        if (null == instance) {
            synchronized (ReqManager.class) {
                if (null == instance) instance = new ReqManager();
            }
        }
        return instance;
    }

    public void post(String url, String params) {
        // Returns nothing to the caller; only pullConfig hands back a response body.
        getExecutor().send(url, MethodName.POST, params);
    }

    /** Blocking GET; the body, or null on failure. */
    public String pullConfig(String url) {
        return getExecutor().get(url, MethodName.GET, null);
    }

    /** Callers reach it without an instance (tracking from activities, the service, the own views). */
    public static IRequestExecutor getExecutor() {
        return RequestFactory.getInstance(null).getRequestManager();
    }
}
