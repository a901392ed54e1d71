/*
 * Forwards back and menu key presses to a native handler once initKaydownCallBack has set the
 * flag. Until then onKeyDown returns false for every key, so the caller keeps its default key
 * handling.
 */
package fm.fmsysapi;

import android.view.KeyEvent;

public class FmKeyCallback 
{
	public static boolean bInitKayDown = false;
	   
    public static boolean onKeyDown(int keyCode, KeyEvent event)
    {
         boolean r = false;
         if(bInitKayDown)
         {
        	 // Only back and menu are forwarded. Returning true marks them handled.
        	 if(keyCode == KeyEvent.KEYCODE_BACK)
        	 {    		 
        		 onKeyDownCallBack(keyCode,"KEYCODE_BACK");
        		 r = true;
        	 }
        	 else if(keyCode == KeyEvent.KEYCODE_MENU)
        	 {
        		 onKeyDownCallBack(keyCode,"KEYCODE_MENU");
        		 r = true;
        	 }
         }
         return r;
    }
    
    public static String initKaydownCallBack()
    {
    	bInitKayDown = true;
    	return "";
    }
    
    /**
     * Implemented in native code; it gets the key code and a fixed name string.
     */
    public static native void onKeyDownCallBack(int keycode,String codename);

}
