/*
 * Stand-in for Huawei HMS push (HuaweiPush, its PUSH_API and HuaweiPushApi): only the members that
 * fm.fmgetui calls. getToken assigns the app a token, made up once and kept in the app's
 * preferences, and sends it to the app's PushReceiver as the broadcast that the push service sends;
 * enableReceiveNormalMsg keeps whether PushReceiver hands on pass-through messages.
 */
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.util.UUID;

public class HuaweiPush {
    public static final Object PUSH_API = new Object();

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
    }

    public static class HuaweiPushApi {
        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            Context context = client.getContext();
            if (client.hasApi(PUSH_API)) {
                SharedPreferences sp = prefs(context);
                if (sp.getString("token", null) == null) {
                    sp.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).commit();
                }
                context.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(context.getPackageName())
                        .putExtra(PushReceiver.EXTRA_TOKEN, sp.getString("token", null)));
            }
            return new PendingResult<TokenResult>(new TokenResult());
        }

        public static void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
            prefs(client.getContext()).edit().putBoolean("normal_msg", enable).commit();
        }
    }
}
