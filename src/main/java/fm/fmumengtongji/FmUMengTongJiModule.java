/*
 * Stores the Activity, tracks foreground state in its own mAppStatue and forwards resume and pause
 * to FmUMengTongJiTools. Analytics stays inactive until native code calls the no-argument
 * FmUMengTongJiTools.init, because every forwarded call checks that flag.
 */
package fm.fmumengtongji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FmUMengTongJiModule{
    private static Activity m_instance;
    // 0 = foreground, 1 = background, -1 = not started
    public static int mAppStatue=-1;

    public static Activity getActivity() {
        return m_instance;
    }

    public static Context getContext() {
        // Throws NullPointerException if called before init.
        return m_instance.getApplicationContext();
    }
    public static void init(Activity instance){
        m_instance=instance;
        // Does nothing yet unless analytics was already enabled.
        FmUMengTongJiTools.init(instance);
    }

    public static void onActivityResult(int requestCode,int resultCode,Intent intent){
    }

    public static void destroy(){
    }

    public static void onResume(){
        mAppStatue=0;
        FmUMengTongJiTools.onResume(m_instance);
    }
    public static void onPause(){
        mAppStatue=1;
        FmUMengTongJiTools.onPause(m_instance);
    }
}
