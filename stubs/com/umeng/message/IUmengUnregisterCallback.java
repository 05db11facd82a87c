// Stand-in for the Umeng push SDK's unregister callback (com.umeng.message.IUmengUnregisterCallback); no network.
package com.umeng.message;

public interface IUmengUnregisterCallback {
	void onUnregistered(String registrationId);
}
