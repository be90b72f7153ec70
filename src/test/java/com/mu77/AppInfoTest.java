/*
 * Robolectric tests of the values JavaHelper reports to the game and of which platforms
 * PlatformSDK offers; each test starts a fresh AppActivity, whose onCreate initialises the helpers
 * being checked.
 */
package com.mu77;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mu77.aam2.JavaHelper;
import com.mu77.constants.AccountPlatformType;
import com.mu77.constants.PayPlatformType;
import com.mu77.wechat.WechatDelegate;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.PlatformSDK;
import org.cocos2dx.lua.ShadowPlatformSDK;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
	private AppActivity activity;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(AppActivity.class);
	}

	@Test
	public void startInitsTheSdks() {
		// All three hold only once AppActivity.onCreate has run.
		assertSame(activity, Cocos2dxActivity.getContext());
		assertEquals("com.mu77.aam2", JavaHelper.getPackageName());
		assertNotNull(WechatDelegate.wxApi);
	}

	@Test
	public void appInfoComesFromTheManifest() {
		assertEquals("12", JavaHelper.getBuildString());
		assertEquals("1.2.0", JavaHelper.getVersionString());
		assertEquals("official", JavaHelper.getChannelName());
	}

	@Test
	public void deviceInfo() {
		ShadowBuild.setBrand("Acme");
		ShadowBuild.setModel("X1");
		ShadowBuild.setVersionRelease("15");
		// The device name joins brand and model with one space, e.g. Acme and X1 give "Acme X1".
		assertEquals("Acme X1", JavaHelper.getDeviceName());
		assertEquals("15", JavaHelper.getSystemVersion());

		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", JavaHelper.getDeviceId());
		// This ANDROID_ID is expected to come back as unknown, unlike a1b2c3, which is passed on
		// as is.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("unknown", JavaHelper.getDeviceId());

		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Carrier name and code are read from TelephonyManager's operator name and operator.
		shadowOf(telephony).setNetworkOperatorName("China Mobile");
		shadowOf(telephony).setNetworkOperator("46000");
		assertEquals("China Mobile", JavaHelper.getCarrierName());
		assertEquals("46000", JavaHelper.getCarrierCode());
	}

	@Test
	public void networkStatus() {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Expected status codes: 0 without an active network, 1 on Wi-Fi, and on mobile 2, 3 or 4
		// for EDGE, HSPA and LTE, while NR gives 0.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(0, JavaHelper.getNetworkStatus());
		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
		assertEquals(1, JavaHelper.getNetworkStatus());

		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
		// Each pair is a telephony network type and the status expected for it while the active
		// network is mobile.
		int[][] types = {{TelephonyManager.NETWORK_TYPE_EDGE, 2}, {TelephonyManager.NETWORK_TYPE_HSPA, 3},
				{TelephonyManager.NETWORK_TYPE_LTE, 4}, {TelephonyManager.NETWORK_TYPE_NR, 0}};
		for (int[] type : types) {
			shadowOf(telephony).setNetworkType(type[0]);
			assertEquals(type[1], JavaHelper.getNetworkStatus());
		}
	}

	/**
	 * A connected NetworkInfo of the given type, for the shadow ConnectivityManager to report as
	 * active.
	 */
	private static NetworkInfo network(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	@Test
	public void clipboard() {
		// An untouched clipboard reads as the empty string, and setPasteboardStr writes what
		// getPasteboardStr then returns.
		assertEquals("", JavaHelper.getPasteboardStr());
		JavaHelper.setPasteboardStr("room 42");
		assertEquals("room 42", JavaHelper.getPasteboardStr());
	}

	@Test
	public void platforms() throws InterruptedException {
		// The test build offers sign-in with GOOGLE and FACEBOOK and pay with GOOGLE, but WECHAT
		// for neither.
		assertTrue(PlatformSDK.hasAccountPlatform(AccountPlatformType.GOOGLE.value()));
		assertTrue(PlatformSDK.hasAccountPlatform(AccountPlatformType.FACEBOOK.value()));
		assertFalse(PlatformSDK.hasAccountPlatform(AccountPlatformType.WECHAT.value()));
		assertTrue(PlatformSDK.hasPayPlatform(PayPlatformType.GOOGLE.value()));
		assertFalse(PlatformSDK.hasPayPlatform(PayPlatformType.WECHAT.value()));

		// 99 matches no account platform, and the test expects cancel, 2, with empty ids; idling
		// the main looper first runs anything signIn posted there.
		JavaHelper.singIn(99);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("onSignInResult[2, , ]", ShadowPlatformSDK.next());
		// Sign-out gives SUCCESS, 0, even for 99, and needs no idling here.
		JavaHelper.singOut(99);
		assertEquals("onSignOutResult[0]", ShadowPlatformSDK.next());
	}
}
