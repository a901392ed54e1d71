/*
 * Stand-in for the Baidu map SDK's initializer (no registry serves that SDK): it keeps the
 * application context, from which the map's assets are read.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
