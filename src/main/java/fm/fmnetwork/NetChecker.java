/*
 * Tracks network connectivity for native code. As a BroadcastReceiver, onReceive caches the active
 * network type in nState and forwards each change through netchanged once afterCppInit has been
 * called. netState returns that cache or, before any broadcast has arrived, queries
 * ConnectivityManager directly.
 */
package fm.fmnetwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetChecker extends BroadcastReceiver
{
    private static boolean isInit = false;
    /**
     * -2 means no broadcast has been handled yet and -1 means no usable network; any other value
     * is the ConnectivityManager network type.
     */
    private static int nState = -2;
    public static void afterCppInit() {
        isInit = true;
    }

    private native void netchanged(int nType, String strName);

    private void onJavaNetChange(int nType, String strName) {
        // Changes that arrive before afterCppInit still update nState but are not forwarded. They
        // are not resent later either, because the state no longer differs.
        if(isInit) {
            netchanged(nType, strName);
        }
    }

    public static void OpenNet(){
        Context context = module.getContext();
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context.
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static int netState() {
        // The cached values are network types, so Wi-Fi gives 1 and mobile gives 0, matching the
        // fallback below; other types return their own type number.
        if (nState != -2) {
            return nState;
        }
        int state = -1;
        try {
            Context context = module.getContext();
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == manager.getActiveNetworkInfo() || !manager.getActiveNetworkInfo().isAvailable()) {
                System.out.println("请打开网络!");
            }else {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info.getTypeName().equals("WIFI")) {
                    System.out.println("WIFI");
                    state = 1;
                }else {
                    state = 0;
                    System.out.println("2G/3G");
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return state;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try {
            ConnectivityManager con = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = con.getActiveNetworkInfo();
            if (networkinfo == null || !networkinfo.isAvailable()) {
                // Only a change of state is forwarded, so repeated broadcasts for the same state
                // are ignored.
                if(nState != -1){
                    nState = -1;
                    onJavaNetChange(nState, "no network");
                }
            } else {
                int nType = networkinfo.getType();
                if(nState != nType) {
                    nState = nType;
                    onJavaNetChange(nType, networkinfo.getTypeName());
                }
            }
        }catch (Exception e){
            System.out.println(e);
        }
    }
}
