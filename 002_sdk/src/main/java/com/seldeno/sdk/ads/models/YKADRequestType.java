/*
 * Enumerates ad request kinds, each bound to a fixed string code that type() returns unchanged.
 */
package com.seldeno.sdk.ads.models;

public enum YKADRequestType {

    UNKNOWN("") , BANNER("1") , SPLASH("2") , NATIVE("3") , INTERSTITIAL("4") , REWARD_VIDEO("5") , VIDEO("6");

    private String type;

    YKADRequestType(String type) {
        this.type = type;
    }

    public String type() {
        return type;
    }

}
