/*
 * Stand-in for Umeng push's UmengMessageHandler: gets a pushed custom message when no intent
 * service class is set; the app overrides dealWithCustomMessage.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
