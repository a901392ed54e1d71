/*
 * Handles the Xiaomi push callbacks. Arriving notification messages and pass-through messages go
 * to NativeCall.onUMessage, but only when MessageHandler.bInitCallback is set, the content is
 * non-empty and MessageHandler.mAppStatue is 0. A click opens the launcher activity with the JSON
 * "text" field as the "message" extra read by FmGetuiTools.getMsgFromIntent, reports the raw
 * content to NativeCall.onClickNotice and clears notifications. A successful registration forwards
 * its id as the client id.
 */
package fm.fmgetui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONObject;

public class MIUIMsgReceiver extends PushMessageReceiver {

    private static final String TAG = "com.garvalio.minierp";

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        String strMsg = message.getContent();
        // Messages that fail any of these three checks are dropped, not queued.
        if (MessageHandler.bInitCallback == true  && !TextUtils.isEmpty(strMsg) && MessageHandler.mAppStatue == 0){
            NativeCall.onUMessage(strMsg);
        }
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
        String strMsg = miPushMessage.getContent();
        if (MessageHandler.bInitCallback == true  && !TextUtils.isEmpty(strMsg) && MessageHandler.mAppStatue == 0){
            NativeCall.onUMessage(strMsg);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        String strMsg = message.getContent();
        String strActiveMsg = "";
        if (!TextUtils.isEmpty(strMsg)) {
            try {
                // Content such as {"text":"hi"} yields "hi". Content that is not JSON, or that has
                // no "text" key, is swallowed, and the activity still starts with an empty
                // message.
                JSONObject json = new JSONObject(strMsg);
                strActiveMsg = json.getString("text");
            } catch (Exception e) {
            }
            Intent msgIntent = new Intent(Intent.ACTION_MAIN);
            msgIntent.setPackage(context.getPackageName());
            msgIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager manager = context.getPackageManager();
            List<ResolveInfo> apps = manager.queryIntentActivities(msgIntent, PackageManager.GET_ACTIVITIES);
            // This uses the first launcher activity; an empty list throws.
            msgIntent.setComponent(new ComponentName(apps.get(0).activityInfo.packageName, apps.get(0).activityInfo.name));
            msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            msgIntent.putExtra("message", strActiveMsg);
            // Starting an activity from a receiver context needs the FLAG_ACTIVITY_NEW_TASK set
            // above.
            context.startActivity(msgIntent);

            if(MessageHandler.bInitCallback == true ){
                // The full raw content is reported here, not the extracted text.
                NativeCall.onClickNotice(strMsg);
            }
            // Skipped when the content is empty, so those clicks neither open the app nor clear
            // notifications.
            MiPushClient.clearNotification(context);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> arguments = message.getCommandArguments();
        // The first command argument of a successful registration is used as the registration id.
        if (message.getResultCode() != ErrorCode.SUCCESS || arguments == null || arguments.isEmpty()) {
            // Failed or empty registrations are ignored silently and no id is forwarded.
            return;
        }
        String regId = arguments.get(0);
        if(MessageHandler.bInitCallback == true){
            NativeCall.onClientid(regId);
        }
    }
}
