/*
 * Holds the Activity passed to init and starts the Baidu map SDK with that activity's application
 * context; MapTrace and NetChecker get their Context here. getContext needs init to have run
 * first, because m_instance starts as null.
 */
package fm.fmmapview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.SDKInitializer;

public class module {

    private static Activity m_instance = null;

    /**
    * 返回为activity
    */
    public static Activity getActivity() {
        return m_instance;
    }

    /**
    * 返回为context
    */
    public static Context getContext() {
        return m_instance.getApplicationContext();
    }

    /**
    * activity初始化 进行百度地图初始化
    */
    public static void init(Activity activity) {
        m_instance = activity;
        SDKInitializer.initialize(getContext());
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static void destroy() {

    }

    public static void onResume() {

    }

    public static void onPause() {

    }
}
