/*
 * Holds one ad source's settings as a serializable bean: network identifier, priority, show type,
 * IDs, keys, size, report URLs and DSP mapping values. Instances sort by ascending priority
 * through compareTo. getAdtype folds the source string and showType into one integer code, and
 * getServerAdType returns that code unchanged.
 */
package com.seldeno.sdk.core.model;

import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.io.Serializable;

public class YeahkaAdSourceData implements Serializable, Comparable<YeahkaAdSourceData> {
    public String source; // eg: csj ylh jg yk
    public int priority; // 优先级
    public int showType;
    public String adid; // 广告ID
    public String appKey; // APPKEY
    public int integration_way; //集成方式
    public int id; // 广告ID
    public int timeout;

    /**
     * Size is kept private behind setters and getters and stays 0 until set.
     */
    private int width;
    private int height;

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ConfigResBean.YeahkaAdReport report_url; // report_url汇总
    //视频广告
    public int imp_user_daily_demand; // 【客户demand】视频广告，限制用户每天看的IMP上报上限
    public String mapper_dsp_media_id; // 【DSP-Media-ID】当前媒体传到DSP的标识
    public String mapper_dsp_slot_id;  // 【DSP-Slot-ID】当前广告位传到DSP的标识
    public String mapper_dsp_media_key; //当前媒体传到DSP的密钥key
    public String mapper_dsp_slot_key; //当前广告位传到DSP的密钥key
    public float radius;//广告数据的圆角角度

    /**
     * Orders by ascending priority, so sorting puts the lowest priority value first, and equal
     * priorities return 0. Comparing with < and > instead of subtracting keeps extreme values from
     * overflowing.
     */
    @Override
    public int compareTo(YeahkaAdSourceData o) {
        int result = 0;
        int otherPriority = o.priority;
        if (priority < otherPriority) {
            result = -1;
        } else if (priority > otherPriority) {
            result = 1;
        }
        return result;
    }

    /**
     * 获取adType: 广告源类型 * 10 + showType
     *
     * @return adType
     */
    public int getAdtype() {
        int adType;
        int type = 0;
        // source must not be null, because a switch on a String throws NullPointerException. A
        // source matching none of the cases leaves type at 0.
        switch (source) {
            case YKAdConstants.AD_SOURCE_CSJ:
                type = YKAdConstants.AD_SOURCE_CSJ_VALUE;
                break;
            case YKAdConstants.AD_SOURCE_YLH:
                type = YKAdConstants.AD_SOURCE_YLH_VALUE;
                break;
            case YKAdConstants.AD_SOURCE_JG:
                type = YKAdConstants.AD_SOURCE_JG_VALUE;
                break;
            case YKAdConstants.AD_SOURCE_YK:
                type = YKAdConstants.AD_SOURCE_YK_VALUE;
                break;
        }
        // The source code takes the tens digit and showType the units. If the matched constant
        // were 2 and showType were 1, the result is 21; an unmatched source with showType 3 gives
        // just 3.
        adType = type * 10 + showType;
        YeahkaLogUtil.e("adType: " + adType);
        return adType;
    }


    /**
     * type + showtype
     *
     * @return adType
     */
    public int getServerAdType() {
        return getAdtype();
    }


}
