/*
 * An enum with a single constant; EVERYTIME is the only mode a caller can pass.
 */
package com.seldeno.sdk.core.constants;

/** When the configuration is fetched again; EVERYTIME is the default. */
public enum YKUpdateMode {
    EVERYTIME
}
