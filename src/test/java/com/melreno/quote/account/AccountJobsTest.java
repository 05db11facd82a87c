/*
 * Drives the account screens the way a user would, against the replacement REST server started in
 * setUp. Tests type into fields, click views, draw gestures with synthetic touch events, and wait
 * for dialogs, toasts and activity requests. Robolectric only records the activities the app asks
 * for, so opens, asks and launch take the recorded intent and start it or check it themselves.
 * Each test uses a fresh phone number so accounts on the shared server don't collide. Preferences
 * carry state between steps, which is how gesture and login settings are checked through a later
 * splash launch.
 */
package com.melreno.quote.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melreno.quote.TestServers;
import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.login.HNForgotPwdActivity;
import com.melreno.quote.ui.activity.login.HNGestureLoginActivity;
import com.melreno.quote.ui.activity.login.HNLoginActivity;
import com.melreno.quote.ui.activity.login.HNRegisterActivity;
import com.melreno.quote.ui.activity.login.HNSplashActivity;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.activity.setting.HNAbouthnActivity;
import com.melreno.quote.ui.activity.setting.HNChangeLoginPwdActivity;
import com.melreno.quote.ui.activity.setting.HNCheckOutPwdActivity;
import com.melreno.quote.ui.activity.setting.HNPwdManagerActivity;
import com.melreno.quote.ui.activity.setting.HNSetGestureActivity;
import com.melreno.quote.ui.activity.setting.HNSettingActivity;
import com.melreno.quote.ui.activity.setting.HNUserProtolActiity;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.ui.view.HNDialogSubClass;
import com.melreno.quote.ui.view.HNSlipButton;
import com.melreno.quote.util.HNMD5Util;
import com.melreno.quote.util.HNPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The account jobs (register, log in, passwords, gesture lock, log out, about), driven through the screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Added to the clock value so that two calls in the same microsecond still give different
	 * numbers.
	 */
	private static int serial;
	/**
	 * The last custom dialog that dialog() returned; the next call waits for a newer one.
	 */
	private Dialog seen;

	@Before
	public void setUp() throws Exception {
		TestServers.start();
		// the guide pages have been seen (ui/AppStartTest covers the first run)
		HNPreferencesUtil.getMyPreferences().edit().putBoolean("guided_activity", false).commit();
	}

	private static String newPhone() {
		// 1395 followed by seven digits: microseconds plus serial, modulo 10^7, zero-padded; e.g.
		// a sum ending in 0001234 gives 13950001234.
		return String.format("1395%07d", (System.nanoTime() / 1000 + serial++) % 10000000);
	}

	// ---- driving the screens ----

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		// performClick returns false when the view has no click listener, so a control the screen
		// never wired fails the test here.
		assertTrue(a.findViewById(id).performClick());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search for the first Button whose text equals the given label; returns null when
	 * there is none.
	 */
	private static View withText(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for the app to ask for an activity, then starts it as the system would. */
	private static <T extends Activity> T opens(Class<T> c) throws Exception {
		// peek leaves the intent queued, so next() can take it and check its class.
		TestServers.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return TestServers.next(c);
	}

	/** Waits for a new HNCustomDialogView and returns its content text. */
	private String dialog() throws Exception {
		TestServers.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// It must differ from seen, or a dialog the test has already read would end the wait
			// at once.
			return d != seen && d instanceof HNCustomDialogView && d.isShowing();
		});
		seen = ShadowDialog.getLatestDialog();
		return ((TextView) seen.findViewById(R.id.tv_cusdialog_content)).getText().toString();
	}

	private void affirm() {
		seen.findViewById(R.id.btn_cusdialog_affirm).performClick();
	}

	/** Draws a pattern on the screen's 3x3 gesture grid (laid out 900 px square) and returns the hint shown. */
	private static String draw(Activity a, int... ids) {
		View grid = a.findViewById(R.id.mGestureView);
		// Measure and layout give the grid its 900 px size; the touch coordinates below assume
		// that size.
		grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 900, 900);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= ids.length; i++) {
			// Cells are 300 px, and cell n (1..9, row by row) is touched at its centre: x = 150 +
			// 300*((n-1)%3), y = 150 + 300*((n-1)/3), so 6 gives (750, 450). The loop runs
			// ids.length+1 times: DOWN on the first cell, MOVE through the rest, then UP repeated
			// on the last cell.
			int id = ids[Math.min(i, ids.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ids.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 150 + 300 * ((id - 1) % 3), 150 + 300 * ((id - 1) / 3), 0));
		}
		return text(a, R.id.tv_set_info);
	}

	private static Intent splashLeadsTo() {
		HNSplashActivity splash = Robolectric.buildActivity(HNSplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Gives the splash screen's delayed navigation three seconds of looper time before
		// checking that it finished.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		// Returns the asked-for intent without starting it; the caller decides whether to.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the SMS code button to start its 60-second countdown. */
	private static void counting(final Activity reg) throws Exception {
		TestServers.waitFor(() -> text(reg, R.id.btn_again_checkpwd).endsWith("秒"));
		assertEquals("60秒", text(reg, R.id.btn_again_checkpwd));
	}

	/** Starts the app from the launcher and checks which screen the splash leads to, then starts that one. */
	private static <T extends Activity> T launch(Class<T> c) {
		Intent next = splashLeadsTo();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(c, next).setup().get();
	}

	/** Waits for the app to ask for an activity and checks which one, without starting it. */
	private static void asks(Class<?> c) throws Exception {
		TestServers.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(c.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Waits until the request's progress dialog has closed. */
	private static void replied() throws Exception {
		TestServers.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof HNDialogSubClass) || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Tells the app whether its process runs in the background, as the activity manager would. */
	private static void inBackground(boolean background) {
		Context app = RuntimeEnvironment.getApplication();
		// A single process entry under the app's package name. IMPORTANCE_CACHED stands for
		// background and IMPORTANCE_FOREGROUND for foreground, for whatever the app reads from the
		// activity manager.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		p.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
	}

	private static HNSettingActivity settings() {
		return Robolectric.buildActivity(HNSettingActivity.class).setup().get();
	}

	/**
	 * Logs in straight through the REST API, bypassing the screens. 0 means accepted; the tests
	 * expect 1001 both for a wrong password and for a phone that never registered.
	 */
	private static int loginCode(String phone, String password) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_no", phone);
		map.put("login_password", HNMD5Util.MD5(password));
		JSONObject reply = TestServers.post("/rest/customer/login", map);
		return reply.getIntValue("code");
	}

	/**
	 * Returns right after the click; the caller checks the outcome with dialog() or opens().
	 */
	private HNLoginActivity loginScreen(String phone, String password) {
		HNLoginActivity login = Robolectric.buildActivity(HNLoginActivity.class).setup().get();
		type(login, R.id.et_phonenum, phone);
		type(login, R.id.et_login_password, password);
		click(login, R.id.btn_login);
		return login;
	}

	/**
	 * The first drawing asks for a repeat and the second, identical drawing confirms it, so both
	 * are needed to save a pattern.
	 */
	private static void setGesture(Activity set, int... ids) {
		assertEquals("请再输入一次", draw(set, ids));
		assertEquals("手势密码设置成功", draw(set, ids));
	}

	// ---- jobs ----

	@Test
	public void registerWithSmsCodeThenGestureThenMain() throws Exception {
		// Full path: SMS code, agreement, register, gesture, welcome dialog, main screen. Both the
		// register and login screens must have finished, and the new id must be stored.
		String phone = newPhone();
		HNLoginActivity login = Robolectric.buildActivity(HNLoginActivity.class).setup().get();
		click(login, R.id.btn_reg);
		HNRegisterActivity reg = opens(HNRegisterActivity.class);
		type(reg, R.id.et_phonenum, phone);
		click(reg, R.id.btn_again_checkpwd);
		counting(reg);

		click(reg, R.id.tw_register_agreement);
		HNUserProtolActiity agreement = opens(HNUserProtolActiity.class);
		// The agreement is loaded from a bundled asset, and the asset itself must exist as well.
		assertEquals("file:///android_asset/b.html", shadowOf((WebView) agreement.findViewById(R.id.wv_userprotol)).getLastLoadedUrl());
		assertNotNull(agreement.getAssets().open("b.html"));

		type(reg, R.id.et_checkpwd, TestServers.smsCode(phone));
		type(reg, R.id.et_register_password, "abc123");
		type(reg, R.id.et_register_again, "abc123");
		click(reg, R.id.ll_register_agreement);
		// The register button is found by its label in the view tree.
		withText(reg.getWindow().getDecorView(), "注册").performClick();
		HNSetGestureActivity set = opens(HNSetGestureActivity.class);
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(reg.isFinishing());
		assertTrue(login.isFinishing());
		assertEquals(phone, HNPreferencesUtil.getUserId());
		// The server must accept the new password straight away.
		assertEquals(0, loginCode(phone, "abc123"));

		// A gesture screen reached from registration offers 跳过 (skip).
		assertEquals("跳过", text(set, R.id.tv_register));
		setGesture(set, 1, 2, 3, 6);
		assertEquals("私募基金经理选拔赛现已开始，期待您的加入！", dialog());
		affirm();
		opens(HNMainActivity.class);
	}

	@Test
	public void registerShowsTheMessages() throws Exception {
		String phone = newPhone();
		// Registering the phone first makes the SMS request answer that it is already taken.
		TestServers.loggedInUser(phone, "abc123");
		HNRegisterActivity reg = Robolectric.buildActivity(HNRegisterActivity.class).setup().get();
		type(reg, R.id.et_phonenum, phone);
		click(reg, R.id.btn_again_checkpwd);
		assertEquals("该手机号已注册", dialog());

		String other = newPhone();
		type(reg, R.id.et_phonenum, other);
		click(reg, R.id.btn_again_checkpwd);
		counting(reg);
		type(reg, R.id.et_register_password, "abc123");
		type(reg, R.id.et_register_again, "abc123");
		click(reg, R.id.ll_register_agreement);
		View register = withText(reg.getWindow().getDecorView(), "注册");
		register.performClick();
		assertEquals("验证码不能为空", dialog());
		String code = TestServers.smsCode(other);
		// Picks a value certain to differ from the real code, so the server must refuse it.
		type(reg, R.id.et_checkpwd, code.equals("0000") ? "1111" : "0000");
		register.performClick();
		assertEquals("验证码错误", dialog());
		// A refused registration leaves no account, so a direct login gives 1001.
		assertEquals(1001, loginCode(other, "abc123"));
	}

	@Test
	public void loginWithPasswordOpensMainAndOffersGesture() throws Exception {
		String phone = newPhone();
		TestServers.loggedInUser(phone, "abc123");
		// An empty user id makes the app treat the user as logged out while the server keeps the
		// account.
		HNPreferencesUtil.setUseId("");
		loginScreen(phone, "abc999");
		assertEquals("密码错误", dialog());

		HNLoginActivity login = loginScreen(phone, "abc123");
		HNMainActivity main = opens(HNMainActivity.class);
		assertTrue(login.isFinishing());
		assertEquals(phone, HNPreferencesUtil.getUserId());
		// After a password login without a gesture, main offers to set one.
		assertTrue(dialog().contains("现在开启您的手势"));
		affirm();

		// 6. set the gesture from the prompt: too few points, a mismatch, then twice the same
		HNSetGestureActivity set = opens(HNSetGestureActivity.class);
		assertEquals("最少链接点4个 请重新输入", draw(set, 1, 2, 3));
		assertEquals("请再输入一次", draw(set, 1, 5, 9, 6));
		assertEquals("与上次绘制不一样，请重新绘制", draw(set, 1, 5, 9, 8));
		setGesture(set, 1, 5, 9, 6);
		// The cells drawn 1,5,9,6 are stored as the string "1596"; is_gesture_use holds the phone
		// of the user who set it.
		assertEquals("1596", HNPreferencesUtil.getGesturePref());
		assertEquals(phone, HNPreferencesUtil.getPref("is_gesture_use"));
		// Gives the gesture screen's delayed finish time to run; the main screen underneath must
		// stay.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(set.isFinishing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void gestureSwitchInPasswordManager() throws Exception {
		String phone = newPhone();
		TestServers.loggedInUser(phone, "abc123");
		click(settings(), R.id.tv_modifypwd);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HNPwdManagerActivity.class.getName(), opened.getComponent().getClassName());
		ActivityController<HNPwdManagerActivity> pwd = Robolectric.buildActivity(HNPwdManagerActivity.class, opened).setup();
		HNSlipButton sb = (HNSlipButton) pwd.get().findViewById(R.id.sb_isUseGesture);
		// The switch starts off for a user with no gesture.
		assertFalse(sb.isOpen);
		toggle(sb);
		HNSetGestureActivity set = opens(HNSetGestureActivity.class);
		setGesture(set, 7, 5, 3, 6);
		assertEquals("7536", HNPreferencesUtil.getGesturePref());
		// Pausing and resuming the screen is expected to show the switch as on now that a gesture
		// is saved.
		pwd.pause().resume();
		assertTrue(sb.isOpen);
		// With a gesture set, the next launch goes to gesture unlock.
		assertEquals(HNGestureLoginActivity.class.getName(), splashLeadsTo().getComponent().getClassName());

		// 9. turn it off: the next start goes to the main screen
		toggle(sb);
		// Turning the switch off empties both the pattern and its owner.
		assertEquals("", HNPreferencesUtil.getGesturePref());
		assertEquals("", HNPreferencesUtil.getPref("is_gesture_use"));
		assertEquals(HNMainActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
	}

	private static void toggle(View sb) {
		// A DOWN then an UP at the same point (1,1) acts as a tap on the slip button and flips it.
		long t = SystemClock.uptimeMillis();
		sb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		sb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void unlockWithGestureAtStartAndFromBackground() throws Exception {
		String phone = newPhone();
		TestServers.loggedInUser(phone, "abc123");
		setGesture(Robolectric.buildActivity(HNSetGestureActivity.class).setup().get(), 1, 2, 3, 6);
		HNGestureLoginActivity unlock = launch(HNGestureLoginActivity.class);
		// One wrong try out of five leaves 4.
		assertEquals("手势密码错误,剩余4次", draw(unlock, 1, 2, 3, 5));
		assertEquals("验证成功", draw(unlock, 1, 2, 3, 6));
		// A correct pattern asks for main, which is only checked, not started.
		asks(HNMainActivity.class);

		ActivityController<HNSettingActivity> screen = Robolectric.buildActivity(HNSettingActivity.class).setup();
		// The process is marked as background while the screen stops, then as foreground before it
		// comes back; this is expected to ask for the gesture again.
		inBackground(true);
		screen.pause().stop();
		inBackground(false);
		screen.restart().start().resume();
		unlock = opens(HNGestureLoginActivity.class);
		// The count starts at 4 again after the earlier success, and the fifth wrong try locks.
		for (int left = 4; left > 0; left--) {
			assertEquals("手势密码错误,剩余" + left + "次", draw(unlock, 3, 2, 1, 4));
		}
		assertEquals("你的手势密码已被锁定，请于3分钟后重试", draw(unlock, 3, 2, 1, 4));
		// Once locked, even the right pattern is refused and no screen is opened; a fresh unlock
		// screen is still locked, so the lock outlives the activity.
		assertEquals("你的手势密码已被锁定，请于3分钟后重试", draw(unlock, 1, 2, 3, 6));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		HNGestureLoginActivity again = Robolectric.buildActivity(HNGestureLoginActivity.class).setup().get();
		assertEquals("你的手势密码已被锁定，请于3分钟后重试", draw(again, 1, 2, 3, 6));
	}

	@Test
	public void forgotGestureConfirmsPasswordThenDrawsNew() throws Exception {
		String phone = newPhone();
		TestServers.loggedInUser(phone, "abc123");
		setGesture(Robolectric.buildActivity(HNSetGestureActivity.class).setup().get(), 1, 2, 3, 6);
		HNGestureLoginActivity unlock = Robolectric.buildActivity(HNGestureLoginActivity.class).setup().get();
		click(unlock, R.id.tv_lost_gesture);
		HNCheckOutPwdActivity check = opens(HNCheckOutPwdActivity.class);
		// The phone is shown masked as its first three digits, ***, then the digits from the
		// eighth on; e.g. 13950001234 shows as 139***1234.
		assertEquals(phone.substring(0, 3) + "***" + phone.substring(7), text(check, R.id.et_ck_user));
		type(check, R.id.et_ck_password, "abc999");
		click(check, R.id.btn_next);
		assertEquals("密码错误", dialog());
		type(check, R.id.et_ck_password, "abc123");
		click(check, R.id.btn_next);
		setGesture(opens(HNSetGestureActivity.class), 9, 8, 7, 4);
		// The check screen has finished and the new pattern replaced the old one.
		assertTrue(check.isFinishing());
		assertEquals("9874", HNPreferencesUtil.getGesturePref());
	}

	@Test
	public void forgotPasswordResetsItWithSmsCode() throws Exception {
		String phone = newPhone();
		TestServers.loggedInUser(phone, "abc123");
		HNPreferencesUtil.setUseId("");
		click(Robolectric.buildActivity(HNLoginActivity.class).setup().get(), R.id.ll_forgotpwd);
		HNForgotPwdActivity forgot = opens(HNForgotPwdActivity.class);
		type(forgot, R.id.et_phonenum, phone);
		click(forgot, R.id.tv_getCheckPwd);
		// The countdown shows at once on the click, before any reply, so replied() waits for the
		// request before the code is read from the log.
		assertEquals("60秒", text(forgot, R.id.tv_getCheckPwd));
		replied();
		type(forgot, R.id.et_checkpwd, TestServers.smsCode(phone));
		type(forgot, R.id.et_new_password, "new456");
		type(forgot, R.id.et_check_password, "new457");
		click(forgot, R.id.btn_next);
		// A confirmation that doesn't match is refused on the screen.
		assertEquals("输入的两次密码不一致", dialog());
		type(forgot, R.id.et_check_password, "new456");
		click(forgot, R.id.btn_next);
		assertEquals("密码修改成功", dialog());
		affirm();
		assertTrue(forgot.isFinishing());

		// After the reset the old password fails and the new one logs in.
		loginScreen(phone, "abc123");
		assertEquals("密码错误", dialog());
		loginScreen(phone, "new456");
		asks(HNMainActivity.class);
	}

	@Test
	public void changeLoginPassword() throws Exception {
		String phone = newPhone();
		TestServers.loggedInUser(phone, "abc123");
		click(settings(), R.id.tv_modifypwd);
		click(opens(HNPwdManagerActivity.class), R.id.tv_modifyloginpwd);
		HNChangeLoginPwdActivity change = opens(HNChangeLoginPwdActivity.class);
		type(change, R.id.et_old_pwd, "abc000");
		type(change, R.id.et_new_pwd, "xyz789");
		type(change, R.id.et_check_pwd, "xyz789");
		click(change, R.id.btn_ok);
		// A wrong old password is refused and the new fields are left as typed for the retry.
		assertEquals("原密码错误", dialog());
		type(change, R.id.et_old_pwd, "abc123");
		click(change, R.id.btn_ok);
		assertEquals("密码修改成功", dialog());
		affirm();
		assertTrue(change.isFinishing());
		assertEquals(0, loginCode(phone, "xyz789"));
		// Only the new password works afterwards.
		assertEquals(1001, loginCode(phone, "abc123"));
	}

	@Test
	public void logOutLeadsToLoginAndNextStartAsksPassword() throws Exception {
		String phone = newPhone();
		TestServers.loggedInUser(phone, "abc123");
		HNMainActivity main = launch(HNMainActivity.class);
		click(main, R.id.ll_my_set);
		HNSettingActivity settings = opens(HNSettingActivity.class);
		click(settings, R.id.tv_securityquit);
		// The quit dialog is confirmed by taking the latest dialog, without waiting.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		opens(HNLoginActivity.class);
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
		// Logging out empties the user id, so the next launch goes to login.
		assertEquals("", HNPreferencesUtil.getUserId());
		assertEquals(HNLoginActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
	}

	@Test
	public void aboutShowsVersionChecksServerAndAgreement() throws Exception {
		TestServers.loggedInUser(newPhone(), "abc123");
		click(settings(), R.id.tv_abouthn);
		HNAbouthnActivity about = opens(HNAbouthnActivity.class);
		assertEquals("1.0.0", text(about, R.id.tv_version));
		// The same version the screen shows is set under hn.server.version only for the click;
		// finally clears it so later tests start without it.
		System.setProperty("hn.server.version", "1.0.0");
		try {
			click(about, R.id.btn_load_manager);
			TestServers.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			System.clearProperty("hn.server.version");
		}
		assertEquals("当前已是最新版本！", ShadowToast.getTextOfLatestToast());
		click(about, R.id.btn_user_protol);
		HNUserProtolActiity agreement = opens(HNUserProtolActiity.class);
		assertEquals("file:///android_asset/b.html", shadowOf((WebView) agreement.findViewById(R.id.wv_userprotol)).getLastLoadedUrl());
	}
}
