/*
 * Lazily creates one process-wide holder for the IYKRequestExecutor, which defaults to
 * YeahkaOkHttpRequestManager. Callers can swap in another executor, and every later
 * getRequestManager call returns it.
 */
package com.seldeno.sdk.core.net;

import android.content.Context;

import com.seldeno.sdk.core.pi.IYKRequestExecutor;

public class YeahkaRequestFactory {

    private IYKRequestExecutor requestManager;

    private static YeahkaRequestFactory instance = null;

    /**
     * The context argument goes unused; the default executor is created here on the first
     * getInstance.
     */
    private YeahkaRequestFactory(Context context) {
        if (null == requestManager) {
            requestManager = new YeahkaOkHttpRequestManager();
            if (null != requestManager) {
                return;
            }
        }


    }

    /**
     * Only the first call's context reaches the constructor; later calls return the existing
     * instance whatever context they pass.
     */
    public static YeahkaRequestFactory getInstance(Context context) {
        if (null == instance) {
            synchronized (YeahkaRequestFactory.class) {
                if (null == instance) {
                    instance = new YeahkaRequestFactory(context);
                }
            }
        }
        return instance;
    }

    public IYKRequestExecutor getRequestManager() {
        return requestManager;
    }

    public void setRequestManager(IYKRequestExecutor requestManager) {
        this.requestManager = requestManager;
    }
}
