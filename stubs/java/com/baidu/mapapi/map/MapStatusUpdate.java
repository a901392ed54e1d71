/*
 * Stand-in for the Baidu map SDK's map status change (no registry serves that SDK): a new status,
 * a new centre, or bounds to fit.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final LatLng target;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLng target, LatLngBounds bounds) {
        this.status = status;
        this.target = target;
        this.bounds = bounds;
    }

    MapStatus applyTo(MapStatus current) {
        if (status != null)
            return current.changed(current.target, current.bound, status);
        if (bounds != null)
            return current.changed(bounds.getCenter(), bounds, null);
        return current.changed(target, null, null);
    }
}
