package com.seldeno.sdk.core.model;

import android.support.annotation.Keep;

/**
 * The "extra" block of the slot config; Gson binds it by field name.
 */
@Keep
public class Extra {
    /** Banner refresh in seconds. */
    public int cycletime;
}
