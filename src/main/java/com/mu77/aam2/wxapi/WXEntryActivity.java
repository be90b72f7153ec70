/*
 * Receives WeChat's answers through WechatDelegate.wxApi, which calls onResp, and rebroadcasts
 * each one inside this app with a category naming its kind, then closes itself.
 */
package com.mu77.aam2.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mu77.wechat.WechatDelegate;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Called by the WeChat app with its answers; passes each on to WechatDelegate as a broadcast.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	public static final String ACTION = "com.mu77.aam2.WECHAT_RESP";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WechatDelegate.wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// setPackage keeps the broadcast inside this app.
		Intent intent = new Intent(ACTION).setPackage(getPackageName());
		Bundle bundle = new Bundle();
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			intent.addCategory("wechat_auth");
			// Auth and pay answers copy all their fields into the extras.
			resp.toBundle(bundle);
		} else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			intent.addCategory("wechat_pay");
			resp.toBundle(bundle);
		} else {
			// Every other type is treated as a share answer and carries only its error code as a
			// string.
			intent.addCategory("wechat_share");
			bundle.putString("erro_code", String.valueOf(resp.errCode));
		}
		sendBroadcast(intent.putExtras(bundle));
		finish();
	}
}
