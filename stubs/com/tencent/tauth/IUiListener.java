// Stand-in for the Tencent QQ SDK's IUiListener (com.tencent.tauth.IUiListener); no network.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
