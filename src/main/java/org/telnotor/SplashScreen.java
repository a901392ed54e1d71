/*
 * Shows a non-cancelable full-screen dialog on its own thread with its own looper, and closes it
 * by posting a "stop" message to that thread's handler. showsCreenView must run before
 * hideScreenView, which waits on a latch until the handler exists. The static fields are shared
 * between the caller and the splash thread.
 */
package org.telnotor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

public class SplashScreen {
	public static Activity m_instance = null;
	
	private static Handler m_screenViewThreadHandler = null;
	// Opened by the splash thread once m_screenViewThreadHandler is set.
	private static CountDownLatch m_handlerReady = null;
	/**
	 * Resolves a style ID from packagename plus ".R$style", returning 0 if the lookup fails.
	 */
	public static int getSource(String id,String packagename)
	{
		int id_icon = 0;
	
		try 
		{
			Class<?> clazz = Class.forName(packagename + ".R$style");
			Field field = clazz.getField(id);
			field.setAccessible(true);
			id_icon = field.getInt(null);
			
		}
		catch (Exception e) 
		{
			System.out.println("style.FullScreenDialog");
			e.printStackTrace();
		}
		return id_icon;
		
	}
	
	public static void showsCreenView(Activity instance)
	{
		m_instance = instance;
		// A new latch is made on each call, and hideScreenView waits on the latest one.
		m_handlerReady = new CountDownLatch(1);
		new Thread() 
		{
	    	public Dialog  screenView;
			@Override
			public void run() 
			{
				// The dialog and handler belong to this thread, so it needs a looper before either
				// is created.
				Looper.prepare();
				screenView = new Dialog (m_instance,FmUtils.getSource("FullScreenDialog",".R$style"));
				screenView.setCancelable(false);
				screenView.show();
				  m_screenViewThreadHandler = new Handler()
				    {
				    	@Override
				    	public void handleMessage(Message msg) 
				    	{
				    		// Only a message whose "action" is "stop" closes the dialog.
				    		if(msg.getData().getString("action").equals("stop"))
				    		{
				    			
				    			// Dismissing and quitting the looper let the dialog and this thread go.
				    			screenView.dismiss();
				    			Looper.myLooper().quit();
				    		}
				    	}
				    };
				m_handlerReady.countDown();
				
				Looper.loop();
			}
		}.start();
	}
	/**
	 * Waits until the splash thread has created the handler, so it may follow showsCreenView at
	 * once.
	 */
	public static void hideScreenView()
    {
         System.out.println("hideScreenView");
         try {
             m_handlerReady.await();
         } catch (InterruptedException e) {
             e.printStackTrace();
         }
         Message msg = m_screenViewThreadHandler.obtainMessage();
		 Bundle b = new Bundle();
		 b.putString("action", "stop");
		 msg.setData(b);
		 msg.sendToTarget(); 
    }
}
