// Stand-in for the Umeng push SDK's UmengRegistrar: returns the locally generated device token that
// PushAgent.enable stored in the shared preferences file "umeng_push_stub"; no network.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

	static final String PREFS = "umeng_push_stub";
	static final String KEY_TOKEN = "device_token";

	/** The token, or "" while PushAgent.enable has not run yet on this install. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_TOKEN, "");
	}

	/** Returns the stored token, making and storing a new random one the first time. */
	static String register(Context context) {
		String token = getRegistrationId(context);
		if (token.equals("")) {
			// Made on the device, not by the push service: a UUID's 32 lower-case hex digits,
			// dashes removed.
			token = UUID.randomUUID().toString().replace("-", "");
			prefs(context).edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
