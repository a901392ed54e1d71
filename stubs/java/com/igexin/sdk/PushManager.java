/*
 * Stand-in for the Getui push SDK's PushManager: only the members that fm.fmgetui calls. It assigns
 * the app a client id, made up once and kept in the app's preferences, and hands it to the
 * registered intent service as the intent that the push service sends (GTIntentService).
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
    }

    /** Starts the push client: the app gets its client id on the first start. */
    public void initialize(Context context, Class<?> userPushService) {
        SharedPreferences sp = prefs(context);
        if (sp.getString("clientid", null) == null) {
            sp.edit().putString("clientid", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        System.out.println("getui -- initialize:" + sp.getString("clientid", null));
    }

    /** Registers the service that receives the client id and messages; it is sent the client id. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        String clientid = getClientid(context);
        if (clientid != null) {
            context.startService(new Intent(context, service).setAction(GTIntentService.ACTION_CLIENT_ID)
                    .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientid));
        }
    }

    /** The client id, or null before initialize. */
    public String getClientid(Context context) {
        return prefs(context).getString("clientid", null);
    }
}
