/*
 * Robolectric tests of QQ sign-in, sign-out and share through PlatformSDK: each call starts an
 * activity for a result, request() takes that intent, answer() feeds the QQ app's reply back
 * through the activity, and ShadowPlatformSDK.next() yields the callback the game would get.
 */
package com.mu77;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.mu77.constants.AccountPlatformType;
import com.mu77.constants.SharePlatformType;

import java.util.Arrays;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.PlatformSDK;
import org.cocos2dx.lua.ShadowPlatformSDK;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the QQ app: answers each activity started for a result. */
@RunWith(RobolectricTestRunner.class)
public class QQTest {
	private AppActivity activity;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(AppActivity.class);
	}

	private Intent request() {
		// Idles first so that a start posted to the main looper has happened before the started
		// intent is taken.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	private void answer(Intent request, int resultCode, Intent data) {
		// Goes through AppActivity.onActivityResult, which hands it to PlatformSDK.
		shadowOf(activity).receiveResult(request, resultCode, data);
	}

	private static Intent response(String json) {
		return new Intent().putExtra("response", json);
	}

	private static Intent error(int code) {
		// A nonzero error_code, here -6 in the tests, is expected to give failure, 1.
		return new Intent().putExtra("error_code", code).putExtra("error_msg", "denied");
	}

	@Test
	public void signIn() throws InterruptedException {
		PlatformSDK.signIn(AccountPlatformType.QQ.value());
		answer(request(), Activity.RESULT_OK, response("{\"openid\":\"o1\",\"access_token\":\"t1\",\"expires_in\":\"7776000\"}"));
		// Success passes openid and access_token back as the second and third arguments.
		assertEquals("onSignInResult[0, o1, t1]", ShadowPlatformSDK.next());
	}

	@Test
	public void signInFailsOrIsCancelled() throws InterruptedException {
		PlatformSDK.signIn(AccountPlatformType.QQ.value());
		// Failure, 1, is expected for an empty response, for one with a token but no openid, and
		// for an error; only RESULT_CANCELED gives cancel, 2.
		answer(request(), Activity.RESULT_OK, response("{}"));
		assertEquals("onSignInResult[1, , ]", ShadowPlatformSDK.next());
		PlatformSDK.signIn(AccountPlatformType.QQ.value());
		answer(request(), Activity.RESULT_OK, response("{\"access_token\":\"t1\"}"));
		assertEquals("onSignInResult[1, , ]", ShadowPlatformSDK.next());
		PlatformSDK.signIn(AccountPlatformType.QQ.value());
		answer(request(), Activity.RESULT_OK, error(-6));
		assertEquals("onSignInResult[1, , ]", ShadowPlatformSDK.next());
		PlatformSDK.signIn(AccountPlatformType.QQ.value());
		answer(request(), Activity.RESULT_CANCELED, null);
		assertEquals("onSignInResult[2, , ]", ShadowPlatformSDK.next());
	}

	@Test
	public void signOut() throws InterruptedException {
		// Sign-out reports 0 at once, without idling.
		PlatformSDK.signOut(AccountPlatformType.QQ.value());
		assertEquals("onSignOutResult[0]", ShadowPlatformSDK.next());
	}

	@Test
	public void shareNeedsQQ() throws InterruptedException {
		// With the QQ app not installed, sharing gives NOT_INSTALL, 2, and the target, 2 for QQ,
		// as the second argument.
		PlatformSDK.startShare(SharePlatformType.QQ.value(), "t", "d", "u", "i", "p");
		assertEquals("onSharePlatformResult[2, 2]", ShadowPlatformSDK.next());
	}

	@Test
	public void share() throws InterruptedException {
		// Installing a package named like the QQ app lets the share request start.
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(activity.getPackageManager()).installPackage(qq);

		PlatformSDK.startShare(SharePlatformType.QQ.value(), "title", "text", "http://g/", "/sdcard/a.png", "p");
		Intent request = request();
		// A QQ share carries the title, req_type 1 and a local image path as imageLocalUrl.
		assertEquals("title", request.getStringExtra("title"));
		assertEquals(1, request.getIntExtra("req_type", 0));
		assertEquals("/sdcard/a.png", request.getStringExtra("imageLocalUrl"));
		answer(request, Activity.RESULT_OK, response("{\"ret\":0}"));
		assertEquals("onSharePlatformResult[0, 2]", ShadowPlatformSDK.next());

		PlatformSDK.startShare(SharePlatformType.QQZONE.value(), "title", "text", "http://g/", "http://g/a.png", "p");
		request = request();
		// A Qzone share carries the image URL in an imageUrl list; cancel and an error both count
		// as failure, 1, with target 3.
		assertEquals(Arrays.asList("http://g/a.png"), request.getStringArrayListExtra("imageUrl"));
		answer(request, Activity.RESULT_CANCELED, null);
		assertEquals("onSharePlatformResult[1, 3]", ShadowPlatformSDK.next());

		PlatformSDK.startShare(SharePlatformType.QQZONE.value(), "title", "text", "http://g/", "http://g/a.png", "p");
		answer(request(), Activity.RESULT_OK, error(-6));
		assertEquals("onSharePlatformResult[1, 3]", ShadowPlatformSDK.next());
	}
}
