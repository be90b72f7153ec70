package org.cocos2dx.lua;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the Cocos2d-x engine's native side of PlatformSDK: records and prints each callback
 * that the Lua side would receive, in order, as "name[arguments]".
 */
@Implements(PlatformSDK.class)
public class ShadowPlatformSDK {
	private static final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();

	@Implementation
	protected static void onSignInResult(int signInCode, String openId, String accessToken) {
		record("onSignInResult", signInCode, openId, accessToken);
	}

	@Implementation
	protected static void onSignOutResult(int signOutCode) {
		record("onSignOutResult", signOutCode);
	}

	@Implementation
	protected static void onSharePlatformResult(int shareCode, int accountPlat) {
		record("onSharePlatformResult", shareCode, accountPlat);
	}

	@Implementation
	protected static void onPayResult(int purchaseCode, int payPlat, String returnKey) {
		record("onPayResult", purchaseCode, payPlat, returnKey);
	}

	private static void record(String name, Object... args) {
		String call = name + Arrays.toString(args);
		System.out.println("Lua <- " + call);
		calls.add(call);
	}

	/** The next callback, waiting up to five seconds for one; null when none came. */
	public static String next() throws InterruptedException {
		return calls.poll(5, TimeUnit.SECONDS);
	}

	@Resetter
	public static void reset() {
		calls.clear();
	}
}
