/*
 * Stand-in for the Baidu location SDK's fix (a device; no registry serves that SDK): locType 61
 * for a satellite fix, 161 for a network fix, 167 when there is none; the time as
 * "yyyy-MM-dd HH:mm:ss" in the device's time zone.
 */
package com.baidu.location;

public class BDLocation {
    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String time;

    BDLocation(int locType, double latitude, double longitude, float radius, String time) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.time = time;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getTime() {
        return time;
    }
}
