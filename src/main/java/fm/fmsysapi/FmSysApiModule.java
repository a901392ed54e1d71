/*
 * Holds the Activity passed to init in a static field for getActivity and getContext, and hands
 * key presses to FmKeyCallback.onKeyDown, returning its answer; the other lifecycle hooks do
 * nothing.
 */
package fm.fmsysapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class FmSysApiModule{
	private static Activity m_instance;

	public static Activity getActivity() {
		return m_instance;
	}

	public static Context getContext() {
		// Throws NullPointerException if called before init.
		return m_instance.getApplicationContext();
	}
	public static void init(Activity instance){
		m_instance=instance;
	}
		
	public static void onActivityResult(int requestCode,int resultCode,Intent intent){
	}
	
	public static void destroy(){
	}
	
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		return FmKeyCallback.onKeyDown(keyCode, event);
	}

	public static void onResume(){
	}
	public static void onPause(){
	}
}
