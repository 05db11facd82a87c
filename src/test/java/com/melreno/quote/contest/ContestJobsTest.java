package com.melreno.quote.contest;

import static com.melreno.quote.contest.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melreno.quote.TestServers;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNHoldStockBean;
import com.melreno.quote.ui.activity.home.HNHomePastRankActivity;
import com.melreno.quote.ui.activity.home.HNHomePrizeActivity;
import com.melreno.quote.ui.activity.home.HNHomeRulesActivity;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.activity.simulate.HNNetWorthActivity;
import com.melreno.quote.ui.activity.simulate.HNTradeDetailActivity;
import com.melreno.quote.ui.activity.simulate.HNTradeSimulationListActivity;
import com.melreno.quote.ui.fragment.assets.HNIntermediateOperationFragment;
import com.melreno.quote.ui.fragment.tradeactivity.HNTradeInfoTwoFragment;
import com.melreno.quote.ui.fragment.tradeactivity.HNTradeRankListPrizeFragment;
import com.melreno.quote.ui.fragment.tradeactivity.HNTradeRankListSumFragment;
import com.melreno.quote.ui.fragment.tradeactivity.HNTradeRankListWeekFragment;
import com.melreno.quote.util.ASimpleCache;
import com.melreno.quote.util.HNDecimalUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.RestServer;

/** The contest's own jobs: the home tab, its rankings, prizes and rules, applying, net worth and past contests. */
@RunWith(RobolectricTestRunner.class)
public class ContestJobsTest {

	@Before
	public void setUp() throws Exception {
		TestServers.start();
	}

	private static JSONObject record(String phone) throws Exception {
		return data("/rest/mimic/matching/getMatchingState", "customer_no", phone).getJSONObject("record");
	}

	private static String days(String start, String end) {
		return start.substring(5).replace("-", "月") + "日~" + end.substring(5).replace("-", "月") + "日";
	}

	@Test
	public void homeTabShowsTheContestTheAccountAndTheAnnouncementOnce() throws Exception {
		String phone = "13970000201";
		HNMainActivity main = main(phone, true, 1000);
		View v = root(main);
		JSONObject rec = record(phone);
		assertEquals(rec.getString("title"), text(v, R.id.mTvPhase));
		assertEquals(days(rec.getString("start_date"), rec.getString("end_date")), text(v, R.id.mTvDate));
		assertEquals("进行中\n剩余" + rec.getString("end_day") + "天", text(v, R.id.mTvStatus));
		String note = data("/rest/mimic/matching/getAnnouncement").getString("short_title");
		assertEquals(View.VISIBLE, v.findViewById(R.id.mLlInfo).getVisibility());
		assertEquals(Html.fromHtml(note).toString(), text(v, R.id.mTvInfo));
		JSONObject d = data("/rest/mimic/matching/getMimicDetails", "customer_no", phone, "phase", "0");
		until(v, R.id.mTvRank, "名，加油哦!");
		assertTrue(text(v, R.id.mTvRank).matches("第\\d+名，加油哦!"));
		assertEquals(d.getString("avail_cash"), text(v, R.id.mTvAvailableMoney));

		// the holding's price comes again from the quote server every five seconds while the market is open
		Field f = HNTradeInfoTwoFragment.class.getDeclaredField("listHold");
		f.setAccessible(true);
		final HNHoldStockBean hold = (HNHoldStockBean) ((List<?>) f.get(main.getSupportFragmentManager().findFragmentById(R.id.container))).get(0);
		hold.setNowprice(0);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		TestServers.waitFor(() -> hold.getNowprice() > 0);
		double value = hold.getValue(), cash = Double.parseDouble(d.getString("avail_cash").replace(",", ""));
		assertEquals(HNDecimalUtil.trans2CurrencyFormat(value), text(v, R.id.mTvValue));
		assertEquals(HNDecimalUtil.trans2CurrencyFormat(cash + value), text(v, R.id.mTvAsset));
		assertEquals(HNDecimalUtil.keepFourDecimalRound((cash + value) / 800000), text(v, R.id.mTvNetWorth));
		assertEquals(HNDecimalUtil.trans2CurrencyFormat(hold.getProfitandloss()), text(v, R.id.mTvProfitLoss));

		click(main, R.id.ll_main_transaction);
		click(main, R.id.ll_main_home);
		until(v, R.id.mTvPhase, "期");
		settle();
		assertEquals(View.GONE, v.findViewById(R.id.mLlInfo).getVisibility());
	}

	/** The view of the tab's page of this type (a child of the fragment in the main screen's container). */
	private static View childPage(HNMainActivity main, Class<?> type) {
		Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.container);
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError(type.getSimpleName());
	}

	private static ListView ranking(HNMainActivity main, Class<?> type) {
		return (ListView) childPage(main, type).findViewById(R.id.lv_tf_ranking);
	}

	@Test
	public void homeRankingsWithoutDataShowTheirHintsAndARefusalIsNotCached() throws Exception {
		String phone = "13970000208";
		RestServer.Endpoint week = RestServer.route("/rest/mimic/matching/getRankingListAllWeek", r -> RestServer.ok(null));
		RestServer.Endpoint sum = RestServer.route("/rest/mimic/matching/getRankingList", r -> RestServer.fail("系统繁忙"));
		HNMainActivity main;
		try {
			main = main(phone, true);
			settle();
			View page = childPage(main, HNTradeRankListWeekFragment.class);
			TestServers.waitFor(() -> page.findViewById(R.id.mTvHint).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, page.findViewById(R.id.mPbLoad).getVisibility());
			View sumPage = childPage(main, HNTradeRankListSumFragment.class);
			TestServers.waitFor(() -> sumPage.findViewById(R.id.tv_sumhint).getVisibility() == View.VISIBLE);
		} finally {
			RestServer.route("/rest/mimic/matching/getRankingListAllWeek", week);
			RestServer.route("/rest/mimic/matching/getRankingList", sum);
		}
		assertNull(ASimpleCache.get(main).getAsString(phone + "|ranksumlist|" + record(phone).getString("phase")));
	}

	@Test
	public void homeRankingsAreTheServersFromTheAccountsNetWorth() throws Exception {
		String phone = "13970000202";
		HNMainActivity main = main(phone, true, 1000);
		settle();
		JSONArray ranks = rows("/rest/mimic/matching/getRankingList", "customer_no", phone, "phase", "0");
		ListView sum = ranking(main, HNTradeRankListSumFragment.class);
		untilRows(sum, ranks.size());
		// ranked by net worth, best first; the user among them, the phone number masked
		double before = 9;
		boolean me = false;
		for (int i = 0; i < ranks.size(); i++) {
			View row = row(sum, i);
			assertEquals(i + 1 + "", text(row, R.id.tv_tf_item_rank));
			assertTrue(money(text(row, R.id.tv_tf_item_networth)) <= before);
			before = money(text(row, R.id.tv_tf_item_networth));
			me |= text(row, R.id.tv_tf_item_id).equals("139****0202");
		}
		assertTrue(me);
		JSONArray weeks = rows("/rest/mimic/matching/getRankingListAllWeek", "customer_no", phone, "phase", "0");
		ListView week = ranking(main, HNTradeRankListWeekFragment.class);
		untilRows(week, weeks.size());
		assertEquals(weeks.getJSONObject(0).getString("title"), text(row(week, 0), R.id.mTvTitle));
		// the winners shown are the previous contest's
		JSONObject last = record(phone);
		JSONArray won = post("/rest/mimic/matching/getWinning", "phase", String.valueOf(last.getIntValue("phase") - 1)).getJSONArray("data");
		ListView prize = ranking(main, HNTradeRankListPrizeFragment.class);
		untilRows(prize, won.size());
		assertEquals(won.getJSONObject(0).getString("title"), text(row(prize, 0), R.id.tv_userrank_group_title));
	}

	/** Reports the page the web view loaded as finished; returns the script that then fills it. */
	private static String page(WebView web) throws Exception {
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("file:///android_asset/prizeandrule.html", url);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		TestServers.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void prizeAndRulesPagesShowTheServersText() throws Exception {
		String phone = "13970000203";
		HNMainActivity main = main(phone, false);
		JSONObject rec = record(phone);
		click(main, R.id.mImgBtnGift);
		HNHomePrizeActivity prize = TestServers.next(HNHomePrizeActivity.class);
		assertEquals("javascript:updateArticleContent('" + rec.getString("prize") + "')", page((WebView) prize.findViewById(R.id.mWebView)));
		assertEquals(rec.getString("title"), text(root(prize), R.id.mTvTitle));
		assertEquals(days(rec.getString("start_date"), rec.getString("end_date")), text(root(prize), R.id.mTvDate));
		click(main, R.id.mImgBtnRules);
		HNHomeRulesActivity rules = TestServers.next(HNHomeRulesActivity.class);
		assertEquals("javascript:updateArticleContent('" + rec.getString("content") + "')", page((WebView) rules.findViewById(R.id.mWebView)));
	}

	@Test
	public void applyNeedsTheRulesTickedOpensTheAccountAndIsRefusedTwice() throws Exception {
		String phone = "13970000204";
		HNMainActivity main = main(phone, false);
		View v = root(main);
		click(v, R.id.mBtnApply);
		settle();
		until(v, R.id.tv_traders_amount, "元");
		assertEquals("800,000元", text(v, R.id.tv_traders_amount));
		assertEquals("680,000元", text(v, R.id.tv_close));
		click(v, R.id.bn_simulate_operation);
		assertEquals("请阅读《私募基金经理选拔赛活动规则》", dialog());
		click(v, R.id.tv_select_game);
		assertTrue(page((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.mWebView)).contains(record(phone).getString("content")));
		click(ShadowDialog.getLatestDialog(), R.id.btn_ta_dialog_close);
		settle();
		assertTrue(((CheckBox) v.findViewById(R.id.cb_agree)).isChecked());
		click(v, R.id.bn_simulate_operation);
		untilDialog("申请成功");
		affirm();
		until(v, R.id.tv_detail_personsum, "参加人数");
		assertEquals("800,000.00", text(v, R.id.mAvailableMoneyTextView));
		assertEquals(2, record(phone).getIntValue("matching_state"));

		main.onApplyClick();
		settle();
		until(v, R.id.tv_traders_amount, "元");
		((CheckBox) v.findViewById(R.id.cb_agree)).setChecked(true);
		click(v, R.id.bn_simulate_operation);
		untilDialog("您已申请本期比赛，请勿重复申请");
	}

	@Test
	public void intermediateProductShowsItsTermsAndApplies() throws Exception {
		String phone = "13970000207";
		HNMainActivity main = main(phone, false);
		View v = root(main);
		click(v, R.id.mBtnApply);
		settle();
		click(v, R.id.btn_assets_intermediate);
		settle();
		View p = childPage(main, HNIntermediateOperationFragment.class);
		until(p, R.id.tv_traders_amount, "元");
		assertEquals("2,000,000元", text(p, R.id.tv_traders_amount));
		assertEquals("1,840,000元", text(p, R.id.tv_against));
		assertEquals("1,760,000元", text(p, R.id.tv_close));
		((CheckBox) p.findViewById(R.id.cb_agree)).setChecked(true);
		click(p, R.id.bn_simulate_operation);
		untilDialog("申请成功");
		affirm();
		until(v, R.id.tv_detail_personsum, "参加人数");
		assertEquals("2,000,000.00", text(v, R.id.mAvailableMoneyTextView));
	}

	@Test
	public void netWorthListsTheDailySnapshots() throws Exception {
		String phone = "13970000205";
		HNMainActivity main = main(phone, true, 1000);
		View v = account(main);
		click(v, R.id.mRelativeLayoutNetWorth);
		HNNetWorthActivity nw = TestServers.next(HNNetWorthActivity.class);
		JSONArray days = rows("/rest/mimic/matching/netWorthDetails", "customer_no", phone, "phase", "0");
		ListView list = list(root(nw), R.id.lv_networth);
		untilRows(list, days.size());
		assertEquals(record(phone).getString("title"), text(root(nw), R.id.tv_networthinfo));
		View row = row(list, 0);
		JSONObject day = days.getJSONObject(0);
		assertEquals(day.getString("calendar_date"), text(row, R.id.tv_time));
		assertEquals(day.getString("net_worth"), text(row, R.id.tv_networth));
		assertEquals(HNDecimalUtil.keepTwoDecimal(day.getDoubleValue("oneday_rate")) + "%", text(row, R.id.tv_dayincreaseper));
		assertEquals(HNDecimalUtil.keepTwoDecimal(day.getDoubleValue("total_rate")) + "%", text(row, R.id.tv_sumper));
	}

	@Test
	public void pastContestsListEachContestWithItsDetailAndRanking() throws Exception {
		String phone = "13970000206";
		HNMainActivity main = main(phone, true, 1000);
		click(main, R.id.ll_my_match);
		HNTradeSimulationListActivity past = TestServers.next(HNTradeSimulationListActivity.class);
		JSONArray entered = rows("/rest/mimic/matching/rankHis", "customer_no", phone);
		ListView list = list(root(past), R.id.lv_simulatelist);
		untilRows(list, entered.size());
		JSONObject mine = entered.getJSONObject(0);
		View row = row(list, 0);
		assertEquals("第" + mine.getString("phase") + "期私募基金经理选拔赛", text(row, R.id.mTvPhase));
		assertEquals(HNDecimalUtil.keepFourDecimal(mine.getDoubleValue("net_worth")), text(row, R.id.mTvNetWorth));
		assertTrue(text(row, R.id.mTvRank).matches("第\\d+名"));
		click(row, R.id.mBtnDetail);
		HNTradeDetailActivity detail = TestServers.next(HNTradeDetailActivity.class);
		View d = root(detail);
		untilRows((ListView) d.findViewById(R.id.mStocksLv), 1);
		assertEquals(View.GONE, d.findViewById(R.id.mBtnTrade).getVisibility());
		// a refused winners request ends the spinner with the hint, and is not kept for the next visit
		RestServer.Endpoint winning = RestServer.route("/rest/mimic/matching/getWinning", r -> RestServer.fail("系统繁忙"));
		HNHomePastRankActivity rank;
		try {
			click(row, R.id.mBtnRank);
			rank = TestServers.next(HNHomePastRankActivity.class);
			View prize = rank.getSupportFragmentManager().getFragments().get(1).getView();
			TestServers.waitFor(() -> prize.findViewById(R.id.mTvHint).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, prize.findViewById(R.id.mPbLoad).getVisibility());
		} finally {
			RestServer.route("/rest/mimic/matching/getWinning", winning);
		}
		assertNull(ASimpleCache.get(rank).getAsString("|rankprizelist|" + mine.getString("phase")));
		assertEquals(mine.getString("phase"), text(root(rank), R.id.mRbSum).replaceAll("\\D", ""));
		Fragment sum = rank.getSupportFragmentManager().getFragments().get(0);
		untilRows((ListView) sum.getView().findViewById(R.id.lv_tf_ranking), 1);
	}
}
