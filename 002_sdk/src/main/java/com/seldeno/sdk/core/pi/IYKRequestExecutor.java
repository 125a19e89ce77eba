package com.seldeno.sdk.core.pi;

import com.seldeno.sdk.core.constants.MethodName;

/**
 * Replaceable at runtime through YeahkaRequestFactory.setRequestManager. The three-argument get
 * returns a value, so it blocks its caller; the four-argument get hands its result to the
 * callback.
 */
public interface IYKRequestExecutor {

    /**
     * 配置app web的UA
     */
    void setUA(String UA);

    /**
     * 关闭请求器
     */
    void close();

    /**
     * 发送请求,不获取返回值
     *
     * @param restApi    请求地址
     * @param methodName get post
     * @param params     参数
     */
    void send(String restApi, MethodName methodName, String params);

    /**
     * get请求
     *
     * @param restApi    请求地址
     * @param methodName get post
     * @param params     参数
     */
    String get(String restApi, MethodName methodName, String params);

    /**
     * byte[] get
     *
     * @param restApi    请求地址
     * @param methodName get post
     * @param params     参数
     */
    @Deprecated
    byte[] getBytes(String restApi, MethodName methodName, String params);

    /**
     * 依据iNetWorkResponse返回结果
     */
    void get(String restApi, MethodName methodName, String params,
             INetWorkResponse iNetWorkResponse);
}
