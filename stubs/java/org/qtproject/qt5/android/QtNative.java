/*
 * Stand-in for the Qt runtime's QtNative (Qt for Android): only the members that the project calls.
 * It holds the live Qt activity and its delegate, which QtActivity registers while it lives.
 */
package org.qtproject.qt5.android;

import android.app.Activity;

public class QtNative {
    public static final Object m_mainActivityMutex = new Object();
    private static Activity m_activity = null;
    private static QtActivityDelegate m_activityDelegate = null;

    public static void setActivity(Activity qtMainActivity, QtActivityDelegate qtActivityDelegate) {
        synchronized (m_mainActivityMutex) {
            m_activity = qtMainActivity;
            m_activityDelegate = qtActivityDelegate;
        }
    }

    public static Activity activity() {
        synchronized (m_mainActivityMutex) {
            return m_activity;
        }
    }

    public static QtActivityDelegate activityDelegate() {
        synchronized (m_mainActivityMutex) {
            return m_activityDelegate;
        }
    }
}
