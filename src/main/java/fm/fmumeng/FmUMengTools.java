/*
 * Sets up the Umeng push agent and relays its events to native code through onToken, onUMessage
 * and onClickNotice. init registers the intent service class, a custom-message handler and a
 * registration callback. Each of these relays only once initCallback has set bInitCallback.
 * startReason reads the message extra of the intent that started the Activity, and onNewIntent
 * relays a non-empty one from a later intent, so a payload from a tapped FmNotice notification
 * reaches native code.
 */
package fm.fmumeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

public class FmUMengTools{
	/**
	 * Checked before native calls here and in OnMineMessageReceive; events that arrive while it is
	 * false are dropped, not queued.
	 */
	public static boolean bInitCallback=false;

    public static <U extends UmengBaseIntentService> void init(Activity instance, Class<U> paramClass) {
        System.out.println("init:");
        PushAgent mPushAgent = PushAgent.getInstance(instance);
        mPushAgent.onAppStart();
        // Pushes go to paramClass, such as a subclass of OnUmengIntentService, whose onMessage
        // pulls out the custom field.
        mPushAgent.setPushIntentServiceClass(paramClass);
        UmengMessageHandler messageHandler = new UmengMessageHandler(){
            @Override
            public void dealWithCustomMessage(final Context context,final UMessage msg){
                System.out.println("registrationId:" + msg.getRaw().toString());
                if(bInitCallback){
                    onUMessage(msg.getRaw().toString());
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
        IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
            @Override
            public void onRegistered(final String registrationId) {
                System.out.println("registrationId:" + registrationId);
                if(bInitCallback){
                    onToken(registrationId);
                }
            }
        };
        // enable starts registration. The reported id reaches native code only if initCallback has
        // already run; otherwise getToken can still read it later.
        mPushAgent.enable(mRegisterCallback);
        PushAgent.getInstance(instance).onAppStart();
    }
	
	static void setDebugMode(boolean isDebug){}

	public static void onResume(Activity instance){}
	
	public static void onPause(Activity instance){}

	public static void initCallback() {
		System.out.println("已经注册了");
		bInitCallback=true;
	}
	public static String getToken(){
		return UmengRegistrar.getRegistrationId(FmUMengModule.getActivity());
	}
    public static String deviceId(){
        TelephonyManager telephonyManager = (TelephonyManager)FmUMengModule.getActivity().getSystemService(Context.TELEPHONY_SERVICE );
        // getDeviceId can return null, which turns into the text null in the joined result.
        String deviceId = telephonyManager.getDeviceId();
        String androidId = Settings.Secure.getString(FmUMengModule.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Joins the telephony device id and the Android ID with a hyphen.
        return deviceId+"-"+androidId;
    }
    public static String startReason(){
        String myMessage="";
        try
        {
            Intent intent = FmUMengModule.getActivity().getIntent();
            // Returns null when the launch intent has no message extra; an exception leaves the
            // empty string.
            myMessage = intent.getStringExtra("message");
        }catch(Exception e)
        {
            System.out.println(e);
        }
        return myMessage;
    }
    public static void onNewIntent(Intent intent) {
        try
        {
            String strMsg=intent.getStringExtra("message");
            // With no extra, strMsg is null and the NullPointerException is caught, so intents
            // without a payload are ignored.
            if(!strMsg.equals("")&&bInitCallback){
                onClickNotice(strMsg);
            }
        }catch(Exception e){System.out.println(e);}
    }
	/**
	 * Implemented in native code, which must have registered these methods before any relay fires.
	 */
	public static native void onToken(String str);
	public static native void onUMessage(String str);
    public static native void onClickNotice(String str);
}
