/*
 * HTTP contract: set the user agent, fire a request without reading the reply, or fetch the reply
 * through an INetWorkResponse callback or synchronously as a String or bytes.
 */
package com.seldeno.sdk.core.pi;

import com.seldeno.sdk.core.constants.MethodName;

public interface IRequestExecutor {
    void setUA(String userAgent);
    void close();
    // 只发送请求，不解析返回内容
    void send(String url, MethodName method, String parameters);
    void get(String url, MethodName method, String parameters,INetWorkResponse callBack);
    @Deprecated
    byte[] getBytes(String url, MethodName method, String parameters);
    String get(String url, MethodName method, String parameters);
}
