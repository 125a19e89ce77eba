// Stand-in for the Tencent GDT ad SDK: only the members this project calls; plain behaviour.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private volatile boolean initialized;

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /** Initialised at once; the app id is not checked. */
    public void initWith(Context context, String appId) {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
