/*
 * Two run modes, each carrying a boolean flag: DEBUG is true and RELEASE is false.
 */
package com.seldeno.sdk.core.constants;

/**
 * 该类用于包内的测试环境配置
 */

public enum RunMode {
	DEBUG(true),
    RELEASE(false);

    private boolean value;


    RunMode(boolean value) {
        this.value = value;
    }


    /**
     * Returns the same key for both constants.
     */
    public final String getKEY(){return "RUN_MODE";}

    /**
     * 获取开启的模式状态
     */
    public final boolean getValue(){return this.value;}

}
