/*
 * Stand-in for the Baidu map SDK's map status (no registry serves that SDK): centre, zoom,
 * rotation, overlook and the bounds last fitted. A built status, used as an update, changes only
 * what its builder set.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final float rotate;
    public final float overlook;
    public final LatLngBounds bound;
    private final Float[] set; // zoom, rotate, overlook as the builder set them, null where unset

    MapStatus(LatLng target, float zoom, float rotate, float overlook, LatLngBounds bound, Float[] set) {
        this.target = target;
        this.zoom = zoom;
        this.rotate = rotate;
        this.overlook = overlook;
        this.bound = bound;
        this.set = set;
    }

    /** This status with the target and bound given and the values that changes' builder set. */
    MapStatus changed(LatLng newTarget, LatLngBounds newBound, MapStatus changes) {
        Float[] values = changes == null ? new Float[3] : changes.set;
        return new MapStatus(newTarget, pick(values[0], zoom), pick(values[1], rotate), pick(values[2], overlook), newBound, null);
    }

    private static float pick(Float value, float otherwise) {
        return value != null ? value : otherwise;
    }

    public static final class Builder {
        private final Float[] set = new Float[3];

        public Builder zoom(float zoom) {
            set[0] = zoom;
            return this;
        }

        public Builder rotate(float rotate) {
            set[1] = rotate;
            return this;
        }

        public Builder overlook(float overlook) {
            set[2] = overlook;
            return this;
        }

        /** Unset values are a city-scale zoom (12), no rotation and no overlook. */
        public MapStatus build() {
            return new MapStatus(null, pick(set[0], 12), pick(set[1], 0), pick(set[2], 0), null, set.clone());
        }
    }
}
