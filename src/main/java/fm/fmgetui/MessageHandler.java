/*
 * Turns incoming push messages into overlay banners and notifications, and tracks whether the app
 * is in the foreground for the native side. getMsgContent parses the JSON message and, only while
 * the app is not in the foreground, gives it a persisted notification index and hands it to
 * showWindowView (a temporary top-of-screen banner) and FmNotice.showNotification. Lifecycle calls
 * forwarded by module set mAppStatue, which gates that path, and reset the launcher badge. Each
 * banner raises the shared msg_num counter and republishes it through a manufacturer-specific
 * badge mechanism. Calls into NativeCall happen only after initCallback has set bInitCallback.
 */
package fm.fmgetui;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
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

import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Static-only holder; the private constructor prevents instances. mAppStatue is -1 until the first
 * resume, 0 while in the foreground and 1 after a pause. getMsgContent shows banners whenever it
 * is not 0, so messages that arrive before the first resume are shown too.
 */
public class MessageHandler {
    private static final String TAG = "com.garvalio.minierp";
    // 应用状态
    public static int mAppStatue = -1;
    /**
     * Set by initCallback. Until then onResume and onNewIntent skip their NativeCall calls, so
     * payloads from taps made before that point never reach native code.
     */
    public static boolean bInitCallback = false;
    /**
     * Plain holder for a startup message, read and cleared through startMsg and resetStartMsg; it
     * starts empty.
     */
    public static String start_msg = "";
    /**
     * Number of banners shown since the last onResume. showWindowView increments it and onResume
     * resets it to 0, and each change is pushed to the launcher badge.
     */
    public static int msg_num=0;

    public static void initCallback() {
        bInitCallback = true;
        System.out.println("initCallback  android 完成");
    }

    // 应用切换到前台时调用
    public static void onResume() {

        // Marks the app as foreground, which stops getMsgContent from showing banners. It notifies
        // native code if that side has registered, then clears the badge by publishing a count of
        // 0.
        mAppStatue = 0;
        if (bInitCallback) {
            NativeCall.onResumed("");
        }
        msg_num=0;
        // Badge mechanisms that need a class name get this fixed activity name, not one resolved
        // from the package manager.
        String launcher_name="org.telnotor.miniErp.MainActivity";
        String manufacturer = Build.MANUFACTURER;

          // Manufacturer branches pick the launcher's badge mechanism: content-provider calls for
          // two vendors, broadcasts for the rest.
          if ("huawei".equalsIgnoreCase(manufacturer)) {
            Bundle localBundle = new Bundle();
            localBundle.putString("package", module.getContext().getPackageName());
            localBundle.putString("class", launcher_name);
            localBundle.putInt("badgenumber", msg_num);
            module.getContext().getContentResolver()
                    .call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null,
                            localBundle);
        } else if ("samsung".equalsIgnoreCase(manufacturer)) {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", msg_num);
            intent.putExtra("badge_count_package_name", module.getContext().getPackageName());
            intent.putExtra("badge_count_class_name", launcher_name);
            module.getContext().sendBroadcast(intent);

        } else if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
            Bundle extras = new Bundle();
            extras.putInt("app_badge_count", msg_num);
            module.getContext().getContentResolver()
                    .call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extras);

        } else if (Build.MANUFACTURER.equalsIgnoreCase("VIVO")) {
            Intent intent1 = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent1.putExtra("packageName", module.getContext().getPackageName());
            intent1.putExtra("className", launcher_name);
            intent1.putExtra("notificationNum", msg_num);
            module.getContext().sendBroadcast(intent1);

        } else {
            // Unmatched manufacturers get the same generic badge-count broadcast as the second
            // branch.
            System.out.println("----------------------other");
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", msg_num);
            intent.putExtra("badge_count_package_name", module.getContext().getPackageName());
            intent.putExtra("badge_count_class_name", launcher_name);
            module.getContext().sendBroadcast(intent);
        }
    }

    // 应用切换到后台时调用
    public static void onPause() {
        // Any value other than 0 lets getMsgContent show banners and notifications again.
        mAppStatue = 1;
    }

    public static void setStartMsg(String msg) {
        start_msg = msg;
    }

    public static String startMsg() {
        return start_msg;
    }

    public static void resetStartMsg() {
        start_msg = "";
    }

    private MessageHandler() {
    }

    /**
     * Looks up a resource id by name and type (for example "style" or "id") in the app's own
     * package; Resources.getIdentifier returns 0 when no such resource exists.
     */
    public static int getTSource(Context mContext,String source,String path){
        return mContext.getResources().getIdentifier(source,  path,mContext.getPackageName());
    }

    /**
     * Reads a resource id by reflection on the generated R class. With source "icon" and path
     * ".R$drawable" it loads "<package>.R$drawable" and reads its field icon. Any failure, such as
     * a missing class or field, is printed and 0 is returned.
     */
    public static int getSource(Context mContext,String source,String path){
        int id_icon = 0;
        try{
            Class<?> cls_id = Class.forName(mContext.getPackageName()+path);
            Field field = cls_id.getField(source);
            field.setAccessible(true);
            // A null receiver works here because R fields are static.
            id_icon = field.getInt(null);
        }catch(Exception e){
            e.printStackTrace();
        }
        return id_icon;
    }

    /**
     * Updates the badge and, if overlay permission allows, shows a banner with icon, time, title
     * and text that is removed after three seconds or when tapped. A tap also cancels the system
     * notification posted under nIndex.
     */
    public static void showWindowView(final Context mContext,
                                      final String title,
                                      final String text,
                                      final String payload,
                                      final boolean bsound,
                                      final int icon,
                                      final int nIndex) {

        // Everything runs on the main looper, because views and window calls must happen there;
        // the caller may be on any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Captured for the tap path, which cancels the notification posted under the same
                // nIndex.
                final NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);


                RelativeLayout relativeLayout = new RelativeLayout(mContext);
                RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                relativeLayout.setLayoutParams(rl_params);
                relativeLayout.setPadding(25, 25, 25, 25);

                //窗口信息
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.TOP;
                // Overlay window type depends on API level: from API 26 apps must use the
                // application-overlay type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                else params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;


                // The counter rises before the permission check, so the badge grows even when no
                // banner can be shown.
                msg_num++;
                String launcher_name="org.telnotor.miniErp.MainActivity";
                String manufacturer = Build.MANUFACTURER;
                System.out.println("-----------------manufacturer:"+manufacturer);
                if ("huawei".equalsIgnoreCase(manufacturer)) {
                    Bundle localBundle = new Bundle();
                    localBundle.putString("package", mContext.getPackageName());
                    localBundle.putString("class", launcher_name);
                    localBundle.putInt("badgenumber", msg_num);
                    mContext.getContentResolver()
                            .call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null,
                                    localBundle);
                } else if ("samsung".equalsIgnoreCase(manufacturer)) {
                    Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                    intent.putExtra("badge_count", msg_num);
                    intent.putExtra("badge_count_package_name",mContext.getPackageName());
                    intent.putExtra("badge_count_class_name", launcher_name);
                    mContext.sendBroadcast(intent);

                } else if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
                    Bundle extras = new Bundle();
                    extras.putInt("app_badge_count", msg_num);
                    mContext.getContentResolver()
                            .call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extras);

                } else if (Build.MANUFACTURER.equalsIgnoreCase("VIVO")) {
                    Intent intent1 = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
                    intent1.putExtra("packageName", mContext.getPackageName());
                    intent1.putExtra("className", launcher_name);
                    intent1.putExtra("notificationNum", msg_num);
                    mContext.sendBroadcast(intent1);
                }
                else {
                    Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                    intent.putExtra("badge_count", msg_num);
                    intent.putExtra("badge_count_package_name", mContext.getPackageName());
                    intent.putExtra("badge_count_class_name", launcher_name);
                    mContext.sendBroadcast(intent);
                }

                // Without overlay permission on API 23 and above, only the badge is updated. The
                // check reads module.getActivity(), which only module.init sets.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(module.getActivity())) {
                    System.out.println("没有权限，请设置推送相关权限");
                } else {
                    // The window animation comes from the app's style named animationTranslucent,
                    // looked up by name at runtime.
                    params.windowAnimations = getTSource(mContext, "animationTranslucent", "style");
                    params.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

                    final WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

                    // Created inside the Runnable posted to the main looper, so this no-argument
                    // Handler is bound to the main thread. The timeout and the tap both remove the
                    // banner through it.
                    final Handler handler = new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            // Both messages remove the banner only while it is still attached, so
                            // a timeout arriving after a tap does nothing. Only the tap message
                            // also cancels notification nIndex.
                            if (msg.what == 0x10 && relativeLayout.getParent() != null) {
                                wm.removeViewImmediate(relativeLayout);
                            } else if (msg.what == 0x11 && relativeLayout.getParent() != null) {
                                wm.removeViewImmediate(relativeLayout);
                                notificationManager.cancel(nIndex);

                            }
                        }

                    };

                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The banner is dismissed first, then the app is opened.
                                handler.sendEmptyMessage(0x11);
                            } catch (Exception e) {
                            }

                            //从man跳转
                            Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
                            launcherIntent.setPackage(mContext.getPackageName());
                            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            PackageManager pm = mContext.getPackageManager();
                            // The first launcher activity resolved for this package is started,
                            // with the payload under the "message" extra.
                            List<ResolveInfo> apps = pm.queryIntentActivities(launcherIntent, PackageManager.GET_ACTIVITIES);
                            launcherIntent.setComponent(new ComponentName(apps.get(0).activityInfo.packageName, apps.get(0).activityInfo.name));
                            // NEW_TASK is needed because mContext may not be an Activity.
                            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                            launcherIntent.putExtra("message", payload);
                            mContext.startActivity(launcherIntent);

                        }
                    });

                    ImageView iv_icon = new ImageView(mContext);
                    iv_icon.setImageResource(icon);
                    // The icon is a fixed 100x100 pixel box at the left edge, centred vertically.
                    RelativeLayout.LayoutParams iv_icon_params = new RelativeLayout.LayoutParams(100, 100);
                    iv_icon_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    iv_icon_params.addRule(RelativeLayout.CENTER_VERTICAL);
                    iv_icon.setLayoutParams(iv_icon_params);
                    // Ids come from named id resources so the title and text can be placed
                    // relative to the icon and time views.
                    iv_icon.setId(getTSource(mContext,"icon_id","id"));
                    iv_icon.setScaleType(ImageView.ScaleType.FIT_XY);
                    relativeLayout.addView(iv_icon);

                    TextView tv_time = new TextView(mContext);
                    Calendar calendar = Calendar.getInstance();
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    // Zero-pads hour and minute: 7:05 becomes "07:05", while 14:30 stays "14:30".
                    tv_time.setText((hour > 9 ? hour : ("0" + hour)) + ":" + (minute > 9 ? minute : ("0" + minute)));
                    tv_time.setTextColor(Color.WHITE);
                    RelativeLayout.LayoutParams tv_time_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tv_time_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tv_time.setLayoutParams(tv_time_params);
                    tv_time.setId(getTSource(mContext,"time_id","id"));
                    tv_time.setTextSize(17);
                    relativeLayout.addView(tv_time);

                    TextView tv_title = new TextView(mContext);
                    tv_title.setText(title);
                    tv_title.setTextColor(Color.WHITE);
                    RelativeLayout.LayoutParams tv_title_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tv_title_params.addRule(RelativeLayout.RIGHT_OF, iv_icon.getId());
                    // The title sits between the icon and the time and is cut to one line with an
                    // ellipsis.
                    tv_title_params.addRule(RelativeLayout.LEFT_OF, tv_time.getId());
                    tv_title.setLayoutParams(tv_title_params);
                    tv_title.setId(getTSource(mContext,"title_id","id"));
                    tv_title.setSingleLine();
                    tv_title.setEllipsize(TextUtils.TruncateAt.END);
                    tv_title.setTextSize(17);
                    tv_title_params.setMargins(10, 0, 10, 0);
                    relativeLayout.addView(tv_title);

                    TextView tv_text = new TextView(mContext);
                    tv_text.setText(text);
                    tv_text.setTextColor(Color.WHITE);
                    RelativeLayout.LayoutParams tv_text_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tv_text_params.addRule(RelativeLayout.RIGHT_OF, iv_icon.getId());
                    // The body text goes below the title and right of the icon, also on a single
                    // ellipsized line.
                    tv_text_params.addRule(RelativeLayout.BELOW, tv_title.getId());
                    tv_text.setLayoutParams(tv_text_params);
                    tv_text.setSingleLine();
                    tv_text.setEllipsize(TextUtils.TruncateAt.END);
                    tv_text.setTextSize(15);
                    tv_text_params.setMargins(10, 0, 0, 0);
                    relativeLayout.addView(tv_text);

                    wm.addView(relativeLayout, params);

                    try {
                        // Schedules the automatic dismissal 3000 ms after the banner is added.
                        handler.sendEmptyMessageDelayed(0x10, 3 * 1000);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Returns def when the key is absent, its value can't be read as a string, or obj_msg is null.
     */
    public static String getObjectValue(JSONObject obj_msg, String key, String def) {
        try {
            return obj_msg.getString(key);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Parses a push message with keys "title", "description" and "text" (the last used as
     * payload). Outside the foreground it shows it as banner plus notification, and it always
     * returns the payload.
     */
    public static String getMsgContent(Context mContext, String msg) {
        try {
            JSONObject obj_msg = new JSONObject(msg);
            System.out.println("收到推送消息:" + msg);
            String title = getObjectValue(obj_msg, "title", "");
            String text = getObjectValue(obj_msg, "description", "");
            String payload = getObjectValue(obj_msg, "text", "");
            // Only outside the foreground: mAppStatue is -1 before the first resume and 1 after a
            // pause.
            if (mAppStatue != 0) {
                if (mContext != null) {
                    SharedPreferences setting = mContext.getSharedPreferences("NotificationINFO", Context.MODE_PRIVATE);
                    int nIndex = 0;
                    try {
                        // The index is stored as a string and raised once per shown message: a
                        // stored "4" gives 5. A non-numeric value restarts it at 0.
                        nIndex = Integer.parseInt(setting.getString("NIndex", "0"));
                        nIndex++;
                    } catch (Exception e) {
                        nIndex = 0;
                        System.out.println(e);
                    }
                    // commit writes synchronously, so the next message reads the new index.
                    setting.edit().putString("NIndex", nIndex + "").commit();

                    // The banner and the notification share nIndex, which lets a banner tap cancel
                    // the matching notification.
                    showWindowView(mContext, title, text, payload, true, getSource(mContext,"icon",".R$drawable"), nIndex);
                    FmNotice.showNotification(mContext, title, text, payload, true, getSource(mContext,"icon",".R$drawable"), nIndex);
                }
            }
            // The payload is returned whether or not anything was shown; invalid JSON yields "".
            return payload;
        } catch (Exception e) {
            System.out.println(e);
            return "";
        }
    }

    /**
     * Forwards a payload carried by the launch intent, as read by FmGetuiTools, to native code
     * once callbacks are registered and the payload is non-empty.
     */
    public static void onNewIntent(Intent intent) {

        // 透传的消息
        String sPayload = FmGetuiTools.getMsgFromIntent(intent);
        if (bInitCallback && !TextUtils.isEmpty(sPayload)) {
            NativeCall.onClickNotice(sPayload);
        }
    }

    /**
     * Cancels every notification of this app; msg_num and the launcher badge are left unchanged.
     */
    public static  void setApplicationIconBadgeNumber(){
        System.out.println("清空消息中心");
        NotificationManager notifiManager = (NotificationManager) module.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notifiManager.cancelAll();// 清除通知
        // On devices that the SystemUtil check selects, the push client's own notifications are
        // cleared too.
        if(SystemUtil.isMIUI()){
            MiPushClient.clearNotification(module.getContext());
        }
    }
}
