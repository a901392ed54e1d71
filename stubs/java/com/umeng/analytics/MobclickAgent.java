/*
 * Stand-in for Umeng statistics' MobclickAgent (an analytics service): only the members that the
 * project calls. It sends nothing; it keeps each report, in order, in `reports` ({method, its
 * arguments...}) where a run reads it, and prints it.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public static final List<Object[]> reports = new ArrayList<Object[]>();

    private static synchronized void report(Object... report) {
        reports.add(report);
        System.out.println("MobclickAgent <- " + Arrays.toString(report));
    }

    public static void updateOnlineConfig(Context context) {
        report("updateOnlineConfig", context);
    }

    public static void setDebugMode(boolean isDebug) {
        report("setDebugMode", isDebug);
    }

    public static void onResume(Context context) {
        report("onResume", context);
    }

    public static void onPause(Context context) {
        report("onPause", context);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        report("onEvent", context, eventId, new HashMap<String, String>(map));
    }
}
