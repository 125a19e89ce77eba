/*
 * Holds the cycle time read from the configuration's extra object and exposes it only through a
 * getter.
 */
package com.seldeno.sdk.core.model;

import android.support.annotation.Keep;

/**
 * The extra part of the old configuration (YKAdConstants.CONFIG_STR: "extra":{"cycletime":30}).
 */
@Keep
public class YKExtra {
    private int cycletime;

    public int getCycletime() {
        return cycletime;
    }
}
