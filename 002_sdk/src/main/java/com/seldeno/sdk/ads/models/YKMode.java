/*
 * Selects between live and test operation.
 */
package com.seldeno.sdk.ads.models;

import android.support.annotation.Keep;

/**
 * Marks the enum to be kept, names included, when the build shrinks code.
 */
@Keep
public enum  YKMode {
    
    LIVE,
    TEST

}
