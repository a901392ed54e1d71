/*
 * Stand-in for Tencent's X5 web engine (QbSdk of the TBS SDK), a whole engine that is not here:
 * initX5Environment reports at once that the core init is over and that no X5 core is there, so
 * the app goes on with the system WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
