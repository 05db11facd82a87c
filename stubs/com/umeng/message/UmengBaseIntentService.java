// Stand-in for the Umeng push SDK's UmengBaseIntentService; no network, no push channel.
// An IntentService: every Intent used to start the (subclass) service is handed, on the service's
// worker thread, to onMessage(Context, Intent). The stand-in's base onMessage does nothing.
// How a push is delivered: start the app's subclass (HNUmenPushService, declared in the manifest)
// with any action and a String extra
//   "body" = the message JSON that UMessage(JSONObject) reads, for example
//   {"body":{"title":"标题","text":"内容","custom":""},"extra":{"type":"2","arctile_id":"12","column_id":"3","url":""}}
// e.g. context.startService(new Intent(context, HNUmenPushService.class).putExtra("body", json))
// or: adb shell am startservice -n <app>/com.melreno.quote.service.HNUmenPushService --es body '<json>'
// (the adb form needs the service to be exported).
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

@SuppressWarnings("deprecation")
public abstract class UmengBaseIntentService extends IntentService {

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			onMessage(this, intent);
		}
	}

	/** Called for each delivered push; subclasses read the "body" extra. */
	protected void onMessage(Context context, Intent intent) {
	}
}
