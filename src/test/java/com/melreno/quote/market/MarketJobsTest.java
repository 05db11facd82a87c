package com.melreno.quote.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melreno.quote.TestServers;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNStockBean;
import com.melreno.quote.bean.Stock;
import com.melreno.quote.service.HNStockService;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.fragment.home.SearchActivity;
import com.melreno.quote.ui.fragment.home.StockDetailActivity;
import com.melreno.quote.ui.fragment.home.StockTableActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.Market;

/** The market jobs through the app's own screens, against the replacement servers. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

	@Before
	public void setUp() throws Exception {
		TestServers.start();
		Robolectric.buildService(HNStockService.class, new Intent()).create().startCommand(0, 1);
		final int all = Market.get().all().size();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DataSupport.where("code like ?", "%").find(HNStockBean.class).size() == all
						&& !DataSupport.where("zqdm like ?", "%").find(Stock.class).isEmpty();
			}
		});
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The main screen of a logged-in user with the 行情 tab open and its lists loaded. */
	private HNMainActivity marketTab(String phone) throws Exception {
		TestServers.loggedInUser(phone, "abc123");
		final HNMainActivity main = Robolectric.buildActivity(HNMainActivity.class).setup().get();
		TestServers.waitFor(new Callable<Boolean>() {   // the home tab has settled (its pager comes 200 ms after its reply)
			public Boolean call() {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return ((android.support.v4.view.ViewPager) main.findViewById(R.id.mViewpager)).getAdapter() != null;
			}
		});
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
		for (int g = 0; g < 3; g++) {
			assertEquals(10, list.getExpandableListAdapter().getChildrenCount(g));
		}

		main.findViewById(R.id.btn_refresh).performClick();
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !loading.isShowing();
			}
		});

		main.findViewById(R.id.head_menu1).performClick();
		StockDetailActivity index = TestServers.next(StockDetailActivity.class);
		assertEquals(View.GONE, index.findViewById(R.id.addstock_btn).getVisibility());
	}

	/** The rows a ranking table shows, skipping the pull-to-refresh header. */
	private static Stock[] rows(StockTableActivity table) {
		ListView lv = ((PullToRefreshListView) table.findViewById(R.id.listview)).getRefreshableView();
		Adapter a = lv.getAdapter();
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
		View gainersHeader = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		gainersHeader.findViewById(R.id.nav_image).performClick();
		final StockTableActivity table = TestServers.next(StockTableActivity.class);
		int stocks = 0;
		for (server.Security s : Market.get().all()) {
			stocks += s.isIndex() ? 0 : 1;
		}
		final int expected = stocks;
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(table).length == expected;
			}
		});
		Stock[] up = rows(table);
		for (int i = 1; i < up.length; i++) {
			assertTrue(up[i - 1].getZf() >= up[i].getZf());
		}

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
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(table)[0] != polled;
			}
		});

		ListView lv = ((PullToRefreshListView) table.findViewById(R.id.listview)).getRefreshableView();
		Stock row = rows(table)[2];
		lv.performItemClick(null, 2 + lv.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(table).getNextStartedActivity();
		assertEquals(StockDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(row.getZqdm(), detail.getStringExtra("stockCode"));
		assertEquals(row.getMarket(), detail.getIntExtra("market", -1));
	}

	/** Presses keys of the search screen's own keyboard. */
	private static void press(int... keys) {
		View keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int k : keys) {
			keyboard.findViewById(k).performClick();
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String[] codes(ListView list) {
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

		press(R.id.keybtn6);
		assertEquals(10, list.getAdapter().getCount());
		press(R.id.keybtnempty, R.id.keybtn600);
		assertEquals(8, codes(list).length);
		for (String c : codes(list)) {
			assertTrue(c.startsWith("600"));
		}
		press(R.id.keybtnempty, R.id.keybtnabc, R.id.keybtnz_en, R.id.keybtng_en);
		assertEquals("[600028, 601318, 601857, 601988]", java.util.Arrays.toString(codes(list)));
		press(R.id.keybtndel_en, R.id.keybtndel_en, R.id.keybtns_en, R.id.keybtnz_en);
		assertEquals(0, list.getAdapter().getCount());   // SZZS and SZCZ are indices
		press(R.id.keybtndel_en, R.id.keybtndel_en, R.id.keybtnp_en, R.id.keybtnf_en);
		assertEquals("[600000]", java.util.Arrays.toString(codes(list)));

		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(StockDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("600000", detail.getStringExtra("stockCode"));
		assertEquals(1, detail.getIntExtra("market", -1));

		list.getAdapter().getView(0, null, list).findViewById(R.id.add).performClick();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "自选股添加成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		Map<String, String> me = new HashMap<String, String>();
		me.put("customer_no", phone);
		JSONArray mine = TestServers.post("/rest/customer/stock", me).getJSONArray("data");
		assertEquals(1, mine.size());
		assertEquals("600000", mine.getJSONObject(0).getString("stock_code"));
	}
}
