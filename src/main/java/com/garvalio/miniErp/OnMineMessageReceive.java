/*
 * Handles a broadcast whose message extra holds a JSON push payload, and either shows a system
 * notification or passes the text field to native code. When FmUMengModule.mAppStatue is not 0, it
 * builds a notification from the title, description and text fields, with sound only if a sound
 * field is present. Otherwise it calls FmUMengTools.onUMessage, but only after native code has
 * called initCallback.
 */
package com.garvalio.miniErp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fm.fmumeng.FmNotice;
import fm.fmumeng.FmUMengModule;
import fm.fmumeng.FmUMengTools;

import org.json.JSONObject;

public class OnMineMessageReceive extends BroadcastReceiver {
    /**
     * Returns defValue whenever json.getString throws, for example when the key is absent, so
     * callers never see the JSON exception.
     */
    public String getObjectValue(JSONObject json,String name,String defValue){
        String _value = defValue;
        try {
            _value = json.getString(name);
        }catch(Exception e)
        {}
        return _value;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try
        {
            JSONObject obj_msg=new JSONObject(intent.getStringExtra("message"));
            boolean bSound=false;
            String sound=getObjectValue(obj_msg,"sound","");
            System.out.println("sound:"+sound);
            // The literal string null counts as no sound, so {"sound":"null"} and {"sound":""}
            // both give a notification without sound.
            if(sound!=null&&!sound.equals("null")&&!sound.equals(""))
            {
                bSound=true;
            }
            // 0 means the app is in the foreground
            if(FmUMengModule.mAppStatue!=0){
                String title=getObjectValue(obj_msg,"title","");
                String description=getObjectValue(obj_msg,"description","");
                String text=getObjectValue(obj_msg,"text","");
                // Description becomes the visible notification text, and text becomes the payload
                // stored in the intent that a tap launches.
                FmNotice.showNotification(context,title,description,text,bSound,R.drawable.icon);
            }else{
                if(FmUMengTools.bInitCallback){
                    String text=getObjectValue(obj_msg,"text","");
                    FmUMengTools.onUMessage(text);
                }
            }
        }catch(Exception e)
        {
            System.out.println(e);
        }
    }
}
