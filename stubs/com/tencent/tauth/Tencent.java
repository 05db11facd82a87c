// Stand-in for the Tencent QQ SDK's Tencent class: no network. A share to QQ or Qzone is reported as done
// at once, on the caller's thread, by listener.onComplete with the JSON object {"ret":0}, and its link is
// reported in the log (tag "Tencent").
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Log.i("Tencent", "shareToQQ " + params.getString("targetUrl"));
		// The real SDK opens QQ and gives the result only later, through the activity's result
		// handling, not during this call.
		listener.onComplete(ok());
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		Log.i("Tencent", "shareToQzone " + params.getString("targetUrl"));
		listener.onComplete(ok());
	}

	private static JSONObject ok() {
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
			// not reached: the key is not null
		}
		return response;
	}
}
