/*
 * Read-only holder of a string return code and an ad list; both stay null until the response fills
 * them.
 */
package com.seldeno.sdk.ads.models.bean;

import java.util.List;

/**
 * Response of the own ad server and the video server; returncode "200" carries the ads.
 */
public class AdResponse {
    private String returncode;
    private List<AdEntity> ads;

    public String getReturncode() {
        return returncode;
    }

    public List<AdEntity> getAds() {
        return ads;
    }
}
