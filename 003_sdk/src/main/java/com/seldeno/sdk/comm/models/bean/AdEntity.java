/*
 * Carries one ad's server fields, plus three fields that the client fills in after parsing. It is
 * Serializable, so a whole entity can travel as an Intent extra to the activity that shows it. The
 * getters return the stored arrays themselves.
 */
package com.seldeno.sdk.comm.models.bean;

import com.seldeno.sdk.ads.models.YKAdType;

import java.io.Serializable;

/**
 * One ad of AdResponse. The field names are the server's; AdClient sets adtype, refresh and
 * skipPreflight from admt (1 video, 2 text, 3 image and text, 4 HTML). adct is the click type of a
 * video ad: 1 landing page, 2 APK download.
 */
public class AdEntity implements Serializable {
    private int admt;
    private int adct;
    private String adm;
    private String imgurl;
    private String clickurl;
    private String deeplink;
    private String package_name;
    private String displaytitle;
    private String[] imgtracking;
    private String[] thclkurl;
    /**
     * Set only for video ads; RewardVideoAdapter treats a null video as no ad.
     */
    private ADVideoEntity video;
    /**
     * adtype, refresh and skipPreflight have setters because the client derives them after
     * parsing. The server fields have getters only.
     */
    private YKAdType adtype;
    private int refresh;
    private boolean skipPreflight;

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

    public String getPackage_name() {
        return package_name;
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

    public ADVideoEntity getVideo() {
        return video;
    }

    public YKAdType getAdtype() {
        return adtype;
    }

    public void setAdtype(YKAdType adtype) {
        this.adtype = adtype;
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
}
