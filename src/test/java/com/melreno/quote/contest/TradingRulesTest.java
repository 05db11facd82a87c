/*
 * Drives the trading screens of a logged-in test account against the test servers started before
 * each test, placing orders both through the forms and by posting straight to the trade endpoint.
 * The Screens helpers open screens, wait for rows or texts and read toasts and dialogs; the tests
 * only compare what those screens show with figures worked out here. The checks cover how the
 * account page derives its figures from cash, frozen cash and holdings, the order forms' refusals
 * in the order they are checked, and how matching, frozen funds and a repeated cancellation
 * behave.
 */
package com.melreno.quote.contest;

import static com.melreno.quote.contest.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melreno.quote.TestServers;
import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.account.HNTransDayOrderActivity;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.util.HNDecimalUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Market;
import server.Security;

/** The rules the trading jobs rest on: the account figures, the order form checks, matching and cancellation. */
@RunWith(RobolectricTestRunner.class)
public class TradingRulesTest {

	@Before
	public void setUp() throws Exception {
		TestServers.start();
	}

	@Test
	public void accountFiguresAreCashFrozenCashAndHoldingsAtTheirPrices() throws Exception {
		String phone = "13970000301";
		HNMainActivity main = main(phone, true, 1000);
		// The submit call needs the account's ename, so the details are fetched first with phase
		// 0.
		JSONObject d = data("/rest/mimic/matching/getMimicDetails", "customer_no", phone, "phase", "0");
		// The order is priced at the stock's limit-down, and the test then expects freez to be
		// above zero.
		post("/rest/mimic/trade/submit", "customer_no", phone, "ename", d.getString("ename"), "market", "1", "symbol", "600000",
				"direct", "1", "type", "1", "price", String.valueOf(Market.get().find("600000", 1).limitDown()), "vol", "500");
		View v = account(main);
		ListView holds = (ListView) v.findViewById(R.id.mStocksLv);
		untilRows(holds, 1);
		// Details are read again only after the holdings list has a row, so cash and freez already
		// reflect the order.
		d = data("/rest/mimic/matching/getMimicDetails", "customer_no", phone, "phase", "0");
		double cash = money(d.getString("avail_cash")), freez = money(d.getString("freez"));
		assertTrue(freez > 0);
		View row = row(holds, 0);
		// Both per-unit figures of the first holding row are scaled by the same 1000 that was
		// passed to main.
		double value = 1000 * money(text(row, R.id.tv_costing2)), cost = 1000 * money(text(row, R.id.tv_costing1));
		// Example: total 804000 gives profit 4000, percent 4000/800000*100 = 0.5 and net worth
		// 804000/800000 = 1.005, before each helper formats it.
		double total = cash + freez + value;
		assertEquals(HNDecimalUtil.trans2CurrencyFormat(value), text(v, R.id.mDepositTextView));
		assertEquals(HNDecimalUtil.trans2CurrencyFormat(total), text(v, R.id.mAssetTextView));
		assertEquals(HNDecimalUtil.trans2CurrencyFormat(total - 800000), text(v, R.id.mProfitLossTextView));
		assertEquals(HNDecimalUtil.keepTwoDecimal((total - 800000) / 800000 * 100) + "%", text(v, R.id.mProfitLossPerTextView));
		assertEquals(HNDecimalUtil.keepFourDecimalRound(total / 800000), text(v, R.id.mNetWorthTextView));
		// Floating profit compares the holding's value with its cost, not with 800000.
		assertEquals(HNDecimalUtil.trans2CurrencyFormat(value - cost), text(v, R.id.mProfitTextView));
		assertEquals(HNDecimalUtil.keepTwoDecimal((value - cost) / cost * 100) + "%", text(v, R.id.mProfitPerTextView));
	}

	@Test
	public void orderFormsRefuseWrongQuantitiesAndPrices() throws Exception {
		HNMainActivity main = main("13970000302", true, 1000);
		View p = panel(main);
		View f = p.findViewById(R.id.ll_buy_fragment);
		EditText vol = (EditText) f.findViewById(R.id.et_transaction_buy_tradevolum);
		EditText price = (EditText) f.findViewById(R.id.et_transaction_buy_price);
		View buy = f.findViewById(R.id.btn_transaction_buy);
		// Each press meets the next rule in turn: no stock, then an empty, zero, non-lot and too
		// large quantity, each answered by a toast.
		buy.performClick();
		assertEquals("请选择股票", toast());
		pick(main, f.findViewById(R.id.et_transaction_buy_stockcode), "600000");
		until(f, R.id.tv_transaction_buy_account, "00");
		// The buyable maximum is read from the form once the quote has loaded, and the later
		// checks are built from it.
		int max = Integer.parseInt(text(f, R.id.tv_transaction_buy_account));
		buy.performClick();
		assertEquals("请输入买入数量", toast());
		vol.setText("0");
		buy.performClick();
		assertEquals("买入数量不得为0", toast());
		vol.setText("150");
		buy.performClick();
		assertEquals("无效股数，请输入100的倍数", toast());
		vol.setText(String.valueOf(max + 100));
		buy.performClick();
		assertEquals("买入数量不得大于" + max + "股", toast());
		// the keyboard's half-position key: half the maximum, down to whole lots
		click(keys(vol), R.id.keybtn_halfpos);
		// Example: max 7900 halves to 3950, and 3950 % 100 = 50 is dropped, leaving 3900.
		assertEquals(String.valueOf(max / 2 - max / 2 % 100), vol.getText().toString());
		price.setText("");
		buy.performClick();
		assertEquals("请输入买入价格", toast());
		// a price above the limit-up is the server's to refuse
		Security bank = Market.get().find("600000", 1);
		// The price starts at limit-up and the add button is pressed before submitting; the
		// refusal then comes as a dialog naming both limits, after the confirmation, not as a
		// toast.
		price.setText(String.format("%.2f", bank.limitUp()));
		click(f, R.id.btn_transaction_buy_add);
		vol.setText("100");
		buy.performClick();
		affirm();
		untilDialog(String.format("委托价格须在跌停价%.2f元与涨停价%.2f元之间", bank.limitDown(), bank.limitUp()));

		// The sell form repeats the zero and lot checks, after the sell tab has been opened and
		// settled.
		click(p, R.id.btn_sell_out);
		settle();
		View s = p.findViewById(R.id.ll_sell_fragment);
		EditText sellVol = (EditText) s.findViewById(R.id.et_transaction_sell_tradevolum);
		pick(main, s.findViewById(R.id.et_transaction_sell_stockcode), "600000");
		// The wait ends when the limit-down text holds a decimal point, which only a loaded quote
		// gives it.
		until(s, R.id.tv_transaction_sell_limitdown, ".");
		settle();
		sellVol.setText("0");
		click(s, R.id.btn_transaction_sell);
		assertEquals("卖出数量不得为0", toast());
		sellVol.setText("150");
		click(s, R.id.btn_transaction_sell);
		assertEquals("无效股数，请输入100的倍数", toast());
		// below one lot the form takes any quantity, but today's shares are not sellable yet (T+1)
		sellVol.setText("50");
		click(s, R.id.btn_transaction_sell);
		assertEquals("卖出数量不得大于0股", toast());
	}

	@Test
	public void ordersAtOrAboveThePriceFillOthersWaitWithCashFrozenAndCancelOnce() throws Exception {
		HNMainActivity main = main("13970000303", true);
		View p = panel(main);
		// The first buy passes false and the second true; money is read between them, so only the
		// second order's cost is measured.
		buy(main, p, "1000", false);
		double before = money(text(p, R.id.tv_transaction_money));
		buy(main, p, "1000", true);
		double limitDown = Market.get().find("600000", 1).limitDown(), amount = limitDown * 1000;
		// Example: limit-down 9.00 gives amount 9000, 0.3% is 27, fees 27.6; at amount 1000 the 3
		// is raised to the 5 minimum, giving 5.6. The 0.011 tolerance allows for cent rounding.
		double fees = Math.max(5, amount * 0.003) + 0.6;
		assertEquals(amount + fees, before - money(text(p, R.id.tv_transaction_money)), 0.011);

		click(p, R.id.btn_query);
		settle();
		click(p, R.id.rl_fragment_query_todayentrust);
		HNTransDayOrderActivity orders = TestServers.next(HNTransDayOrderActivity.class);
		ListView today = list(root(orders), R.id.lv_day_order);
		untilRows(today, 2);
		// Row 0 is expected to be the waiting order with nothing traded, row 1 the filled one,
		// dealt at or below its order price.
		View open = row(today, 0), filled = row(today, 1);
		assertEquals("未成交", text(open, R.id.tv_day_order_state));
		assertEquals("0", text(open, R.id.tv_day_order_trans));
		assertEquals("已成交", text(filled, R.id.tv_day_order_state));
		assertTrue(money(text(filled, R.id.tv_day_order_fold_price)) <= money(text(filled, R.id.tv_day_order_entrust_price)));

		// cancelled from today's orders; the row drawn before offers it again, and the server refuses
		click(open, R.id.ll_day);
		revoke();
		// The second click reuses the same row view, so its cancel is still offered and the
		// refusal has to come from the server.
		untilDialog("撤销成功");
		click(open, R.id.ll_day);
		revoke();
		untilDialog("该委托已成交或已撤单，无法撤单");
	}
}
