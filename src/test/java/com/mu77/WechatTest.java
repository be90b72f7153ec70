/*
 * Robolectric tests of WeChat sign-in, sign-out, share and pay: PlatformSDK starts each request,
 * answer() plays WeChat's reply by running an entry activity's onResp, which broadcasts it, and
 * idles the main looper so the broadcast is handled before ShadowPlatformSDK.next() reads the
 * callback.
 */
package com.mu77;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.mu77.aam2.wxapi.WXEntryActivity;
import com.mu77.aam2.wxapi.WXPayEntryActivity;
import com.mu77.constants.AccountPlatformType;
import com.mu77.constants.PayPlatformType;
import com.mu77.constants.SharePlatformType;
import com.mu77.wechat.WechatDelegate;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.PlatformSDK;
import org.cocos2dx.lua.ShadowPlatformSDK;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.WechatOAuthServer;

/** Plays the WeChat app: answers through the entry activities as the OpenSDK would call them. */
@RunWith(RobolectricTestRunner.class)
public class WechatTest {
	private AppActivity activity;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(AppActivity.class);
	}

	private static void answer(Class<? extends WXEntryActivity> entry, BaseResp resp) {
		Robolectric.setupActivity(entry).onResp(resp);
		// Idling delivers the broadcast that onResp sent.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SendAuth.Resp auth(int errCode, String code) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		return resp;
	}

	/** WeChat installed; no test app can carry WeChat's signature, so this API does not check it. */
	static void installWechat(Activity activity) {
		// A package named com.tencent.mm makes WeChat look installed, and the fresh wxApi replaces
		// the one AppActivity set up.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(wechat);
		WechatDelegate.wxApi = WXAPIFactory.createWXAPI(activity, null, false);
	}

	@Test
	public void signInNeedsWechat() throws InterruptedException {
		PlatformSDK.signIn(AccountPlatformType.WECHAT.value());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("onSignInResult[3, , ]", ShadowPlatformSDK.next());
	}

	@Test
	public void signInWithWechatsAnswer() throws Exception {
		WechatOAuthServer server = new WechatOAuthServer();
		// wechat.api points the code exchange at the local server; the finally block clears it and
		// stops the server, since the property is global to the JVM.
		System.setProperty("wechat.api", server.url());
		installWechat(activity);
		try {
			String code = server.issueCode("wx-user");
			answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, code));
			String result = ShadowPlatformSDK.next();
			// Success gives the issued user's openid and a token the server picks at random, so
			// only the prefix is checked.
			assertTrue(result, result.startsWith("onSignInResult[0, wx-user, "));
			// The sign-in also saves the exchange result to wechat.json in the files dir, with an
			// expire_time in seconds lying in the future.
			JSONObject saved = new JSONObject(new String(Files.readAllBytes(new File(activity.getFilesDir(), "wechat.json").toPath())));
			assertEquals("wx-user", saved.getString("openid"));
			assertTrue(saved.getLong("expire_time") > System.currentTimeMillis() / 1000);

			// The server accepts each code once, so reusing it fails, 1; a denied auth also fails,
			// while a user cancel gives 2.
			answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, code));
			assertEquals("onSignInResult[1, , ]", ShadowPlatformSDK.next());
			answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
			assertEquals("onSignInResult[1, , ]", ShadowPlatformSDK.next());
			answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
			assertEquals("onSignInResult[2, , ]", ShadowPlatformSDK.next());
		} finally {
			System.clearProperty("wechat.api");
			server.stop();
		}
	}

	@Test
	public void signOut() throws InterruptedException {
		PlatformSDK.signOut(AccountPlatformType.WECHAT.value());
		assertEquals("onSignOutResult[0]", ShadowPlatformSDK.next());
	}

	@Test
	public void share() throws InterruptedException {
		// Without WeChat installed, sharing to WECHAT_CIRCLE gives NOT_INSTALL, 2, with target 1.
		PlatformSDK.startShare(SharePlatformType.WECHAT_CIRCLE.value(), "t", "d", "u", "i", "p");
		assertEquals("onSharePlatformResult[2, 1]", ShadowPlatformSDK.next());

		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		// Share replies need no pending share request here: a fresh Resp has errCode 0 and gives
		// success, and ERR_SENT_FAILED gives failure.
		answer(WXEntryActivity.class, resp);
		assertEquals("onSharePlatformResult[0, 1]", ShadowPlatformSDK.next());
		resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
		answer(WXEntryActivity.class, resp);
		assertEquals("onSharePlatformResult[1, 1]", ShadowPlatformSDK.next());
	}

	@Test
	public void pay() throws InterruptedException {
		// The pay order is a query string of WeChat pay fields; the reply goes through
		// WXPayEntryActivity, which relays like WXEntryActivity.
		PlatformSDK.pay(PayPlatformType.WECHAT.value(),
				"appid=wx1&partnerid=p1&prepayid=pp1&package=Sign=WXPay&noncestr=n1&timestamp=1700000000&sign=s1");
		PayResp resp = new PayResp();
		resp.returnKey = "rk1";
		answer(WXPayEntryActivity.class, resp);
		// Success passes returnKey back; errCode -1 gives error, 1, and -2 cancel, 2, both with an
		// empty key, and 3 is the payPlat argument.
		assertEquals("onPayResult[0, 3, rk1]", ShadowPlatformSDK.next());
		resp.errCode = -1;
		answer(WXPayEntryActivity.class, resp);
		assertEquals("onPayResult[1, 3, ]", ShadowPlatformSDK.next());
		resp.errCode = -2;
		answer(WXPayEntryActivity.class, resp);
		assertEquals("onPayResult[2, 3, ]", ShadowPlatformSDK.next());
	}
}
