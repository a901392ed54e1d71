/*
 * Stand-in for Umeng push's PushAgent (no push server can be had here): only the members that the
 * project calls. enable() gives the app a registration id, made up once and kept in the app's
 * preferences, and reports it to the callback after the round trip to the server. A pushed message
 * reaches the app as the intent to the registered intent service with the extra "body" (see
 * UmengBaseIntentService), so a run delivers a push by sending that intent.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    /** The time the registration takes to come back from the push server. */
    public static final long REGISTER_MILLIS = 1000;
    static Class<?> intentServiceClass;
    static UmengMessageHandler messageHandler;
    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public void onAppStart() {
        System.out.println("PushAgent.onAppStart");
    }

    public void setPushIntentServiceClass(Class<?> paramClass) {
        intentServiceClass = paramClass;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void enable(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String id = UmengRegistrar.getRegistrationId(context);
                if (id.equals("")) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    preferences(context).edit().putString("registration_id", id).commit();
                }
                callback.onRegistered(id);
            }
        }, REGISTER_MILLIS);
    }
}
