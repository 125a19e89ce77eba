/*
 * Holds only the ad list, which stays null until filled, so callers check it before use.
 */
package com.seldeno.sdk.ads.models.bean;

import java.util.List;

/**
 * The reward-video ad server's answer (GET /api.m): its ads.
 */
public class YeahkaAdResponse {
    private List<YKAdEntity> ads;

    public List<YKAdEntity> getAds() {
        return ads;
    }
}
