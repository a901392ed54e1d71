package fm.fmweixin;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

//微信：注册应用，WXEntryActivity 把微信的回调交给 api
public class FmWeixin {
	// Set only by registerApp; WXEntryActivity ignores WeChat's intents while it is null.
	public static IWXAPI api;

	// The result goes to the native side as the string "true" or "false".
	static public String registerApp(String appId) {
		System.out.println("registerApp FmWeixin:" + appId);
		api = WXAPIFactory.createWXAPI(module.getContext(), appId);
		return api.registerApp(appId) ? "true" : "false";
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult FmWeixin:" + requestCode + " " + resultCode);
	}
}
