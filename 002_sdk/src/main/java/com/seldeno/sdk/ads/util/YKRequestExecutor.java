/*
 * Turns an ad request into an HTTP GET. The request's fields become a query string appended to the
 * URL, the SDK's shared request executor fetches the body, and Gson maps the JSON to a
 * YKAdResponse. Parse failures are logged and give null instead of an exception.
 */
package com.seldeno.sdk.ads.util;

import com.seldeno.sdk.ads.models.bean.YKAdResponse;
import com.seldeno.sdk.ads.models.bean.YKAdsRequest;
import com.seldeno.sdk.ads.models.bean.AdsRequest;
import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.core.managers.YeahkaReqManager;
import com.seldeno.sdk.comm.util.TransFormUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.google.gson.Gson;

public class YKRequestExecutor {

    public YKAdResponse getRequest(YKAdsRequest adsRequest, String url) {
        return sendGetRequest(adsRequest, url);
    }

    private YKAdResponse sendGetRequest(YKAdsRequest adsRequest, String url) {
        YeahkaLogUtil.e("sendGetRequest: " + url);
        StringBuilder stringBuilder = new StringBuilder(url);
        // If the field map or the query string cannot be built, the error is swallowed and the
        // request goes out to the bare URL with no '?'.
        try {
            String paramStr = TransFormUtil.getUrlParamsByMap(adsRequest.objectToMap());
            stringBuilder.append("?").append(paramStr);
        } catch (Exception e) {

        }
        YeahkaLogUtil.e(url);
        String jsonString = YeahkaReqManager.getExecutor().get(stringBuilder.toString(), MethodName.GET, "");
        return parse(jsonString);
    }

    public YKAdResponse postRequest(AdsRequest adsRequest) {
        return sendPostRequest(adsRequest);
    }

    private YKAdResponse sendPostRequest(AdsRequest adsRequest) {
        Gson gson = new Gson();
        String adRequestStr = gson.toJson(adsRequest);
        String jsonString = "";
        return parse(jsonString);
    }

    /**
     * Gson returns null for an empty or null body, and malformed JSON is caught and logged, so
     * callers must handle a null response in both cases.
     */
    private YKAdResponse parse(String jsonString) {
        YeahkaLogUtil.d("YkRequestExecutor : " + jsonString);
        Gson gson = new Gson();
        YKAdResponse response = null;
        try {
            response = gson.fromJson(jsonString, YKAdResponse.class);
        } catch (Exception e) {
            YeahkaLogUtil.e(e.getLocalizedMessage());
        }
        return response;
    }
}
