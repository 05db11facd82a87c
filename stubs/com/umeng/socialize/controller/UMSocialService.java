// Stand-in for the Umeng social SDK's UMSocialService: no network. Every call succeeds at once on the
// caller's thread: authorisation reports a local uid, a share reports code 200 (shared) and is reported
// in the log (tag "UMSocialService": platform and text), and removing an authorisation reports 200.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {

	static final int OK = 200;

	UMSocialService() {
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle value = new Bundle();
		value.putString("uid", "local");
		listener.onComplete(value, platform);
	}

	public void postShare(Context context, SHARE_MEDIA platform, UMShareMsg msg, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		Log.i("UMSocialService", "postShare " + platform + " " + msg.text);
		listener.onComplete(platform, OK, new SocializeEntity());
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(OK, new SocializeEntity());
	}
}
