/*
 * Stand-in for the Baidu map SDK's image factory (no registry serves that SDK): fromAsset decodes
 * the app's asset; a missing or unreadable one is an error (IllegalArgumentException).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromAsset(String name) {
        try (InputStream in = SDKInitializer.getContext().getAssets().open(name)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null)
                throw new IllegalArgumentException("not an image: " + name);
            return new BitmapDescriptor(name, bitmap);
        } catch (IOException e) {
            throw new IllegalArgumentException("no asset " + name, e);
        }
    }
}
