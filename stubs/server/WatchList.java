// Part of the replacement server standing in for the app's backend: the stock-code list and each user's
// watch-list, priced from the simulated market shared with the quote server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static server.Accounts.money;
import static server.RestServer.fail;
import static server.RestServer.ok;

final class WatchList {

	private static final class Item {
		Security sec;
		double price;
		String time;
	}

	/** The day the server's universe was set up (yyyyMMdd); every code counts as added that day. */
	private static final String LISTED = Accounts.time("yyyyMMdd");
	private static final Map<String, List<Item>> lists = new HashMap<>();

	private WatchList() {
	}

	static void register() {
		RestServer.route("/rest/stockcode/query", WatchList::codes);
		RestServer.route("/rest/customer/stock", WatchList::list);
		RestServer.route("/rest/customer/stock/add", WatchList::add);
		RestServer.route("/rest/customer/stock/delete", WatchList::delete);
	}

	/** data: "code|name|pinyin|market|type" lines of the securities added since lastdate. */
	private static Object codes(JSONObject r) {
		String last = r.getString("lastdate");
		if (last == null || !last.matches("\\d{8}")) {
			return fail("日期格式错误");
		}
		StringBuilder sb = new StringBuilder();
		if (last.compareTo(LISTED) < 0) {
			for (Security s : Market.get().all()) {
				sb.append(s.code).append('|').append(s.name).append('|').append(s.pinyin).append('|')
						.append(s.market).append('|').append(s.type).append('\n');
			}
		}
		return ok(sb.toString());
	}

	/** The app sends 2 for SZ as well as 0. */
	private static int market(Object m) {
		int v = Integer.parseInt(String.valueOf(m).trim());
		return v == 2 ? 0 : v;
	}

	private static synchronized Object list(JSONObject r) {
		// Not logged in (customer_no "") or unknown: an empty list, as the watch-list screen asks on every resume.
		JSONArray data = new JSONArray();
		List<Item> items = lists.get(r.getString("customer_no"));
		if (items != null) {
			for (Item it : items) {
				JSONObject o = new JSONObject();
				o.put("stock_code", it.sec.code);
				o.put("stock_name", it.sec.name);
				o.put("trade_market", it.sec.market);
				o.put("stock_type", it.sec.type);
				o.put("attention_price", money(it.price));
				o.put("attention_time", it.time);
				o.put("cur_price", money(it.sec.price()));
				data.add(o);
			}
		}
		return ok(data);
	}

	private static synchronized Object add(JSONObject r) {
		String no = r.getString("customer_no");
		if (!Accounts.exists(no)) {
			return fail("该用户不存在");
		}
		Security s = Market.get().find(r.getString("stock_code"), market(r.get("trade_market")));
		if (s == null) {
			return fail("该股票不存在");
		}
		List<Item> items = lists.get(no);
		if (items == null) {
			items = new ArrayList<>();
			lists.put(no, items);
		}
		for (Item it : items) {
			if (it.sec == s) {
				return fail("该股票已在自选股中");
			}
		}
		Item it = new Item();
		it.sec = s;
		it.price = s.price();
		it.time = Accounts.time("yyyy-MM-dd HH:mm:ss");
		items.add(it);
		return ok(null);
	}

	/** One stock: {stock_code, trade_market}; several: {stock_code:"600000-1,000001-0", trade_market:0}. */
	private static synchronized Object delete(JSONObject r) {
		String no = r.getString("customer_no");
		String codes = r.getString("stock_code");
		List<Item> items = lists.get(no);
		if (codes == null || items == null) {
			return fail("自选股不存在");
		}
		List<String> keys = new ArrayList<>();
		if (codes.contains("-")) {
			for (String pair : codes.split(",")) {
				String[] p = pair.trim().split("-");
				keys.add(market(p[1]) + "|" + p[0]);
			}
		} else {
			keys.add(market(r.get("trade_market")) + "|" + codes);
		}
		int removed = 0;
		for (Iterator<Item> i = items.iterator(); i.hasNext();) {
			Item it = i.next();
			if (keys.contains(it.sec.market + "|" + it.sec.code)) {
				i.remove();
				removed++;
			}
		}
		return removed == 0 ? fail("自选股不存在") : ok(null);
	}
}
