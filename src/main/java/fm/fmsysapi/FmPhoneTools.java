package fm.fmsysapi;

import android.Manifest;

import org.json.JSONException;
import org.json.JSONObject;
import org.telnotor.miniErp.PermissionsActivity;

/**
 * The phone tools that module.runNative calls by name: each takes JSON text and returns text.
 */
public class FmPhoneTools {
	/**
	 * level/scale of the last battery broadcast, e.g. 0.45.
	 */
	public static float batteryLevel = 0;

	public static String getBatteryLevel(String jsonValue) {
		return String.valueOf(batteryLevel);
	}

	/**
	 * jsonValue: {"number": "10086", "body": "..."}; opens the SMS composer once SEND_SMS is granted.
	 */
	public static String sendSms(String jsonValue) {
		try {
			JSONObject json = new JSONObject(jsonValue);
			PermissionsActivity.getInstance().requestPermission(new String[]{Manifest.permission.SEND_SMS},
					module.REQUEST_PERMISSION_SMS, null, json.optString("number"), json.optString("body"));
		} catch (JSONException e) {
			System.out.println("sendSms:" + e);
		}
		return "";
	}
}
