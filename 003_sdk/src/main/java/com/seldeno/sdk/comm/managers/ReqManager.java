/*
 * Wraps the IRequestExecutor that RequestFactory provides behind a lazily created singleton.
 * getInstance must run once with a context before getExecutor or any instance method is used, and
 * later calls ignore their context argument.
 */
package com.seldeno.sdk.comm.managers;

import android.content.Context;

import com.seldeno.sdk.comm.net.RequestFactory;
import com.seldeno.sdk.comm.pi.IRequestExecutor;
import com.seldeno.sdk.comm.view.AdRotationView;
import com.seldeno.sdk.core.constants.MethodName;

/**
 * 网络请求入口，转发给 RequestFactory 提供的 IRequestExecutor
 */
public class ReqManager {
    /**
     * Set only by the constructor, so getExecutor returns null until getInstance has run once.
     */
    private static IRequestExecutor executor;
    private static ReqManager instance = null;

    private ReqManager(Context context) {
        // Only this constructor sets the static executor, so it is assigned once, when the single
        // instance is built.
        executor = RequestFactory.getInstance(context).getRequestManager();
    }

    public static ReqManager getInstance(Context context) {
        if (null == instance) {
            synchronized (ReqManager.class) {
                // The second null check, made inside the lock, stops two threads that both saw
                // null from each creating an instance.
                if (null == instance) instance = new ReqManager(context);
            }
        }
        return instance;
    }

    public static IRequestExecutor getExecutor() {
        return executor;
    }

    /**
     * GET, returning the body, or null when the request fails.
     */
    public String pullConfig(String url) {
        return executor.get(url, MethodName.GET, "");
    }

    public void post(String url, String params) {
        // No outcome of send is returned to the caller.
        executor.send(url, MethodName.POST, params);
    }

    public void storeInfo(AdRotationView adsLayout, int type, String state) {

    }
}
