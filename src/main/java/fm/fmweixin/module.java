/*
 * Static holder for the activity given to init, with static hooks whose names and signatures match
 * those IeforeverActivity looks up by reflection. onActivityResult is forwarded unchanged to
 * FmWeixin, and onNewIntent goes to dealIntent, which logs the intent's action, type, scheme and
 * data string and reads the EXTRA_STREAM Uri's path. onResume, onPause and destroy have empty
 * bodies.
 */
package fm.fmweixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class module {	
	private static Activity m_instance;		
	
	public static Activity getActivity()
	{
		return m_instance;
	}
	public static Context getContext()
	{
		// Throws a NullPointerException if init has not stored an activity yet.
		return m_instance.getApplicationContext();
	}
    
    public static void init(Activity instance)
    {
    	m_instance  = instance;
    }
	
	public static void destroy()
	{
	}  
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		System.out.println("onActivityResult module: -------------0-------------------- ");
		FmWeixin.onActivityResult(requestCode, resultCode, data);
	}
	public static void onResume()
	{
		
    }
	public static void onPause()
	{
    }	
	public static void onNewIntent(Intent intent)
	{
		System.out.println("onNewIntent module: -------------0-------------------- ");
		dealIntent(intent);
	}
	/**
	 * A null intent only prints the first log line; every field stays null.
	 */
	public static void dealIntent(Intent intent)
	{
		System.out.println("dealIntent module: -------------0-------------------- ");
		Bundle extras = null;
		String action = null;
		String type = null;
		String sch = null;
		String uriStr = null;
		if (intent != null)
		{
			extras = intent.getExtras();
			action = intent.getAction();
			type = intent.getType();
			sch = intent.getScheme();
			uriStr = intent.getDataString();
			System.out.println("dealIntent 1: -------------0-------------------- " + action);
			System.out.println("dealIntent 1: -------------1-------------------- " + type);
			System.out.println("dealIntent 1: -------------2-------------------- " + sch);
			System.out.println("dealIntent 1: -------------3-------------------- " + uriStr);
			
			if (extras != null) {
				// The stream Uri is read only when the extras carry the EXTRA_STREAM key.
				if (extras.containsKey(Intent.EXTRA_STREAM)) {
					Uri uri = extras.getParcelable(Intent.EXTRA_STREAM);
					uri.getPath();
				}
			}
		}
	}		
}
