/*
 * Moves sign-in requests from the game's calling thread to the Android main thread. Each public
 * method posts a Message whose what code names the request. The Handler is bound to the main
 * looper, so handleMessage runs on the UI thread no matter which thread posted. Only the WeChat
 * and QQ sign-in codes lead to a call; every other code is accepted and does nothing.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mu77.qq.QQDelegate;
import com.mu77.wechat.WechatDelegate;

public class HandlerHelper {

	private static HandlerHelper instance;

	/**
	 * These are the values stored in Message.what and matched in handleMessage, so each one must
	 * be different.
	 */
	private static final int MSG_SIGNIN_GOOGLE     = 1;
	private static final int MSG_SIGNIN_FACEBOOK   = 2;
	private static final int MSG_SIGNOUT_GOOGLE    = 3;
	private static final int MSG_SIGNOUT_FACEBOOK  = 4;
	private static final int MSG_PAY               = 5;
	private static final int MSG_CLOSE             = 7;
	private static final int MSG_INIT_APP_FLYERS   = 9;


	private static final int MSG_INIT_GOOGLE_ANALYSIS   = 16;
	private static final int MSG_INIT_MAT   = 17;
	private static final int MSG_SIGNIN_WECHAT     = 18;
	private static final int MSG_SIGNIN_QQ     = 19;
	
	private Activity mActivity;

	public static synchronized HandlerHelper getInstance() {
		if (instance == null) {
			instance = new HandlerHelper();
		}
		return instance;
	}

	public void setContext(Activity context) {
		mActivity = context;
	}
	
	public void signInWechat() {
		Message message = new Message();
		message.what = MSG_SIGNIN_WECHAT;
		handler.sendMessage(message);
	}
	
	public void signInQQ() {
		Message message = new Message();
		message.what = MSG_SIGNIN_QQ;
		handler.sendMessage(message);
	}

	public void signInGoogle() {
		Message message = new Message();
		message.what = MSG_SIGNIN_GOOGLE;
		handler.sendMessage(message);
	}

	public void signInFacebook() {
		Message message = new Message();
		message.what = MSG_SIGNIN_FACEBOOK;
		handler.sendMessage(message);
	}

	/**
	 * Only order_url goes into message.obj; pay_plat is not passed on.
	 */
	public void pay(final int pay_plat, final String order_url) {
		Message message = new Message();
		message.what = MSG_PAY;
		message.obj = order_url;
		handler.sendMessage(message);
	}

	public void close() {

	}


	public void initAppFlyer() {
		Message message = new Message();
		message.what = MSG_INIT_APP_FLYERS;
		handler.sendMessage(message);
	}

	public void initGoogleAnalysis() {
		Message message = new Message();
		message.what = MSG_INIT_GOOGLE_ANALYSIS;
		handler.sendMessage(message);
	}

	public void initMAT() {
		Message message = new Message();
		message.what = MSG_INIT_MAT;
		handler.sendMessage(message);
	}

	/**
	 * Created when the singleton is first built; because it uses Looper.getMainLooper, it works
	 * even when that first build happens on a thread with no looper.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {



			case MSG_SIGNIN_WECHAT:
				// signIn uses WechatDelegate's wxApi, so WechatDelegate.init must already have run
				// through PlatformSDK.init.
				WechatDelegate.getInstance().signIn();
				break;
			case MSG_SIGNIN_QQ:

				QQDelegate.getInstance().signIn();
				break;



			case MSG_PAY:
				break;

			default:
				break;
			}
		}
	};
}
