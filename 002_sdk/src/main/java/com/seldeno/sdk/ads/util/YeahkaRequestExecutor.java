package com.seldeno.sdk.ads.util;

import com.seldeno.sdk.ads.models.bean.YKVideoAdsRequest;
import com.seldeno.sdk.ads.models.bean.YeahkaAdResponse;
import com.seldeno.sdk.ads.models.bean.YeahkaAdsRequest;
import com.seldeno.sdk.core.constants.YKMethodName;
import com.seldeno.sdk.core.managers.YeahkaReqManager;
import com.seldeno.sdk.core.util.YKTransFormUtil;
import com.google.gson.Gson;

import java.util.Map;

public class YeahkaRequestExecutor {

    public YeahkaAdResponse getRequest(YKVideoAdsRequest adsRequest, String url) {
        return sendGetRequest(adsRequest, url);
    }

    private YeahkaAdResponse sendGetRequest(YKVideoAdsRequest adsRequest, String url) {
        Gson gson = new Gson();
        String adRequestStr = gson.toJson(adsRequest);
        StringBuilder stringBuilder = new StringBuilder(url);
        Map map = YKTransFormUtil.json2map(adRequestStr);
        String paramStr = YKTransFormUtil.getUrlParamsByMap(map);
        stringBuilder.append("?")
                .append(paramStr);
        String jsonString = YeahkaReqManager.getExecutor().get(stringBuilder.toString(), YKMethodName.GET, "");
        return parse(jsonString);
    }

    public YeahkaAdResponse postRequest(YeahkaAdsRequest adsRequest) {
        return sendPostRequest(adsRequest);
    }

    private YeahkaAdResponse sendPostRequest(YeahkaAdsRequest adsRequest) {
        Gson gson = new Gson();
        String adRequestStr = gson.toJson(adsRequest);
        String jsonString = "";
        return parse(jsonString);
    }

    private YeahkaAdResponse parse(String jsonString) {
        Gson gson = new Gson();
        YeahkaAdResponse response = gson.fromJson(jsonString, YeahkaAdResponse.class);
        return response;
    }
}
