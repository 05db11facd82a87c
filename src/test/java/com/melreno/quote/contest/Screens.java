/*
 * Collects the steps both contest test classes take on the app's screens, so each test reads as a
 * user's job. main puts a logged-in user on the main screen after loading the stock list,
 * optionally enrolling them and buying shares through the server. It keeps the activity's
 * controller in the static controller field so a test can deliver a new intent later. The wait
 * helpers poll view, dialog or list state through TestServers.waitFor, and settle advances the
 * main looper by one second so timed work and posted replies run. The REST helpers post key/value
 * pairs to the test servers and unwrap the reply's data.
 */
package com.melreno.quote.contest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melreno.quote.TestServers;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNStockBean;
import com.melreno.quote.service.HNStockService;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.activity.main.HNSearchActivity;

import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.Market;

/** What the contest tests do on the app's screens: read views and dialogs, wait for replies, start from the main screen. */
final class Screens {

	/** The main screen's controller, to hand it an intent the app sends to it. */
	static ActivityController<HNMainActivity> controller;

	/**
	 * Only static helpers; never instantiated.
	 */
	private Screens() {
	}

	/**
	 * performClick runs the listener at once on the calling thread; a missing id fails with a
	 * NullPointerException.
	 */
	static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	static void click(Dialog root, int id) {
		root.findViewById(id).performClick();
	}

	static void click(Activity root, int id) {
		root.findViewById(id).performClick();
	}

	static void type(View root, int id, CharSequence s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	/** Touches a quantity field: its number keyboard (HNKeyBoardPopupWindow) opens. */
	static View keys(View field) {
		// An ACTION_UP touch at zero coordinates is enough for the field to open its keyboard
		// popup, which is then the application's latest popup window.
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static double money(String s) {
		// Strips separators and a percent sign before parsing: "1,234.50%" becomes 1234.5.
		return Double.parseDouble(s.replace(",", "").replace("%", ""));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Confirms the cancel dialog (HNDialogTransactionView). */
	static void revoke() {
		click(ShadowDialog.getLatestDialog(), R.id.bn_confirm_revoke);
	}

	static String text(View root, int id) {
		// Only for TextViews and their subclasses; any other view fails the cast.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the app's latest message dialog (HNCustomDialogView). */
	static String dialog() {
		// Returns null rather than failing when there is no dialog yet or the latest one is not a
		// message dialog, so the polling helpers can call it early.
		Dialog d = ShadowDialog.getLatestDialog();
		View t = d == null ? null : d.findViewById(R.id.tv_cusdialog_content);
		return t == null ? null : ((TextView) t).getText().toString();
	}

	/** Taps the confirm button of the latest dialog. */
	static void affirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cusdialog_affirm).performClick();
		// The settle lets whatever the confirm button started run on the main looper before the
		// test goes on.
		settle();
	}

	/** Waits until the view shows a text containing part. */
	static void until(View root, int id, String part) throws Exception {
		// The view may not be inflated yet when polling starts, hence the null check before
		// reading its text.
		TestServers.waitFor(() -> root.findViewById(id) != null && text(root, id).contains(part));
	}

	/** Waits for a message dialog with this text. */
	static void untilDialog(String part) throws Exception {
		TestServers.waitFor(() -> dialog() != null && dialog().contains(part));
	}

	static ListView list(View root, int pullToRefreshId) {
		// The pull-to-refresh widget wraps the ListView that holds the rows.
		return ((PullToRefreshListView) root.findViewById(pullToRefreshId)).getRefreshableView();
	}

	/** The list's own adapter (a pull-to-refresh list's header left out). */
	static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		// A list with a header wraps its adapter, which then counts the header; unwrapping makes
		// position 0 the first data row.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row i of a list as its adapter draws it. */
	static View row(ListView list, int i) {
		// A null convertView makes the adapter build a fresh, unattached row on each call, for
		// reading its fields.
		return adapter(list).getView(i, null, list);
	}

	/** Waits until the list has at least n rows of data. */
	static void untilRows(ListView list, int n) throws Exception {
		// At least n, so extra rows from earlier activity do not fail the wait.
		TestServers.waitFor(() -> adapter(list) != null && adapter(list).getCount() >= n);
	}

	/** Lets a second of the app's clock pass, as a user looking at the screen would. */
	static void settle() {
		// Runs everything due on the main looper within the next second of the app's clock.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	static View root(Activity a) {
		// The decor view holds the whole window, fragments included, so findViewById reaches any
		// view on the screen.
		return a.getWindow().getDecorView();
	}

	/** The reply's data of a request through the app's own HNWebServiceTask. */
	static JSONObject data(String path, String... keysAndValues) throws Exception {
		return post(path, keysAndValues).getJSONObject("data");
	}

	static JSONArray rows(String path, String... keysAndValues) throws Exception {
		return post(path, keysAndValues).getJSONArray("data");
	}

	static JSONObject post(String path, String... keysAndValues) throws Exception {
		// Arguments are read in key-then-value pairs; an odd count throws, and a repeated key
		// keeps its last value.
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return TestServers.post(path, map);
	}

	/**
	 * A registered user on the main screen, with the stock list loaded as at start (HNStockService). enrolled: the user
	 * has applied for the running contest.
	 */
	static HNMainActivity main(String phone, boolean enrolled) throws Exception {
		// Zero shares: enrolled or not, nothing is bought.
		return main(phone, enrolled, 0);
	}

	/** As main(phone, true), the user having bought shares of 600000 before (an order at the limit-up price, filled). */
	static HNMainActivity main(String phone, boolean enrolled, int shares) throws Exception {
		// The stock service is created and started by hand with flags 0 and start id 1; it fills
		// the local stock table that the wait below checks.
		Robolectric.buildService(HNStockService.class).create().startCommand(0, 1);
		TestServers.loggedInUser(phone, "abc123");
		if (enrolled) {
			// The application goes straight to the server, and the trade account it returns is
			// needed for the order.
			String ename = post("/rest/mimic/matching/matchingApply", "customer_no", phone, "product_type", "5")
					.getJSONObject("data").getString("trade_account");
			if (shares > 0) {
				// An order at the limit-up price, which the server fills at once per the method's
				// doc.
				post("/rest/mimic/trade/submit", "customer_no", phone, "ename", ename, "market", "1", "symbol", "600000",
						"direct", "1", "type", "1", "price", String.valueOf(Market.get().find("600000", 1).limitUp()),
						"vol", String.valueOf(shares));
			}
		}
		// Waits until the local LitePal table holds the stock the tests trade, so screens that
		// look it up find it.
		TestServers.waitFor(() -> !DataSupport.where("code = ?", "600000").find(HNStockBean.class).isEmpty());
		// setup takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(HNMainActivity.class).setup();
		HNMainActivity main = controller.get();
		// The header shows the phase once the contest reply has arrived, marking the main screen
		// as loaded.
		until(root(main), R.id.mTvPhase, "期");
		return main;
	}

	/** The trade tab's account screen (HNDetailFragment), loaded. */
	static View account(HNMainActivity main) throws Exception {
		click(main, R.id.ll_main_transaction);
		// The first settle lets the tab switch happen; the second, after the attendee count shows,
		// lets the remaining replies fill the account screen.
		settle();
		View v = root(main);
		until(v, R.id.tv_detail_personsum, "参加人数");
		settle();
		return v;
	}

	/** The account's 交易 button: the trade panel. */
	static View panel(HNMainActivity main) throws Exception {
		View v = account(main);
		click(v, R.id.mBtnTrade);
		settle();
		return v;
	}

	/** Taps the stock-code field of a trade form, finds the stock by code in HNSearchActivity and picks it. */
	static void pick(HNMainActivity main, View codeField, String code) throws Exception {
		codeField.performClick();
		// The click only records the search screen's intent, so the test builds that activity
		// itself from it.
		Intent asked = shadowOf(main).getNextStartedActivity();
		HNSearchActivity search = Robolectric.buildActivity(HNSearchActivity.class, asked).setup().get();
		((EditText) search.findViewById(R.id.search_edit)).setText(code);
		settle();
		ListView list = (ListView) search.findViewById(R.id.list);
		// Picks the first search result, relying on the typed code matching one stock.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Hands the search screen's result back to the main screen as if it had returned.
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		settle();
	}

	/**
	 * Orders vol shares of 600000 on the panel's buy form at its limit-up price (filled at once) or, with low, at its
	 * limit-down price (left open); returns the buy form.
	 */
	static View buy(HNMainActivity main, View panel, String vol, boolean low) throws Exception {
		View f = panel.findViewById(R.id.ll_buy_fragment);
		pick(main, f.findViewById(R.id.et_transaction_buy_stockcode), "600000");
		// Waits for the buyable quantity, which ends in 00 once a real figure has arrived.
		until(f, R.id.tv_transaction_buy_account, "00");
		// The price is copied from the form's own limit-up or limit-down label.
		type(f, R.id.et_transaction_buy_price, text(f, low ? R.id.tv_transaction_buy_limitdown : R.id.tv_transaction_buy_surgedlimit));
		type(f, R.id.et_transaction_buy_tradevolum, vol);
		click(f, R.id.btn_transaction_buy);
		// The first affirm confirms the order dialog, the second dismisses the success dialog.
		affirm();
		untilDialog("委托成功");
		affirm();
		return f;
	}
}
