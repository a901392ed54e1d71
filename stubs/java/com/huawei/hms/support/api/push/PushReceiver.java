/*
 * Stand-in for Huawei HMS's PushReceiver and its Event: a BroadcastReceiver whose onReceive
 * dispatches the push service's broadcasts to the callbacks that fm.fmgetui overrides. The extras
 * of the intent are the callbacks' Bundle; pass-through messages are handed on only once
 * HuaweiPushApi.enableReceiveNormalMsg enabled them.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    /** The token, in EXTRA_TOKEN. */
    public static final String ACTION_TOKEN = "com.huawei.hms.support.api.push.action.TOKEN";
    /** A pass-through message, its bytes in EXTRA_MSG. */
    public static final String ACTION_PUSH_MSG = "com.huawei.hms.support.api.push.action.PUSH_MSG";
    /** An event on a notification that the push service showed, its Event name in EXTRA_EVENT. */
    public static final String ACTION_EVENT = "com.huawei.hms.support.api.push.action.EVENT";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MSG = "msg";
    public static final String EXTRA_EVENT = "event";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
        } else if (ACTION_PUSH_MSG.equals(intent.getAction())) {
            if (HuaweiPush.prefs(context).getBoolean("normal_msg", false)) {
                onPushMsg(context, intent.getByteArrayExtra(EXTRA_MSG), extras);
            }
        } else if (ACTION_EVENT.equals(intent.getAction())) {
            onEvent(context, Event.valueOf(intent.getStringExtra(EXTRA_EVENT)), extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
