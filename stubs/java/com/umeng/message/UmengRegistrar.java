/*
 * Stand-in for Umeng push's UmengRegistrar: answers the registration id that PushAgent.enable kept
 * in the app's preferences, "" before the app is registered.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return PushAgent.preferences(context).getString("registration_id", "");
    }
}
