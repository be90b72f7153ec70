/*
 * Connects the game to the WeChat SDK for sign-in, payment and image sharing, and reports each
 * outcome back through the PlatformSDK native callbacks. init must run first: it sets the static
 * wxApi and activity that every request path uses. signIn, pay and wxshareURL only send a request
 * to the WeChat app. Their results come back as broadcasts to onReceive, which picks the pay, auth
 * or share handler by intent category. A successful auth hands its code to AccessTokenThread,
 * whose doSendAuth call trades it for a token and, depending on the reply, asks for auth again,
 * refreshes the token, or saves the reply and reports success.
 */
package com.mu77.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.loopj.android.http.HttpGet;
import com.mu77.constants.PayPlatformType;
import com.mu77.constants.PurchaseCode;
import com.mu77.constants.ShareCode;
import com.mu77.constants.SharePlatformType;
import com.mu77.constants.SignInCode;
import com.mu77.constants.SignOutCode;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.PlatformSDK;
import org.json.JSONObject;

/**
 * Every field is static, so the getInstance singleton and any object made through the public
 * constructor share the same API handle, share target and refresh token.
 */
public class WechatDelegate extends BroadcastReceiver {

	private static final String TAG = "WechatDelegate";
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	private static final int THUMB_SIZE = 150;
	/** WeChat's OAuth server; the system property wechat.api points it elsewhere. */
	private static final String API = "https://api.weixin.qq.com";
	private static WechatDelegate instance;
	/**
	 * Holds the refresh token from the last successful token reply; doSendAuth reuses it when the
	 * server answers with errcode 42001.
	 */
	private static String mRefreshToken;
	private static Cocos2dxActivity mActivity;
	public static IWXAPI wxApi;
	/**
	 * Written by wxshareURL before each share request and read by onShareResponse when the result
	 * arrives, so a second share started before the first result overwrites it.
	 */
	private static int _platform;

	/**
	 * Synchronized so two threads calling at the same time on first use still get one instance.
	 */
	public static synchronized WechatDelegate getInstance() {
		if (instance == null) {
			instance = new WechatDelegate();
		}
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent data) {
		Log.d(TAG, "onReceive");
		Bundle bundle = data.getExtras();
		// The category decides the branch; an intent carrying none of the three categories is
		// ignored.
		if (data.hasCategory("wechat_pay")) { // 微信支付
			PayResp resp = new PayResp();
			resp.fromBundle(bundle);
			// Codes other than cancel, comm error and OK fall to default, and the game gets no pay
			// result for them.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				PlatformSDK.onPayResult(
						PurchaseCode.PURCHASE_CANCELED.value(),
						PayPlatformType.WECHAT.value(), "");
				break;

			case BaseResp.ErrCode.ERR_COMM:
				PlatformSDK.onPayResult(PurchaseCode.PURCHASE_ERROR.value(),
						PayPlatformType.WECHAT.value(), "");
				break;

			case BaseResp.ErrCode.ERR_OK:
				PlatformSDK.onPayResult(PurchaseCode.PURCHASE_SUCCESS.value(),
						PayPlatformType.WECHAT.value(), resp.returnKey);
				break;
			default:
				break;
			}
		} else if (data.hasCategory("wechat_auth")) { // 微信授权
			Log.d(TAG, "hasCategory--wechat_auth");
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.fromBundle(bundle);
			WechatDelegate.getInstance().onAuthResponse(resp);
		} else if (data.hasCategory("wechat_share")) { // 微信分享
			// The share sender must put the code under "erro_code" as a decimal string; a missing
			// or non-numeric value makes Integer.parseInt throw.
			String errcode = bundle.getString("erro_code");
			onShareResponse(Integer.parseInt(errcode));
		}
	}

	public WechatDelegate() {
	}

	/**
	 * Only ERR_OK counts as success; any other code, including user cancel, is reported as FAILURE
	 * together with the platform stored by the last wxshareURL call.
	 */
	public static void onShareResponse(int errCode) {
		Log.d(TAG, "onShareResponse");
		if (errCode == BaseResp.ErrCode.ERR_OK) {
			PlatformSDK.onSharePlatformResult(ShareCode.SUCCESS.value(),
					_platform); // 分享成功
		} else {
			PlatformSDK.onSharePlatformResult(ShareCode.FAILURE.value(),
					_platform); // 分享失败
		}
	}

	/**
	 * The activity must be a Cocos2dxActivity, or the cast throws ClassCastException; every method
	 * that uses wxApi depends on this call having run.
	 */
	public void init(Activity activity) {
		Log.d(TAG, "init");
		mActivity = (Cocos2dxActivity) activity;
		wxApi = WXAPIFactory.createWXAPI(mActivity, null);
		wxApi.registerApp(APP_ID);
	}

	public boolean isWXAppInstalled() {
		Log.d(TAG, "isWXAppInstalled");
		return wxApi.isWXAppInstalled();
	}

	/**
	 * Treats order_url as key=value pairs joined by '&', e.g. "appid=a1&sign=x=y" gives appid "a1"
	 * and sign "x=y", since each piece splits only at its first '='. A piece with no '=' gives
	 * indexOf -1, and substring(0, -1) throws. Keys that are absent leave their PayReq field null,
	 * and values are used as given with no decoding.
	 */
	public static void pay(String order_url) {
		Log.d(TAG, "pay");
		PayReq req = new PayReq();
		Map<String, String> map = new HashMap<String, String>();
		String[] urls = order_url.split("&");
		for (String s : urls) {
			int idx = s.indexOf("=");
			map.put(s.substring(0, idx), s.substring(idx + 1, s.length()));
		}
		req.appId         = map.get("appid");
		req.partnerId     = map.get("partnerid");
		req.packageValue  = map.get("package");
		req.timeStamp     = map.get("timestamp");
		req.prepayId      = map.get("prepayid");
		req.nonceStr      = map.get("noncestr");
		req.sign          = map.get("sign");
		// The payment result does not come back here; it arrives later as a "wechat_pay" broadcast
		// to onReceive.
		wxApi.sendReq(req);
	}

	public void signIn() {
		Log.d(TAG, "signIn");
		if (!wxApi.isWXAppInstalled()) {
			PlatformSDK.onSignInResult(SignInCode.NOT_INSTALL.value(), "", ""); // 未安装微信
		} else {
			// The auth reply arrives as a "wechat_auth" broadcast, which onReceive passes to
			// onAuthResponse.
			SendAuth.Req req = new SendAuth.Req();
			req.state = "cm";
			req.scope = "snsapi_base,snsapi_userinfo";
			wxApi.sendReq(req);
		}
	}

	public void signOut() {
		Log.d(TAG, "signOut");
		PlatformSDK.onSignOutResult(SignOutCode.SUCCESS.value());
	}

	/**
	 * Makes a blocking HTTP GET, so it runs on AccessTokenThread. The body is read line by line
	 * with the lines joined and no separator kept, then parsed as JSON. The errcode check comes
	 * before the openid check, so an error reply never counts as a sign-in.
	 */
	private void doSendAuth(HttpGet request) {
		Log.d(TAG, "doSendAuth");
		if (!wxApi.isWXAppInstalled()) {
			PlatformSDK.onSignInResult(SignInCode.NOT_INSTALL.value(), "", ""); // 未安装微信
		} else {
			HttpResponse response;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				response = httpClient.execute(request);
				StatusLine status = response.getStatusLine();
				if (status.getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					InputStream inputStream = entity.getContent();
					StringBuilder sb = new StringBuilder();
					BufferedReader rd = new BufferedReader(
							new InputStreamReader(inputStream, "UTF-8"));
					String line;
					while ((line = rd.readLine()) != null) {
						sb.append(line);
					}
					rd.close();
					JSONObject jObject = new JSONObject(sb.toString());
					if (jObject.has("errcode")) {
						int errcode=jObject.getInt("errcode");
						// Codes 40030 and 42002 start a fresh auth request, 42001 retries with the
						// stored refresh token, and any other code reports FAILURE.
						if (errcode==40030||errcode==42002) {
							SendAuth.Req req = new SendAuth.Req();
							req.state = "cm";
							req.scope = "snsapi_base,snsapi_userinfo";
							wxApi.sendReq(req); // 重新授权
						} else if (errcode==42001){
							// Runs on the same thread and calls doSendAuth again, so the refresh
							// reply goes through these same branches.
							refreshToken(mRefreshToken); // 更新授权
						} else {
							PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), "", ""); // 登录失败
						}

					} else if (jObject.has("openid")) {
						// Falls back to the current token when the reply has no refresh_token
						// field.
						mRefreshToken = jObject.optString("refresh_token", mRefreshToken);
						// Stamps an expiry 30 minutes ahead in epoch seconds, e.g. a time of
						// 1,000,000 s gives expire_time 1,001,800, before the JSON is saved.
						jObject.put("expire_time", (new Date().getTime() / 1000) + 30 * 60);
						// With MODE_PRIVATE, each successful sign-in replaces the previous
						// contents of wechat.json.
						FileOutputStream file = Cocos2dxActivity.getContext().openFileOutput("wechat.json", Context.MODE_PRIVATE);
						file.write(jObject.toString().getBytes());
						file.close();

						// getString throws if access_token is absent; the catch below then reports
						// FAILURE after the file has already been written.
						PlatformSDK.onSignInResult(
								SignInCode.SUCCESS.value(), jObject.getString("openid"), jObject.getString("access_token")); // 登录成功
					} else {
						PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), "", ""); // 登录失败
					}
				} else {
					PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), "", ""); // 登录失败
				}
			} catch (Exception e) {
				PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), "", ""); // 登录失败
				Log.e(TAG, String.valueOf(e.getLocalizedMessage()));
			}
		}
	}

	private void refreshToken(String refreshToken) {
		Log.d(TAG, "refreshToken");
		HttpGet request = new HttpGet(
				String.format("%s/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s",
						System.getProperty("wechat.api", API), APP_ID, refreshToken));
		doSendAuth(request);
	}

	/**
	 * A null response or a user cancel reports CANCEL, ERR_OK moves the token exchange off the
	 * calling thread, and any other code reports FAILURE.
	 */
	public void onAuthResponse(SendAuth.Resp resp) {
		Log.d(TAG, "onAuthResponse");
		if (null != resp && resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) { // 未被用户取消
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// Android blocks network calls on the main thread, so the token exchange runs on
				// its own thread.
				Thread thread = new AccessTokenThread(resp.code);
				thread.start();
			} else {
				PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), "", ""); // 登录失败
			}
		} else {
			PlatformSDK.onSignInResult(SignInCode.CANCEL.value(), "", ""); // 取消登录
		}
	}

	/**
	 * An inner class rather than a static one, so run can call the enclosing object's doSendAuth.
	 */
	public class AccessTokenThread extends Thread {
		private String code = "";

		public AccessTokenThread(String code) {
			this.code = code;
		}

		public void run() {
			Log.d(TAG, "AccessTokenThread");
			HttpGet request = new HttpGet(
					String.format("%s/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
							System.getProperty("wechat.api", API), APP_ID, APP_SECRET, this.code));
			doSendAuth(request);
		}
	}

	/**
	 * Shares only the image read from the local path imgStr; the title, description, URL and
	 * imgUrl are only logged. BitmapFactory.decodeFile returns null when the file cannot be
	 * decoded.
	 */
	public void wxshareURL(int platform, String titleStr, String desStr,
			String urlStr, String imgUrl, String imgStr) {
		Log.d(TAG, "wxshareURL");
		Log.d(TAG, titleStr);
		Log.d(TAG, desStr);
		Log.d(TAG, urlStr);
		Log.d(TAG, imgUrl);
		Log.d(TAG, imgStr);
		_platform = platform;
		if (!wxApi.isWXAppInstalled()) {
			PlatformSDK.onSharePlatformResult(
					ShareCode.NOT_INSTALL.value(), _platform); // 未安装微信
		} else {		
			Bitmap bmp = BitmapFactory.decodeFile(imgStr);
			WXImageObject imgObj = new WXImageObject(bmp);
	
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
	
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;
			// WECHAT_FRIEND sends to a chat; any other platform value sends to the timeline.
			if (platform == SharePlatformType.WECHAT_FRIEND.value()) { // 分享到好友
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			wxApi.sendReq(req);
		}
	}

	
	
	/**
	 * Writes the bitmap as PNG, which ignores the quality of 100. Recycling happens after compress
	 * has copied the pixels into the stream, so the returned bytes are unaffected.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
