/*
 * Wraps MobclickAgent calls behind the binit flag, so analytics stays off until the no-argument
 * init runs. That init sets the flag once, then replays onResume and the online config update for
 * the stored Activity, making up for the resume that happened while analytics was off.
 */
package fm.fmumengtongji;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FmUMengTongJiTools{
    public static  boolean  binit=false;
    public static void init(Activity instance){
        if(binit){
            MobclickAgent.updateOnlineConfig(instance);
        }
	}
	
	static void setDebugMode(boolean isDebug){
        if(binit){
            MobclickAgent.setDebugMode(isDebug);
        }
    }

	public static void onResume(Activity instance){
        if(binit){
            MobclickAgent.onResume(instance);
        }
    }
    public static void init(){
        // Runs once; later calls do nothing because binit stays true.
        if(!binit){
            binit=true;
            // Uses the Activity stored by FmUMengTongJiModule.init, so that must have run first.
            onResume(FmUMengTongJiModule.getActivity());
            init(FmUMengTongJiModule.getActivity());
        }
    }
    public static void onPause(Activity instance){
        if(binit){
            MobclickAgent.onPause(instance);
        }
    }
    /**
     * Flattens the top-level fields of strData into string pairs: {"page":"home","n":3} gives
     * page=home and n=3. Invalid JSON sends the event with an empty map. This method does not
     * check binit.
     */
    public static void sendEvent(String strName,String strData){
        HashMap<String,String> map = new HashMap<String,String>();
        try {
            JSONObject obj = new JSONObject(strData);
            for (Iterator iter = obj.keys(); iter.hasNext();) {
                String key = String.valueOf(iter.next());
                String value = obj.getString(key);
                map.put(key,value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MobclickAgent.onEvent(FmUMengTongJiModule.getActivity(),strName, map);
    }
}
