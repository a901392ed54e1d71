/*
 * Keeps the Activity given to init() for static lookup. init() must run first, since getContext()
 * dereferences the stored activity; the lifecycle hooks have empty bodies.
 */
package fm.fmcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class module {



    private static Activity m_instance = null;
    public static Activity getActivity(){
        return m_instance;
    }
    public static Context getContext(){
        return m_instance.getApplicationContext();
    }
    public static void init(Activity act) {
        m_instance = act;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    public static void onResume() {

    }

    public static void onPause() {
    }

    public static void destroy() {

    }

}
