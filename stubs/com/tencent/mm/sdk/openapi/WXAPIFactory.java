// Stand-in for the WeChat SDK's WXAPIFactory: no network, nothing is sent to WeChat. registerApp and
// isWXAppSupportAPI report true, isWXAppInstalled tells whether the package com.tencent.mm is installed,
// and sendReq takes the request as sent, reports it in the log (tag "WXAPI": scene and link) and returns true
// (the app has no WeChat reply activity).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean isWXAppSupportAPI() {
				// Always true here; the real SDK checks the installed WeChat's version and answers
				// false when it is missing or too old.
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				Object link = req.message.mediaObject instanceof WXWebpageObject
						? ((WXWebpageObject) req.message.mediaObject).webpageUrl : null;
				Log.i("WXAPI", "sendReq scene=" + req.scene + " " + link);
				return true;
			}
		};
	}
}
