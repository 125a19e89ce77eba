package com.seldeno.sdk.comm.constants;

/**
 * 广告位的其它配置，对应配置数据中的 extra
 */
public class ExtraInfo {
    /**
     * 一轮请求结束后再次发起请求的间隔，单位秒
     */
    public int cycleTime;
}
