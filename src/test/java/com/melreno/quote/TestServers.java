/*
 * Shared test support that plays the system's part under Robolectric. start launches QuoteServer
 * and RestServer once per JVM and copies System.out into LOG, so smsCode can find the codes the
 * server prints. waitFor runs the main looper until a condition holds, and next starts the
 * activity the app asked for. post sends one request through HNWebServiceTask and waits for its
 * reply. loggedInUser combines these to register a user and mark them logged in.
 */
package com.melreno.quote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.util.HNActivityUtil;
import com.melreno.quote.util.HNMD5Util;
import com.melreno.quote.util.HNPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.QuoteServer;
import server.RestServer;

/** Starts the replacement servers in-process (once), on the loopback address the hn.server setting names, and plays the host's part. */
public final class TestServers {

	/**
	 * Grows for the whole JVM run, so a search in smsCode covers every earlier test too.
	 */
	private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

	private TestServers() {
	}

	/** Also empties the app's static activity stack, which would otherwise carry one test's screens into the next. */
	public static synchronized void start() throws Exception {
		// activityStack is private and static, so it is reached through reflection. It is cleared
		// on every call, before the check for servers that are already running.
		Field stack = HNActivityUtil.class.getDeclaredField("activityStack");
		stack.setAccessible(true);
		((Stack<?>) stack.get(null)).clear();
		// A positive port means start has already run in this JVM; the replacement servers and the
		// System.out wrapper are set up only once.
		if (QuoteServer.port() > 0) {
			return;
		}
		final PrintStream out = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8") {
			@Override
			public void println(String x) {
				super.println(x);
				byte[] line = (x + "\n").getBytes(StandardCharsets.UTF_8);
				// Locked because println can run on other threads while smsCode reads the buffer.
				synchronized (LOG) {
					LOG.write(line, 0, line.length);
				}
			}
		});
		QuoteServer.start(0);
		// The REST server listens on the port named in the hn.server URI, the address the app's
		// own requests are sent to.
		RestServer.start(URI.create(System.getProperty("hn.server")).getPort());
	}

	/** The last SMS code the server logged for this phone. */
	public static String smsCode(String phone) {
		String log;
		synchronized (LOG) {
			log = new String(LOG.toByteArray(), StandardCharsets.UTF_8);
		}
		// Every match is scanned and the last one kept, so a phone that was sent several codes
		// gets the newest, or null if none was logged. E.g. "[SMS] to 13800001111: code 4821"
		// gives "4821".
		Matcher m = Pattern.compile("\\[SMS\\] to " + phone + ": \\D*(\\d{4})").matcher(log);
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** Runs the main looper (and the background work it waits on) until the condition holds, or fails after 20 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Each round runs the pending main-looper tasks, then sleeps 20 ms so background
			// threads can progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle after the condition holds delivers anything that was posted along with the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity the app last asked for, as the system would. */
	public static <T extends Activity> T next(Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Takes the next started intent off the queue, so a second call sees the one after it; a
		// missing or different activity fails the test.
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Posts one request through the app's own HNWebServiceTask and returns the parsed reply. */
	public static JSONObject post(String path, Map<String, String> map) throws Exception {
		final String[] reply = new String[1];
		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl(path);
		params.jsonDatas = new Gson().toJson(map);
		params.listener = new HNWebServiceTask.OnResultListener() {
			public void onGetResult(String text) {
				reply[0] = text;
			}
		};
		new HNWebServiceTask(RuntimeEnvironment.getApplication(), false).executeProxy(params);
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reply[0] != null;
			}
		});
		// The reply text is parsed with fastjson; waitFor has already failed with "timed out" if
		// no reply came within 20 s.
		return JSONObject.parseObject(reply[0]);
	}

	/** Registers a user on the server (SMS code from the server's log) and stores its id as the login screen does. */
	public static void loggedInUser(String phone, String password) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		// The register request reuses this map, so it also carries phone. Neither reply code is
		// checked here, so callers rely on later steps to see a failure.
		post("/rest/sendsms/register", map);
		map.put("user_name", phone);
		map.put("login_password", HNMD5Util.MD5(password));
		map.put("message_code", smsCode(phone));
		post("/rest/customer/register", map);
		HNPreferencesUtil.setUseId(phone);
	}
}
