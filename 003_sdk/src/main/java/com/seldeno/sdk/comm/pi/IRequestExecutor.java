package com.seldeno.sdk.comm.pi;

import com.seldeno.sdk.core.pi.INetWorkResponse;

import com.seldeno.sdk.core.constants.MethodName;

/**
 * 抽象网络请求
 */
public interface IRequestExecutor {

    /**
     * Abstracts the transport, so it can be swapped through RequestFactory.setRequestManager.
     */
    public void setUA(String UA);

    /**
     * Each implementation decides what closing releases.
     */
    public void close();

	/**
	 *
	 * @param url
	 * @param methodName GET POST
	 * @param params
	 */
    public void send(String url, MethodName methodName, String params);

	/**
	 *
	 * @param url
	 * @param methodName GET POST
	 * @param params
	 */
	public String get(String url, MethodName methodName, String params);

	/**
	 *
	 * @param url
	 * @param methodName GET POST
	 * @param params
	 */
	@Deprecated
	public byte[] getBytes(String url, MethodName methodName, String params);

	/**
	 * GET or POST request thread runner
	 * @param url
	 * @param methodName GET POST
	 * @param params
	 * @param listener
	 */
	public void get(String url, MethodName methodName, String params, INetWorkResponse listener);
}
