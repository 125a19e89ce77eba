/*
 * Carries out HTTP requests for the SDK by handing each call to the static NetHelper helpers. send
 * fires a request and returns nothing. The three-argument get blocks and returns the response
 * text. The four-argument get runs that blocking get as a task on the YeahkaThreadExecutor. Only
 * send folds JSON params into a GET query string. Holds no state of its own.
 */
package com.seldeno.sdk.comm.net;

import com.seldeno.sdk.core.net.NetHelper;

import com.seldeno.sdk.core.net.YeahkaThreadExecutor;

import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.core.pi.INetWorkResponse;
import com.seldeno.sdk.comm.pi.IRequestExecutor;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.util.StringUtil;
import com.seldeno.sdk.comm.util.TransFormUtil;

public class OkHttpRequestManager implements IRequestExecutor {

    /**
     * The agent string goes to NetHelper's static setter and is not kept on this instance.
     */
    @Override
    public void setUA(String UA) {
        NetHelper.setUA(UA);
    }

    /**
     * Only logs; nothing is released here.
     */
    @Override
    public void close() {
        YeahkaLogUtil.d("RequestManager close");
    }


    @Override
    public void send(String url, MethodName methodName, String params) {
        switch (methodName) {
            case GET:
                // Empty params send the url unchanged. Otherwise the JSON text becomes a map, then
                // a parameter string, so url "/ad" becomes "/ad?" followed by that string.
                if (StringUtil.isEmpty(params)) {
                    NetHelper.sendGetRequest(url);

                } else {
                    StringBuffer bufferUrl = new StringBuffer(url);
                    String param = TransFormUtil.getUrlParamsByMap(TransFormUtil.json2map(params));
                    bufferUrl.append("?").append(param);
                    NetHelper.sendGetRequest(bufferUrl.toString());
                }
                break;
            case POST:
                NetHelper.doPostRequest(url, params, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public String get(String url, MethodName methodName, String params) {
        String result;
        switch (methodName) {
            case POST:
                result = NetHelper.doPostRequest(url, params, 1);
                break;
            // Every method other than POST, GET included, ends here, and params are not sent.
            default:
                result = NetHelper.doGetHttpResponse(url, 1);
                break;
        }
        return result;
    }

    @Override
    public byte[] getBytes(String url, MethodName methodName, String params) {
        // Always returns an empty array; the request is only logged.
        byte[] result = new byte[0];
        YeahkaLogUtil.d("RequestManager getBytes :  url = " + url + " methodName = " + methodName.getName() + "\n params = " + params);
        return result;
    }

    @Override
    public void get(final String url, final MethodName methodName, final String params, final INetWorkResponse listener) {
        // The blocking get runs on the YeahkaThreadExecutor worker, so the listener is called off the
        // caller's thread. A null listener just drops the result.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String result = get(url, methodName, params);
                if (listener != null) {
                    listener.result(result);
                }
            }
        };
        YeahkaThreadExecutor.getInstance().addTask(task);
    }
}
