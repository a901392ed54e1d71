/*
 * Stores the Activity, records whether it is in the foreground and forwards lifecycle calls and
 * new intents to FmUMengTools. init passes the push intent service class on to FmUMengTools.init.
 * onResume sets mAppStatue to 0 and onPause sets it to 1, which OnMineMessageReceive reads to
 * choose between notifying and calling native code.
 */
package fm.fmumeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengBaseIntentService;

public class FmUMengModule{
	private static Activity m_instance;
	// 0 = foreground, 1 = background, -1 = not started
	public static int mAppStatue=-1;
	
	public static Activity getActivity() {
		return m_instance;
	}

	public static Context getContext() {
		// Throws NullPointerException if called before init.
		return m_instance.getApplicationContext();
	}
	public static <U extends UmengBaseIntentService> void init(Activity instance, Class<U> paramClass){
		m_instance=instance;
		FmUMengTools.init(instance,paramClass);
	}
		
	public static void onActivityResult(int requestCode,int resultCode,Intent intent){
	}
	
	public static void destroy(){
	}

	public static void onResume(){
		mAppStatue=0;
		FmUMengTools.onResume(m_instance);
	}
	public static void onPause(){
		mAppStatue=1;
		FmUMengTools.onPause(m_instance);
	}
    public static void onNewIntent(Intent intent){
        FmUMengTools.onNewIntent(intent);
    }
}
