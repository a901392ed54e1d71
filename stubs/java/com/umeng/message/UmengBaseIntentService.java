/*
 * Stand-in for Umeng push's UmengBaseIntentService: an IntentService whose intents, each a pushed
 * message in the extra "body", go to onMessage(Context, Intent). With no intent service class set
 * on PushAgent, onMessage hands the message to the message handler as a custom message.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UmengBaseIntentService extends IntentService {
    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessage(this, intent);
    }

    protected void onMessage(Context context, Intent intent) {
        if (PushAgent.intentServiceClass != null || PushAgent.messageHandler == null)
            return;
        try {
            PushAgent.messageHandler.dealWithCustomMessage(context, new UMessage(new JSONObject(intent.getStringExtra("body"))));
        } catch (Exception e) {
            System.out.println(e);
        }
    }
}
