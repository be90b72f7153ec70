package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's listener: receives the QQ app's answer to one request.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
