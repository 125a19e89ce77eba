/*
 * Holds the parsed configuration answer: a result code, a message that has no getter, and the
 * configuration payload.
 */
package com.seldeno.sdk.core.model;

/**
 * The configuration response: code 0 means the configuration in data is valid.
 */
public class YKAdConfigResBean {
    private int code;
    private String msg;
    private ConfigResBean data;

    public int getCode() {
        return code;
    }

    public ConfigResBean getConfigResBean() {
        return data;
    }
}
