/*
 * Longitude and latitude have setters but no getters here; each stays 0.0 until set.
 */
package com.seldeno.sdk.ads.models.bean;

/** The device's location in an ad request (device.geo). */
public class Geo {
    private double lon;
    private double lat;

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
