/*
 * Holds the return code as a string, together with the list of ads; RewardVideoAdapter uses only
 * the first ad.
 */
package com.seldeno.sdk.comm.models.bean;

import java.util.List;

/**
 * The own ad server's answer to POST /sdk: returncode "200" and the ads.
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
