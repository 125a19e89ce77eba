/*
 * Holds one ad-source entry: three key strings, a server ad type, a priority, a channel id and
 * name, and a size. Instances sort by priority. getAdtype folds the channel id and a converted ad
 * type into one request code, while getServerAdType gives back the raw value. Most setters return
 * this so calls can be chained, but the width and height setters return nothing.
 */
package com.seldeno.sdk.comm.models;

import com.seldeno.sdk.comm.util.TransFormUtil;

public class Ration implements Comparable<Ration> {

    private String key1;
    private String key2;
    private String key3;
    private int adtype;
    private int priority;
    private int channel_id;
    private String channel_name;
    private int width;
    private int height;


    /**
     * Orders by priority alone, smallest first, so priorities 1, 5, 3 sort as 1, 3, 5. Two entries
     * with equal priority compare as 0 whatever their keys or channel, so a sorted set or map
     * keyed on Ration keeps only one of them.
     */
    @Override
    public int compareTo(Ration o) {

        int oPriority = o.priority;
        if (this.priority < oPriority) {
            return -1;
        } else if (this.priority > oPriority) {
            return 1;
        }

        return 0;

    }

    public String getKey1() {
        return key1;
    }

    public Ration setKey1(String key1) {
        this.key1 = key1;
        return this;
    }

    public String getKey2() {
        return key2;
    }

    public Ration setKey2(String key2) {
        this.key2 = key2;
        return this;
    }

    public String getKey3() {
        return key3;
    }

    public Ration setKey3(String key3) {
        this.key3 = key3;
        return this;
    }

    //服务器返回的广告类型
    public int getServerAdType() {
        return adtype;
    }

    //这里将sdk的广告类型，统一转换为内部的广告类型int值，
    // 再和channel_id组合，得到一个真正请求广告的ad type
    public int getAdtype() {
        int ctype = TransFormUtil.STYPE2CTYPE(adtype);
        // The channel id fills the hundreds and up and the converted type fills the rest:
        // channel_id 3 with a converted type of 2 gives 302. The two parts only stay apart while
        // the converted type is between 0 and 99.
        return channel_id * 100+ctype;
    }

    public Ration setAdtype(int adtype) {
        // Stores the server value unchanged; the conversion runs again on each getAdtype call.
        this.adtype = adtype;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public Ration setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public Ration setChannel_id(int channel_id) {
        this.channel_id = channel_id;
        return this;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public Ration setChannel_name(String channel_name) {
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
        // Prints the raw server ad type, not the combined code from getAdtype.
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
                '}';
    }
}
