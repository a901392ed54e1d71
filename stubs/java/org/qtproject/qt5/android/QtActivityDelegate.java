/*
 * Stand-in for the Qt runtime's QtActivityDelegate: keeps the native views (such as the map) that
 * the project inserts in the activity's layout, each at the geometry given by its id.
 */
package org.qtproject.qt5.android;

import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

public class QtActivityDelegate {
    private final FrameLayout m_layout;
    private final SparseArray<View> m_nativeViews = new SparseArray<View>();

    public QtActivityDelegate(FrameLayout layout) {
        m_layout = layout;
    }

    public void insertNativeView(int id, View view, int x, int y, int w, int h) {
        destroySurface(id);
        m_nativeViews.put(id, view);
        m_layout.addView(view, geometry(x, y, w, h));
    }

    public void setSurfaceGeometry(int id, int x, int y, int w, int h) {
        View view = m_nativeViews.get(id);
        if (view != null)
            view.setLayoutParams(geometry(x, y, w, h));
    }

    public void destroySurface(int id) {
        View view = m_nativeViews.get(id);
        if (view != null) {
            m_nativeViews.remove(id);
            m_layout.removeView(view);
        }
    }

    private static FrameLayout.LayoutParams geometry(int x, int y, int w, int h) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        return params;
    }
}
