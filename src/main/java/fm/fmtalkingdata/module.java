/*
 * Keeps the activity passed to init and hands its application context to FmTalkingDataTools; init
 * stores it before calling setData, which needs it, and getContext throws a NullPointerException
 * if called before init.
 */
package fm.fmtalkingdata;

import android.app.Activity;
import android.content.Context;

public class module {
	
	private static Activity m_instance;
	
	public static Activity getActivity()
	{
		return m_instance;
	}
	public static Context getContext()
	{
		return m_instance.getApplicationContext();
	}
    
    public static void init(Activity instance)
    {
    	m_instance = instance;
    	
    	FmTalkingDataTools.setData();	
    	
    }
	
	public static void destroy()
	{
	}
}
