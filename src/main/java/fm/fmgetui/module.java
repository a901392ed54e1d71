/*
 * Entry point that the host Activity drives. init stores the Activity and initialises
 * FmGetuiTools. The lifecycle methods forward to MessageHandler, and on start and resume they
 * reconnect FmGetuiTools' API client when the SystemUtil check passes. getContext dereferences the
 * stored Activity, so anything using it needs init to have run first.
 */
package fm.fmgetui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class module {
    /**
     * Set only by init; getActivity returns null before that.
     */
    private static Activity m_instance=null;

    public static Activity getActivity() {
        return m_instance;
    }
    public static Context getContext(){
        // Returns the application context rather than the Activity, so long-lived users such as
        // the badge code do not hold the Activity.
        return m_instance.getApplicationContext();
    }

    public static void init(Activity activity) {
        m_instance=activity;
        FmGetuiTools.init(activity);
    }

    public static void destroy(){

    }
    public static void onActivityResult(int requestCode, int resultCode, Intent intent){

    }

    public static void onStart() {
        // Reconnected both here and in onResume, each time only if FmGetuiTools has created the
        // client.
        if (SystemUtil.isEmuiOver4()) {
            if (FmGetuiTools.huaweiApiClient != null) {
                FmGetuiTools.huaweiApiClient.connect(m_instance);
            }
        }
    }

    public static void onResume(){
        MessageHandler.onResume();
        if (SystemUtil.isEmuiOver4()) {
            if (FmGetuiTools.huaweiApiClient != null)
                FmGetuiTools.huaweiApiClient.connect(m_instance);
        }
    }

    public static void onPause(){
        MessageHandler.onPause();
    }

    public static void onNewIntent(Intent intent){
        MessageHandler.onNewIntent(intent);
    }
}
