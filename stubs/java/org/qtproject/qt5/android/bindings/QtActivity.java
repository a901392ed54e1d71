/*
 * Stand-in for the Qt runtime's bindings.QtActivity: an Activity whose content is the layout that
 * holds the native views; it registers itself and its delegate with QtNative while it lives.
 * The QML screens that the real one loads are drawn by the native part, which is not here.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.qtproject.qt5.android.QtActivityDelegate;
import org.qtproject.qt5.android.QtNative;

public class QtActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        setContentView(layout);
        QtNative.setActivity(this, new QtActivityDelegate(layout));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (QtNative.activity() == this)
            QtNative.setActivity(null, null);
    }
}
