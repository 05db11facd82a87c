/*
 * Exercises the notification centre, article detail and push handling against the servers
 * TestServers starts before each test. Each test logs a user in, drives screens through
 * Robolectric and polls with TestServers.waitFor, because replies arrive asynchronously. The
 * static helpers build request maps, reach the pager's fragment views, wait for list rows and read
 * row text. RecordingWebView is installed only for the article test and collects every loadUrl
 * call, so the two script calls can be read back in order.
 */
package com.melreno.quote.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.quote.TestServers;
import com.melreno.quote.app.R;
import com.melreno.quote.service.HNUmenPushService;
import com.melreno.quote.ui.activity.base.HNDialogActivity;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.activity.main.HNNotifyDetailActivity;
import com.melreno.quote.ui.activity.main.HNNotificationActivity;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.ui.view.slidedel.SlideView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Market;

/** Notifications, articles and push messages, from the main screen against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Before
	public void setUp() throws Exception {
		TestServers.start();
	}

	/**
	 * Pairs arguments as key, value, key, value: req("a","1","b","2") gives {a=1, b=2}. An odd
	 * count throws ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its
	 * later value.
	 */
	static Map<String, String> req(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Clicks the affirm button of the dialog shown last (HNCustomDialogView). */
	static void affirm() {
		((HNCustomDialogView) ShadowDialog.getLatestDialog()).btn_cusdialog_affirm.performClick();
	}

	static View page(HNNotificationActivity notes, int tab) {
		ViewPager pager = (ViewPager) notes.findViewById(R.id.viewpager);
		// Goes through the adapter's getItem for the tab index (0 trade messages, 1 notices, 2
		// news in these tests). getView is null until that fragment's view has been created.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
	}

	static void waitForRows(final ListView list, final int n) throws Exception {
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both counts must match: the adapter holding n items is not enough, because
				// getChildAt below needs the ListView to have laid out n row views.
				return list.getAdapter().getCount() == n && list.getChildCount() == n;
			}
		});
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void bellShowsTradeMessagesNoticesAndNewsAndDeletesThem() throws Exception {
		String phone = "13980000001";
		TestServers.loggedInUser(phone, "abc123");
		String ename = TestServers.post("/rest/mimic/matching/matchingApply", req("customer_no", phone, "product_type", "5"))
				.getJSONObject("data").getString("trade_account");
		// Takes the limit-up price from Market.get() for 600000 on market 1. The trade list below
		// expects both an order message and a fill for this 100-share order.
		String price = String.valueOf(Market.get().find("600000", 1).limitUp());
		TestServers.post("/rest/mimic/trade/submit", req("customer_no", phone, "ename", ename, "market", "1", "symbol", "600000",
				"direct", "1", "type", "1", "price", price, "vol", "100", "lastp", price));
		// the messages carry the order's own (Shanghai) time
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// Both times are parsed with the same zoneless pattern and the default zone, so the zone
		// cancels out of the difference, which must stay under 60000 ms (one minute).
		long ordered = f.parse(TestServers.post("/rest/mimic/matching/entrust/today", req("customer_no", phone))
				.getJSONArray("data").getJSONObject(0).getString("ordertm")).getTime();
		long stamped = f.parse(TestServers.post("/rest/trademessage/query", req("customer_no", phone))
				.getJSONArray("data").getJSONObject(0).getString("create_date")).getTime();
		assertTrue(Math.abs(stamped - ordered) < 60000);

		HNMainActivity main = Robolectric.buildActivity(HNMainActivity.class).setup().get();
		main.findViewById(R.id.btn_setting).performClick();
		HNNotificationActivity notes = TestServers.next(HNNotificationActivity.class);

		// trade messages: the order and its fill, newest first; slide-delete one, then delete all
		ListView deals = (ListView) page(notes, 0).findViewById(R.id.lv_dealnotify);
		waitForRows(deals, 2);
		assertEquals("成交通知", text(deals.getChildAt(0), R.id.tv_dealmsg_title));
		assertTrue(text(deals.getChildAt(1), R.id.tv_dealmsg_summary).contains("买入 "));
		((SlideView) deals.getChildAt(0)).getDeleteView().performClick();
		waitForRows(deals, 1);
		assertEquals("委托通知", text(deals.getChildAt(0), R.id.tv_dealmsg_title));
		notes.findViewById(R.id.rl_delall).performClick();
		affirm();
		final View hint = notes.findViewById(R.id.tv_hint);
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hint.getVisibility() == View.VISIBLE;
			}
		});
		// Checks the server side too: delete-all must have removed the messages there, not only
		// emptied the list.
		assertEquals(0, TestServers.post("/rest/trademessage/query", req("customer_no", phone)).getJSONArray("data").size());

		// notices: the two type-1 articles
		notes.findViewById(R.id.rb_notify).performClick();
		ListView notices = (ListView) page(notes, 1).findViewById(R.id.mLvNotice);
		waitForRows(notices, 2);
		assertEquals("交易规则说明", text(notices.getChildAt(0), R.id.tv_notice_title));

		// news: a long press shows the check boxes; check the first and delete it
		notes.findViewById(R.id.rb_system).performClick();
		View newsPage = page(notes, 2);
		ListView news = (ListView) newsPage.findViewById(R.id.mLvNotice);
		waitForRows(news, 2);
		assertEquals("风险提示：理性投资", text(news.getChildAt(0), R.id.tv_notice_title));
		// Calls the list's long-click listener directly with position 0 and id 0, which the test
		// expects to reveal the mRlBottom bar.
		news.getOnItemLongClickListener().onItemLongClick(news, news.getChildAt(0), 0, 0);
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return newsPage.findViewById(R.id.mRlBottom).getVisibility() == View.VISIBLE;
			}
		});
		news.getChildAt(0).findViewById(R.id.cb_notic_check).performClick();
		newsPage.findViewById(R.id.mLlDel).performClick();
		affirm();
		waitForRows(news, 1);
		// After the first article is deleted, the former second row moves to index 0.
		assertEquals("新手入门：如何添加自选股", text(news.getChildAt(0), R.id.tv_notice_title));
	}

	/** Records every URL the app loads into a WebView (Robolectric keeps only the last). */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Static and shared across tests, so articleShown clears it before each wait.
		 */
		static final List<String> urls = new ArrayList<String>();

		@Implementation
		protected void loadUrl(String url) {
			urls.add(url);
			// Passing the call on to ShadowWebView keeps getLastLoadedUrl working, which
			// articleShown relies on.
			super.loadUrl(url);
		}
	}

	/** The page has loaded, as the WebView would report; then waits for the article's two script calls. */
	static String[] articleShown(HNNotifyDetailActivity detail) throws Exception {
		RecordingWebView.urls.clear();
		WebView web = (WebView) detail.findViewById(R.id.mWebView);
		// Robolectric loads no pages, so the client's onPageFinished is invoked by hand with the
		// last URL the activity loaded. The test expects the two script calls to follow from that
		// callback.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return RecordingWebView.urls.size() == 2;
			}
		});
		// The wait ensures exactly two entries, so the array holds both, in load order.
		return RecordingWebView.urls.toArray(new String[2]);
	}

	@Test
	@Config(shadows = RecordingWebView.class)
	public void noticeRowOpensTheArticle() throws Exception {
		TestServers.loggedInUser("13980000002", "abc123");
		HNNotificationActivity notes = Robolectric.buildActivity(HNNotificationActivity.class).setup().get();
		notes.findViewById(R.id.rb_notify).performClick();
		ListView notices = (ListView) page(notes, 1).findViewById(R.id.mLvNotice);
		waitForRows(notices, 2);
		notices.performItemClick(notices.getChildAt(1), 1, 1);
		HNNotifyDetailActivity detail = TestServers.next(HNNotifyDetailActivity.class);
		assertEquals("公告详情", ((TextView) detail.findViewById(R.id.tv_head_title)).getText().toString());
		String[] js = articleShown(detail);
		assertTrue(js[0], js[0].startsWith("javascript:updateArticleContent('<p>模拟炒股大赛现已开放报名。</p>"));
		// The date part accepts any yyyy-MM-dd followed by eight digits or colons, so the
		// article's exact timestamp is not fixed.
		assertTrue(js[1], js[1].matches("javascript:updateTitleDateAndAuthor\\('模拟炒股大赛开赛公告','\\d{4}-\\d\\d-\\d\\d [\\d:]{8}','大赛组委会'\\)"));
	}

	/**
	 * A push payload with a display body and an extra block. The test expects its arctile_id value
	 * to come back as the detail screen's id_extra.
	 */
	static final String PUSH = "{\"body\":{\"title\":\"新公告\",\"text\":\"交易规则有更新\",\"custom\":\"\"},"
			+ "\"extra\":{\"type\":\"2\",\"arctile_id\":\"2\",\"column_id\":\"2\"}}";

	static Intent push() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent(app, HNUmenPushService.class).putExtra("body", PUSH);
		// Runs the service's onStartCommand with flags 0 and start id 1, as the system would for a
		// started service.
		Robolectric.buildService(HNUmenPushService.class, push).create().startCommand(0, 1);
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Either outcome ends the wait: a started activity when the app is in front, or a
				// posted notification when it is behind.
				return shadowOf(app).peekNextStartedActivity() != null
						|| shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size() > 0;
			}
		});
		// Consumes the started intent; with none queued this returns null, which the background
		// case asserts.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void pushShowsDialogInFrontAndNotificationBehind() throws Exception {
		TestServers.loggedInUser("13980000003", "abc123");
		Intent dialog = push();
		HNDialogActivity shown = Robolectric.buildActivity(HNDialogActivity.class, dialog).setup().get();
		assertEquals("交易规则有更新", ((TextView) shown.findViewById(R.id.tv_cusdialog_content)).getText().toString());
		assertEquals("查看", shown.mBtnAffirm.getText().toString());
		shown.mBtnAffirm.performClick();
		assertEquals("2", TestServers.next(HNNotifyDetailActivity.class).getIntent().getStringExtra("id_extra"));

		Application app = RuntimeEnvironment.getApplication();
		// A single process entry for this package marked IMPORTANCE_BACKGROUND makes the app
		// appear not to be in front for the second push.
		ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(behind));
		assertNull(push());
		// Notification id 1 is where the background push is expected to be posted.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("新公告", shadowOf(n).getContentTitle().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(HNMainActivity.class.getName(), open.getComponent().getClassName());
		// Starting the main screen with the notification's intent is expected to raise the same
		// message again as a dialog activity, carrying the push text as its content extra.
		Robolectric.buildActivity(HNMainActivity.class, open).setup();
		Intent again = shadowOf(app).getNextStartedActivity();
		assertEquals(HNDialogActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("交易规则有更新", again.getStringExtra("content"));
	}
}
