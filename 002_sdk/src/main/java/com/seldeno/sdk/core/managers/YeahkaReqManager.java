/*
 * Wraps one request executor from the request factory and offers fire-and-forget sends and
 * blocking fetches that return a body. The constructor stores the executor in a static field, so
 * getExecutor returns null until getInstance has run once. pullAdConfig builds a YKAdConfig for
 * the key and adid, turns it into a query on the dispatcher-config URL, and fetches it with GET.
 */
package com.seldeno.sdk.core.managers;

import android.content.Context;

import com.seldeno.sdk.ads.util.YeahkaEntityGenerator;
import com.seldeno.sdk.core.constants.MethodName;
import com.seldeno.sdk.core.model.YKAdConfig;
import com.seldeno.sdk.core.model.YKConfig;
import com.seldeno.sdk.core.net.YeahkaRequestFactory;
import com.seldeno.sdk.core.pi.IYKRequestExecutor;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.core.view.YKAdsLayout;

import java.util.Map;

public class YeahkaReqManager {
    private YeahkaReqManager(Context context) {
        executor = YeahkaRequestFactory.getInstance(context).getRequestManager();
    }

    /**
     * Static and set only by the constructor. Every caller shares it through the instance or
     * through getExecutor.
     */
    private static IYKRequestExecutor executor;
    private static YeahkaReqManager instance = null;

    public static YeahkaReqManager getInstance(Context context) {
        if (null == instance) {
            synchronized (YeahkaReqManager.class) {
                if (null == instance) instance = new YeahkaReqManager(context);
            }
        }
        return instance;
    }

    public void storeInfo(YKAdsLayout adsLayout, int type, String countfail) {

    }

    /**
     * Sends params with GET through send, and no response is returned to the caller. post differs
     * only in using POST.
     */
    public void report(String url, String params) {
        executor.send(url, MethodName.GET, params);
    }

    public void post(String url, String params){
        executor.send(url, MethodName.POST, params);
    }

    /**
     * Returns the executor's get result for a plain GET with no params.
     */
    public String pullConfig(String url) {
        return executor.get(url, MethodName.GET, null);
    }

    public String pullAdConfig(String key, String adid, Context context) {
        YKAdConfig adConfig = YeahkaEntityGenerator.getInstance(context).getAdsRequest(context, adid, key);
        return executor.get(buildParamsUrl(adConfig), MethodName.GET, null);
    }

    public static IYKRequestExecutor getExecutor() {
        // Logs at error level on every call whether the executor is still null.
        YeahkaLogUtil.e("getExecutor : executor is Null " + (executor == null));
        return executor;
    }

    /**
     * Appends each key whose value is not null as name=value, with "?" before the first and "&"
     * before the rest. For example, {adid=7, app_key=k} gives CONFIG_URL?adid=7&app_key=k, with
     * keys in the map's iteration order. Values are appended as they are. A null or invalid config
     * yields the bare CONFIG_URL.
     */
    private String buildParamsUrl(YKAdConfig adConfig) {
        if (adConfig != null && adConfig.isValid()) {
            Map<String, Object> params = adConfig.convertHashMap();
            StringBuilder builder = new StringBuilder(YKConfig.CONFIG_URL);
            boolean isFirst = true;
            for (String name : params.keySet()) {
                if (name != null && params.get(name) != null) {
                    if (isFirst) {
                        isFirst = false;
                        builder.append("?");
                    } else {
                        builder.append("&");
                    }
                    builder.append(name).append("=").append(params.get(name));
                }
            }
            return builder.toString();
        } else {
            return YKConfig.CONFIG_URL;
        }
    }


}
