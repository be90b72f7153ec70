/*
 * After the engine activity's own setup, hands itself to PlatformSDK, JavaHelper and
 * HandlerHelper, and forwards each activity result to PlatformSDK, the path by which the QQ app's
 * answers arrive.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.mu77.aam2.JavaHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlatformSDK.init(this, savedInstanceState);
		JavaHelper.init(this, savedInstanceState);
		HandlerHelper.getInstance().setContext(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PlatformSDK.onActivityResult(requestCode, resultCode, data);
	}
}
