/*
 * status stays 0 and data null until the response fills them; only getters exist.
 */
package com.seldeno.sdk.core.model;

import android.support.annotation.Keep;

/**
 * Root of the slot config response: {"status":200,"data":{...}}.
 */
@Keep
public class RationConfig {
    private int status;
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }
}
