// Stand-in for the Kuaishou (KS) ad SDK: only the members this project calls; plain behaviour.
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {

    private static KsLoadManager loadManager;

    private KsAdSDK() {
    }

    public static synchronized void init(Context context, SdkConfig config) {
        if (loadManager == null) {
            loadManager = new KsLoadManager();
        }
    }

    /** Null until init. */
    public static synchronized KsLoadManager getLoadManager() {
        return loadManager;
    }
}
