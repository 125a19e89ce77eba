/*
 * Implements the request executor on top of NetHelper. send fires a POST or GET and returns
 * nothing, while get returns the response text. The callback form of get runs that same call on a
 * background executor. setUA forwards the user agent to NetHelper and close only logs; getBytes
 * logs its arguments and returns an empty array.
 */
package com.seldeno.sdk.core.net;

import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.core.pi.INetWorkResponse;
import com.seldeno.sdk.core.pi.IRequestExecutor;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.util.StringUtil;
import com.seldeno.sdk.comm.util.TransFormUtil;

public class OkHttpRequestManager implements IRequestExecutor {

    @Override
    public void setUA(String ua) {
        NetHelper.setUA(ua);
    }

    @Override
    public void close() {
        YeahkaLogUtil.d("RequestManager close");
    }

    @Override
    public void send(String url, MethodName methodName, String data) {
        switch (methodName) {
            case POST:
                NetHelper.doPostRequest(url, data, 1);
                break;
            case GET:
                // Non-empty data is read as JSON, turned into URL parameters and appended after a
                // '?', so url is expected to carry no query of its own.
                if (StringUtil.isEmpty(data)) {
                    NetHelper.sendGetRequest(url);
                } else {
                    StringBuffer stringBuffer = new StringBuffer(url);
                    String jsonData = TransFormUtil.getUrlParamsByMap(TransFormUtil.json2map(data));
                    stringBuffer.append("?").append(jsonData);
                    NetHelper.sendGetRequest(stringBuffer.toString());
                }
                break;
        }
    }

    @Override
    public String get(String url, MethodName methodName, String data) {
        String resultData;
        switch (methodName) {
            case POST:
                resultData = NetHelper.doPostRequest(url, data, 1);
                break;
            // Every method other than POST is treated as GET, and data is not sent on that path.
            default:
                resultData = NetHelper.doGetHttpResponse(url, 1);
                break;
        }
        return resultData;
    }
    @Override
    public byte[] getBytes(String url, MethodName methodName, String data) {
        byte[] result = new byte[0];
        YeahkaLogUtil.d("RequestManager getBytes :  url = " + url + " methodName = " + methodName.getName() + "\n params = " + data);
        return result;
    }
    @Override
    public void get(final String url, final MethodName methodName, final String data, final INetWorkResponse callback) {
        // Runs on YeahkaThreadExecutor, so the callback is invoked on that worker thread. A null
        // callback drops the result.
        YeahkaThreadExecutor.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String result = get(url, methodName, data);
                if (callback != null) {
                    callback.result(result);
                }
            }
        });
    }
}
