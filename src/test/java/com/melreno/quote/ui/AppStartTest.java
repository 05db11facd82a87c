/*
 * Drives the launcher screen under Robolectric several times within one test, checking which
 * screen each start leads to and that a splash destroyed early starts nothing. splashLeadsTo is
 * the shared step: it launches the splash with a launcher intent, lets its delay run out and hands
 * back the intent the splash started. The guide is then driven through its pager and start button.
 */
package com.melreno.quote.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melreno.quote.app.R;
import com.melreno.quote.application.SecuritiesApplication;
import com.melreno.quote.ui.activity.login.HNIntroductoryPagesActivity;
import com.melreno.quote.ui.activity.login.HNLoginActivity;
import com.melreno.quote.ui.activity.login.HNSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The launcher: first run shows the guide pages and then the login screen; a later run goes straight to login. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private Intent splashLeadsTo() {
		HNSplashActivity splash = Robolectric.buildActivity(HNSplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Runs main-looper tasks posted for up to 3 seconds ahead, so the splash's delayed
		// hand-off fires; a longer delay would leave isFinishing false here.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		return next;
	}

	@Test
	public void firstRunShowsGuideThenLogin() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof SecuritiesApplication);
		Intent next = splashLeadsTo();
		assertEquals(HNIntroductoryPagesActivity.class.getName(), next.getComponent().getClassName());

		HNIntroductoryPagesActivity guide = Robolectric.buildActivity(HNIntroductoryPagesActivity.class, next).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
		// Jumps straight to the last page (count - 1), where the start button is expected to be
		// visible.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		View start = guide.findViewById(R.id.btn_guide_start);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		assertEquals(HNLoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// The login screen is opened once before the second splash run, which is then expected to
		// skip the guide.
		Robolectric.buildActivity(HNLoginActivity.class).setup();

		assertEquals(HNLoginActivity.class.getName(), splashLeadsTo().getComponent().getClassName());

		// left by back before its delay: the splash opens nothing afterwards
		HNSplashActivity left = Robolectric.buildActivity(HNSplashActivity.class).setup().pause().stop().destroy().get();
		// The same 3-second idle as splashLeadsTo, so any pending hand-off would have fired by
		// now.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(left).getNextStartedActivity());
	}
}
