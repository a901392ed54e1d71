/*
 * Turns incoming broadcasts carrying a "subTitle" extra into either visible alerts or native
 * callbacks, depending on the foreground flag kept in module. onReceive bumps a persisted counter.
 * When module.mAppStatue is not 0, it shows a temporary top overlay through showWindowView and a
 * system notification under the same index. Otherwise it forwards the text to native code. The
 * overlay removes itself after three seconds, or on tap removes itself, cancels the matching
 * notification and relaunches the launcher activity with the payload as the "message" extra, which
 * returns through onNewIntent to native code once initCallback has run.
 */
package fm.fmsysapi;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class OnMessageReceive extends BroadcastReceiver {

	/**
	 * Gate for both native callbacks: it stays false until native code calls initCallback, so
	 * messages arriving before that are dropped.
	 */
	public static boolean	bInitCallback = false;
	public static void initCallback()
	{
		System.out.println("已经注册了");
		bInitCallback = true;
	}
	/**
	 * Reads the "message" extra set by the overlay's click path. A missing extra makes equals
	 * throw, the catch only prints it, and nothing reaches native code.
	 */
	public static void onNewIntent(Intent intent) {
		try {
			 String strMsg = intent.getStringExtra("message");
			 if( !strMsg.equals("") )
			 {
				 if( bInitCallback )
				 {
					 onClickNotice(strMsg);
				 }
			 }
		} catch (Exception e) {
			System.out.println(e);
		}
		
	}
	public static native void onClickNotice(String strMsg);

	public static native void onUMessage(String strMsg);
	
	/**
	 * Returns strDefault whenever getString throws, for example when strKey is absent, so callers
	 * never see a JSONException.
	 */
	public String getObjectValue(JSONObject obj_msg, String strKey, String strDefault) {
	    String strRet = strDefault;
	    try {
	        strRet = obj_msg.getString(strKey);
	    }
	    catch (Exception e) {
	    }
		
	    return strRet;
	}
	
	/**
	 * All view work is posted to the main looper, so the overlay is built, added and later removed
	 * on the same thread.
	 */
	public static void showWindowView(Context c,String strTitle, String strMsg, String payload,boolean bPassThrough,int icon,final int nIndex){
        Handler mainHandler = new Handler(Looper.getMainLooper());   
        mainHandler.post(new Runnable() {    
           public void run() { 
           	final NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
           	final RelativeLayout relativeLayout = new RelativeLayout(c);
           	RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(
           		    ViewGroup.LayoutParams.MATCH_PARENT,
           		    ViewGroup.LayoutParams.WRAP_CONTENT);
           	relativeLayout.setLayoutParams(relativeLayoutParam);
           	relativeLayout.setPadding(25, 25, 25, 25);
           	// Full-width, content-height window pinned to the top of the screen.
           	WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
           	layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
           	layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
           	layoutParams.gravity = Gravity.TOP;
           	System.out.println("--------------on-----------消息");
	    	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	    	        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
	    	    } else {
	    	        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
	    	    }
	    	    // Without the overlay permission on API 23 and later, nothing is shown and only a
	    	    // message is printed. The check uses module's activity rather than c, so module
	    	    // must already hold an activity.
	    	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(module.getActivity()) ) {
	    	        System.out.println("没有权限，请设置推送相关权限");
	    	    }else{
	           	  String launcherClassName ="org.telnotor.miniErp.MainActivity";
	                Bundle localBundle = new Bundle();
	                localBundle.putString("package", c.getPackageName());
	                localBundle.putString("class", launcherClassName);
	                localBundle.putInt("badgenumber", 99);
	                // Requests a badge count of 99 from a launcher content provider for the
	                // hard-coded launcher class.
	                c.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change badge", null, localBundle);
	                layoutParams.windowAnimations = getTSource(c, "animationTranslucent", "style");
	    	    layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN;
	    	    final WindowManager windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
	    	    // Created inside the posted runnable, so it runs on the main looper. Message 16 is
	    	    // the timed dismissal; 17 is the tap dismissal, which also cancels notification
	    	    // nIndex. The getParent check turns whichever message comes second into a no-op
	    	    // once the view is gone.
	    	    Handler handler = new Handler(){
	    	    	@Override
	    		public void handleMessage(Message msg) {
	    	    	    if (msg.what == 16 && relativeLayout.getParent() != null){
	    	    		windowManager.removeViewImmediate(relativeLayout);
	    	    	    }
	    	    	    else if(msg.what == 17&&relativeLayout.getParent()!=null)
	    	    	    {
	    	    	    	windowManager.removeViewImmediate(relativeLayout);
	                        notificationManager.cancel(nIndex);
	    	    	    }
	    		}
	    	    };
	    	    
	    	    relativeLayout.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				  try {
	                          handler.sendEmptyMessage(17);
	                      } catch (Exception e) {}
	    				  Intent intent = new Intent(Intent.ACTION_MAIN);
	                    intent.setPackage(c.getPackageName());
	                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	                    List<ResolveInfo> resolveinfoList = c.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
	                    // Takes the first launcher activity of this package; the list must be
	                    // non-empty or get(0) throws.
	                    ResolveInfo resolveinfo = resolveinfoList.get(0);
	                    intent.setComponent(new ComponentName(resolveinfo.activityInfo.packageName, resolveinfo.activityInfo.name));
                        // NEW_TASK is needed to start an activity from a non-activity context such
                        // as the one a receiver gets.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.putExtra("message", payload);
                        c.startActivity(intent);
	    			}
	    		});
	    	    
	    	    // The icon is 100x100 at the left, the time at the right, the title between them
	    	    // and the content below the title. The RIGHT_OF, LEFT_OF and BELOW rules depend on
	    	    // the ids set from resource names.
	    	    ImageView rightIv = new ImageView(c);
	    	    rightIv.setImageResource(icon);
	    	    RelativeLayout.LayoutParams ivParam =new RelativeLayout.LayoutParams(100,100);
	    	    ivParam.addRule( RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE );
	    	    ivParam.addRule(RelativeLayout.CENTER_VERTICAL);
	    	    rightIv.setLayoutParams(ivParam);
	    	    rightIv.setId(getTSource(c, "icon_id", "id")); 
	    	    rightIv.setScaleType(ImageView.ScaleType.FIT_XY); 
	    	    relativeLayout.addView(rightIv);
	    	    TextView tv_time = new TextView(c);
	    	    Calendar cal=Calendar.getInstance();
	               int hour=cal.get(Calendar.HOUR_OF_DAY);
	               int minu=cal.get(Calendar.MINUTE);
	               // Zero-pads single digits, so 9:05 becomes "09:05" while 14:30 stays "14:30".
	               String hour_str =hour>9?hour+"":"0"+hour;
	               String minu_str =minu>9?minu+"":"0"+minu;
	               tv_time.setText(hour_str+":"+minu_str);
	    	    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
	    		    RelativeLayout.LayoutParams.WRAP_CONTENT,
	    		    RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	    rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    	    tv_time.setLayoutParams(rp);
	    	    tv_time.setId(getTSource(c, "time_id", "id"));
	    	    tv_time.setTextSize(17);
	    	    relativeLayout.addView(tv_time);
	    	    TextView tv_title = new TextView(c);
	    	    tv_title.setText(strTitle);
	    	    RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(
	    		    RelativeLayout.LayoutParams.WRAP_CONTENT,
	    		    RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	    rp2.addRule(RelativeLayout.RIGHT_OF, rightIv.getId());
	    	    rp2.addRule(RelativeLayout.LEFT_OF, tv_time.getId());
	    	    tv_title.setLayoutParams(rp2);
	    	    tv_title.setId(getTSource(c, "title_id", "id"));
	    	    tv_title.setSingleLine();
	    	    tv_title.setEllipsize(TextUtils.TruncateAt.END);
	    	    tv_title.setTextSize(17);
	    	    rp2.setMargins(10, 0, 10, 0);
	    	    relativeLayout.addView(tv_title);
	    	    TextView tv_content = new TextView(c);
	    	    tv_content.setText(strMsg);
	    	    RelativeLayout.LayoutParams rp3 = new RelativeLayout.LayoutParams(
	    		    RelativeLayout.LayoutParams.WRAP_CONTENT,
	    		    RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	    rp3.addRule(RelativeLayout.RIGHT_OF, rightIv.getId());
	    	    rp3.addRule(RelativeLayout.BELOW, tv_title.getId());
	    	    tv_content.setLayoutParams(rp3);
	    	    tv_content.setSingleLine();
	    	    tv_content.setEllipsize(TextUtils.TruncateAt.END);
	    	    tv_content.setTextSize(15);
	    	    rp3.setMargins(10, 0, 0, 0);
	    	    relativeLayout.addView(tv_content);
	    	    windowManager.addView(relativeLayout,layoutParams);
	    	    
	    	    try {
	                      // Removes the overlay after 3000 ms unless a tap has already removed it.
	                      handler.sendEmptyMessageDelayed(16,3000);
	                  } catch (Exception e) {}
		    	    }
           }    
       });   
	}
    /**
     * Resolves a resource id by name and type within the app's own package; getIdentifier returns
     * 0 when no such resource exists.
     */
    public static int getTSource(Context context, String name, String type) {
	return context.getResources().getIdentifier(name, type,
		context.getPackageName());
    } 
	/**
	 * Reads a static int from a generated resource class by reflection. For example, the package
	 * name plus ".R$drawable" with field "icon" gives the drawable id. Any failure is printed and
	 * 0 is returned.
	 */
	public static int getSource(Context context,String id,String name)
	{
		int id_icon = 0;
		try {   
		Class<?> clazz = Class.forName(context.getPackageName() + name);  
		Field field = clazz.getField(id);
		field.setAccessible(true);
		    id_icon = field.getInt(null);
		} catch (Exception e) {  
		    e.printStackTrace();
		}
		return id_icon;
	}
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String strMsg = intent.getStringExtra("subTitle");
		final SharedPreferences settings = context.getSharedPreferences("NotificationINFO", Context.MODE_PRIVATE);
		// NIndex is stored as a string and incremented per broadcast, e.g. "4" becomes 5 and is
		// written back. An unparseable value restarts the count at 0. commit writes synchronously,
		// so the next broadcast reads the updated value.
		int nIndex = 0;
	       try{
		    nIndex = Integer.parseInt(settings.getString("NIndex", "0")) + 1;
	       }catch(Exception exp){
		System.out.println(exp);
	       }
	       settings.edit().putString("NIndex", nIndex + "").commit();
		try {
			System.out.println("onReceive ----------------------gggggg:"+getSource(context, "icon", ".R$drawable"));
			// mAppStatue is 0 only after module.onResume. A paused (1) or never-resumed (-1) app
			// gets the overlay plus a notification sharing nIndex, which a tap on the overlay
			// cancels; a resumed app hands the text to native code instead.
			if (module.mAppStatue != 0) {
				showWindowView(context, "遥知", strMsg, strMsg, true,getSource(context, "icon", ".R$drawable"),nIndex);
				FmNotice.showNotification(context, "遥知", strMsg, strMsg, true,getSource(context, "icon", ".R$drawable"),nIndex);
			} else {
				if( bInitCallback )
	               {
					   onUMessage(strMsg);
				   }
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
}
