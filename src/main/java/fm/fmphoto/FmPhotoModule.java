/*
 * Holds the Activity passed to init in a static field for getActivity and getContext, and forwards
 * activity results to QCamera.ActivityResult; the other lifecycle hooks do nothing.
 */
package fm.fmphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FmPhotoModule{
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
		QCamera.ActivityResult(requestCode,resultCode,intent);
	}
	
	public static void destroy(){
	}

	public static void onResume(){
	}
	public static void onPause(){
	}
}
