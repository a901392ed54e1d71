/*
 * Posts notifications that open the app's launcher activity, schedules and cancels one-shot alarm
 * broadcasts, and starts a background download service. showNotification wraps a launcher intent
 * in a notification and creates a channel first on Android 8.0 and later. addLoctionNotify and
 * delLoctionNotify build matching broadcast intents, so a cancel finds the alarm set earlier.
 * askToStartDown and startDownApk both go through startDown, which starts the service only while
 * DownLoadService.isDownloading is false.
 */
package fm.fmsysapi;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.io.File;
import java.util.List;

public class FmNotice {
	/**
     * 显示消息通知
     */
    public static void showNotification(Context context, String title, String text, String payload, boolean bsound, int icon, int nIndex) {
    	
    	  Intent intent = new Intent(Intent.ACTION_MAIN);
          intent.setPackage(context.getPackageName());
          intent.addCategory(Intent.CATEGORY_LAUNCHER);
          // Finds the package's own launcher activity; the package must declare one, because
          // get(0) throws on an empty list.
          List<ResolveInfo> resolves = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
          intent.setComponent(new ComponentName(resolves.get(0).activityInfo.packageName,
        			    resolves.get(0).activityInfo.name));
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
          intent.putExtra("message", payload);  
          // nIndex as request code keeps one pending intent per notification id; reusing an id
          // with FLAG_UPDATE_CURRENT replaces the earlier "message" extra.
          PendingIntent pendingIntent = PendingIntent.getActivity(context, nIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT);
          NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
          Notification.Builder mBuilder = null;
    	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    	        //8.0及以上需要通知渠道
                mBuilder = new Notification.Builder(context, context.getPackageName());
                // Group and channel both use the package name as id, which is also the channel id
                // given to the builder.
                NotificationChannelGroup group = new NotificationChannelGroup(context.getPackageName(), "fmnotice");
                notificationManager.createNotificationChannelGroup(group);

     	        NotificationChannel channel = new NotificationChannel(context.getPackageName(), "fmnotice", NotificationManager.IMPORTANCE_MAX);
     	        channel.setShowBadge(true);//显示logo
     	        channel.setBypassDnd(true);         //设置绕过免打扰模式  
     	        mBuilder.setChannelId(context.getPackageName());

     	        notificationManager.createNotificationChannel(channel);

    	  }
    	    else{
                mBuilder = new Notification.Builder(module.getContext());

    	  }
 		mBuilder.setAutoCancel(true)//点击后让通知将消失
  				.setContentTitle(title)
  				.setContentText(text)
  				.setContentIntent(pendingIntent)
  				.setSmallIcon(icon)
  				.setWhen(System.currentTimeMillis());
 		Notification notification = mBuilder.build();
 		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// True gives sound, vibration and lights; false drops only the sound. On 8.0 and later the
		// channel's settings govern these instead.
		notification.defaults =  bsound ? Notification.DEFAULT_ALL: (Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
 		
 		// Posting with an id already shown replaces that notification instead of adding another.
 		notificationManager.notify(nIndex, notification);
 	
     }

	public static void addLoctionNotify(int intervalTime, String subTitle, String userInfoKey, String userInfoValue){
		AlarmManager alarmMgr;
		PendingIntent pendIntent;
		alarmMgr = (AlarmManager) module.getActivity().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent( module.getContext(), OnMessageReceive.class);
		// The tel: data and the action both come from userInfoKey, so alarms with different keys
		// are distinct intents; extras take no part in that match.
		intent.setData(Uri.parse("tel:" + userInfoKey));  
		intent.putExtra("subTitle", subTitle);
		intent.putExtra("userInfoKey", userInfoKey);
		intent.putExtra("userInfoValue", userInfoValue);
		intent.setAction(userInfoKey);
		// Throws NumberFormatException for a non-numeric value, before the try, so no alarm is
		// set; "7" gives request code 7.
		int requestCode=Integer.parseInt(userInfoValue);
		// The long multiply avoids int overflow; intervalTime 30 gives now plus 30000 ms.
		long ts=System.currentTimeMillis() + intervalTime * 1000L;
		System.out.println("addLoctionNotify ----------------------gggggg:" + ts);
	    try{
			pendIntent = PendingIntent.getBroadcast(module.getContext(), requestCode, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			
			//设置定时器
		     alarmMgr.set(AlarmManager.RTC,System.currentTimeMillis() + intervalTime * 1000L, pendIntent);
	    }catch(Exception e){
	    	System.out.println("addLoctionNotify Exception:" + e);	    	
	    }
	}

	public static void delLoctionNotify(String userInfoKey, String userInfoValue, boolean isDelAllLoc){
		System.out.println("delLoctionNotify ---------------------------gggggg");
		AlarmManager alarmMgr;
		PendingIntent pendIntent;
		alarmMgr = (AlarmManager) module.getActivity().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent( module.getContext(), OnMessageReceive.class);
		intent.setData(Uri.parse("tel:" + userInfoKey));  
		intent.setAction(userInfoKey);
		// Cancel matches only if action, data, target class and request code equal those used in
		// addLoctionNotify.
		int requestCode=Integer.parseInt(userInfoValue);
	        pendIntent = PendingIntent.getBroadcast(module.getContext(), requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendIntent);
    }
	
	public static void askToStartDown(String url,String path,String temp){
		File apkFile = new File(path);
		File tempFile = new File(temp);
		// Resumes only when a temp file exists, the final file does not, and no download is
		// running.
		if(tempFile.exists()&&!apkFile.exists()&&!DownLoadService.isDownloading){
			startDown(url, temp, path);
		}

	}

	public static void startDownApk(String path,String temp,String url){
		// Saves the download details before starting; note startDown takes url, temp, path in a
		// different order from this method.
		Util.saveToDownSP(url, path, temp);
		startDown(url, temp, path);
	}
	private static void startDown(String url,String temp,String path){
		// Prevents a second service start while one download is in progress.
		if(!DownLoadService.isDownloading){
			final Intent downloadIntent = new Intent(module.getActivity(), DownLoadService.class);
			final Bundle b = new Bundle();
			b.putString("url", url);
			b.putString("temp",temp );
			b.putString("path",path );
			downloadIntent.putExtras(b);
			module.getActivity().startService(downloadIntent); // 启动后台下载服务

		}
	}
}
