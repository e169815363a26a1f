/*
 * Immutable pair of coordinate strings; the constructor takes longitude first, so argument order
 * matters.
 */
package com.selnolin.lensunc.bean;

/**
 * 定位结果, 由 MyApp.initLocation 通过 EventBus 送出
 */
public class LocationBean {

    private String longitude;
    private String latitude;

    public LocationBean(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
