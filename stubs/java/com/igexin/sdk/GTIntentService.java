/*
 * Stand-in for the Getui push SDK's intent service base class: the push service starts the app's
 * registered service with one of the intents below, and onStartCommand dispatches it to the
 * callbacks that fm.fmgetui overrides.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    /** The client id, in EXTRA_CLIENT_ID. */
    public static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    /** A pass-through message, its bytes in EXTRA_PAYLOAD. */
    public static final String ACTION_MESSAGE_DATA = "com.igexin.sdk.action.MESSAGE_DATA";
    public static final String EXTRA_CLIENT_ID = "clientid";
    public static final String EXTRA_PAYLOAD = "payload";

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_CLIENT_ID.equals(intent.getAction())) {
                onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
            } else if (ACTION_MESSAGE_DATA.equals(intent.getAction())) {
                onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra(EXTRA_PAYLOAD)));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
