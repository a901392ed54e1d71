/*
 * Static wrapper around the TalkingData TCAgent SDK that starts it and forwards events, page views
 * and account register or login calls to it. setData reads the app id and channel id through
 * getTCAgentConfig, where ids passed to setAppId and setChannelId replace the manifest meta-data,
 * so those setters only count if called before setData. Every call gets the application context
 * from module, so module.init must have stored an activity first, and module.init itself calls
 * setData.
 */
package fm.fmtalkingdata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FmTalkingDataTools {
	/**
	 * Override for the manifest TD_APP_ID; null means the manifest value is used.
	 */
	private static String APP_ID = null;
	private static String CHANNEL_ID = null;
	
	private static Context getContext()
	{
		return module.getContext();
	}

	private static void trackByEventId(String eventId) {
		TCAgent.onEvent(getContext(), eventId);
	}

	private static void trackByLabel(String eventId, String label) {
		TCAgent.onEvent(getContext(), eventId, label);
	}

	public static void setData() {
		TCAgent.LOG_ON = false;
		// getTCAgentConfig re-reads the manifest on each of its calls here and below.
		System.out.println("获取到配置信息:"+getTCAgentConfig()[0]+"---"+getTCAgentConfig()[1]);
		TCAgent.init(module.getContext(),getTCAgentConfig()[0],getTCAgentConfig()[1]);
		// Crash reporting is switched on at init; isAutoReport can change it later.
		TCAgent.setReportUncaughtExceptions(true);
	}
	
	/**
	 * Returns {TD_APP_ID, TD_CHANNEL_ID} from the manifest meta-data, or the ids given through
	 * setAppId and setChannelId. Slots without either stay null if the package lookup fails.
	 */
	public static String[] getTCAgentConfig(){
		String[] channel = new String[2];
		try {
			ApplicationInfo appInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
			channel[0] = appInfo.metaData.getString("TD_APP_ID");
			channel[1] = appInfo.metaData.getString("TD_CHANNEL_ID");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A non-null setter value wins over the manifest value.
		if (APP_ID != null)
			channel[0] = APP_ID;
		if (CHANNEL_ID != null)
			channel[1] = CHANNEL_ID;
		return channel;
	}

	public static void setAppId(String appId) {
		APP_ID = appId;
	}

	public static void setChannelId(String channelId) {
		CHANNEL_ID = channelId;
	}

	/**
	 * The overload is chosen by which texts are empty: label "" and params "" send only eventId;
	 * label "lv1" and params "" send the label; both non-empty send a map; non-empty params with
	 * an empty label match no branch, so nothing is sent.
	 */
	public static void trackEvent(String eventId, String label, String params) {
		if (TextUtils.isEmpty(label) && TextUtils.isEmpty(params))
			trackByEventId(eventId);
		else if (TextUtils.isEmpty(params) && !TextUtils.isEmpty(label))
			trackByLabel(eventId, label);
		else if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(params)) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			try {
				// params must be a JSON object string; {"level":3} becomes level -> "3" because
				// each value goes through getString. On a parse error the map keeps the keys read
				// so far, possibly none, and the event is still sent.
				JSONObject paramsJSON = new JSONObject(params);
				Iterator<String> iterator = paramsJSON.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					hashMap.put(key, paramsJSON.getString(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			TCAgent.onEvent(getContext(), eventId, label, hashMap);
		}
	}

	public static void pageStart(String pageName) {
		TCAgent.onPageStart(getContext(), pageName);
	}

	public static void pageEnd(String pageName) {
		TCAgent.onPageEnd(getContext(), pageName);
	}

	public static void isAutoReport(boolean isAutoReport) {
		TCAgent.setReportUncaughtExceptions(isAutoReport);
	}

	public static String getDeviceID() {
		return TCAgent.getDeviceId(getContext());
	}

	public static void onRegister(String accountId, int accountType,
			String gameServer) {
		// accountType indexes AccountType.values(), so it must lie in 0 to values().length - 1, or
		// an ArrayIndexOutOfBoundsException is thrown.
		TCAgent.onRegister(accountId,
				TDAccount.AccountType.values()[accountType], gameServer);
	}

	public static void onLogin(String accountId, int accountType,
			String gameServer) {
		TCAgent.onLogin(accountId, TDAccount.AccountType.values()[accountType],
				gameServer);
	}
}
