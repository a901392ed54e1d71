/*
 * Holds the Activity passed to init in a static field so getActivity and getContext can reach it;
 * the lifecycle hooks do nothing.
 */
package fm.fmmapview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FmMapModule{
	private static Activity m_instance;

	public static Activity getActivity() {
		return m_instance;
	}

	public static Context getContext() {
		// Throws NullPointerException if called before init has stored an Activity.
		return m_instance.getApplicationContext();
	}
	public static void init(Activity instance){
		m_instance=instance;
	}
		
	public static void onActivityResult(int requestCode,int resultCode,Intent intent){
	}
	
	public static void destroy(){
	}

	public static void onResume(){
	}
	public static void onPause(){
	}
}
