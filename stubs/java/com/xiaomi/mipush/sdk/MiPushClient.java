/*
 * Stand-in for the Xiaomi push SDK's MiPushClient: only the members that fm.fmgetui calls. It keeps
 * the app id and key it is given and a registration id, made up once, in the app's preferences, and
 * sends the registration result to the app's PushMessageReceiver as the broadcast that the push
 * service sends.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appID, String appKey) {
        SharedPreferences sp = prefs(context);
        String regId = sp.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        sp.edit().putString("appId", appID).putString("appKey", appKey).putString("regId", regId).commit();
        ArrayList<String> arguments = new ArrayList<String>();
        arguments.add(regId);
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_REGISTER)
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, arguments));
    }

    /** The registration id, or null before registerPush. */
    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    /** Clears the notifications that the push service showed; this stand-in shows none. */
    public static void clearNotification(Context context) {
        System.out.println("mipush -- clearNotification");
    }
}
