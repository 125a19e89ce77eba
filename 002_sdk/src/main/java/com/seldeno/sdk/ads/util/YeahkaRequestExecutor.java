/*
 * Sends a video ad request as a GET. Gson serializes the request to JSON, the JSON is flattened to
 * a map and then to a query string, the shared request executor fetches the reply, and Gson maps
 * it to a YeahkaAdResponse.
 */
package com.seldeno.sdk.ads.util;

import com.seldeno.sdk.ads.models.bean.VideoAdsRequest;
import com.seldeno.sdk.ads.models.bean.YeahkaAdResponse;
import com.seldeno.sdk.ads.models.bean.AdsRequest;
import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.core.managers.YeahkaReqManager;
import com.seldeno.sdk.comm.util.TransFormUtil;
import com.google.gson.Gson;

import java.util.Map;

public class YeahkaRequestExecutor {

    public YeahkaAdResponse getRequest(VideoAdsRequest adsRequest, String url) {
        return sendGetRequest(adsRequest, url);
    }

    /**
     * Unlike YKRequestExecutor, nothing here catches errors, so a failure while building the query
     * string reaches the caller.
     */
    private YeahkaAdResponse sendGetRequest(VideoAdsRequest adsRequest, String url) {
        Gson gson = new Gson();
        String adRequestStr = gson.toJson(adsRequest);
        StringBuilder stringBuilder = new StringBuilder(url);
        Map map = TransFormUtil.json2map(adRequestStr);
        String paramStr = TransFormUtil.getUrlParamsByMap(map);
        stringBuilder.append("?")
                .append(paramStr);
        String jsonString = YeahkaReqManager.getExecutor().get(stringBuilder.toString(), MethodName.GET, "");
        return parse(jsonString);
    }

    public YeahkaAdResponse postRequest(AdsRequest adsRequest) {
        return sendPostRequest(adsRequest);
    }

    private YeahkaAdResponse sendPostRequest(AdsRequest adsRequest) {
        Gson gson = new Gson();
        String adRequestStr = gson.toJson(adsRequest);
        String jsonString = "";
        return parse(jsonString);
    }

    /**
     * Malformed JSON throws out of this method, and an empty or null body yields null.
     */
    private YeahkaAdResponse parse(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, YeahkaAdResponse.class);
    }
}
