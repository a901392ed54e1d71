/*
 * Stand-in for the Baidu map SDK's marker and texture image (no registry serves that SDK): the
 * bitmap decoded from an app asset, and the asset's name.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final String asset;
    private final Bitmap bitmap;

    BitmapDescriptor(String asset, Bitmap bitmap) {
        this.asset = asset;
        this.bitmap = bitmap;
    }

    public String getAsset() {
        return asset;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
