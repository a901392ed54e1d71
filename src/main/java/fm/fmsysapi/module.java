/*
 * Holds the host activity and the app-wide hooks the rest of the package relies on: getActivity,
 * the foreground flag mAppStatue, and forwarding of activity results, key events, new intents and
 * permission results. beforeInit stores the activity and shows the splash. init registers battery
 * and connectivity receivers and starts the X5 environment; destroy unregisters the connectivity
 * receiver. runNative lets native code call String methods on FmPhoneTools by name.
 */
package fm.fmsysapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.tencent.smtt.sdk.QbSdk;

import fm.fileselector.FileSelectorActivity;
import fm.fileselector.config.FileConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class module {
    
	private static Activity m_instance = null;
	/**
	 * -1 until the first onResume, then 0 while resumed and 1 after onPause; OnMessageReceive
	 * shows overlays whenever the value is not 0.
	 */
	public static int mAppStatue = -1;
	public static final int REQUEST_PERMISSION_READ_STORAGE = 0x55;
	public static final int REQUEST_CODE_CHOOSE_FILE = 0x88;
	public static final int REQUEST_PERMISSION_SMS = 0x44;
	public static Activity getActivity() {
		return m_instance;
	}

	public static Context getContext() {
		// Requires that beforeInit or init has already stored an activity.
		return m_instance.getApplicationContext();
	}
	
	public static void beforeInit(Activity qmlActivity)
	{
		m_instance = qmlActivity;
		SplashScreen.m_instance = qmlActivity;
		SplashScreen.screen(true);
	}
	
	private static NetChangerReceiver mNetChanger;
	
	public static void init(Activity qmlActivity) {
		System.out.println("------------init-----------------");
		m_instance = qmlActivity;
	
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level right after
		// registration.
		getContext().registerReceiver(batteryReceiver, filter);

			System.out.println("------------initX5-----------------");
		  QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback(){

				@Override
				public void onViewInitFinished(boolean arg0) {
					System.out.println("X5--onViewInitFinished-----> " + arg0);
				}

				@Override
				public void onCoreInitFinished() {
				}
			};
	
		//X5内核初始化接口
		try
		{
			// Any exception from X5 setup is swallowed, so init still goes on to register the
			// network receiver.
			QbSdk.initX5Environment(qmlActivity, cb);
		}catch(Exception e){}
		
		mNetChanger  = new NetChangerReceiver();
		IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on the activity, the same context destroy unregisters it from.
		getActivity().registerReceiver(mNetChanger, mFilter);
		
		mNetChanger.setNetListener(new NetChangerReceiver.onNetStateChangeListener() {
			
			@Override
			public void onNetChanged(int netState) {
				if(netState == ConnectivityManager.TYPE_WIFI){
					String[] data=Util.getFromDownSp();
					// A non-empty result is read as url, real path and temp path, so it must hold
					// at least three entries. The download is offered again only on Wi-Fi and only
					// with all three present.
					if(data.length>0){
						String url = data[0];
						String realPath =data[1];
						String tempPath = data[2];
						if(!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(realPath)&&!TextUtils.isEmpty(tempPath)){
							FmNotice.askToStartDown(url, realPath, tempPath);
						}
					}
				}
			}
		});
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		FmFileTools.ActivityResult(requestCode, resultCode, data);
	}

	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		return FmKeyCallback.onKeyDown(keyCode, event);
	}

	public static void destroy(){
		if(mNetChanger!=null){
			getActivity().unregisterReceiver(mNetChanger);
		}
	}
	
	private static BroadcastReceiver batteryReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {

			    // The defaults 0 and 100 give 0.0 when the extras are absent; level 45 of scale
			    // 100 stores 0.45.
			    int level = intent.getIntExtra("level", 0);
			    int scale = intent.getIntExtra("scale", 100);

			    System.out.println( "电量：" + ((float) level / scale));
			    FmPhoneTools.batteryLevel = ((float) level / scale);
			  }
		}
	};

	public static void onResume() {
		mAppStatue = 0;
		Util.setStatusBarTint(true,"");
	}
	
	public static void onPause(){
		mAppStatue = 1;
	}
	
	public static void onNewIntent(Intent intent) {
		OnMessageReceive.onNewIntent(intent);
	}
	
	public static native void runQml(String name, String jsonValue);
	
	/**
	 * Finds a public method name(String) on FmPhoneTools and invokes it with jsonValue. Passing
	 * cls as the receiver works only for static methods, where the receiver is ignored. Returns
	 * the result's toString, or null when one of the caught exceptions is thrown.
	 */
	public static String runNative(String name, String jsonValue) {
		
		String strRet = null;
		try {
			Class	cls = Class.forName("fm.fmsysapi.FmPhoneTools");
			Method method = cls.getMethod(name, String.class);
			strRet = method.invoke(cls, jsonValue).toString();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	
		System.out.println(name + "--运行在Java中-------" + strRet);
		return strRet;
	}

	/**
	 * For storage, param[0] is a comma-separated filter list, e.g. "jpg,png" becomes
	 * {"jpg","png"}. The chosen file comes back through onActivityResult to FmFileTools under
	 * REQUEST_CODE_CHOOSE_FILE.
	 */
	public static void onPermissionSuccess(int requestCode, Object... param) {
		if(requestCode == REQUEST_PERMISSION_READ_STORAGE){
			Intent intent = new Intent(getActivity(), FileSelectorActivity.class);
			FileConfig config = new FileConfig();
			config.filter = ((String)param[0]).split(",");
			intent.putExtra(FileConfig.FILE_CONFIG, config);
			getActivity().startActivityForResult(intent, REQUEST_CODE_CHOOSE_FILE);
		}else if(requestCode==REQUEST_PERMISSION_SMS){ //发送短信
			System.out.println("onPermissionSuccess sms");
			// param[0] is the recipient and param[1] the prefilled body; ACTION_SENDTO with an
			// smsto URI opens a composer rather than sending directly.
			Uri smsToUri = Uri.parse("smsto:"+param[0]);
		    Intent callIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		    callIntent.putExtra("sms_body", (String) param[1]);
		    getActivity().startActivity(callIntent);
		}
	}

}
