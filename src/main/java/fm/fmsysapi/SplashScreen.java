/*
 * Shows and hides a full-screen, non-cancelable splash dialog on the activity set by
 * module.beforeInit, routing both actions through a handler that shows on 17 and cancels on 16.
 */
package fm.fmsysapi;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;

public class SplashScreen {

	static public Activity m_instance = null;
	static public Dialog screenView = null;
	
	/**
	 * Bound to the looper of the thread that first loads this class. A screen(true) call must have
	 * built screenView before message 16 arrives.
	 */
	private static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 16){
				screenView.cancel();
			}
			else if(msg.what == 17)
			{
				screenView.show();
			}
		}
	};
	/**
	 * Same reflective resource lookup as the receiver's version, but using m_instance's package;
	 * returns 0 on failure.
	 */
	public static int getSource(String id,String name)
	{
	int id_icon = 0;
	try {   
	Class<?> clazz = Class.forName(m_instance.getPackageName() + name);  
	Field field = clazz.getField(id);
	field.setAccessible(true);
	    id_icon = field.getInt(null);
	} catch (Exception e) {  
	    e.printStackTrace();
	}
	return id_icon;
	}
	protected static void showsCreenView() {
		screenView = new Dialog(m_instance,getSource("FullScreenDialog",".R$style"));
		screenView.setCancelable(false);
		handler.sendEmptyMessage(17);
	}
	
	protected static void hideScreenView() {
		System.out.println("hideScreenView");
		handler.sendEmptyMessage(16);
	}
	
	static public int screen(boolean isShow ) {
		if ( isShow ) {
			showsCreenView();
		} else {
			hideScreenView();
		}
	
		return 0;
	}
}
