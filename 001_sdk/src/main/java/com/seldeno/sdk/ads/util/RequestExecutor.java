/*
 * Sends ad requests through ReqManager's executor and turns the JSON reply into an AdResponse.
 * Video requests are flattened into URL query parameters and sent with GET, other requests are
 * sent with POST and a JSON body. Both replies go through parse, which returns null unless the
 * return code is "200" and at least one ad is present, and which sets refresh, preflight and ad
 * type on the first ad from its material type.
 */
package com.seldeno.sdk.ads.util;

import com.seldeno.sdk.ads.models.YKAdType;
import com.seldeno.sdk.ads.models.bean.AdEntity;
import com.seldeno.sdk.ads.models.bean.AdResponse;
import com.seldeno.sdk.ads.models.bean.AdsRequest;
import com.seldeno.sdk.ads.models.bean.VideoAdsRequest;
import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.core.managers.ReqManager;
import com.seldeno.sdk.comm.util.TransFormUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class RequestExecutor {
    /**
     * 视频广告请求
     *
     * @param request 请求参数
     * @return 响应体
     */
    public AdResponse getRequest(VideoAdsRequest request) {
        return sendGetRequest(request);
    }

    /**
     * 发送GET请求
     *
     * @param request 请求参数
     * @return 响应体
     */
    private AdResponse sendGetRequest(VideoAdsRequest request) {
        Gson gson = new Gson();
        String jsonBody = gson.toJson(request);

        StringBuilder stringBuilder = new StringBuilder("https://app.ads.example/api.m");
        // The request is serialized to JSON, turned into a map and joined into URL parameters
        // after "?", so its fields become query parameters.
        String params = TransFormUtil.getUrlParamsByMap(TransFormUtil.json2map(jsonBody));
        stringBuilder.append("?").append(params);
        // The executor is called with the GET method and an empty body; the raw reply string goes
        // to parse.
        String jsonRsp = ReqManager.getExecutor().get(stringBuilder.toString(), MethodName.GET, "");


        return parse(jsonRsp);
    }


    /**
     * 广告请求
     *
     * @param request 请求参数
     * @return 响应结果
     */
    public AdResponse postRequest(AdsRequest request) {
        return sendPostRequest(request);
    }

    /**
     * 发送HTTP POST请求
     *
     * @param request 请求参数
     * @return 响应结果
     */
    private AdResponse sendPostRequest(AdsRequest request) {
        Gson gson = new Gson();
        String jsonBody = gson.toJson(request);


        // The same executor call carries the POST method with the serialized request as body.
        String jsonRsp = ReqManager.getExecutor().get("https://sdk.ads.example/sdk", MethodName.POST, jsonBody);

        return parse(jsonRsp);
    }

    /**
     * 解析数据
     *
     * @param jsonRsp json 数据
     * @return 响应bean
     */
    private AdResponse parse(String jsonRsp) {
        // Returns the parsed response only when it is non-null, has return code "200" and has a
        // non-empty ad list; every other case yields null, so callers cannot tell a failure from
        // an empty reply.
        Gson gson = new Gson();
        AdResponse response;
        try {
            response = gson.fromJson(jsonRsp, AdResponse.class);
        } catch (JsonSyntaxException e) {
            // A body that is not JSON, such as an error page, is no ad.
            return null;
        }
        // A failed request or an empty body parses to null; a response without ads is no ad.
        if (response != null && "200".equals(response.getReturncode())
                && response.getAds() != null && !response.getAds().isEmpty()) {
            List<AdEntity> ads = response.getAds();
            // 根据素材类型设置广告类型
            switch (ads.get(0).getAdmt()) {
                case Constants.VIDEO_AD:
                    // Video ads refresh every 15 and skip the preflight step, and are played as
                    // VAST.
                    ads.get(0).setRefresh(15);
                    ads.get(0).setSkipPreflight(true);
                    ads.get(0).setAdtype(YKAdType.VAST);
                    break;

                case Constants.IMG_AD:
                case Constants.NATIVE_AD:
                    ads.get(0).setRefresh(15);
                    ads.get(0).setSkipPreflight(true);
                    ads.get(0).setAdtype(YKAdType.PARAMTER);
                    break;

                case Constants.DEFAULT_HTML_AD:
                    ads.get(0).setRefresh(15);
                    // HTML ads get the same refresh but keep whatever skipPreflight value they
                    // arrived with.
                    ads.get(0).setAdtype(YKAdType.HTML);
                    break;

            }
            return response;
        }

        return null;
    }

}
