package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK (no registry serves it). Each request starts the QQ app for a result;
 * its answer reaches the listener of that request once. The answer's extras: error_code (not 0 for
 * an error) with error_msg, or response, a JSON object.
 */
public class Tencent {
	public static final int REQUEST_LOGIN = 11101;
	public static final int REQUEST_QQ_SHARE = 10103;
	public static final int REQUEST_QZONE_SHARE = 10104;
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";

	private static final Map<Integer, IUiListener> requests = new HashMap<Integer, IUiListener>();

	private final String appId;
	private String accessToken;
	private String expiresIn;
	private String openId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void logout(Context context) {
		accessToken = null;
		expiresIn = null;
		openId = null;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		Bundle params = new Bundle();
		params.putString("scope", scope);
		start(activity, "login", params, REQUEST_LOGIN, listener);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		start(activity, "shareToQQ", params, REQUEST_QQ_SHARE, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		start(activity, "shareToQzone", params, REQUEST_QZONE_SHARE, listener);
	}

	private void start(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
		requests.put(requestCode, listener);
		Intent intent = new Intent(QQ_PACKAGE + "." + action).setPackage(QQ_PACKAGE);
		intent.putExtra("appid", appId).putExtras(params);
		activity.startActivityForResult(intent, requestCode);
	}

	/** The answer goes to the listener of the request that asked for it, not to the one given here. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		IUiListener requester = requests.remove(requestCode);
		if (requester == null) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			requester.onCancel();
		} else if (data != null && data.getIntExtra("error_code", 0) != 0) {
			requester.onError(new UiError(data.getIntExtra("error_code", 0), data.getStringExtra("error_msg")));
		} else {
			try {
				String response = data == null ? null : data.getStringExtra("response");
				requester.onComplete(new JSONObject(response == null ? "{}" : response));
			} catch (Exception e) {
				requester.onError(new UiError(-4, e.getMessage()));
			}
		}
		return true;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return onActivityResultData(requestCode, resultCode, data, null);
	}
}
