/*
 * Activity that hands its launching intent to the shared FmWeixin.api so the WeChat SDK can call
 * back onReq or onResp, then closes itself at once. onResp only prints which of three result codes
 * arrived; any other code prints nothing.
 */
package fm.fmweixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no api created yet the intent is dropped and the activity still finishes.
		if (FmWeixin.api != null) {
			FmWeixin.api.handleIntent(getIntent(), this);
		}
		finish();
	}
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent.
		setIntent(intent);
		if (FmWeixin.api != null) {
			FmWeixin.api.handleIntent(intent, this);
		}
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {

		switch (req.getType()) {
		default:
			break;
		}
	}
	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:	
			System.out.println("ERR_OK FmWeixin:");

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			System.out.println("ERR_USER_CANCEL FmWeixin:");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			System.out.println("ERR_AUTH_DENIED FmWeixin:");
			break;
		}
	}

	private void goToGetMsg() {
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
	}
}
