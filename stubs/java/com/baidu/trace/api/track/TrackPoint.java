/*
 * Stand-in for the Baidu trace SDK's stored track point (a server; no registry serves that SDK):
 * the fix's accuracy (m), bearing (degrees), speed (m/s) and altitude (m), the time it was stored
 * and the custom attributes as columns.
 */
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.Point;

import java.util.Map;

public class TrackPoint extends Point {
    private final double radius;
    private final double direction;
    private final double speed;
    private final double height;
    private final String createTime;
    private final Map<String, String> columns;

    public TrackPoint(long locTime, LatLng location, double radius, double direction, double speed, double height,
            String createTime, Map<String, String> columns) {
        super(locTime, location);
        this.radius = radius;
        this.direction = direction;
        this.speed = speed;
        this.height = height;
        this.createTime = createTime;
        this.columns = columns;
    }

    public double getRadius() {
        return radius;
    }

    public double getDirection() {
        return direction;
    }

    public double getSpeed() {
        return speed;
    }

    public double getHeight() {
        return height;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Map<String, String> getColumns() {
        return columns;
    }
}
