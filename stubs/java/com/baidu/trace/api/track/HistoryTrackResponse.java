/*
 * Stand-in for the Baidu trace SDK's history answer (a server; no registry serves that SDK): one
 * page of points, the number matched, the first and last of them and the distance summed (m).
 */
package com.baidu.trace.api.track;

import com.baidu.trace.model.Point;

import java.util.List;

public class HistoryTrackResponse {
    public int tag;
    public int status;
    public String message;
    private final int total;
    private final double distance;
    private final List<TrackPoint> trackPoints;
    private final Point startPoint;
    private final Point endPoint;

    public HistoryTrackResponse(int tag, int status, String message, int total, double distance,
            List<TrackPoint> trackPoints, Point startPoint, Point endPoint) {
        this.tag = tag;
        this.status = status;
        this.message = message;
        this.total = total;
        this.distance = distance;
        this.trackPoints = trackPoints;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public int getTotal() {
        return total;
    }

    public int getSize() {
        return trackPoints.size();
    }

    public double getDistance() {
        return distance;
    }

    /** No toll roads are known here. */
    public double getTollDistance() {
        return 0;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }
}
