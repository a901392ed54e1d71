/*
 * Posts a status-bar notification whose tap opens the app's launcher activity with the payload in
 * its message extra. A counter kept in the NotificationINFO preferences gives each notification
 * its own id and PendingIntent request code, so a new notification does not replace earlier ones.
 */
package fm.fmumeng;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class FmNotice
{
  public static void showNotification(Context context, String title, String text,String payload, boolean bSound,int icon)
  {
    Notification n = new Notification();

    n.flags |= Notification.FLAG_SHOW_LIGHTS;

    n.flags |= Notification.FLAG_AUTO_CANCEL;

    // With sound, every default is used; without it, only vibration and lights.
    n.defaults = (bSound ? Notification.DEFAULT_ALL : Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

    n.icon = icon;

    n.when = System.currentTimeMillis();

    SharedPreferences settings = context.getSharedPreferences(
      "NotificationINFO", Context.MODE_PRIVATE);

    int nIndex = 0;
    try {
      // The counter is stored as a string, so a stored 5 yields id 6; an unparsable value leaves
      // nIndex at 0.
      nIndex = Integer.parseInt(settings.getString("NIndex", "0")) + 1;
    } catch (Exception e) {
      System.out.println(e);
    }
    // commit writes synchronously, so the next call reads the value just incremented.
    settings.edit().putString("NIndex", "" + nIndex).commit();

    try
    {
        // Tapping the notification opens the launcher activity with the payload
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        // The first launcher activity found for this package becomes the explicit target; if the
        // list is empty, get throws, the exception is caught and no notification is shown.
        intent.setComponent(new ComponentName(list.get(0).activityInfo.packageName, list.get(0).activityInfo.name));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("message",payload);
        // Because nIndex is the request code, each PendingIntent stays distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite the payload of an earlier notification.
        PendingIntent pi = PendingIntent.getActivity(context, nIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        n.setLatestEventInfo(context, title, text, pi);
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(nIndex, n);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
