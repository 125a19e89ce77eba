/*
 * Implements the request executor on top of static NetHelper calls. send fires a request and
 * discards any body. The three-argument get returns the response string synchronously. The
 * four-argument get runs that synchronous get on the shared YeahkaThreadExecutor pool and hands
 * the result to a callback.
 */
package com.seldeno.sdk.core.net;

import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.core.pi.INetWorkResponse;
import com.seldeno.sdk.core.pi.IYKRequestExecutor;
import com.seldeno.sdk.comm.util.StringUtil;
import com.seldeno.sdk.comm.util.TransFormUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

/**
 * Delegates every request to NetHelper. close only logs and releases nothing.
 */
public class YeahkaOkHttpRequestManager implements IYKRequestExecutor {

    @Override
    public void setUA(String UA) {
        NetHelper.setUA(UA);
    }

    @Override
    public void close() {
        YeahkaLogUtil.d("RequestManager close");
    }

    @Override
    public void send(String url, MethodName methodName, String params) {
        // Only POST and GET are sent; any other MethodName falls to default and nothing goes out.
        switch (methodName) {
            case POST:
                // For POST, params goes to NetHelper unchanged as the request payload, and the
                // returned value is ignored.
                NetHelper.doPostRequest(url, params, 1);
                break;
            case GET:
                String fullUrl;
                // Empty params means the url is requested exactly as given, with no "?" added.
                if (StringUtil.isEmpty(params)) {
                    NetHelper.sendGetRequest(url);
                } else {
                    // params is parsed as JSON into a map, the map is rendered as URL parameters,
                    // and the result is appended after "?".
                    StringBuffer stringBuffer = new StringBuffer(url);
                    String paramStr = TransFormUtil.getUrlParamsByMap(TransFormUtil.json2map(params));
                    fullUrl = stringBuffer.append("?").append(paramStr).toString();
                    NetHelper.sendGetRequest(fullUrl);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String get(String url, MethodName methodName, String params) {
        String res = null;
        YeahkaLogUtil.d("RequestManager get: url = " + url + " methodName = " + methodName.getName() + "\n params = " + params);
        // Unlike send, every non-POST method is fetched as a GET of url alone. params appears only
        // in the log line above, so GET parameters must already be part of url.
        switch (methodName) {
            case POST:
                res = NetHelper.doPostRequest(url, params, 1);
                break;
            default:
                res = NetHelper.doGetHttpResponse(url, 1);
                break;
        }
        return res;
    }

    @Deprecated
    @Override
    public byte[] getBytes(String url, MethodName methodName, String params) {
        // Performs no request and always returns an empty, non-null array after logging.
        byte[] bytes = new byte[0];
        YeahkaLogUtil.d("RequestManager getBytes :  url = " + url + " methodName = " + methodName.getName() + "\n params = " + params);
        return bytes;
    }

    @Override
    public void get(final String url, final MethodName methodName, final String params, final INetWorkResponse iNetWorkResponse) {
        // The request runs on a pool thread, so the callback also fires there, not on the caller's
        // thread. Whatever get returned, including null, is passed through.
        YeahkaThreadExecutor.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String res = get(url, methodName, params);
                if (null != iNetWorkResponse) {
                    iNetWorkResponse.result(res);
                }
            }
        });
    }
}
