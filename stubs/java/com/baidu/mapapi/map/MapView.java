/*
 * Stand-in for the Baidu map SDK's map view (a renderer; no registry serves that SDK): a plain
 * Android view that holds its BaiduMap and draws no tiles. Once attached to a window the map
 * counts as loaded and the map's loaded callback is called.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();
    private boolean destroyed = false;

    public MapView(Context context) {
        super(context);
        setBackgroundColor(0xFFE8E4D8); // plain land colour where the tiles would be
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed)
                    map.loaded();
            }
        });
    }
}
