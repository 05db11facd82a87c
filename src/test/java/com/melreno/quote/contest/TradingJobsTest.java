/*
 * Runs the trade tab's jobs under Robolectric against the test servers: the account screen and its
 * holdings, buying, selling, cancelling, and the order and deal queries. Each test puts a user on
 * the main screen through Screens.main, usually enrolled, then works the screens with the Screens
 * helpers and checks the views against the server's figures or the Market's prices. The device's
 * default time zone is set to Asia/Shanghai before each test and restored after, because order and
 * deal dates, the contest's end date and the date pickers are compared with today. The sell test
 * also moves the server's calendar through the hn.server.days system property and always clears it
 * afterwards.
 */
package com.melreno.quote.contest;

import static com.melreno.quote.contest.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.melreno.quote.TestServers;
import com.melreno.quote.adapter.HNTransactionBusinessAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.account.HNTransDayDealActivity;
import com.melreno.quote.ui.activity.account.HNTransDayOrderActivity;
import com.melreno.quote.ui.activity.account.HNTransHistoryDealActivity;
import com.melreno.quote.ui.activity.account.HNTransHistoryOrderActivity;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.fragment.home.StockDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimeZone;

import server.Market;
import server.Security;

/** Trading jobs on the trade tab: the account, buy, sell, cancel, orders and deals. */
@RunWith(RobolectricTestRunner.class)
public class TradingJobsTest {

	/**
	 * The JVM's default zone before any test changed it, restored in tearDown.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/** The device keeps China's time, as the contest's server does (dates of orders and deals). */
	@Before
	public void setUp() throws Exception {
		// Must precede TestServers.start and any date taken from LocalDate.now in the tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		TestServers.start();
	}

	@After
	public void tearDown() {
		// The default zone is JVM-wide, so it is put back for the tests that follow.
		TimeZone.setDefault(zone);
	}

	@Test
	public void accountShowsFiguresAndHoldingsWithTheirButtons() throws Exception {
		String phone = "13970000100";
		HNMainActivity main = main(phone, true, 1000);
		View v = account(main);
		ListView holds = (ListView) v.findViewById(R.id.mStocksLv);
		// The holding bought in setup must be listed before its row is read.
		untilRows(holds, 1);
		JSONObject d = data("/rest/mimic/matching/getMimicDetails", "customer_no", phone, "phase", "0");
		assertEquals(d.getString("avail_cash"), text(v, R.id.mAvailableMoneyTextView));
		assertEquals("参加人数\n" + d.getString("attendees"), text(v, R.id.tv_detail_personsum));
		assertTrue(text(v, R.id.mTvRank).matches("第\\d+名，加油哦!"));
		View row = row(holds, 0);
		assertEquals("浦发银行", text(row, R.id.tv_shares));
		assertEquals("1000", text(row, R.id.tv_position1));
		assertEquals("0", text(row, R.id.tv_position2));
		// The cost is within 0.1 of the market price, the order having filled at once.
		assertEquals(Market.get().find("600000", 1).price(), Double.parseDouble(text(row, R.id.tv_costing2)), 0.1);

		click(row, R.id.tv_transaction_item_good);
		Intent quote = shadowOf(main).getNextStartedActivity();
		assertEquals(StockDetailActivity.class.getName(), quote.getComponent().getClassName());
		// The good button starts the stock's quote screen with its code as the stockCode extra.
		assertEquals("600000", quote.getStringExtra("stockCode"));
		click(row, R.id.tv_transaction_item_buy);
		settle();
		View f = v.findViewById(R.id.ll_buy_fragment);
		assertEquals("600000", text(f, R.id.et_transaction_buy_stockcode));
		// The buy button opens the buy form with the stock already filled in; the wait lets its
		// buyable quantity arrive.
		until(f, R.id.tv_transaction_buy_account, "00");

		click(main, R.id.ll_main_transaction);
		// Coming back to the account reloads it, so the holdings list is looked up again.
		untilRows(holds = (ListView) account(main).findViewById(R.id.mStocksLv), 1);
		row(holds, 0).findViewById(R.id.tv_transaction_item_sell).performClick();
		settle();
		View s = v.findViewById(R.id.ll_sell_fragment);
		assertEquals("600000", text(s, R.id.et_transaction_sell_stockcode));
		until(s, R.id.tv_transaction_sell_limitdown, ".");
		settle();
		// Bought the same day, so none of the shares can be sold yet.
		assertEquals("0", text(s, R.id.tv_transaction_sell_account));

		// once the contest is no longer trading, a recycled row's buttons are grey and do nothing
		HNTransactionBusinessAdapter rows = (HNTransactionBusinessAdapter) adapter(holds);
		// A row drawn while the contest trades, then passed back as convertView once the status
		// changes to 2.
		View live = rows.getView(0, null, holds);
		rows.setStatus(2);
		// Reusing the row must take its listeners away as well as greying it.
		assertFalse(rows.getView(0, live, holds).findViewById(R.id.tv_transaction_item_buy).hasOnClickListeners());
	}

	@Test
	public void buyPicksTheStockByCodeAndFillsIntoTheHoldings() throws Exception {
		HNMainActivity main = main("13970000101", true);
		View f = panel(main).findViewById(R.id.ll_buy_fragment);
		pick(main, f.findViewById(R.id.et_transaction_buy_stockcode), "600000");
		until(f, R.id.tv_transaction_buy_account, "00");
		Security bank = Market.get().find("600000", 1);
		assertEquals("浦发银行", text(f, R.id.tv_transaction_buy_stockname));
		// The limit labels show the prices as floats, so the expected values are cast the same
		// way.
		assertEquals(String.valueOf((float) bank.limitUp()), text(f, R.id.tv_transaction_buy_surgedlimit));
		assertEquals(String.valueOf((float) bank.limitDown()), text(f, R.id.tv_transaction_buy_limitdown));
		assertTrue(text(f, R.id.tv_fiveprice_price_sell1).matches("\\d+\\.\\d\\d"));
		// The buyable quantity equals what canBuy returns for the price the form currently holds.
		assertEquals(post("/rest/mimic/matching/entrust/canBuy", "customer_no", "13970000101", "symbol", "600000", "market", "1",
				"price", text(f, R.id.et_transaction_buy_price)).getString("data"), text(f, R.id.tv_transaction_buy_account));

		EditText price = (EditText) f.findViewById(R.id.et_transaction_buy_price);
		price.setText(text(f, R.id.tv_transaction_buy_surgedlimit));
		click(f, R.id.btn_transaction_buy_add);
		click(f, R.id.btn_transaction_buy_subtract);
		// One tick up and one down leaves the limit-up price, now written with two decimals.
		assertEquals(String.format("%.2f", bank.limitUp()), price.getText().toString());
		View keys = keys(f.findViewById(R.id.et_transaction_buy_tradevolum));
		click(keys, R.id.keybtn_1);
		click(keys, R.id.keybtn_000);
		// Keys 1 and 000 type 1000 into the quantity field.
		assertEquals("1000", text(f, R.id.et_transaction_buy_tradevolum));
		click(f, R.id.btn_transaction_buy);
		assertEquals("你确定买入600000浦发银行，数量1000股，买入价格" + price.getText() + "元吗？", dialog());
		affirm();
		untilDialog("委托成功");
		affirm();
		ListView holds = (ListView) f.findViewById(R.id.lv_transaction_buy);
		untilRows(holds, 1);
		View row = row(holds, 0);
		assertEquals("浦发银行", text(row, R.id.tv_shares));
		assertEquals("1000", text(row, R.id.tv_position1));
		// filled at the market price: the cost is that price and the fees
		assertEquals(Double.parseDouble(text(row, R.id.tv_costing2)), Double.parseDouble(text(row, R.id.tv_costing1)), 0.1);

		// from a stock's detail page: 买入 comes back to the main screen's buy form with the stock
		Intent detail = new Intent(main, StockDetailActivity.class).putExtra("stockCode", "600036").putExtra("market", 1)
				.putExtra("stockname", "招商银行").putExtra("status", 1);
		StockDetailActivity page = Robolectric.buildActivity(StockDetailActivity.class, detail).setup().get();
		click(page, R.id.hn_good_detail_buy);
		// Pausing, handing the detail page's intent to the existing main screen and resuming
		// delivers it as onNewIntent, with no new main activity.
		controller.pause().newIntent(shadowOf(page).getNextStartedActivity()).resume();
		settle();
		f = main.findViewById(R.id.ll_buy_fragment);
		assertEquals("招商银行", text(f, R.id.tv_transaction_buy_stockname));
		// The limit-up label fills in once the new stock's quote arrives.
		until(f, R.id.tv_transaction_buy_surgedlimit, String.valueOf((float) Market.get().find("600036", 1).limitUp()));
	}

	@Test
	public void sellOnTheNextDayFillsAndReturnsTheCash() throws Exception {
		String phone = "13970000103";
		HNMainActivity main = main(phone, true);
		String end = data("/rest/mimic/matching/getMatchingState", "customer_no", phone)
				.getJSONObject("record").getString("end_date");
		// T+1: shares bought on one day of the contest are sold on the next (the server's calendar moved by a day).
		long buyDay = LocalDate.now(ZoneId.of("Asia/Shanghai")).toString().equals(end) ? -1 : 0;
		try {
			System.setProperty("hn.server.days", String.valueOf(buyDay));
			View p = panel(main);
			// Bought at limit-up, so the 1000 shares fill at once.
			buy(main, p, "1000", false);
			click(p, R.id.btn_sell_out);
			settle();
			View s = p.findViewById(R.id.ll_sell_fragment);
			pick(main, s.findViewById(R.id.et_transaction_sell_stockcode), "600000");
			until(s, R.id.tv_transaction_sell_limitdown, ".");
			settle();
			// On the buying day none of the shares can be sold.
			assertEquals("0", text(s, R.id.tv_transaction_sell_account));

			// Moves the server's calendar one day on, after the buy.
			System.setProperty("hn.server.days", String.valueOf(buyDay + 1));
			// Clearing and re-picking the stock makes the form ask again for the sellable
			// quantity.
			click(s, R.id.img_transaction_sell_del);
			pick(main, s.findViewById(R.id.et_transaction_sell_stockcode), "600000");
			until(s, R.id.tv_transaction_sell_account, "1000");
			double cash = money(text(p, R.id.tv_transaction_money));
			type(s, R.id.et_transaction_sell_price, text(s, R.id.tv_transaction_sell_limitdown));
			type(s, R.id.et_transaction_sell_tradevolum, "1100");
			click(s, R.id.btn_transaction_sell);
			// More than the 1000 held is refused with a toast before any order is sent.
			assertEquals("卖出数量不得大于1000股", toast());
			type(s, R.id.et_transaction_sell_tradevolum, "400");
			click(s, R.id.btn_transaction_sell);
			affirm();
			untilDialog("委托成功");
			affirm();
			// 400 of 1000 sold leaves 600 in the sell form's holdings list.
			until(row((ListView) s.findViewById(R.id.lv_transaction_sell), 0), R.id.tv_position1, "600");
			// Selling at the limit-down price fills at once; the cash must rise by at least 400
			// times that price, with 20 left as room.
			assertTrue(money(text(p, R.id.tv_transaction_money)) > cash + 400 * Market.get().find("600000", 1).limitDown() - 20);
		} finally {
			// Cleared in finally so a failing assertion never leaves the shifted calendar for
			// later tests.
			System.clearProperty("hn.server.days");
		}
	}

	@Test
	public void cancelAnOpenOrderReturnsItsFrozenCash() throws Exception {
		HNMainActivity main = main("13970000104", true);
		View p = panel(main);
		String cash = text(p, R.id.tv_transaction_money);
		// A buy at the limit-down price stays open, and its cash is held back from the available
		// money.
		buy(main, p, "500", true);
		assertTrue(!cash.equals(text(p, R.id.tv_transaction_money)));
		click(p, R.id.btn_cancellation);
		settle();
		ListView open = list(p, R.id.lv_cancellation);
		untilRows(open, 1);
		View row = row(open, 0);
		assertEquals("浦发银行", text(row, R.id.tv_shares));
		assertEquals("未成交", text(row, R.id.tv_not_established));
		assertEquals("500", text(row, R.id.tv_entrust1));
		click(row, R.id.ll_transaction_cancel);
		// Confirms the cancel in the revoke dialog.
		revoke();
		untilDialog("撤销成功");
		settle();
		settle();
		// The available money returns exactly to its value before the order.
		until(p, R.id.tv_transaction_money, cash);
		assertEquals(0, adapter(open).getCount());
	}

	private static void pickDate(Dialog picker, LocalDate day) {
		// The date picker's first three children are its year, month and day wheels, in that
		// order.
		ViewGroup wheels = (ViewGroup) picker.findViewById(R.id.datepicker);
		int[] values = { day.getYear(), day.getMonthValue(), day.getDayOfMonth() };
		for (int i = 0; i < 3; i++) {
			NumberPicker wheel = (NumberPicker) wheels.getChildAt(i);
			int old = wheel.getValue();
			wheel.setValue(values[i]);
			// NumberPicker.setValue does not notify its listener, so the listener is called by
			// hand so the dialog sees the new value.
			shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, values[i]);
		}
		click(picker, R.id.btn_datetime_sure);
	}

	@Test
	public void todaysOrdersAndDealsAndTheirHistoryByDate() throws Exception {
		HNMainActivity main = main("13970000105", true);
		View p = panel(main);
		buy(main, p, "1000", false);
		click(p, R.id.btn_query);
		settle();
		click(p, R.id.rl_fragment_query_todayentrust);
		HNTransDayOrderActivity orders = TestServers.next(HNTransDayOrderActivity.class);
		ListView list = list(root(orders), R.id.lv_day_order);
		untilRows(list, 1);
		assertEquals("浦发银行", text(row(list, 0), R.id.tv_day_order_name));
		// The limit-up order filled at once, so today's order shows as filled.
		assertEquals("已成交", text(row(list, 0), R.id.tv_day_order_state));
		click(p, R.id.rl_fragment_query_todayknockdown);
		HNTransDayDealActivity deals = TestServers.next(HNTransDayDealActivity.class);
		list = list(root(deals), R.id.lv_day_deal);
		untilRows(list, 1);
		assertEquals("1000", text(row(list, 0), R.id.tv_day_deal_account));

		click(p, R.id.rl_fragment_query_hisknockdown);
		HNTransHistoryDealActivity hisDeals = TestServers.next(HNTransHistoryDealActivity.class);
		ListView dealt = (ListView) hisDeals.findViewById(R.id.lv_history_deal);
		untilRows(dealt, 1);
		// A range of a single day a week ago holds none of today's deals, so the queried list must
		// become empty.
		LocalDate weekAgo = LocalDate.now().minusDays(7);
		for (int field : new int[] { R.id.et_end_time, R.id.et_start_time }) {
			click(hisDeals, field);
			pickDate(ShadowDialog.getLatestDialog(), weekAgo);
		}
		click(hisDeals, R.id.btn_history_deal_query);
		TestServers.waitFor(() -> adapter(dealt).getCount() == 0);

		click(main, R.id.ll_main_transaction);
		View v = account(main);
		click(v, R.id.mBtnMore);
		// The More button opens a popup, the latest popup window of the application.
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.btn_simulate_detail).performClick();
		HNTransHistoryOrderActivity hisOrders = TestServers.next(HNTransHistoryOrderActivity.class);
		ListView his = (ListView) hisOrders.findViewById(R.id.lv_history_order);
		untilRows(his, 1);
		LocalDate today = LocalDate.now();
		click(hisOrders, R.id.et_start_time);
		pickDate(ShadowDialog.getLatestDialog(), today);
		// The picked date is shown with dots in place of dashes.
		assertEquals(today.toString().replace('-', '.'), text(root(hisOrders), R.id.et_start_time));
		click(hisOrders, R.id.et_end_time);
		pickDate(ShadowDialog.getLatestDialog(), today.minusDays(1));
		// An end date before the start date is refused with a toast.
		assertEquals("查询日期的范围不正确", toast());
		click(hisOrders, R.id.btn_history_order_query);
		untilRows(his, 1);
		// After the refusal the query still lists today's filled order.
		assertEquals("已成交", text(row(his, 0), R.id.tv_history_order_state));
		more.getContentView().findViewById(R.id.btn_simulate_ranklist).performClick();
		// The popup's rank-list button opens today's orders screen.
		TestServers.next(HNTransDayOrderActivity.class);
	}
}
