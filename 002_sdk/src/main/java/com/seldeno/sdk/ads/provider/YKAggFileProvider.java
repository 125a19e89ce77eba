package com.seldeno.sdk.ads.provider;

import android.support.v4.content.FileProvider;
import android.util.Log;

public class YKAggFileProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        Log.d("yeahka_AD_sdk", "start with: 1.0.0");
        return super.onCreate();
    }
}
