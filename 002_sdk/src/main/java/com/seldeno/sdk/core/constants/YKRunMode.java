/*
 * Two run modes, each carrying a boolean flag: DEBUG is true and RELEASE is false. The flag is
 * read through getValue.
 */
package com.seldeno.sdk.core.constants;

public enum  YKRunMode {

    DEBUG(true), RELEASE(false);

    private boolean value;

    YKRunMode(boolean mode) {
        this.value = mode;
    }

    /**
     * Both constants return the same string, so this names the setting, not the mode.
     */
    public String getKEY() {
        return "RUN_MODE";
    }

    public boolean getValue() {
        return this.value;
    }

}
