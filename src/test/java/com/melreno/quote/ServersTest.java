/*
 * End-to-end checks of the app's network code against the in-process servers that
 * TestServers.start brings up before each test. They cover the first launch from the splash
 * screen, which starts HNStockService and fills the local database, then registration and login
 * through the REST server, and one realtime quote over the raw socket. Robolectric only records a
 * service the app starts, so the test takes that intent and drives the service itself. Replies
 * from background threads are awaited with TestServers.waitFor, which also runs the main looper.
 */
package com.melreno.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melreno.quote.bean.HNStockBean;
import com.melreno.quote.bean.RealTime;
import com.melreno.quote.bean.Stock;
import com.melreno.quote.service.HNStockService;
import com.melreno.quote.ui.activity.login.HNSplashActivity;
import com.melreno.quote.util.HNMD5Util;
import com.melreno.quote.util.HNPreferencesUtil;
import com.sh.quote.req.RealTimeReqPackage;
import com.sh.quote.resp.RealTimeRespPackage;
import com.sh.quote.socket.CSocket;
import com.sh.quote.socket.SocketResponseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.Market;
import server.QuoteServer;
import server.Security;

/** The app's own request code against the replacement servers started in-process. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {

	@Before
	public void setUp() throws Exception {
		TestServers.start();
	}

	@Test
	public void firstRunLoadsStockListAndFinance() throws Exception {
		HNSplashActivity splash = Robolectric.buildActivity(HNSplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Runs the splash screen's delayed work so it can start the service and ask for its next
		// screen.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(HNStockService.class.getName(), service.getComponent().getClassName());
		// The service is created and started by hand; until then nothing fills the database.
		Robolectric.buildService(HNStockService.class, service).create().startCommand(0, 1);

		final int all = Market.get().all().size();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done when every security the quote server knows has an HNStockBean row and at
				// least one Stock row exists; LIKE '%' matches every non-null value.
				return DataSupport.where("code like ?", "%").find(HNStockBean.class).size() == all
						&& !DataSupport.where("zqdm like ?", "%").find(Stock.class).isEmpty();
			}
		});
		// The row for 600000 in market 1 must carry the same name the quote server holds for it.
		HNStockBean bank = DataSupport.where("code = ? and market = ?", "600000", "1").find(HNStockBean.class).get(0);
		assertEquals(Market.get().find("600000", 1).name, bank.getName());
		assertEquals("127.0.0.1", HNPreferencesUtil.getPref("socket_ip"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void loginRefusesWrongPasswordAndTakesTheRightOne() throws Exception {
		String phone = "13800001111";
		Map<String, String> sms = new HashMap<String, String>();
		sms.put("phone", phone);
		// The SMS endpoint reports success as the string "0000", while register and login use the
		// number 0.
		assertEquals("0000", TestServers.post("/rest/sendsms/register", sms).getString("code"));
		Map<String, String> reg = new HashMap<String, String>();
		reg.put("user_name", phone);
		reg.put("phone", phone);
		reg.put("login_password", HNMD5Util.MD5("abc123"));
		reg.put("customer_type", "1");
		reg.put("customer_source", "1");
		reg.put("customer_investtype", "2");
		reg.put("is_adviser", "0");
		// The code is read back from the server's console output, which TestServers captures.
		reg.put("message_code", TestServers.smsCode(phone));
		reg.put("invite_code", "");
		assertEquals(0, TestServers.post("/rest/customer/register", reg).getIntValue("code"));

		Map<String, String> login = new HashMap<String, String>();
		login.put("customer_no", phone);
		login.put("login_password", HNMD5Util.MD5("wrong1"));
		JSONObject refused = TestServers.post("/rest/customer/login", login);
		// A wrong password must give a nonzero code and a message, and the same account must still
		// accept the right one afterwards.
		assertNotEquals(0, refused.getIntValue("code"));
		assertNotNull(refused.getString("msg"));
		login.put("login_password", HNMD5Util.MD5("abc123"));
		assertEquals(0, TestServers.post("/rest/customer/login", login).getIntValue("code"));
	}

	@Test
	public void realtimeQuoteOverTheSocketGivesTheMarketPrice() throws Exception {
		// Both preferences are set before the CSocket is built, so the request goes to the
		// in-process quote server.
		HNPreferencesUtil.setPref("socket_ip", "127.0.0.1");
		HNPreferencesUtil.setPref("socket_port", QuoteServer.port());
		final RealTime[] got = new RealTime[1];
		// CSocket runs on its own thread while waitFor keeps the main looper running, so any reply
		// posted to the main thread gets delivered and fills got[0].
		new Thread(new CSocket(RealTimeReqPackage.getRealTimeRequest("600000", (short) 1), new SocketResponseHandler() {
			@Override
			public void onSuccess(byte[] data) {
				got[0] = RealTimeRespPackage.doResponse(data);
			}
		})).start();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return got[0] != null;
			}
		});
		Security bank = Market.get().find("600000", 1);
		// Last price and previous close are compared with the quote server's own values, within
		// half a cent.
		assertEquals(bank.price(), got[0].getLasted(), 0.005);
		assertEquals(bank.preClose, got[0].getClose(), 0.005);
	}
}
