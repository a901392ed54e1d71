/*
 * Forwards each custom push payload given to dealMessage as a broadcast with action
 * com.garvalio.miniErp.pushmsg, carrying the payload in the message extra.
 */
package com.garvalio.miniErp;

import android.content.Context;
import android.content.Intent;

import fm.fmumeng.OnUmengIntentService;

public class MessageReceive extends OnUmengIntentService {
    @Override
    protected void dealMessage(String msg,Context context) {
        try
        {
            Intent intent=new Intent();
            intent.putExtra("message",msg);
            intent.setAction("com.garvalio.miniErp.pushmsg");
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }catch(Exception e){}
    }
}
