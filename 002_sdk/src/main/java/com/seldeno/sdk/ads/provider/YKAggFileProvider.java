/*
 * A FileProvider that logs a start message under the SDK tag when it is created, and otherwise
 * behaves as its parent.
 */
package com.seldeno.sdk.ads.provider;

import android.support.v4.content.FileProvider;
import android.util.Log;

import com.seldeno.sdk.core.constants.YKAdConstants;

public class YKAggFileProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        Log.d(YKAdConstants.TAG, "start with: 1.0.0");
        return super.onCreate();
    }
}
