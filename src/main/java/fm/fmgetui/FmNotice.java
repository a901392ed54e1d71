/*
 * Posts a local notification that, when tapped, opens the app's launcher activity with the payload
 * in the "message" extra, which FmGetuiTools.getMsgFromIntent reads. One static builder is created
 * on the first call and reused after that. On Android O and later, the first call also creates a
 * channel group and a channel, both named by the package name. nIndex serves as both the
 * PendingIntent request code and the notification id. A repeated index therefore replaces the
 * earlier notification and updates its intent's extras.
 */
package fm.fmgetui;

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
import android.os.Build;

import java.util.List;

public class FmNotice {
    /**
     * It is created once, with the first caller's context, and every later call overwrites its
     * title, text, intent and icon.
     */
    private static Notification.Builder mBuilder;

    public static void showNotification(Context context, String title, String text, String payload,
                                        boolean bsound,int icon,int nIndex) {

        Intent msgIntent = new Intent(Intent.ACTION_MAIN);
        msgIntent.setPackage(context.getPackageName());
        msgIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager manager = context.getPackageManager();
        // The first launcher activity of this package is chosen. If there is none, get(0) throws
        // IndexOutOfBoundsException.
        List<ResolveInfo> apps = manager.queryIntentActivities(msgIntent, PackageManager.GET_ACTIVITIES);
        msgIntent.setComponent(new ComponentName(apps.get(0).activityInfo.packageName, apps.get(0).activityInfo.name));
        msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        msgIntent.putExtra("message", payload);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per nIndex but swaps in the new payload. For
        // example, two calls with index 3 leave one intent carrying the second payload.
        PendingIntent contentIntent = PendingIntent.getActivity(context, nIndex, msgIntent,  PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Because the builder survives, the channel and group are created only on the first call
        // in a process.
        if (null == mBuilder) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                mBuilder = new Notification.Builder(context,context.getPackageName());
                String groupID = context.getPackageName();
                CharSequence groupName = "notice";
                //创建通知组
                NotificationChannelGroup mGroup = new NotificationChannelGroup(groupID, groupName);
                mNotificationManager.createNotificationChannelGroup(mGroup);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(context.getPackageName(),
                        "message", importance);
                channel.setShowBadge(true);
                channel.setBypassDnd(true);
                mBuilder.setChannelId(context.getPackageName());
                mNotificationManager.createNotificationChannel(channel);


            }else{
                mBuilder = new Notification.Builder(context);
            }
        }

        mBuilder.setAutoCancel(true)                      //自动消失
                .setContentTitle(title)    //标题
                .setContentText(text)       //内容
                .setContentIntent(contentIntent) // 设置PendingIntent
                .setSmallIcon(icon)                 //设置小图标
                .setWhen(System.currentTimeMillis());          //设置发送时间

        Notification notice = mBuilder.build();
        notice.flags |= Notification.FLAG_AUTO_CANCEL;
        // On Android O and later, sound and vibration come from the channel, so these defaults
        // mainly affect older versions.
        if(bsound){
            notice.defaults = Notification.DEFAULT_ALL;
        }else{
            notice.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

        }
        // Posting with an id that is already shown replaces that notification.
        mNotificationManager.notify(nIndex, notice); //显示通知

    }
}
