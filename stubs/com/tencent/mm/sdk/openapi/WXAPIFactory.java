// Stand-in for the WeChat SDK's WXAPIFactory: no network, nothing is sent to WeChat. registerApp and
// isWXAppSupportAPI report true, isWXAppInstalled tells whether the package com.tencent.mm is installed,
// and sendReq takes the request as sent and returns true (the app has no WeChat reply activity).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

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
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				return true;
			}
		};
	}
}
