/*
 * Static bridge between the game and the Android platform code. Integer platform codes are
 * compared with the constant enums to choose the WeChat or QQ delegate or HandlerHelper for
 * sign-in, sign-out, sharing and payment. init must be called first: it stores the activity and
 * clipboard and initializes both delegates. The native methods declared at the end are how the
 * delegates send sign-in, sign-out, share and pay results back to native game code.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mu77.constants.AccountPlatformType;
import com.mu77.constants.LogEventPlatformType;
import com.mu77.constants.PayPlatformType;
import com.mu77.constants.SharePlatformType;
import com.mu77.constants.SignInCode;
import com.mu77.constants.SignOutCode;
import com.mu77.qq.QQDelegate;
import com.mu77.wechat.WechatDelegate;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PlatformSDK {
	private static final String TAG = "PlatformSDK";

	private static ClipboardManager mClipboard;

	private static Cocos2dxActivity cocosActivity;

	public static String extInfo = "";

	/**
	 * The activity must be a Cocos2dxActivity. The WeChat delegate is initialized before QQ, and
	 * both must be ready before any sign-in, share or pay call.
	 */
	public static void init(Activity activity, Bundle savedInstanceState) {
		cocosActivity = (Cocos2dxActivity) activity;

		mClipboard = (ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		WechatDelegate.getInstance().init(activity);
		QQDelegate.getInstance().init(activity);
	}



	public static void setChannelInfo(String key, String channel) {

	}

	public static void close() {
		Log.e("close", "close");
		HandlerHelper.getInstance().close();
	}

	/**
	 * WeChat and QQ sign-in go through HandlerHelper so the SDK call runs on the main thread; an
	 * unknown platform code reports CANCEL at once on the calling thread.
	 */
	public static void signIn(int accountPlat) {
		Log.e(TAG, "signIn");
		Log.d(TAG, "signIn accountPlat = " + accountPlat);
		if (accountPlat == AccountPlatformType.WECHAT.value()) {
			HandlerHelper.getInstance().signInWechat();
		} else if (accountPlat == AccountPlatformType.QQ.value()) {
			HandlerHelper.getInstance().signInQQ();
		} else if (accountPlat == AccountPlatformType.GOOGLE.value()) {
			HandlerHelper.getInstance().signInGoogle();
		} else if (accountPlat == AccountPlatformType.FACEBOOK.value()) {
			HandlerHelper.getInstance().signInFacebook();
		} else {
			onSignInResult(SignInCode.CANCEL.value(), "", "");
		}
	}

	/**
	 * The WeChat and QQ delegates report their own result; Google and Facebook report nothing;
	 * only an unknown code reports SUCCESS from here.
	 */
	public static void signOut(int accountPlat) {
		Log.e(TAG, "signout");
		Log.d(TAG, "signOut accountPlat = " + accountPlat);
		int signOutCode = SignOutCode.SUCCESS.value();
		if (accountPlat == AccountPlatformType.WECHAT.value()) {
			WechatDelegate.getInstance().signOut();
		} else if (accountPlat == AccountPlatformType.QQ.value()) {
			QQDelegate.getInstance().signOut();
		} else if (accountPlat == AccountPlatformType.GOOGLE.value()) {

		} else if (accountPlat == AccountPlatformType.FACEBOOK.value()) {

		} else {
			onSignOutResult(signOutCode);
		}
	}

	/**
	 * WeChat friend and circle codes go to the WeChat delegate and QQ and QQ zone codes to the QQ
	 * delegate. Weibo and Facebook are only logged and get no share result, and any other code
	 * does nothing.
	 */
	public static void startShare(int accountPlat, String titleStr,
			String desStr, String urlStr, String imgUrl, String img) {
        Log.d("aam"," startShare accountPlat = " + accountPlat);

		if (accountPlat == SharePlatformType.WECHAT_FRIEND.value()
				|| accountPlat == SharePlatformType.WECHAT_CIRCLE.value()) {
            
			Log.d("aam"," startShare accountPlat = WechatDelegate");
			WechatDelegate.getInstance().wxshareURL(accountPlat, titleStr,
					desStr, urlStr, imgUrl, img);
		} else if(accountPlat == SharePlatformType.QQZONE.value()
				|| accountPlat == SharePlatformType.QQ.value() ){
            Log.d("aam"," startShare accountPlat = QQDelegate");
            QQDelegate.getInstance().qqshareURL(accountPlat, titleStr, desStr, urlStr, imgUrl, img);
		} else  if(accountPlat == SharePlatformType.WEIBO.value()){
            
            Log.d("aam"," startShare accountPlat = WeiboDelegate");


        } else if(accountPlat == SharePlatformType.FACEBOOK.value()){

            Log.d("aam"," startShare accountPlat = FBDelegate");

        } 
	}

	public static void getFBRequestDoneResult() {

	}

	public static void startInvite(String appLinkUrl, String previewImageUrl) {

	}

	/**
	 * Reads eventStrings as alternating keys and values separated by '&', e.g. "level&5&coin"
	 * gives level→"5" and coin→"", since a trailing key with no value gets an empty string. A
	 * string with no '&' yields one element, so the map stays empty.
	 */
	public static void setLogEvent(int eventNumber, String eventString,
			String eventStrings){
		if(eventNumber==LogEventPlatformType.ALL.value())
		{


			Map<String, Object> eventValue = new HashMap<String, Object>();

			String []sourceStrArray=eventStrings.split("&");
			if(sourceStrArray.length>1){
				// The double increment moves two slots at a time, so i always points at a key and
				// i+1 at its value.
				for (int i = 0; i < sourceStrArray.length; i++,i++) {
					if(i==sourceStrArray.length-1){
						eventValue.put(sourceStrArray[i], "");
					}else {
						eventValue.put(sourceStrArray[i], sourceStrArray[i+1]);
					}
				}
			}
		}
		else
		if(eventNumber==LogEventPlatformType.FACEBOOK.value()){

		} else if (eventNumber==LogEventPlatformType.APPSFLYER.value()) {
			Map<String, Object> eventValue = new HashMap<String, Object>();

			String[] sourceStrArray = eventStrings.split("&");
			if (sourceStrArray.length > 1) {
				for (int i = 0; i < sourceStrArray.length; i++, i++) {
					if (i == sourceStrArray.length - 1) {
						eventValue.put(sourceStrArray[i], "");
					} else {
						eventValue.put(sourceStrArray[i],
								sourceStrArray[i + 1]);
					}
				}

			}
		}
	}

	/**
	 * WeChat pay calls the delegate directly on the calling thread instead of going through the
	 * handler. ALIPAY does nothing, and every other code is sent to HandlerHelper.
	 */
	public static void pay(int accountPlat, String order_url) {
		Log.d(TAG, order_url);
		if (accountPlat == PayPlatformType.ALIPAY.value()) {
		} else if (accountPlat == PayPlatformType.WECHAT.value()) {

			WechatDelegate.pay(order_url);

		} else {
			HandlerHelper.getInstance().pay(accountPlat, order_url);
		}

	}

	/**
	 * True only for the Facebook and Google account codes.
	 */
	public static boolean hasAccountPlatform(int accountPlat) {
		return (accountPlat == AccountPlatformType.FACEBOOK.value() || accountPlat == AccountPlatformType.GOOGLE.value());
	}

	/**
	 * True only for the Google pay code.
	 */
	public static boolean hasPayPlatform(int accountPlat) {
		Log.d(TAG, "hasPayPlatform" + Integer.toString(accountPlat));
		return (accountPlat == PayPlatformType.GOOGLE.value());
	}

	public static void queryProductList(int accountPlat, String args, String consumableSkus, String nonConsumableSkus) {
		if (accountPlat == PayPlatformType.GOOGLE.value()) {
		}
	}

	public static void addTransactionObserver(int accountPlat) {
		if (accountPlat == PayPlatformType.GOOGLE.value()) {

		}
	}

	public static void notifyOrderComplete(int accountPlat, String product_id) {
		if (accountPlat == PayPlatformType.GOOGLE.value()) {
		}
	}

	public static void getRelationShipInfo(int accountPlat) {
		Log.d("getRelationShipInfo", "accountPlat = " + Integer.toString(accountPlat));
		if (accountPlat == AccountPlatformType.FACEBOOK.value()) {

		}
	}

	public static void queryUserInfo(int accountPlat) {
		Log.d("queryUserInfo", "accountPlat = " + Integer.toString(accountPlat));
		if (accountPlat == AccountPlatformType.FACEBOOK.value()) {

		}
	}

	/**
	 * Passes every activity result to the QQ delegate, whatever the request code.
	 */
	public static void onActivityResult(int request_code, int result_code, Intent data){
		Log.d(TAG, "request_code = " + Integer.toString(request_code));

		QQDelegate.getInstance().onActivityResult(request_code, result_code, data);



	}
	/*********************** google analytics functions ****************************/

	public static void startAnalytics(String gaTrackerId) {

	}

	//游戏事件
	public static void onEvent(String eventName, String eventId) {
		if ("tutorialFinish".equals(eventName)) {
		} else if ("login".equals(eventName)) {
		} else {
		}
	}

	/**
	 * The native methods are implemented in the game's native library; calling one before that
	 * library is loaded throws UnsatisfiedLinkError.
	 */
	public static native void messageReceive();

	/**********
	 重试解压
	 **********/
	public static native void onRetryDecompress();

	/**************************************************
	 账号登录结果通知游戏层
	 **************************************************/
	public static native void onSignInResult(int signInCode, String openId, String accessToken);

	/**************************************************
	 账号注销结果通知游戏层
	 **************************************************/
	public static native void onSignOutResult(int signOutCode);


	/**********
	 分享的结果通知游戏层，成功或失败
	 **********/
	public static native void onSharePlatformResult(int shareCode, int accountPlat);


	/***********
	 支付结果返回时调用
	 参数为购买结果状态码、支付平台和交易信息字符串
	 ***********/
	public static native void onPayResult(int purchaseCode, int payPlat, String returnKey);


	/***********
	 Facebook信息请求结果
	 ***********/
	public static native void onGetFBRequestDoneResult(int requestResultCode, int result, String openId, String isActiveApp);

	/***********
	 查询的 iap的信息返回
	 ***********/
	public static native void onQueryProductsResult(int queryState, String result);

	/***********
	 查询用户信息结果
	 ***********/
	public static native void onQueryUserInfoResult(int code, int platform, String openID);

	/**
	 * Takes the same arguments as onQueryUserInfoResult: a result code, a platform code and an
	 * open ID.
	 */
	public static native void onGetRelationShipInfo(int code, int platform, String openID);

}
