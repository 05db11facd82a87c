package com.melreno.quote.contest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melreno.quote.TestServers;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNStockBean;
import com.melreno.quote.service.HNStockService;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.activity.main.HNSearchActivity;

import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.Market;

/** What the contest tests do on the app's screens: read views and dialogs, wait for replies, start from the main screen. */
final class Screens {

	/** The main screen's controller, to hand it an intent the app sends to it. */
	static ActivityController<HNMainActivity> controller;

	private Screens() {
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the app's latest message dialog (HNCustomDialogView). */
	static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		View t = d == null ? null : d.findViewById(R.id.tv_cusdialog_content);
		return t == null ? null : ((TextView) t).getText().toString();
	}

	/** Taps the confirm button of the latest dialog. */
	static void affirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cusdialog_affirm).performClick();
		settle();
	}

	/** Waits until the view shows a text containing part. */
	static void until(final View root, final int id, final String part) throws Exception {
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View t = root.findViewById(id);
				return t != null && ((TextView) t).getText().toString().contains(part);
			}
		});
	}

	/** Waits for a message dialog with this text. */
	static void untilDialog(final String part) throws Exception {
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String s = dialog();
				return s != null && s.contains(part);
			}
		});
	}

	/** Row i of a list as its adapter draws it (a pull-to-refresh list's own header left out). */
	static View row(ListView list, int i) {
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a.getView(i, null, list);
	}

	/** Waits until the list (or a pull-to-refresh list's inner one) has at least n rows of data. */
	static void untilRows(final ListView list, final int n) throws Exception {
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter a = list.getAdapter();
				if (a instanceof HeaderViewListAdapter) {
					a = ((HeaderViewListAdapter) a).getWrappedAdapter();
				}
				return a != null && a.getCount() >= n;
			}
		});
	}

	/** Lets a second of the app's clock pass, as a user looking at the screen would. */
	static void settle() {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	static JSONObject post(String path, String... keysAndValues) throws Exception {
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
		return main(phone, enrolled, 0);
	}

	/** As main(phone, true), the user having bought shares of 600000 before (an order at the limit-up price, filled). */
	static HNMainActivity main(String phone, boolean enrolled, int shares) throws Exception {
		Robolectric.buildService(HNStockService.class).create().startCommand(0, 1);
		TestServers.loggedInUser(phone, "abc123");
		if (enrolled) {
			String ename = post("/rest/mimic/matching/matchingApply", "customer_no", phone, "product_type", "5")
					.getJSONObject("data").getString("trade_account");
			if (shares > 0) {
				post("/rest/mimic/trade/submit", "customer_no", phone, "ename", ename, "market", "1", "symbol", "600000",
						"direct", "1", "type", "1", "price", String.valueOf(Market.get().find("600000", 1).limitUp()),
						"vol", String.valueOf(shares));
			}
		}
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !DataSupport.where("code = ?", "600000").find(HNStockBean.class).isEmpty();
			}
		});
		controller = Robolectric.buildActivity(HNMainActivity.class).setup();
		HNMainActivity main = controller.get();
		until(main.getWindow().getDecorView(), R.id.mTvPhase, "期");
		return main;
	}

	/** The trade tab's account screen (HNDetailFragment), loaded. */
	static View account(HNMainActivity main) throws Exception {
		main.findViewById(R.id.ll_main_transaction).performClick();
		settle();
		View v = main.getWindow().getDecorView();
		until(v, R.id.tv_detail_personsum, "参加人数");
		settle();
		return v;
	}

	/** The account's 交易 button: the trade panel. */
	static View panel(HNMainActivity main) throws Exception {
		View v = account(main);
		v.findViewById(R.id.mBtnTrade).performClick();
		settle();
		return v;
	}

	/** Taps the stock-code field of a trade form, finds the stock by code in HNSearchActivity and picks it. */
	static void pick(HNMainActivity main, View codeField, String code) throws Exception {
		codeField.performClick();
		Intent asked = shadowOf(main).getNextStartedActivity();
		HNSearchActivity search = Robolectric.buildActivity(HNSearchActivity.class, asked).setup().get();
		((EditText) search.findViewById(R.id.search_edit)).setText(code);
		settle();
		ListView list = (ListView) search.findViewById(R.id.list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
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
		until(f, R.id.tv_transaction_buy_account, "00");
		((EditText) f.findViewById(R.id.et_transaction_buy_price))
				.setText(text(f, low ? R.id.tv_transaction_buy_limitdown : R.id.tv_transaction_buy_surgedlimit));
		((EditText) f.findViewById(R.id.et_transaction_buy_tradevolum)).setText(vol);
		f.findViewById(R.id.btn_transaction_buy).performClick();
		affirm();
		untilDialog("委托成功");
		affirm();
		return f;
	}
}
