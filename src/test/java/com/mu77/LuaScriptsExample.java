/*
 * Drives one session as the game would: prints app and device info, signs in with QQ by answering
 * the QQ request itself, tries WeChat before it is installed, then installs it and answers with a
 * code from a local OAuth server.
 */
package com.mu77;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mu77.aam2.JavaHelper;
import com.mu77.aam2.wxapi.WXEntryActivity;
import com.mu77.constants.AccountPlatformType;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ShadowPlatformSDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.WechatOAuthServer;

/**
 * The start command's example: plays the Lua scripts against the started program and prints what
 * they get back ("Lua <- " lines are the callbacks). Run: mvn -q test -Dtest=LuaScriptsExample
 */
@RunWith(RobolectricTestRunner.class)
public class LuaScriptsExample {

	@Test
	public void run() throws Exception {
		AppActivity activity = Robolectric.setupActivity(AppActivity.class);
		System.out.println("package " + JavaHelper.getPackageName() + ", version " + JavaHelper.getVersionString()
				+ " (" + JavaHelper.getBuildString() + "), channel " + JavaHelper.getChannelName());
		System.out.println("device " + JavaHelper.getDeviceName() + ", Android " + JavaHelper.getSystemVersion()
				+ ", id " + JavaHelper.getDeviceId() + ", network " + JavaHelper.getNetworkStatus());

		JavaHelper.singIn(AccountPlatformType.QQ.value());
		// Idling the main looper lets signIn start the QQ request, which is then taken from the
		// activity's started-for-result list.
		shadowOf(Looper.getMainLooper()).idle();
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		System.out.println("QQ app asked: " + login);
		// RESULT_OK with a response JSON plays the QQ app granting a login; next() only drains the
		// callback, which ShadowPlatformSDK prints.
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent()
				.putExtra("response", "{\"openid\":\"qq-user\",\"access_token\":\"qq-token\",\"expires_in\":\"7776000\"}"));
		ShadowPlatformSDK.next();

		// WeChat is not installed yet at this point, so this sign-in reports not installed.
		JavaHelper.singIn(AccountPlatformType.WECHAT.value());
		shadowOf(Looper.getMainLooper()).idle();
		ShadowPlatformSDK.next();

		// Now as if WeChat were installed (its signature check off) and answered with a code.
		WechatOAuthServer server = new WechatOAuthServer();
		// Sets wechat.api to the local server's address, as WechatTest does, so the code issued
		// below can be exchanged there.
		System.setProperty("wechat.api", server.url());
		WechatTest.installWechat(activity);
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = server.issueCode("wechat-user");
		Robolectric.setupActivity(WXEntryActivity.class).onResp(resp);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowPlatformSDK.next();
		server.stop();
	}
}
