package fm.fmgetui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ROM and process checks that pick the push SDK, and the MiPush ids kept as meta-data in the
 * manifest.
 */
public class SystemUtil {
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";

    /** Reads a system property through android.os.SystemProperties; "" when unset or unreadable. */
    private static String getSystemProperty(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            System.out.println("SystemUtil getSystemProperty exception:" + e);
            return "";
        }
    }

    public static boolean isMIUI() {
        return !getSystemProperty(KEY_MIUI_VERSION_NAME).isEmpty();
    }

    /** True when ro.build.version.emui (e.g. "EmotionUI_4.1") has a major version of 4 or more. */
    public static boolean isEmuiOver4() {
        Matcher matcher = Pattern.compile("(\\d+)").matcher(getSystemProperty(KEY_EMUI_VERSION));
        return matcher.find() && Integer.parseInt(matcher.group(1)) >= 4;
    }

    /** True in the app's main process, which is named after the package. */
    public static boolean shouldInit(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = Process.myPid();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** {appId, appKey} from the meta-data MIPUSH_APPID and MIPUSH_APPKEY; "" for a missing one. */
    public static String[] getMiPushMetaData(Context context) {
        String[] metaDatas = {"", ""};
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                metaDatas[0] = String.valueOf(metaData.get("MIPUSH_APPID"));
                metaDatas[1] = String.valueOf(metaData.get("MIPUSH_APPKEY"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("SystemUtil getMiPushMetaData exception:" + e);
        }
        return metaDatas;
    }
}
