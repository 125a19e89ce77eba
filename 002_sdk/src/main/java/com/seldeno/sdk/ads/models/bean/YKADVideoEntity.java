/*
 * Serializable data holder for one video ad: media URL and duration, text and image fields, and
 * lists of URLs for click, impression and playback tracking. Getters return the stored lists
 * themselves and setters keep the caller's reference, so changes made through either side show up
 * in the other.
 */
package com.seldeno.sdk.ads.models.bean;

import java.io.Serializable;
import java.util.List;

public class YKADVideoEntity implements Serializable {
    private String logo;
    /**
     * Each list stays null until set, so iterating one needs a null check.
     */
    private List<String> clkurls;
    private List<String> impurls;
    private int mimetype;
    private String title;
    /**
     * Each Playtracksinfo pairs a tracktype number with the URLs tied to it.
     */
    private List<Playtracksinfo> playtracksinfo;
    private String url;
    /**
     * Plain int with no unit enforced; 0 when unset.
     */
    private int duration;
    private String desc;

    /**
     * toString prints c_url but leaves icon out.
     */
    private String icon;
    private String c_url;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo() {
        return logo;
    }

    public void setClkurls(List<String> clkurls) {
        this.clkurls = clkurls;
    }

    public List<String> getClkurls() {
        return clkurls;
    }

    public void setImpurls(List<String> impurls) {
        this.impurls = impurls;
    }

    public List<String> getImpurls() {
        return impurls;
    }

    public void setMimetype(int mimetype) {
        this.mimetype = mimetype;
    }

    public int getMimetype() {
        return mimetype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPlaytracksinfo(List<Playtracksinfo> playtracksinfo) {
        this.playtracksinfo = playtracksinfo;
    }

    public List<Playtracksinfo> getPlaytracksinfo() {
        return playtracksinfo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getC_url() {
        return c_url;
    }

    public void setC_url(String c_url) {
        this.c_url = c_url;
    }

    /**
     * Inner, non-static class, so creating one requires an enclosing YKADVideoEntity instance.
     */
    public class Playtracksinfo  implements Serializable{
        private List<String> urls;
        private int tracktype;

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }

        public List<String> getUrls() {
            return urls;
        }

        public void setTracktype(int tracktype) {
            this.tracktype = tracktype;
        }

        public int getTracktype() {
            return tracktype;
        }

    }

    /**
     * Builds a debug string; lists print through their own toString, and Playtracksinfo has no
     * override, so its entries print as class name and hash.
     */
    @Override
    public String toString() {
        return "ADVideoEntity{" +
                "logo='" + logo + '\'' +
                ", clkurls=" + clkurls +
                ", impurls=" + impurls +
                ", mimetype=" + mimetype +
                ", title='" + title + '\'' +
                ", playtracksinfo=" + playtracksinfo +
                ", url='" + url + '\'' +
                ", duration=" + duration +
                ", desc='" + desc + '\'' +
                ", c_url='" + c_url + '\'' +
                '}';
    }
}
