/*
 * Single-method callback that receives one result as a plain string.
 */
package com.seldeno.sdk.core.pi;

public interface INetWorkResponse {
    void result(String result);
}
