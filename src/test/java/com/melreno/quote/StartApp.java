/*
 * Runs the app end to end from the command line; main runs the run test through JUnitCore and
 * exits with 0 on success or 1 on failure. run starts the servers and opens the launcher screen,
 * then loops. In each pass it starts every service the app asked for, waits up to about three
 * seconds for the app to ask for another activity, prints the shown texts of the current screen,
 * and moves on to the next activity. It stops when no activity is asked for or after 10 screens.
 */
package com.melreno.quote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.quote.ui.activity.login.HNSplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start command (README): starts the replacement servers, then the app in its host, Robolectric, from the
 * manifest's launcher intent. As the host it starts each activity and service the app asks for, lets the screens run
 * their course and prints the visible texts of each screen reached. Not a test: surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		TestServers.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, HNSplashActivity.class);
		for (int screens = 0; intent != null && screens < 10; screens++) {
			// The class comes from the intent's component name, so whichever activity the app
			// asked for can be built, with its intent.
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			Intent service;
			// Drains every queued service start, since one screen may start several.
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
			}
			// Up to 30 rounds of 100 ms of main-looper time plus 100 ms of real sleep, so replies
			// from background threads can arrive; intent is set here and is null if no activity
			// was asked for.
			for (int i = 0; i < 30 && (intent = shadowOf(app).getNextStartedActivity()) == null; i++) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Thread.sleep(100);
			}
			StringBuilder texts = new StringBuilder();
			collect(activity.getWindow().getDecorView(), texts);
			System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
		}
	}

	private static void collect(View v, StringBuilder texts) {
		// A hidden view and its whole subtree are skipped, so only what is on screen gets printed.
		if (!v.isShown()) {
			return;
		}
		// Empty texts are left out; each other text is wrapped in brackets in the order the tree
		// is walked.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
