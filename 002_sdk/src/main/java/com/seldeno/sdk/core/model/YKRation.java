/*
 * One channel entry of an ad plan: three keys, the server ad type, priority, channel id and name,
 * size and a daily impression limit. The key, type, priority and channel setters return this for
 * chaining, while the width and height setters return nothing. getAdtype derives a combined
 * integer from the channel and the client ad type, and compareTo orders entries by ascending
 * priority.
 */
package com.seldeno.sdk.core.model;

import android.support.annotation.Keep;

import com.seldeno.sdk.comm.util.TransFormUtil;

import java.io.Serializable;

@Keep
public class YKRation implements Comparable<YKRation>, Serializable {
    private String key1;    //渠道id
    private String key2;    //adid
    private String key3;    //媒体id
    private int adtype;     //广告样式
    private int priority;
    private int channel_id;
    private String channel_name;
    private int width;
    private int height;
    /**
     * Defaults to 0 when it is never set. This class gives 0 no special meaning.
     */
    private int daily_imp_limit = 0;

    public int getDaily_imp_limit() {
        return daily_imp_limit;
    }

    public void setDaily_imp_limit(int daily_imp_limit) {
        this.daily_imp_limit = daily_imp_limit;
    }


    public String getKey1() {
        return key1;
    }

    public YKRation setKey1(String key1) {
        this.key1 = key1;
        return this;
    }

    public String getKey2() {
        return key2;
    }

    public YKRation setKey2(String key2) {
        this.key2 = key2;
        return this;
    }

    public String getKey3() {
        return key3;
    }

    public YKRation setKey3(String key3) {
        this.key3 = key3;
        return this;
    }
    /**
     * 返回服务端下发的广告类型
     */
    public int getServerAdType() {
        // The raw value sent by the server, unlike getAdtype, which returns the combined value.
        return adtype;
    }

    // 渠道id * 100 + 客户端广告类型
    public int getAdtype() {
        // For example, channel 3 with a client type of 5 gives 305. Each channel and type pair
        // maps to a distinct value only while the converted client type stays between 0 and 99.
        return channel_id * 100 + TransFormUtil.STYPE2CTYPE(adtype);
    }

    public YKRation setAdtype(int adtype) {
        this.adtype = adtype;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public YKRation setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public YKRation setChannel_id(int channel_id) {
        this.channel_id = channel_id;
        return this;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public YKRation setChannel_name(String channel_name) {
        this.channel_name = channel_name;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "Ration{" +
                "key1='" + key1 + '\'' +
                ", key2='" + key2 + '\'' +
                ", key3='" + key3 + '\'' +
                ", adtype=" + adtype +
                ", priority=" + priority +
                ", channel_id=" + channel_id +
                ", channel_name='" + channel_name + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", daily_imp_limit=" + daily_imp_limit +
                '}';
    }

    /**
     * Lower priority values sort first, and equal values compare as 0. Comparisons are used
     * instead of subtraction, which could overflow.
     */
    @Override
    public int compareTo(YKRation o) {
        if (priority < o.priority) {
            return -1;
        }
        if (priority > o.priority) {
            return 1;
        }
        return 0;
    }
}
