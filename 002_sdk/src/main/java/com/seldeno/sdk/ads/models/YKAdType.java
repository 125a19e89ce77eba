/*
 * Lists the ad content kinds the SDK distinguishes; the constants carry no data.
 */
package com.seldeno.sdk.ads.models;

public enum YKAdType {

    HTML , PARAMTER, VIDEO, NO_AD, VAST
}
