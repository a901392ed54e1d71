/*
 * Stand-in for the Xiaomi push SDK's PushMessageReceiver: a BroadcastReceiver whose onReceive
 * dispatches the push service's broadcast (ACTION_RECEIVE_MESSAGE, its kind in EXTRA_KIND) to the
 * callbacks that fm.fmgetui overrides.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_KIND = "kind";
    /** The message's content, for the message kinds. */
    public static final String EXTRA_CONTENT = "content";
    /** The command's arguments (a string list), for KIND_REGISTER. */
    public static final String EXTRA_ARGUMENTS = "arguments";
    /** The command's result code (a long, ErrorCode.SUCCESS when left out), for KIND_REGISTER. */
    public static final String EXTRA_RESULT_CODE = "resultCode";
    public static final String KIND_REGISTER = "register";
    /** A pass-through message. */
    public static final String KIND_MESSAGE = "message";
    /** A notification message that the push service showed. */
    public static final String KIND_ARRIVED = "arrived";
    /** A tap on such a notification. */
    public static final String KIND_CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(EXTRA_KIND);
        MiPushMessage message = new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT));
        if (KIND_REGISTER.equals(kind)) {
            onReceiveRegisterResult(context, new MiPushCommandMessage(
                    intent.getLongExtra(EXTRA_RESULT_CODE, ErrorCode.SUCCESS), intent.getStringArrayListExtra(EXTRA_ARGUMENTS)));
        } else if (KIND_MESSAGE.equals(kind)) {
            onReceiveMessage(context, message);
        } else if (KIND_ARRIVED.equals(kind)) {
            onNotificationMessageArrived(context, message);
        } else if (KIND_CLICKED.equals(kind)) {
            onNotificationMessageClicked(context, message);
        }
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
