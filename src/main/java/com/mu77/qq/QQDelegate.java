/*
 * Wraps the Tencent QQ SDK for login and link sharing, reporting every outcome to PlatformSDK as
 * integer codes. The single instance from getInstance is initialised with the activity, which
 * creates the shared static Tencent client. signIn opens the SDK login; activity results passed to
 * onActivityResult are forwarded to the SDK, which calls loginListener. That listener validates
 * the response and hands it to initOpenidAndToken. Sharing checks that QQ is installed, builds a
 * parameter Bundle and posts the SDK call to the main handler, and shareUiListener reports the
 * outcome tagged with _platform.
 */
package com.mu77.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mu77.constants.ShareCode;
import com.mu77.constants.SharePlatformType;
import com.mu77.constants.SignInCode;
import com.mu77.constants.SignOutCode;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.PlatformSDK;
import org.json.JSONObject;

public class QQDelegate {
    private static final String APP_ID = "YOUR_QQ_APP_ID";
    private static final String TAG = "QQDelegate";
    private static Tencent mTencent;//qq登录api
    private static Cocos2dxActivity mActivity;//当前Activity的引用
    private static QQDelegate instance;
    /**
     * Platform of the most recent qqshareURL call; shareUiListener reports with it, so a share
     * started before an earlier one finishes makes both results carry the later platform.
     */
    private static int _platform;

    /**
     * Lazily creates the one instance; synchronized so concurrent first calls cannot create two.
     */
    public static synchronized QQDelegate getInstance() {
        if (instance == null) {
            instance = new QQDelegate();
        }
        return instance;
    }

    /**
     * Must run before signIn, signOut or sharing, since those use mTencent and mActivity; calling
     * it again replaces both static references.
     */
    public void init(Activity activity) {
        Log.d(TAG,"init");
        Log.d(TAG,APP_ID);
        mTencent = Tencent.createInstance(APP_ID, activity);
        mActivity = (Cocos2dxActivity) activity;
    }
    public  void signIn(){
        Log.d(TAG,"signIn");
        // Login completes asynchronously: the result reaches loginListener only after
        // onActivityResult forwards the activity result to the SDK.
        mTencent.login(mActivity, "all", loginListener);
    }
    public void signOut() {
        Log.d(TAG,"signOut");
        mTencent.logout(mActivity);
        // SUCCESS is reported straight after logout, without waiting for any callback.
        PlatformSDK.onSignOutResult(SignOutCode.SUCCESS.value());
    }
    /**
     * Overrides doComplete so a response that passed BaseUiListener's checks is parsed by
     * initOpenidAndToken.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d(TAG,"loginListener doComplete");
            initOpenidAndToken(values);
        }
    };


    /**
     * Turns SDK callbacks into sign-in results: a null or empty JSON response and any error report
     * FAILURE, cancel reports CANCEL, and only a non-empty object reaches doComplete.
     */
    private class BaseUiListener implements IUiListener {



        @Override
        public void onComplete(Object response) {
            Log.d(TAG,"BaseUiListener onComplete");
            if (null == response) {

                PlatformSDK.onSignInResult(SignInCode.FAILURE.value(),"","");
                return;
            }
            // A response that is not a JSONObject makes this cast throw ClassCastException.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                PlatformSDK.onSignInResult(SignInCode.FAILURE.value(),"","");
                return;
            }
            doComplete(jsonResponse);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            Log.d(TAG,"BaseUiListener onError");
            PlatformSDK.onSignInResult(SignInCode.FAILURE.value(),"","");
        }

        @Override
        public void onCancel() {
            Log.d(TAG,"BaseUiListener onCancel");
            PlatformSDK.onSignInResult(SignInCode.CANCEL.value(),"","");
        }
    }

    /**
     * If any of the three keys is missing, getString throws and FAILURE is reported.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        Log.d(TAG,"initOpenidAndToken");
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            // If any value is empty the SDK session is not updated, yet SUCCESS is still reported
            // with the openid and token as received.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }

            PlatformSDK.onSignInResult(SignInCode.SUCCESS.value(),openId,token);

        } catch(Exception e) {
            PlatformSDK.onSignInResult(SignInCode.FAILURE.value(),"","");
        }
    }
    /**
     * Every result is passed to mTencent when it exists; codes in the listed ranges are also
     * dispatched to loginListener first.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request codes used by the Tencent SDK
        if (requestCode >= 10100 && requestCode <= 10107 || requestCode >= 11101 && requestCode <= 11106) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * 判断qq是否已安装
     *
     * @param context
     * @return boolean
     */
    public static boolean isQQClientAvailable(Context context) {
        // Scans all installed packages for the QQ package name; a null list counts as not
        // installed.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }

        return false;
    }
    /**
        分享链接
     */
    public void qqshareURL(int platform,
                           String titleStr,
                           String desStr,
                           String urlStr,
                           String imgUrl,
                           String imgStr
    ) {
        Log.d(TAG,"qqshareURL");
        Log.d(TAG,titleStr);
        Log.d(TAG,desStr);
        Log.d(TAG,urlStr);
        Log.d(TAG,imgUrl);
        Log.d(TAG,imgStr);

        _platform = platform;
        //先判断是否安装qq
        if (!isQQClientAvailable(mActivity)) {
            // Reports NOT_INSTALL for the requested platform and returns before any Tencent call.
            PlatformSDK.onSharePlatformResult(ShareCode.NOT_INSTALL.value(), platform);
            return;
        }
        final Bundle params = new Bundle();
        params.putString("title", titleStr);
        params.putString("summary", desStr);
        params.putString("targetUrl", urlStr);

        // QQ gets req_type 1 and the image under imageLocalUrl; any other platform id is shared to
        // Qzone with a one-element imageUrl list.
        if (platform == SharePlatformType.QQ.value()) {
            params.putInt("req_type", 1);
            params.putString("imageLocalUrl", imgUrl);
        }
        else{

            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(imgUrl);
            params.putStringArrayList("imageUrl", imageUrls);

        }
        doShare(params,platform);
    }

    private void doShare(final Bundle params, final int platform) {
        // The share call runs on the SDK's main handler rather than the caller's thread; if init
        // never ran, mTencent is null and nothing is shared or reported.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    if (platform == SharePlatformType.QQ.value()) {
                        mTencent.shareToQQ(mActivity, params, shareUiListener);
                    }
                    else {
                        mTencent.shareToQzone(mActivity, params, shareUiListener);
                    }
                }
            }
        });
    }
    /**
     * Completion reports SUCCESS, while both error and cancel report FAILURE, each tagged with
     * _platform.
     */
    IUiListener shareUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Log.d(TAG,"shareUiListener onComplete");
            PlatformSDK.onSharePlatformResult(ShareCode.SUCCESS.value(),_platform);
        }
        @Override
        public void onError(UiError e) {
            Log.d(TAG,"shareUiListener onError");
            if (!TextUtils.isEmpty(e.errorMessage)) {
                Log.e(TAG, e.errorMessage);
            }
            PlatformSDK.onSharePlatformResult(ShareCode.FAILURE.value(),_platform);
        }
        @Override
        public void onCancel() {
            Log.d(TAG,"shareUiListener onCancel");
            PlatformSDK.onSharePlatformResult(ShareCode.FAILURE.value(),_platform);
        }
    };

}
