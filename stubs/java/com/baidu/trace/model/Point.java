/*
 * Stand-in for the Baidu trace SDK's track point (a server; no registry serves that SDK): where and
 * when (loc_time, seconds since 1970).
 */
package com.baidu.trace.model;

public class Point {
    private final long locTime;
    private final LatLng location;

    public Point(long locTime, LatLng location) {
        this.locTime = locTime;
        this.location = location;
    }

    public long getLocTime() {
        return locTime;
    }

    public LatLng getLocation() {
        return location;
    }
}
