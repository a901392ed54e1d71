/*
 * Keeps the Activity passed to init as process-wide static state and registers a NetChecker
 * receiver on it for connectivity-change broadcasts. destroy unregisters that same receiver, so
 * init must run before destroy and before getActivity or getContext are used.
 */
package fm.fmnetwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class module {


    private static Activity m_instance;

    public static Activity getActivity() {
        return m_instance;
    }

    public static Context getContext() {
        return m_instance.getApplicationContext();
    }

    private static NetChecker netChecker = null;
    public static void init(Activity instance){
        m_instance =  instance;
        // A registration failure is only printed, so init still returns normally.
        try {
            netChecker = new NetChecker();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            m_instance.registerReceiver(netChecker, intentFilter);
        } catch (Exception e){
            System.out.println(e);
        }

    }

    public static void destroy(){
        m_instance.unregisterReceiver(netChecker);
    }

    /**
     * The activity-result and lifecycle hooks are empty in this package.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onResume() { }
    public static void onPause() { }

}
