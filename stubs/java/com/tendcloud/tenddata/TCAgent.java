/*
 * Stand-in for TalkingData's TCAgent (an analytics service): only the members that the project
 * calls. It sends nothing; it keeps each report, in order, in `reports` ({method, its arguments...})
 * where a run reads it, and prints it. The device id is the Android ID.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TCAgent {
    public static boolean LOG_ON = true;
    public static final List<Object[]> reports = new ArrayList<Object[]>();

    private static synchronized void report(Object... report) {
        reports.add(report);
        if (LOG_ON)
            System.out.println("TCAgent <- " + Arrays.toString(report));
    }

    public static void init(Context context, String appId, String channelId) {
        report("init", appId, channelId);
    }

    public static void setReportUncaughtExceptions(boolean on) {
        report("setReportUncaughtExceptions", on);
    }

    public static void onEvent(Context context, String eventId) {
        report("onEvent", eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        report("onEvent", eventId, label);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, String> map) {
        report("onEvent", eventId, label, new HashMap<String, String>(map));
    }

    public static void onPageStart(Context context, String pageName) {
        report("onPageStart", pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        report("onPageEnd", pageName);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void onRegister(String accountId, TDAccount.AccountType type, String gameServer) {
        report("onRegister", accountId, type, gameServer);
    }

    public static void onLogin(String accountId, TDAccount.AccountType type, String gameServer) {
        report("onLogin", accountId, type, gameServer);
    }
}
