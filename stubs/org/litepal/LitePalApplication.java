/*
 * Stand-in for LitePal's org.litepal.LitePalApplication (LitePal is not served by any registry):
 * an Application that keeps a static Context for the DataSupport stand-in. No network.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

	private static Context sContext;

	public LitePalApplication() {
		sContext = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
	}

	/** @return the running application (set when it is constructed) */
	public static Context getContext() {
		// Null before any instance exists, where LitePal's own throws.
		return sContext;
	}
}
