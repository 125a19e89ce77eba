/*
 * A read-only holder: every getter returns its field as stored, with arrays handed out by
 * reference. Unset fields read as null, or as 0 for adct and refresh.
 */
package com.seldeno.sdk.ads.models.bean;

import java.io.Serializable;

/**
 * One ad of the reward-video ad server: its video, what a click does (adct: 1 and 4 open the
 * landing page, 2 downloads an app, 3 opens a deep link), and its tracking lists.
 */
public class YKAdEntity implements Serializable {
    private int adct;
    /**
     * Read-only here, unlike AdEntity, whose refresh the client can set.
     */
    private int refresh;
    private String app_package;
    private String clickurl;
    private String deeplink;
    private String imgurl;
    /**
     * Any tracking list can be null when it was never filled, so callers must check before looping
     * over it.
     */
    private String[] imgtracking;
    private String[] thclkurl;
    private String[] download_urls;
    private String[] downloaded_urls;
    private String[] install_urls;
    private String[] installed_urls;
    private String[] deeplink_urls;
    /**
     * Must itself be Serializable, or serializing this ad fails.
     */
    private YKADVideoEntity video;

    public YKADVideoEntity getVideo() {
        return video;
    }

    public int getAdct() {
        return adct;
    }

    public int getRefresh() {
        return refresh;
    }

    public String getApp_package() {
        return app_package;
    }

    public String getClickurl() {
        return clickurl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getImgurl() {
        return imgurl;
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
}
