// Stand-in for the Umeng push SDK's PushAgent: no network and no push channel. enable() makes a local
// device token (see UmengRegistrar) and reports success to the register callback. Messages reach the
// app only when something starts the intent service (see UmengBaseIntentService); the message and
// click handlers are accepted but never called.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static IUmengRegisterCallback registerCallback;

	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	/** A fresh agent each time (it keeps no state but the register callback), so a new Application gets its own context. */
	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void setDebugMode(boolean debug) {
	}

	public void onAppStart() {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
	}

	public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> serviceClass) {
	}

	public void setRegisterCallback(IUmengRegisterCallback callback) {
		registerCallback = callback;
	}

	public void setUnregisterCallback(IUmengUnregisterCallback callback) {
	}

	/** Registers at once: the token is made locally and the callback (or the one set before) is told. */
	public void enable(IUmengRegisterCallback callback) {
		String token = UmengRegistrar.register(context);
		IUmengRegisterCallback cb = callback != null ? callback : registerCallback;
		if (cb != null) {
			// Called synchronously on the caller's thread before enable returns, whereas the SDK
			// reports registration later, after contacting its service.
			cb.onRegistered(token);
		}
	}
}
