/*
 * Handles the Huawei push callbacks. A new token is saved under "hwtoken" in the "token_config"
 * preferences, where FmGetuiTools.getClientid reads it on EMUI devices. When a notification is
 * opened, its entry is cleared and the click is reported to NativeCall. Pass-through payloads are
 * decoded and handed to MessageHandler.
 */
package fm.fmgetui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

public class EMUIReceiver extends PushReceiver {
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        SharedPreferences sp = context.getSharedPreferences("token_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("hwtoken", token);
        System.out.println("huawei -- onToken:" + token);
        // commit writes synchronously, so a later getClientid read sees this token. Its boolean
        // success result is ignored.
        editor.commit();
        // The token is forwarded only once MessageHandler.bInitCallback is set; before that, it
        // can only be reached through the stored preference.
        if(MessageHandler.bInitCallback == true){
            NativeCall.onClientid(token);
        }

    }


    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        System.out.println("huawei -- onEvent:");
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event)
                || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing extra yields the default 0, which skips the cancel below.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            MessageHandler.setApplicationIconBadgeNumber();
        }
        // This runs for every event type, not only opens and button clicks. onClickNotice
        // therefore gets null whenever "pushMsg" is absent.
        String message = extras.getString("pushMsg");
        System.out.println("huawei -- kkkk---------:" + extras.keySet());
        super.onEvent(context, event, extras);
        NativeCall.onClickNotice(message);


    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String strMsg = new String(msg, "UTF-8");
            MessageHandler.getMsgContent(context,strMsg);
            System.out.println("huawei Receive push pass message:" + strMsg);
            MessageHandler.setStartMsg(strMsg);
        } catch (Exception e) {
            System.out.println("huawei Receive push pass message, exception:" + e.getMessage());
        }
        return false;
    }




}
