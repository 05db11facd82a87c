/*
 * Runs the market features end to end through the app's screens under Robolectric: the 行情 tab,
 * ranking tables, keyboard search, stock detail charts and the watch list. Before each test the
 * servers start, the stock service runs once, and the test waits until the local database holds
 * one HNStockBean per Market security and some Stock rows. Helpers open a logged-in main screen,
 * read table rows and list columns, press the search keyboard and capture the numbers a chart
 * draws, while watch-list state is checked by posting to the server directly. Every asynchronous
 * result is awaited with a TestServers.waitFor condition rather than a fixed delay.
 */
package com.melreno.quote.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melreno.quote.TestServers;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNStockBean;
import com.melreno.quote.bean.RealTime;
import com.melreno.quote.bean.Stock;
import com.melreno.quote.bean.StockIndicator;
import com.melreno.quote.common.Quote;
import com.melreno.quote.service.HNStockService;
import com.melreno.quote.ui.activity.account.HNSelfSelectStockActivity;
import com.melreno.quote.ui.activity.login.HNLoginActivity;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.fragment.home.SearchActivity;
import com.melreno.quote.ui.fragment.home.StockDetailActivity;
import com.melreno.quote.ui.fragment.home.StockTableActivity;
import com.melreno.quote.ui.view.base.BaseView;
import com.melreno.quote.ui.view.kline.KlineView;
import com.melreno.quote.ui.view.tick.TrendView;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.Market;
import server.Security;

/** The market jobs through the app's own screens, against the replacement servers. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

	@Before
	public void setUp() throws Exception {
		TestServers.start();
		// The service is created and given one start command; the condition below holds the test
		// until both of the tables it fills have data.
		Robolectric.buildService(HNStockService.class, new Intent()).create().startCommand(0, 1);
		// all is a final local so the anonymous Callable can read it; the HNStockBean count must
		// match exactly, so a missing or extra security keeps the wait going.
		final int all = Market.get().all().size();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DataSupport.where("code like ?", "%").find(HNStockBean.class).size() == all
						&& !DataSupport.where("zqdm like ?", "%").find(Stock.class).isEmpty();
			}
		});
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The main screen a logged-in user reaches. */
	private static HNMainActivity mainScreen(String phone) throws Exception {
		// loggedInUser runs before buildActivity(...).setup(), so the screen is created with that
		// user already in place.
		TestServers.loggedInUser(phone, "abc123");
		return Robolectric.buildActivity(HNMainActivity.class).setup().get();
	}

	/** The main screen of a logged-in user with the 行情 tab open and its lists loaded. */
	private static HNMainActivity marketTab(String phone) throws Exception {
		final HNMainActivity main = mainScreen(phone);
		// The tab's lists arrive after the click; three groups in the expandable list count as
		// loaded, and a list that does not exist yet just keeps the wait going.
		main.findViewById(R.id.ll_main_market).performClick();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ExpandableListView list = (ExpandableListView) main.findViewById(R.id.category_items);
				return list != null && list.getExpandableListAdapter().getGroupCount() == 3;
			}
		});
		return main;
	}

	@Test
	public void marketTabShowsIndicesAndTopTensAndRefreshes() throws Exception {
		HNMainActivity main = marketTab("13906000001");
		assertEquals("上证指数", text(main, R.id.menu1_title));
		assertEquals("深证成指", text(main, R.id.menu2_title));
		assertEquals("创业板指", text(main, R.id.menu3_title));
		assertTrue(text(main, R.id.menu1_price).length() > 0);
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.category_items);
		// Each of the three groups must hold exactly ten rows.
		for (int g = 0; g < 3; g++) {
			assertEquals(10, list.getExpandableListAdapter().getChildrenCount(g));
		}

		// The refresh shows a dialog at once, and its closing marks the refresh as done.
		main.findViewById(R.id.btn_refresh).performClick();
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !loading.isShowing();
			}
		});

		main.findViewById(R.id.head_menu1).performClick();
		final StockDetailActivity index = TestServers.next(StockDetailActivity.class);
		// The index detail hides the add and buy buttons; its price is then awaited until it
		// leaves the -- placeholder.
		assertEquals(View.GONE, index.findViewById(R.id.addstock_btn).getVisibility());
		assertEquals(View.GONE, index.findViewById(R.id.hn_good_detail_buy).getVisibility());
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !"--".equals(text(index, R.id.zs_nowPrice));
			}
		});
		Security sh = Market.get().find("000001", 1);
		// The tolerance is 1% of the previous close, e.g. 30 for a preClose of 3000.
		assertEquals(sh.price(), Double.parseDouble(text(index, R.id.zs_nowPrice)), sh.preClose * 0.01);
	}

	/** The rows a ranking table shows, skipping the pull-to-refresh header. */
	private static Stock[] rows(StockTableActivity table) {
		ListView lv = ((PullToRefreshListView) table.findViewById(R.id.listview)).getRefreshableView();
		Adapter a = lv.getAdapter();
		// Example: an adapter count of 42 with one header and no footer gives 41 rows, read from
		// adapter items 1 to 41.
		Stock[] out = new Stock[a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount()];
		for (int i = 0; i < out.length; i++) {
			out[i] = (Stock) a.getItem(i + lv.getHeaderViewsCount());
		}
		return out;
	}

	@Test
	public void rankingTableResortsPollsAndOpensDetail() throws Exception {
		HNMainActivity main = marketTab("13906000002");
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.category_items);
		// The group header view is built from the adapter directly, and its nav_image opens the
		// full gainers table.
		View gainersHeader = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		gainersHeader.findViewById(R.id.nav_image).performClick();
		final StockTableActivity table = TestServers.next(StockTableActivity.class);
		int stocks = 0;
		// Indices are not counted, because the table is expected to list every security that is
		// not an index.
		for (Security s : Market.get().all()) {
			stocks += s.isIndex() ? 0 : 1;
		}
		final int expected = stocks;
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(table).length == expected;
			}
		});
		Stock[] up = rows(table);
		// Rows must not rise by getZf from top to bottom; equal neighbours pass.
		for (int i = 1; i < up.length; i++) {
			assertTrue(up[i - 1].getZf() >= up[i].getZf());
		}

		// The column header flips the table to falls; the wait compares object identity, so it
		// ends only when a new list replaces the old one.
		table.findViewById(R.id.layout3).performClick();
		assertEquals("跌幅", text(table, R.id.TextViewCol3));
		final Stock first = rows(table)[0];
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(table)[0] != first;
			}
		});
		Stock[] down = rows(table);
		for (int i = 1; i < down.length; i++) {
			assertTrue(down[i - 1].getZf() <= down[i].getZf());
		}

		final Stock polled = rows(table)[0];
		// The main looper's clock is moved five seconds on; a new first-row object shows a fresh
		// load even if its values are unchanged.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(table)[0] != polled;
			}
		});

		ListView lv = ((PullToRefreshListView) table.findViewById(R.id.listview)).getRefreshableView();
		Stock row = rows(table)[2];
		// The click position adds the header count, matching how rows() skips headers, and the
		// intent must carry that row's code and market.
		lv.performItemClick(null, 2 + lv.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(table).getNextStartedActivity();
		assertEquals(StockDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(row.getZqdm(), detail.getStringExtra("stockCode"));
		assertEquals(row.getMarket(), detail.getIntExtra("market", -1));
	}

	/** Presses keys of the search screen's own keyboard. */
	private static void press(int... keys) {
		// The keyboard is the latest popup window; keys are clicked in order, and the looper is
		// idled once at the end so the list shows the whole input.
		View keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int k : keys) {
			keyboard.findViewById(k).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String[] codes(ListView list) {
		// Every adapter item is cast to HNStockBean, so a header or other item type would fail
		// here.
		String[] out = new String[list.getAdapter().getCount()];
		for (int i = 0; i < out.length; i++) {
			out[i] = ((HNStockBean) list.getAdapter().getItem(i)).getCode();
		}
		return out;
	}

	@Test
	public void searchByKeyboardOpensDetailAndAddsToWatchList() throws Exception {
		String phone = "13906000003";
		HNMainActivity main = marketTab(phone);
		main.findViewById(R.id.btn_search).performClick();
		SearchActivity search = TestServers.next(SearchActivity.class);
		search.findViewById(R.id.search_edit).requestFocus();
		ListView list = (ListView) search.findViewById(R.id.list);

		// 6 alone gives ten rows; keybtnempty and then 600 give eight codes, all starting with
		// 600.
		press(R.id.keybtn6);
		assertEquals(10, list.getAdapter().getCount());
		press(R.id.keybtnempty, R.id.keybtn600);
		assertEquals(8, codes(list).length);
		for (String c : codes(list)) {
			assertTrue(c.startsWith("600"));
		}
		// After keybtnabc switches to letters, Z and G give four codes in exactly this order.
		press(R.id.keybtnempty, R.id.keybtnabc, R.id.keybtnz_en, R.id.keybtng_en);
		assertEquals("[600028, 601318, 601857, 601988]", Arrays.toString(codes(list)));
		press(R.id.keybtndel_en, R.id.keybtndel_en, R.id.keybtns_en, R.id.keybtnz_en);
		assertEquals(0, list.getAdapter().getCount());   // SZZS and SZCZ are indices
		// Two deletes back out the letters before each new pair; PF leaves only 600000.
		press(R.id.keybtndel_en, R.id.keybtndel_en, R.id.keybtnp_en, R.id.keybtnf_en);
		assertEquals("[600000]", Arrays.toString(codes(list)));

		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(StockDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("600000", detail.getStringExtra("stockCode"));
		assertEquals(1, detail.getIntExtra("market", -1));

		// A fresh row view is built each time, and after a successful add its add view has no
		// listener, so it cannot be tapped twice.
		list.getAdapter().getView(0, null, list).findViewById(R.id.add).performClick();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "自选股添加成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.add).hasOnClickListeners());
		// The server, not the app, confirms that only 600000 was added.
		JSONArray mine = watchList(phone);
		assertEquals(1, mine.size());
		assertEquals("600000", mine.getJSONObject(0).getString("stock_code"));
	}

	/** Numbers the chart drew when the screen drew it (once it has its size and data), top of the chart first. */
	private static List<Double> drawnNumbers(final BaseView chart) throws Exception {
		// Each poll idles the looper 50 ms; nothing is drawn until layout has given the chart a
		// size, and polling stops at the first draw that yields a decimal label.
		final List<Double> out = new ArrayList<Double>();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
				if (chart.getWidth() > 0 && chart.getHeight() > 0) {
					out.addAll(drawn(chart));
				}
				return !out.isEmpty();
			}
		});
		return out;
	}

	private static List<Double> drawn(BaseView chart) {
		// A chart drawn before keeps its canvas; its history is cleared and its bitmap recycled,
		// so the read below holds only this draw's text.
		if (chart.mCanvas != null) {
			shadowOf(chart.mCanvas).resetCanvasHistory();
			chart.bitmap.recycle();
		}
		// The text is read back from chart.mCanvas, not from the canvas passed to draw.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
		ShadowCanvas c = shadowOf(chart.mCanvas);
		TreeMap<Float, Double> byY = new TreeMap<Float, Double>();
		// Only texts such as 10.40 match, so integers and words are skipped; the TreeMap orders by
		// y, top first, and two labels at one y keep the later one.
		for (int i = 0; i < c.getTextHistoryCount(); i++) {
			ShadowCanvas.TextHistoryEvent e = c.getDrawnTextEvent(i);
			if (e.text.matches("\\d+\\.\\d+")) {
				byY.put(e.y, Double.valueOf(e.text));
			}
		}
		return new ArrayList<Double>(byY.values());
	}

	@Test
	public void stockDetailShowsQuoteMinuteAndKlineCharts() throws Exception {
		HNMainActivity main = marketTab("13906000004");
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.category_items);
		// The first child of group 0 is opened by turning its packed position into a flat list
		// position.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		final StockDetailActivity detail = TestServers.next(StockDetailActivity.class);
		String code = detail.getIntent().getStringExtra("stockCode");
		int market = detail.getIntent().getIntExtra("market", -1);
		Security sec = Market.get().find(code, market);
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !"--".equals(text(detail, R.id.nowPrice)) && !"--".equals(text(detail, R.id.syl_label));
			}
		});
		double price = Double.parseDouble(text(detail, R.id.nowPrice));
		assertEquals(sec.price(), price, sec.preClose * 0.01);
		assertEquals(String.format(Locale.US, "%.2f", sec.preClose), text(detail, R.id.zs_label));
		// The local financial row for this code and market supplies the expected size and ratio.
		Stock fin = DataSupport.where("zqdm = ? and market = ?", code, String.valueOf(market)).find(Stock.class).get(0);
		assertEquals(Utils.getAmountFormat(fin.getLtgb(), true), text(detail, R.id.sz_label));
		// Example: price 10, getSyjd 2 and getMgsy 0.5 give 10*2/(4*0.5) = 10; a negative result
		// must show 亏损, and 0.011 allows for two-decimal rounding.
		double pe = price * fin.getSyjd() / (4 * fin.getMgsy());
		if (pe < 0) {
			assertEquals("亏损", text(detail, R.id.syl_label));
		} else {
			assertEquals(pe, Double.parseDouble(text(detail, R.id.syl_label)), 0.011);
		}
		assertTrue(text(detail, R.id.cjl_label).endsWith("手"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.addstock_btn).getVisibility());

		List<Double> trend = drawnNumbers((BaseView) detail.findViewById(R.id.zrviewtrend2));
		// Top and bottom axis labels lie symmetrically around the previous close, so they sum to
		// twice it, e.g. 10.40 and 9.60 around 10.00; the top must reach the day high in zg_label.
		assertEquals(2 * sec.preClose, trend.get(0) + trend.get(trend.size() - 1), 0.011);
		assertTrue(trend.get(0) >= Double.parseDouble(text(detail, R.id.zg_label)));

		// Each tab is checked and the looper idled before drawing, so the kline has that tab's
		// data.
		for (int tab : new int[] { R.id.radio_button3, R.id.radio_button4, R.id.radio_button5 }) {
			((RadioButton) detail.findViewById(tab)).setChecked(true);
			shadowOf(Looper.getMainLooper()).idle();
			KlineView kline = (KlineView) detail.findViewById(R.id.zrviewkline);
			List<Double> prices = drawnNumbers(kline);
			assertEquals(100, kline.actualDataLen);   // the bars asked for, the last one kept live
			assertTrue(prices.get(0) >= Double.parseDouble(text(detail, R.id.zg_label)));
		}
	}

	/**
	 * Reads this customer's watch list from the server's response data.
	 */
	private static JSONArray watchList(String phone) throws Exception {
		Map<String, String> me = new HashMap<String, String>();
		me.put("customer_no", phone);
		return TestServers.post("/rest/customer/stock", me).getJSONArray("data");
	}

	@Test
	public void detailPageAddsAndRemovesWatchListStockOrAsksToLogIn() throws Exception {
		String phone = "13906000005";
		HNMainActivity main = marketTab(phone);
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.category_items);
		// The first row of group 1 is opened this time.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		final StockDetailActivity detail = TestServers.next(StockDetailActivity.class);
		String code = detail.getIntent().getStringExtra("stockCode");
		final TextView add = (TextView) detail.findViewById(R.id.addstock_btn);
		assertEquals("添加自选", add.getText().toString());

		// The label switches between 添加自选 and 取消自选; each click is awaited through the label and
		// then checked against the server's list.
		add.performClick();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "取消自选".equals(add.getText().toString());
			}
		});
		assertEquals("自选股添加成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(code, watchList(phone).getJSONObject(0).getString("stock_code"));

		add.performClick();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "添加自选".equals(add.getText().toString());
			}
		});
		assertEquals(0, watchList(phone).size());

		// With the stored user id cleared, the same button must lead to the login screen.
		HNPreferencesUtil.setUseId("");
		add.performClick();
		TestServers.next(HNLoginActivity.class);
	}

	/**
	 * Adds through the server endpoint directly, taking the name from the Market entry; the
	 * response code must be 0.
	 */
	private static void addToWatchList(String phone, String code, String market) throws Exception {
		Map<String, String> add = new HashMap<String, String>();
		add.put("customer_no", phone);
		add.put("stock_code", code);
		add.put("stock_name", Market.get().find(code, Integer.parseInt(market)).name);
		add.put("stock_type", "1");
		add.put("trade_market", market);
		assertEquals(0, TestServers.post("/rest/customer/stock/add", add).getIntValue("code"));
	}

	/**
	 * getField finds only public fields by name, so a missing or non-public field throws
	 * NoSuchFieldException.
	 */
	private static String[] column(ListView list, String field) throws Exception {
		String[] out = new String[list.getAdapter().getCount()];
		for (int i = 0; i < out.length; i++) {
			Object item = list.getAdapter().getItem(i);
			out[i] = String.valueOf(item.getClass().getField(field).get(item));
		}
		return out;
	}

	@Test
	public void watchListTabSortsDeletesAndOpensDetail() throws Exception {
		final String phone = "13906000006";
		HNMainActivity main = mainScreen(phone);
		// The stocks are added on the server before the tab is opened, and the tab must then show
		// all three.
		addToWatchList(phone, "600000", "1");
		addToWatchList(phone, "000002", "0");
		addToWatchList(phone, "600519", "1");
		main.findViewById(R.id.ll_main_finace).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) main.findViewById(R.id.lv_selfselecstock);
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 3;
			}
		});
		View row = list.getAdapter().getView(0, null, list);
		// Before any sort, row 0 must be 600000, showing the item's attenPrice.
		assertEquals("浦发银行", ((TextView) row.findViewById(R.id.mTvStockName)).getText().toString());
		assertEquals(Double.parseDouble(column(list, "attenPrice")[0]),
				Double.parseDouble(((TextView) row.findViewById(R.id.mTvAttenPrice)).getText().toString()), 1e-6);

		// The attention-price header sorts rising; the current-price header sorts falling, with
		// 600519 expected on top.
		main.findViewById(R.id.attentionPrice).performClick();
		String[] byPrice = column(list, "attenPrice");
		assertTrue(Double.parseDouble(byPrice[0]) <= Double.parseDouble(byPrice[1])
				&& Double.parseDouble(byPrice[1]) <= Double.parseDouble(byPrice[2]));
		main.findViewById(R.id.nowPrice).performClick();
		String[] byNow = column(list, "nowPrice");
		assertTrue(Double.parseDouble(byNow[0]) >= Double.parseDouble(byNow[1])
				&& Double.parseDouble(byNow[1]) >= Double.parseDouble(byNow[2]));
		assertEquals("600519", column(list, "id")[0]);

		list.getAdapter().getView(0, null, list).findViewById(R.id.mLlSelfStock).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(StockDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("600519", detail.getStringExtra("stockCode"));
		assertEquals(1, detail.getIntExtra("market", -1));

		// In edit mode the label becomes 取消; rows 0 and 2 are tapped and deleted, leaving one row
		// on screen and one on the server, with the label back to 编辑.
		main.findViewById(R.id.tv_del_selfstock).performClick();
		assertEquals("取消", text(main, R.id.tv_del_selfstock));
		list.getAdapter().getView(0, null, list).findViewById(R.id.mLlSelfStock).performClick();
		list.getAdapter().getView(2, null, list).findViewById(R.id.mLlSelfStock).performClick();
		main.findViewById(R.id.btn_delselfselectstock).performClick();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		JSONArray left = watchList(phone);
		assertEquals(1, left.size());
		assertEquals(column(list, "id")[0], left.getJSONObject(0).getString("stock_code"));
		assertEquals("编辑", text(main, R.id.tv_del_selfstock));

		// The separate watch-list screen must show the same single stock.
		main.findViewById(R.id.ll_optional).performClick();
		HNSelfSelectStockActivity menu = TestServers.next(HNSelfSelectStockActivity.class);
		final ListView menuList = (ListView) menu.findViewById(R.id.lv_selfselecstock);
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return menuList.getAdapter().getCount() == 1;
			}
		});
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void rankingTablesSortTheirColumnBothWays() throws Exception {
		// Intent extra type 1 opens the fall table directly, sorted rising by getZf.
		final StockTableActivity fall = Robolectric.buildActivity(StockTableActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		assertEquals("跌幅", text(fall, R.id.TextViewCol3));
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(fall).length > 0;
			}
		});
		assertTrue(rows(fall)[0].getZf() <= rows(fall)[1].getZf());
		fall.findViewById(R.id.layout3).performClick();   // the fall table's header turns it into the rise table
		assertEquals("涨幅", text(fall, R.id.TextViewCol3));
		final Stock before = rows(fall)[0];
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(fall)[0] != before;
			}
		});
		assertTrue(rows(fall)[0].getZf() >= rows(fall)[1].getZf());

		// Type 2 sorts by getZhenf, and only the first and last rows are compared.
		final StockTableActivity swing = Robolectric.buildActivity(StockTableActivity.class,
				new Intent().putExtra("type", 2)).setup().get();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(swing).length > 0;
			}
		});
		Stock[] wide = rows(swing);
		assertTrue(wide[0].getZhenf() >= wide[wide.length - 1].getZhenf());
		swing.findViewById(R.id.layout3).performClick();   // amplitude only turns round, keeping its title
		assertEquals("振幅", text(swing, R.id.TextViewCol3));
		final Stock widest = wide[0];
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(swing)[0] != widest;
			}
		});
		wide = rows(swing);
		assertTrue(wide[0].getZhenf() <= wide[wide.length - 1].getZhenf());
	}

	@Test
	public void searchMatchesCodeStartPinyinAnywhereThenNames() throws Exception {
		// Text is set on the field directly and the looper idled, so the search runs without the
		// custom keyboard.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		TextView edit = (TextView) search.findViewById(R.id.search_edit);
		ListView list = (ListView) search.findViewById(R.id.list);
		edit.setText("0000");   // code from its start; the index 000001 left out
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[000001, 000002, 000063]", Arrays.toString(codes(list)));
		edit.setText("yh");     // pinyin initials anywhere, in either case
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[000001, 002142, 002304, 600000, 600036, 601398, 601988]", Arrays.toString(codes(list)));
		edit.setText("银行");   // no code starts so: names containing it
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, codes(list).length);
	}

	@Test
	public void chartsScaleToTheirData() throws Exception {
		// height is static, so 400 stays set for every BaseView created later in the same run.
		BaseView.height = 400;
		TrendView trend = new TrendView(RuntimeEnvironment.getApplication());
		// layout gives the view a size without a parent, which drawnNumbers waits for.
		trend.layout(0, 0, 300, 400);
		trend.setStockInfo(1, "600000", "浦发银行");
		trend.initStockInfo(1, 1, 10f);
		RealTime rt = new RealTime();
		rt.setClose(10f);
		rt.setOpen(10f);
		rt.setHigh(10.4f);
		rt.setLow(9.8f);
		// The high of 10.4 is 0.4 above the close of 10 and the low of 9.8 only 0.2 below, so the
		// axis spans 10 ± 0.4.
		rt.setLasted(10.2f);
		rt.setQuoetime(202412021000L);
		StockIndicator first = new StockIndicator();
		first.setDatetime(202412020930L);
		first.setClose(10f);
		first.setNowprice(10f);
		trend.setTickData(new ArrayList<StockIndicator>(Collections.singletonList(first)), rt);
		// the price axis runs symmetrically round the previous close, as far as the day's wider move
		assertEquals("[10.4, 9.6]", drawnNumbers(trend).toString());

		KlineView kline = new KlineView(RuntimeEnvironment.getApplication());
		kline.layout(0, 0, 300, 400);   // room for 21 bars
		kline.setIndicatorType("volume");
		kline.setMainIndicatorType("ma");
		List<StockIndicator> bars = new ArrayList<StockIndicator>();
		for (int i = 0; i < 40; i++) {
			StockIndicator b = new StockIndicator();
			b.setId(i);
			b.setDatetime(20241101 + i);
			b.setOpen(10.5f);
			b.setClose(11f);
			b.setLow(10f);
			b.setHigh(i == 0 ? 100f : (i == 30 ? 12.5f : 11.5f));
			b.setVol(1000);
			bars.add(b);
		}
		// The visible range, 10 to 12.5, is 2.5 wide; 5% of that, 0.125, on each side gives 9.875
		// to 12.625, and labels step down by 2.75/3 ≈ 0.917: 12.63, 11.71, 10.79.
		kline.initData(Quote.calKlineHistory(bars, "ma", "volume"));
		// only the bars on screen count (the old 100 is off to the left): 10..12.5, padded by 5% each side, in three rows
		assertEquals("[12.63, 11.71, 10.79]", drawnNumbers(kline).toString());
	}
}
