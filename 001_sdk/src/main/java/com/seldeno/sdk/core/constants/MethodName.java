/*
 * Each constant holds its HTTP verb text, which getName returns and which equals the constant's
 * own name.
 */
package com.seldeno.sdk.core.constants;

/** HTTP methods the request executors know. */
public enum MethodName {
    GET("GET"), POST("POST");

    private final String name;

    MethodName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
