/*
 * Holds one ad as read-only data plus three client-side fields that have setters. Every getter
 * returns the stored reference directly, so unset strings, arrays and video read as null, and the
 * int fields read as 0.
 */
package com.seldeno.sdk.ads.models.bean;

import com.seldeno.sdk.ads.models.YKAdType;

import java.io.Serializable;

/**
 * One ad of an AdResponse. Field names are the server's JSON keys; refresh, skipPreflight and
 * adtype are set on the client from admt. Serializable: it travels in Intent extras.
 */
public class AdEntity implements Serializable {
    private int admt;
    private int adct;
    private String adm;
    private String imgurl;
    private String clickurl;
    private String deeplink;
    private String app_package;
    private String displaytitle;
    /**
     * The URL arrays from here down are handed out by reference, so a caller that changes an
     * element changes this ad too.
     */
    private String[] imgtracking;
    private String[] thclkurl;
    private String[] download_urls;
    private String[] downloaded_urls;
    private String[] install_urls;
    private String[] installed_urls;
    private String[] deeplink_urls;
    /**
     * Serialized along with the ad, so ADVideoEntity must itself be Serializable or passing the ad
     * in an Intent fails.
     */
    private ADVideoEntity video;
    /**
     * 0 until setRefresh runs.
     */
    private int refresh;
    private boolean skipPreflight;
    /**
     * Null until setAdtype runs, and a Java switch on a null enum throws NullPointerException, so
     * readers must handle that case first.
     */
    private YKAdType adtype;

    public int getAdmt() {
        return admt;
    }

    public int getAdct() {
        return adct;
    }

    public String getAdm() {
        return adm;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getClickurl() {
        return clickurl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getApp_package() {
        return app_package;
    }

    public String getDisplaytitle() {
        return displaytitle;
    }

    public String[] getImgtracking() {
        return imgtracking;
    }

    public String[] getThclkurl() {
        return thclkurl;
    }

    public String[] getDownload_urls() {
        return download_urls;
    }

    public String[] getDownloaded_urls() {
        return downloaded_urls;
    }

    public String[] getInstall_urls() {
        return install_urls;
    }

    public String[] getInstalled_urls() {
        return installed_urls;
    }

    public String[] getDeeplink_urls() {
        return deeplink_urls;
    }

    public ADVideoEntity getVideo() {
        return video;
    }

    public int getRefresh() {
        return refresh;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public boolean isSkipPreflight() {
        return skipPreflight;
    }

    public void setSkipPreflight(boolean skipPreflight) {
        this.skipPreflight = skipPreflight;
    }

    public YKAdType getAdtype() {
        return adtype;
    }

    public void setAdtype(YKAdType adtype) {
        this.adtype = adtype;
    }
}
