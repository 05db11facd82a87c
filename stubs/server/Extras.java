// Part of the replacement server standing in for the app's backend: the endpoints the app names but no screen
// reaches (home info, product quotas and trading-time flag, cash withdrawal, nickname, holding detail).
// Answers come from the account store and the contest's own endpoints, called in-process.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static server.Accounts.money;
import static server.Accounts.num;
import static server.Accounts.req;
import static server.RestServer.fail;
import static server.RestServer.ok;

final class Extras {

	/** Allocation limits of the products, in yuan: {min, max} per month and per day. */
	private static final String[] QUOTA_MONTH = { "10000", "500000" };
	private static final String[] QUOTA_DAY = { "1000", "100000" };

	private Extras() {
	}

	static void register() {
		RestServer.route("/rest/hometop/homeinfo", Extras::homeInfo);
		RestServer.route("/rest/prodesign/queryTime", Extras::queryTime);
		RestServer.route("/rest/prodesign/moneyLimit", r -> moneyLimit());
		RestServer.route("/rest/newProduct/getKqMoney", Extras::kqMoney);
		RestServer.route("/rest/newProduct/getProfit", Extras::takeProfit);
		RestServer.route("/rest/user/editName", Extras::editName);
		RestServer.route("/rest/userholds/holdDetail", Extras::holdDetail);
	}

	private static Object homeInfo(JSONObject r) {
		String no = r.getString("customer_no");
		Accounts.User u = Accounts.user(no);
		if (u == null) {
			return fail("该用户不存在");
		}
		JSONObject c = Accounts.contestDetails(no);
		double stock = num(c.get("total_stock"));
		double stockProfit = num(c.get("stock_profit"));
		JSONObject d = new JSONObject();
		synchronized (Accounts.class) {
			d.put("auth_result", u.realName.isEmpty() ? 0 : 1);
			d.put("name", u.realName);
			d.put("id_card", u.idCard);
			d.put("image", Accounts.avatarUrl(u));
		}
		d.put("sum_profit", money(num(c.get("total_profit"))));
		d.put("sum_hold_cost", money(stock - stockProfit));
		d.put("sum_money", money(num(c.get("total_trader"))));
		d.put("available_money", money(num(c.get("avail_cash"))));
		return ok(d);
	}

	/** data: 1 while the market is open, else 0. */
	private static Object queryTime(JSONObject r) {
		JSON d = RestServer.call("/rest/mimic/matching/isTradeTime", req("customer_no", r.getString("customer_no")));
		boolean open = d instanceof JSONObject && ((JSONObject) d).getBooleanValue("tradetime");
		return ok(open ? 1 : 0);
	}

	private static Object moneyLimit() {
		JSONObject d = new JSONObject();
		d.put("quota_month", quota(QUOTA_MONTH));
		d.put("quota_day", quota(QUOTA_DAY));
		return ok(d);
	}

	private static JSONArray quota(String[] minMax) {
		JSONArray a = new JSONArray();
		a.add(req("typename", "min", "typecode", minMax[0]));
		a.add(req("typename", "max", "typecode", minMax[1]));
		return a;
	}

	/** Cash that can still be taken out: the contest account's free cash less what was taken already. */
	private static double available(String no) {
		JSON d = RestServer.call("/rest/mimic/matching/getName", req("customer_no", no));
		double cash = d instanceof JSONObject ? num(((JSONObject) d).get("avail_cash")) : 0;
		synchronized (Accounts.class) {
			return Math.max(0, cash - Accounts.user(no).withdrawn);
		}
	}

	private static Object kqMoney(JSONObject r) {
		String no = r.getString("customer_no");
		if (!Accounts.exists(no)) {
			return fail("该用户不存在");
		}
		return ok(money(available(no)));
	}

	private static Object takeProfit(JSONObject r) {
		String no = r.getString("customer_no");
		if (!Accounts.exists(no)) {
			return fail("该用户不存在");
		}
		double m = num(r.getString("money"));
		if (m <= 0) {
			return fail("请输入提取金额");
		}
		if (m > available(no)) {
			return fail("可取金额不足");
		}
		synchronized (Accounts.class) {
			Accounts.user(no).withdrawn += m;
		}
		return ok(null);
	}

	private static Object editName(JSONObject r) {
		String name = r.getString("user_name");
		Accounts.User u = Accounts.user(r.getString("customer_no"));
		if (u == null) {
			return fail("该用户不存在");
		}
		if (name == null || name.trim().isEmpty()) {
			return fail("昵称不能为空");
		}
		synchronized (Accounts.class) {
			u.userName = name.trim();
		}
		return ok(null);
	}

	private static Object holdDetail(JSONObject r) {
		String no = r.getString("customer_no");
		String code = r.getString("stock_code");
		JSON holds = RestServer.call("/rest/mimic/matching/hold", req("customer_no", no));
		if (holds instanceof JSONArray) {
			for (Object o : (JSONArray) holds) {
				JSONObject h = (JSONObject) JSON.toJSON(o);
				if (h.getString("code").equals(code)) {
					double n = num(h.get("hold_num"));
					double cost = num(h.get("hold_cost"));
					double price = num(h.get("hold_price"));
					JSONObject d = new JSONObject();
					d.put("stock_name", h.getString("name"));
					d.put("stock_code", code);
					d.put("hold_amount", String.valueOf((long) n));
					d.put("cost", money(cost));
					d.put("price", money(price * n));
					d.put("hold_price", money(price));
					d.put("profit", money((price - cost) * n));
					d.put("trade_market", h.getIntValue("market") == 1 ? 1 : 0);
					return ok(d);
				}
			}
		}
		return fail("暂无该股票持仓");
	}
}
