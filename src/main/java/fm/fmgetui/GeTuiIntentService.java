/*
 * Receives Getui's client id and pass-through messages and hands them to the native side, but only
 * once MessageHandler.bInitCallback is true. Every non-null payload is decoded as UTF-8 and given
 * to MessageHandler.getMsgContent. It goes on to NativeCall.onUMessage only when the text is
 * non-empty and MessageHandler.mAppStatue is 0.
 */
package fm.fmgetui;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;

/**
 * The service that FmGetuiTools registers with Getui: it receives the client id and pass-through
 * messages.
 */
public class GeTuiIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        System.out.println("getui -- onReceiveClientId:" + clientid);
        // A client id that arrives before bInitCallback is set is only printed, not stored.
        if (MessageHandler.bInitCallback == true) {
            NativeCall.onClientid(clientid);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if (payload == null) {
            return;
        }
        String strMsg = new String(payload, StandardCharsets.UTF_8);
        System.out.println("getui -- onReceiveMessageData:" + strMsg);
        // This runs whatever the callback flag says; only the native forwarding below depends on
        // it.
        MessageHandler.getMsgContent(context, strMsg);
        if (MessageHandler.bInitCallback == true && !TextUtils.isEmpty(strMsg) && MessageHandler.mAppStatue == 0) {
            NativeCall.onUMessage(strMsg);
        }
    }
}
