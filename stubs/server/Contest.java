// Part of the replacement server standing in for the app's contest backend: the simulated-trading contest
// (/rest/mimic/...). Phases of four weeks follow each other from a fixed Monday, so one phase is always running
// around today. Enrolment, limit orders with frozen cash or shares, matching against Market's current price,
// deals, holdings (average cost, fees, T+1), daily net-worth snapshots, rankings and prizes. In memory only;
// a few bot accounts are seeded in each phase so that the rankings have rows.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import static server.Accounts.money;

public final class Contest {
	/** Phase 1 starts on this Monday; each phase lasts DAYS days. */
	private static final LocalDate EPOCH = LocalDate.of(2016, 1, 4);
	private static final int DAYS = 28;
	private static final int BOTS = 8;
	private static final String[] WEEK_PRIZES = { "1000元", "500元", "300元" };
	private static final String[] FINAL_PRIZES = { "10000元", "5000元", "3000元" };
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private static final class Product {
		final String type, name;
		final double money, warn, close; // warn and close lines as fractions of the money

		Product(String type, String name, double money, double warn, double close) {
			this.type = type;
			this.name = name;
			this.money = money;
			this.warn = warn;
			this.close = close;
		}
	}

	private static final Product[] PRODUCTS = { new Product("5", "初级", 800000, 0.90, 0.85),
			new Product("6", "中级", 2000000, 0.92, 0.88) };

	private static final class Phase {
		int no;
		LocalDate start, end;
		final List<Acct> accts = new ArrayList<>();
	}

	private static final class Acct {
		String customerNo, ename;
		Phase phase;
		Product product;
		double cash, freez;
		int state = 2; // 2 active, 4 closed out
		boolean traded, bot;
		final Map<Security, Hold> holds = new LinkedHashMap<>();
		final TreeMap<LocalDate, Double> snaps = new TreeMap<>();
	}

	private static final class Hold {
		long qty, frozen, boughtToday;
		LocalDate buyDay;
		double cost; // total, fees included
	}

	private static final class Order {
		long reqnum, vol, tradevol;
		Acct a;
		Security sec;
		int direct, status = 1;
		double price, frozen, tradep;
		LocalDateTime time;
	}

	private static final class Deal {
		Order o;
		LocalDateTime time;
		double money;
	}

	private static final class Fail extends Exception {
		Fail(String msg) {
			super(msg, null, false, false);
		}
	}

	private interface Body {
		Object data(JSONObject r) throws Fail;
	}

	private static final Map<Integer, Phase> phases = new HashMap<>();
	private static final List<Order> orders = new ArrayList<>();
	private static final List<Deal> deals = new ArrayList<>();
	private static long nextReq = 100001, nextEname = 1;

	private Contest() {
	}

	public static void register() {
		route("/rest/mimic/matching/getHQServer", false, r -> hqServer());
		route("/rest/mimic/matching/getMatchingState", false, Contest::matchingState);
		route("/rest/mimic/matching/getAnnouncement", false, r -> announcement());
		route("/rest/mimic/matching/getWindData", true, Contest::windData);
		route("/rest/mimic/matching/matchingApply", true, Contest::apply);
		route("/rest/mimic/matching/getName", false, Contest::name);
		route("/rest/mimic/matching/getMimicDetails", false, Contest::details);
		route("/rest/mimic/matching/hold", false, Contest::hold);
		route("/rest/mimic/matching/isTradeTime", false, r -> tradeTimeData());
		route("/rest/mimic/matching/entrust/canBuy", false, Contest::canBuy);
		route("/rest/mimic/matching/entrust/canSell", false, Contest::canSell);
		route("/rest/mimic/matching/entrust/canRovke", false, Contest::revocable);
		route("/rest/mimic/trade/submit", false, Contest::submit);
		route("/rest/mimic/trade/revoke", false, Contest::revoke);
		route("/rest/mimic/matching/entrust/today", false, r -> orderList(r, true));
		route("/rest/mimic/matching/entrust/history", false, r -> orderList(r, false));
		route("/rest/mimic/matching/confirm/today", false, r -> dealList(r, true));
		route("/rest/mimic/matching/confirm/history", false, r -> dealList(r, false));
		route("/rest/mimic/matching/getRankingList", false, Contest::rankingList);
		route("/rest/mimic/matching/getRankingListAllWeek", false, Contest::weekRankings);
		route("/rest/mimic/matching/getWinning", false, Contest::winning);
		route("/rest/mimic/matching/netWorthDetails", false, Contest::netWorthDetails);
		route("/rest/mimic/matching/rankHis", false, Contest::rankHis);
	}

	/** Every endpoint runs under the class lock after the order book and snapshots are brought up to date. */
	private static void route(String path, boolean numericCode, Body body) {
		RestServer.route(path, r -> {
			synchronized (Contest.class) {
				refresh();
				try {
					JSONObject o = RestServer.ok(body.data(r));
					if (numericCode) {
						o.put("code", 0);
					}
					return o;
				} catch (Fail f) {
					return RestServer.fail(f.getMessage());
				}
			}
		});
	}

	// ---- clock and phases ----

	/** Shanghai time, moved by -Dhn.server.days days (read at request time) so that a later trading day can be tried. */
	private static ZonedDateTime now() {
		return ZonedDateTime.now(Market.ZONE).plusDays(Long.getLong("hn.server.days", 0));
	}

	private static LocalDate today() {
		return now().toLocalDate();
	}

	/** -Dhn.server.open=true holds the market open; otherwise Mon-Fri 9:30-11:30 and 13:00-15:00 Shanghai time. */
	private static boolean tradeTime() {
		if (Boolean.getBoolean("hn.server.open")) {
			return true;
		}
		ZonedDateTime now = now();
		int t = now.toLocalTime().toSecondOfDay();
		return Market.isWeekday(now.toLocalDate()) && (t >= 34200 && t < 41400 || t >= 46800 && t < 54000);
	}

	private static int currentNo() {
		return (int) (ChronoUnit.DAYS.between(EPOCH, today()) / DAYS) + 1;
	}

	private static Phase current() {
		return phase(currentNo());
	}

	/** The phase with this number, made on first use; null before phase 1 or after the running one. */
	private static Phase phase(int no) {
		if (no < 1 || no > currentNo()) {
			return null;
		}
		Phase p = phases.get(no);
		if (p == null) {
			p = new Phase();
			p.no = no;
			p.start = EPOCH.plusDays((no - 1L) * DAYS);
			p.end = p.start.plusDays(DAYS - 1);
			phases.put(no, p);
			seedBots(p);
		}
		return p;
	}

	/** The phase the request names, else the running one. */
	private static Phase phase(JSONObject r) {
		Phase p = null;
		try {
			p = phase(Integer.parseInt(r.getString("phase").trim()));
		} catch (RuntimeException e) {
			// no or bad phase: the running one
		}
		return p == null ? current() : p;
	}

	private static int status(Phase p) {
		return today().isBefore(p.start) ? 0 : today().isAfter(p.end) ? 2 : 1;
	}

	/** Days left including today (the app's end_day); 0 once ended. */
	private static long endDay(Phase p) {
		return today().isAfter(p.end) ? 0 : ChronoUnit.DAYS.between(today(), p.end) + 1;
	}

	private static String title(Phase p) {
		return "第" + p.no + "期私募基金经理选拔赛";
	}

	private static void putPhase(JSONObject d, Phase p) {
		d.put("phase", p.no);
		d.put("title", title(p));
		d.put("start_date", p.start.format(DAY));
		d.put("end_date", p.end.format(DAY));
		d.put("status", status(p));
		d.put("end_day", endDay(p));
		d.put("activity_day", DAYS);
	}

	// ---- accounts ----

	private static Acct acct(Phase p, String customerNo) {
		for (Acct a : p.accts) {
			if (a.customerNo.equals(customerNo)) {
				return a;
			}
		}
		return null;
	}

	private static Acct newAcct(Phase p, String customerNo, Product product) {
		Acct a = new Acct();
		a.customerNo = customerNo;
		a.ename = String.format(Locale.US, "MN%03d%05d", p.no, nextEname++);
		a.phase = p;
		a.product = product;
		a.cash = product.money;
		p.accts.add(a);
		return a;
	}

	/** Accounts with a few holdings and a net-worth history over the phase's past trading days. */
	private static void seedBots(Phase p) {
		Random rnd = new Random(p.no * 7919L);
		List<Security> stocks = new ArrayList<>();
		for (Security s : Market.get().all()) {
			if (!s.isIndex()) {
				stocks.add(s);
			}
		}
		for (int i = 0; i < BOTS; i++) {
			Acct a = newAcct(p, String.format(Locale.US, "199%08d", rnd.nextInt(100000000)), PRODUCTS[0]);
			a.bot = true;
			a.traded = true;
			double v = 1;
			for (LocalDate d = p.start; d.isBefore(Market.get().day) && !d.isAfter(p.end); d = d.plusDays(1)) {
				if (Market.isWeekday(d)) {
					v = round(v * (1 + 0.001 + 0.015 * rnd.nextGaussian()), 4);
					a.snaps.put(d, v);
				}
			}
			double total = v * a.product.money, rest = total;
			for (int k = 0; k < 3; k++) {
				Security s = stocks.get(rnd.nextInt(stocks.size()));
				long qty = (long) (total * (0.1 + 0.2 * rnd.nextDouble()) / s.preClose / 100) * 100;
				if (qty > 0 && !a.holds.containsKey(s)) {
					Hold h = new Hold();
					h.qty = qty;
					h.cost = round(qty * s.preClose * (1 + 0.04 * rnd.nextGaussian()), 2);
					a.holds.put(s, h);
					rest -= qty * s.preClose;
				}
			}
			a.cash = round(rest, 2);
		}
	}

	/** Reported enrolment state: 3 (expired) for an active account of an ended phase. */
	private static int state(Acct a) {
		return a.state == 2 && status(a.phase) == 2 ? 3 : a.state;
	}

	private static double stockValue(Acct a) {
		double v = 0;
		for (Map.Entry<Security, Hold> e : a.holds.entrySet()) {
			v += e.getValue().qty * e.getKey().price();
		}
		return v;
	}

	private static double total(Acct a) {
		return a.cash + a.freez + stockValue(a);
	}

	/** Live while the phase runs; the last daily snapshot once it has ended. */
	private static double netWorth(Acct a) {
		if (status(a.phase) == 2 && !a.snaps.isEmpty()) {
			return a.snaps.lastEntry().getValue();
		}
		return total(a) / a.product.money;
	}

	private static long able(Acct a, Security s) {
		Hold h = a.holds.get(s);
		if (h == null) {
			return 0;
		}
		return Math.max(0, h.qty - h.frozen - (today().equals(h.buyDay) ? h.boughtToday : 0));
	}

	/** The caller's account in the running phase; an ename, when sent, must be that account's. */
	private static Acct myAcct(JSONObject r) throws Fail {
		Acct a = acct(current(), r.getString("customer_no"));
		if (a == null) {
			throw new Fail("您尚未申请参加本期比赛");
		}
		String ename = r.getString("ename");
		if (ename != null && !ename.isEmpty() && !ename.equals(a.ename)) {
			throw new Fail("交易账户不存在");
		}
		return a;
	}

	private static Acct acctOfPhase(JSONObject r) throws Fail {
		Acct a = acct(phase(r), r.getString("customer_no"));
		if (a == null) {
			throw new Fail("您未参加该期比赛");
		}
		return a;
	}

	// ---- orders and matching ----

	/** Commission 0.3% (at least 5), Shanghai transfer fee 0.06 per started 100 shares, stamp duty 0.1% on sells. */
	private static double fee(Security s, long vol, double price, boolean sell) {
		double amount = price * vol;
		double f = Math.max(5, amount * 0.003);
		if (s.market == 1) {
			f += (vol + 99) / 100 * 0.06;
		}
		if (sell) {
			f += amount * 0.001;
		}
		return round(f, 2);
	}

	/** Expires orders of earlier days, matches open ones while trading, closes out accounts under their close line and takes today's snapshots. */
	private static void refresh() {
		boolean open = tradeTime();
		for (Order o : orders) {
			if (o.status == 1 && o.time.toLocalDate().isBefore(today())) {
				cancel(o, "当日未成交，已自动撤单");
			} else if (o.status == 1 && open) {
				match(o);
			}
		}
		Phase p = current();
		LocalDate day = Market.get().day;
		for (Acct a : p.accts) {
			if (a.state == 2 && total(a) < a.product.money * a.product.close) {
				closeOut(a);
			}
			if (!day.isBefore(p.start)) {
				a.snaps.put(day, round(total(a) / a.product.money, 4));
			}
		}
	}

	private static Order order(Acct a, Security s, int direct, double price, long vol) {
		Order o = new Order();
		o.reqnum = nextReq++;
		o.a = a;
		o.sec = s;
		o.direct = direct;
		o.price = price;
		o.vol = vol;
		o.time = now().toLocalDateTime();
		orders.add(o);
		return o;
	}

	private static void match(Order o) {
		double p = o.sec.price();
		if (o.direct == 1 ? p <= o.price : p >= o.price) {
			fill(o, p);
		}
	}

	private static void fill(Order o, double p) {
		Acct a = o.a;
		double money = round(p * o.vol, 2);
		double fee = fee(o.sec, o.vol, p, o.direct == 2);
		Hold h = a.holds.get(o.sec);
		if (o.direct == 1) {
			a.freez = round(a.freez - o.frozen, 2);
			a.cash = round(a.cash + o.frozen - money - fee, 2);
			if (h == null) {
				h = new Hold();
				a.holds.put(o.sec, h);
			}
			if (!today().equals(h.buyDay)) {
				h.buyDay = today();
				h.boughtToday = 0;
			}
			h.boughtToday += o.vol;
			h.qty += o.vol;
			h.cost += money + fee;
		} else {
			h.frozen -= o.vol;
			h.cost -= h.cost * o.vol / h.qty;
			h.qty -= o.vol;
			a.cash = round(a.cash + money - fee, 2);
			if (h.qty == 0) {
				a.holds.remove(o.sec);
			}
		}
		o.status = 3;
		o.tradevol = o.vol;
		o.tradep = p;
		o.frozen = 0;
		a.traded = true;
		Deal d = new Deal();
		d.o = o;
		d.time = now().toLocalDateTime();
		d.money = money;
		deals.add(d);
		message(o, "成交通知", String.format(Locale.US, "您的委托（编号%d）已成交：%s，成交价%.2f元，成交金额%,.2f元，费用%.2f元。",
				o.reqnum, what(o), p, money, fee));
	}

	/** Cancels an open order and returns what it froze. */
	private static void cancel(Order o, String why) {
		if (o.direct == 1) {
			o.a.freez = round(o.a.freez - o.frozen, 2);
			o.a.cash = round(o.a.cash + o.frozen, 2);
			o.frozen = 0;
		} else {
			o.a.holds.get(o.sec).frozen -= o.vol - o.tradevol;
		}
		o.status = 4;
		message(o, "撤单通知", String.format(Locale.US, "您的委托（编号%d）%s：%s，委托价%.2f元。", o.reqnum, why, what(o), o.price));
	}

	/** Below the close line: open orders are cancelled and every holding is sold at the current price. */
	private static void closeOut(Acct a) {
		a.state = 4;
		for (Order o : orders) {
			if (o.a == a && o.status == 1) {
				cancel(o, "因账户强制平仓已撤单");
			}
		}
		for (Security s : new ArrayList<>(a.holds.keySet())) {
			Hold h = a.holds.get(s);
			Order o = order(a, s, 2, s.price(), h.qty - h.frozen);
			h.frozen += o.vol;
			fill(o, s.price());
		}
		if (!a.bot) {
			Accounts.postTradeMessage(a.customerNo, "平仓通知", String.format(Locale.US,
					"您的%s账户总资产低于平仓线%,.2f元，已强制平仓。", title(a.phase), a.product.money * a.product.close));
		}
	}

	private static String what(Order o) {
		return (o.direct == 1 ? "买入 " : "卖出 ") + o.sec.name + "(" + o.sec.code + ") " + o.vol + "股";
	}

	private static void message(Order o, String title, String content) {
		if (!o.a.bot) {
			Accounts.postTradeMessage(o.a.customerNo, title, content);
		}
	}

	// ---- request helpers ----

	private static Security security(JSONObject r) throws Fail {
		String code = r.getString("symbol");
		Security s;
		try {
			s = Market.get().find(code, Integer.parseInt(r.getString("market").trim()));
		} catch (RuntimeException e) {
			s = code == null ? null : Market.get().find(code);
		}
		if (s == null) {
			throw new Fail("股票代码不存在");
		}
		if (s.isIndex()) {
			throw new Fail("指数不能交易");
		}
		return s;
	}

	private static double price(JSONObject r) {
		try {
			return Double.parseDouble(r.getString("price").trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static LocalDate date(JSONObject r, String key) throws Fail {
		try {
			return LocalDate.parse(r.getString(key).trim(), DAY);
		} catch (RuntimeException e) {
			throw new Fail("请选择正确的日期");
		}
	}

	// ---- endpoints ----

	private static Object hqServer() {
		JSONObject d = new JSONObject();
		d.put("ip", "127.0.0.1");
		d.put("port", QuoteServer.port());
		return d;
	}

	private static Object matchingState(JSONObject r) {
		Phase p = current();
		Acct a = acct(p, r.getString("customer_no"));
		JSONObject rec = new JSONObject();
		putPhase(rec, p);
		rec.put("matching_state", a == null ? -1 : state(a));
		rec.put("content", rules(p));
		rec.put("prize", prizes());
		JSONObject d = new JSONObject();
		d.put("record", rec);
		return d;
	}

	private static String rules(Phase p) {
		StringBuilder sb = new StringBuilder();
		sb.append("<p><b>比赛时间：</b>").append(p.start.format(DAY)).append(" 至 ").append(p.end.format(DAY))
				.append("，共").append(DAYS / 7).append("周").append(DAYS).append("天。</p>");
		sb.append("<p><b>参赛方式：</b>在“操盘”页选择产品并申请模拟账户，每期每人限申请一次，申请即可交易。</p>");
		for (Product pr : PRODUCTS) {
			sb.append(String.format(Locale.US, "<p><b>%s产品：</b>初始资金%,.0f元，总资产低于%,.0f元为预警线，低于%,.0f元强制平仓。</p>",
					pr.name, pr.money, pr.money * pr.warn, pr.money * pr.close));
		}
		sb.append("<p><b>交易规则：</b>沪深A股（指数除外），交易时间为交易日9:30-11:30、13:00-15:00；限价委托，"
				+ "买入数量须为100股的整数倍，委托价格须在涨跌停价（前收盘价±10%）之内；委托价不低于（卖出不高于）最新价时按最新价成交，"
				+ "否则挂单等待；当日未成交的委托收盘后自动撤单；T+1交易，当日买入的股票次日方可卖出。</p>");
		sb.append("<p><b>交易费用：</b>佣金为成交金额的0.3%（最低5元），沪市过户费每100股0.06元，卖出收取0.1%印花税。</p>");
		sb.append("<p><b>排名：</b>按账户净值（总资产÷初始资金）排名，未成交过的账户和已平仓账户不参与排名；"
				+ "周排名按当周净值涨幅计算。</p>");
		return sb.toString();
	}

	private static String prizes() {
		StringBuilder sb = new StringBuilder("<p><b>周奖：</b>每周净值涨幅前三名</p><ul>");
		for (int i = 0; i < WEEK_PRIZES.length; i++) {
			sb.append("<li>第").append(i + 1).append("名：").append(WEEK_PRIZES[i]).append("</li>");
		}
		sb.append("</ul><p><b>总奖：</b>比赛结束时净值排名前三名</p><ul>");
		for (int i = 0; i < FINAL_PRIZES.length; i++) {
			sb.append("<li>第").append(i + 1).append("名：").append(FINAL_PRIZES[i]).append("</li>");
		}
		return sb.append("</ul>").toString();
	}

	private static Object announcement() {
		Phase p = current();
		JSONObject d = new JSONObject();
		d.put("id", String.valueOf(p.no));
		d.put("publish_time", p.start.format(DAY));
		d.put("short_title", title(p) + "正在进行，" + p.end.format(DateTimeFormatter.ofPattern("MM月dd日"))
				+ "结束，已有<font color=\"#EC394F\">" + p.accts.size() + "</font>人参赛！");
		return d;
	}

	private static Product product(String type) throws Fail {
		for (Product p : PRODUCTS) {
			if (p.type.equals(type)) {
				return p;
			}
		}
		throw new Fail("该产品不存在");
	}

	private static Object windData(JSONObject r) throws Fail {
		Product pr = product(r.getString("type"));
		JSONObject d = new JSONObject();
		d.put("money", String.format(Locale.US, "%,.0f元", pr.money));
		d.put("warn_money", String.format(Locale.US, "%,.0f元", pr.money * pr.warn));
		d.put("close_money", String.format(Locale.US, "%,.0f元", pr.money * pr.close));
		d.put("term", DAYS + "天");
		d.put("warn", String.format(Locale.US, "亏损%.0f%%", (1 - pr.warn) * 100));
		d.put("close", String.format(Locale.US, "亏损%.0f%%", (1 - pr.close) * 100));
		return d;
	}

	private static Object apply(JSONObject r) throws Fail {
		String no = r.getString("customer_no");
		Product pr = product(r.getString("product_type"));
		Phase p = current();
		if (!Accounts.exists(no)) {
			throw new Fail("用户不存在，请先登录");
		}
		if (status(p) == 2) {
			throw new Fail("本期比赛已结束");
		}
		if (acct(p, no) != null) {
			throw new Fail("您已申请本期比赛，请勿重复申请");
		}
		Acct a = newAcct(p, no, pr);
		a.snaps.put(Market.get().day, 1.0);
		JSONObject d = new JSONObject();
		d.put("trade_account", a.ename);
		return d;
	}

	private static Object name(JSONObject r) {
		Acct a = acct(current(), r.getString("customer_no"));
		JSONObject d = new JSONObject();
		d.put("ename", a == null ? "" : a.ename);
		d.put("avail_cash", a == null ? "0" : amount(a.cash));
		return d;
	}

	private static Object details(JSONObject r) throws Fail {
		Acct a = acctOfPhase(r);
		double stock = stockValue(a), cost = 0;
		for (Hold h : a.holds.values()) {
			cost += h.cost;
		}
		double total = total(a), init = a.product.money;
		JSONObject d = new JSONObject();
		d.put("avail_cash", amount(a.cash));
		d.put("freez", amount(a.freez));
		d.put("total_stock", amount(stock));
		d.put("total_trader", amount(total));
		d.put("init_money", amount(init));
		d.put("net_worth", worth(netWorth(a)));
		d.put("total_profit", amount(round(total - init, 2)));
		d.put("pl_rate", money(round((total - init) / init * 100, 2)));
		d.put("stock_profit", amount(round(stock - cost, 2)));
		d.put("stock_rate", money(cost == 0 ? 0 : round((stock - cost) / cost * 100, 2)));
		d.put("attendees", a.phase.accts.size());
		d.put("ranking", ranked(a.phase).indexOf(a) + 1);
		d.put("matching_state", state(a));
		putPhase(d, a.phase);
		return d;
	}

	private static Object hold(JSONObject r) {
		JSONArray list = new JSONArray();
		Acct a = acct(phase(r), r.getString("customer_no"));
		if (a != null) {
			for (Map.Entry<Security, Hold> e : a.holds.entrySet()) {
				Security s = e.getKey();
				Hold h = e.getValue();
				JSONObject o = new JSONObject();
				o.put("market", s.market);
				o.put("code", s.code);
				o.put("name", s.name);
				o.put("hold_num", String.valueOf(h.qty));
				o.put("able_num", String.valueOf(able(a, s)));
				o.put("hold_cost", String.format(Locale.US, "%.3f", h.cost / h.qty));
				o.put("hold_price", money(s.price()));
				list.add(o);
			}
		}
		return list;
	}

	private static Object tradeTimeData() {
		JSONObject d = new JSONObject();
		d.put("tradetime", tradeTime());
		return d;
	}

	private static Object canBuy(JSONObject r) throws Fail {
		Acct a = myAcct(r);
		Security s = security(r);
		double price = price(r) > 0 ? price(r) : s.price();
		long n = (long) (a.cash / price / 100) * 100;
		while (n > 0 && n * price + fee(s, n, price, false) > a.cash) {
			n -= 100;
		}
		return String.valueOf(n);
	}

	private static Object canSell(JSONObject r) throws Fail {
		return String.valueOf(able(myAcct(r), security(r)));
	}

	private static Object submit(JSONObject r) throws Fail {
		Acct a = myAcct(r);
		int status = status(a.phase);
		if (status != 1) {
			throw new Fail(status == 0 ? "本期比赛尚未开始" : "本期比赛已结束");
		}
		if (a.state == 4) {
			throw new Fail("账户已平仓，无法交易");
		}
		if (!tradeTime()) {
			throw new Fail("非交易时间，无法委托");
		}
		Security s = security(r);
		int direct = "2".equals(r.getString("direct")) ? 2 : 1;
		double price = round(price(r), 2);
		if (price <= 0) {
			throw new Fail("请输入正确的委托价格");
		}
		if (price < s.limitDown() || price > s.limitUp()) {
			throw new Fail(String.format(Locale.US, "委托价格须在跌停价%.2f元与涨停价%.2f元之间", s.limitDown(), s.limitUp()));
		}
		long vol;
		try {
			vol = Long.parseLong(r.getString("vol").trim());
		} catch (RuntimeException e) {
			vol = 0;
		}
		if (vol <= 0) {
			throw new Fail("请输入正确的委托数量");
		}
		double frozen = 0;
		if (direct == 1) {
			if (vol % 100 != 0) {
				throw new Fail("买入数量须为100股的整数倍");
			}
			frozen = round(price * vol + fee(s, vol, price, false), 2);
			if (frozen > a.cash) {
				throw new Fail("可用资金不足");
			}
		} else {
			long able = able(a, s);
			if (vol > able) {
				throw new Fail(able == 0 ? "没有可卖的持仓（当日买入的股票次日方可卖出）" : "卖出数量不得大于可卖数量" + able + "股");
			}
		}
		Order o = order(a, s, direct, price, vol);
		if (direct == 1) {
			o.frozen = frozen;
			a.cash = round(a.cash - frozen, 2);
			a.freez = round(a.freez + frozen, 2);
		} else {
			a.holds.get(s).frozen += vol;
		}
		message(o, "委托通知", String.format(Locale.US, "您的委托已提交（编号%d）：%s，委托价%.2f元。", o.reqnum, what(o), price));
		match(o);
		JSONObject d = new JSONObject();
		d.put("remain_money", money(a.cash));
		return d;
	}

	private static Object revoke(JSONObject r) throws Fail {
		String no = r.getString("customer_no");
		for (Order o : orders) {
			if (String.valueOf(o.reqnum).equals(r.getString("reqnum")) && o.a.customerNo.equals(no)) {
				if (o.status != 1 && o.status != 2) {
					throw new Fail("该委托已成交或已撤单，无法撤单");
				}
				cancel(o, "已撤单");
				return null;
			}
		}
		throw new Fail("委托不存在");
	}

	private static JSONObject orderJson(Order o) {
		JSONObject j = new JSONObject();
		j.put("name", o.sec.name);
		j.put("symbol", o.sec.code);
		j.put("reqnum", String.valueOf(o.reqnum));
		j.put("ordertm", o.time.format(TIME));
		j.put("tradedate", o.time.format(DAY));
		j.put("ordervol", String.valueOf(o.vol));
		j.put("orderp", money(o.price));
		j.put("tradevol", String.valueOf(o.tradevol));
		j.put("tradep", money(o.tradep));
		j.put("direct", String.valueOf(o.direct));
		j.put("status", String.valueOf(o.status));
		return j;
	}

	/** Today's open orders of the caller's account, newest first. */
	private static Object revocable(JSONObject r) throws Fail {
		Acct a = myAcct(r);
		JSONArray list = new JSONArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (o.a == a && (o.status == 1 || o.status == 2) && o.time.toLocalDate().equals(today())) {
				list.add(orderJson(o));
			}
		}
		return list;
	}

	/** Whether the day is today, or within the request's start_date..end_date. */
	private static boolean inRange(JSONObject r, boolean today, LocalDate d) throws Fail {
		return today ? d.equals(today()) : !d.isBefore(date(r, "start_date")) && !d.isAfter(date(r, "end_date"));
	}

	/** The user's orders of today, or of start_date..end_date, newest first. */
	private static Object orderList(JSONObject r, boolean today) throws Fail {
		String no = r.getString("customer_no");
		JSONArray list = new JSONArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (o.a.customerNo.equals(no) && inRange(r, today, o.time.toLocalDate())) {
				list.add(orderJson(o));
			}
		}
		return list;
	}

	private static Object dealList(JSONObject r, boolean today) throws Fail {
		String no = r.getString("customer_no");
		JSONArray list = new JSONArray();
		for (int i = deals.size() - 1; i >= 0; i--) {
			Deal d = deals.get(i);
			if (d.o.a.customerNo.equals(no) && inRange(r, today, d.time.toLocalDate())) {
				JSONObject j = new JSONObject();
				j.put("name", d.o.sec.name);
				j.put("symbol", d.o.sec.code);
				j.put("code", d.o.sec.code);
				j.put("create_date", d.time.format(TIME));
				j.put("tradedate", d.time.format(DAY));
				j.put("direct", String.valueOf(d.o.direct));
				j.put("trademoney", money(d.money));
				j.put("tradep", money(d.o.tradep));
				j.put("tradevol", String.valueOf(d.o.tradevol));
				list.add(j);
			}
		}
		return list;
	}

	// ---- rankings ----

	/** Accounts that have traded and are not closed out, best net worth first. */
	private static List<Acct> ranked(Phase p) {
		List<Acct> list = new ArrayList<>();
		for (Acct a : p.accts) {
			if (a.traded && a.state != 4) {
				list.add(a);
			}
		}
		list.sort((x, y) -> Double.compare(netWorth(y), netWorth(x)));
		return list;
	}

	private static Object rankingList(JSONObject r) {
		JSONArray list = new JSONArray();
		int n = 0;
		for (Acct a : ranked(phase(r))) {
			double nw = netWorth(a);
			JSONObject o = new JSONObject();
			o.put("rownum", ++n);
			o.put("customer_no", a.customerNo);
			o.put("net_worth", worth(nw));
			o.put("pl_rate", round((nw - 1) * 100, 2));
			list.add(o);
		}
		return list;
	}

	/** Number of weeks of the phase begun by today. */
	private static int weeks(Phase p) {
		LocalDate last = today().isAfter(p.end) ? p.end : today();
		return (int) Math.min(DAYS / 7, ChronoUnit.DAYS.between(p.start, last) / 7 + 1);
	}

	/** Accounts ranked by their return over week w (1-based): {account, net worth at week end, return %}. */
	private static List<Object[]> weekRanking(Phase p, int w) {
		LocalDate start = p.start.plusDays(7L * (w - 1)), end = start.plusDays(6);
		List<Object[]> rows = new ArrayList<>();
		for (Acct a : p.accts) {
			Map.Entry<LocalDate, Double> last = a.snaps.floorEntry(end);
			if (a.traded && a.state != 4 && last != null && !last.getKey().isBefore(start)) {
				Map.Entry<LocalDate, Double> before = a.snaps.lowerEntry(start);
				double base = before == null ? 1 : before.getValue();
				rows.add(new Object[] { a, last.getValue(), (last.getValue() / base - 1) * 100 });
			}
		}
		rows.sort((x, y) -> Double.compare((Double) y[2], (Double) x[2]));
		return rows;
	}

	private static String weekTitle(Phase p, int w) {
		LocalDate start = p.start.plusDays(7L * (w - 1));
		DateTimeFormatter f = DateTimeFormatter.ofPattern("MM.dd");
		return "第" + w + "周（" + start.format(f) + "-" + start.plusDays(6).format(f) + "）";
	}

	/** One group per begun week, the latest first. */
	private static Object weekRankings(JSONObject r) {
		Phase p = phase(r);
		JSONArray groups = new JSONArray();
		for (int w = weeks(p); w >= 1; w--) {
			JSONArray list = new JSONArray();
			int n = 0;
			for (Object[] row : weekRanking(p, w)) {
				JSONObject o = new JSONObject();
				o.put("rownum", ++n);
				o.put("customer_no", ((Acct) row[0]).customerNo);
				o.put("net_worth", worth((Double) row[1]));
				o.put("pl_rate", money(round((Double) row[2], 2)));
				list.add(o);
			}
			JSONObject g = new JSONObject();
			g.put("title", weekTitle(p, w));
			g.put("list", list);
			groups.add(g);
		}
		return groups;
	}

	private static JSONObject winner(int rank, String customerNo, double rate, String prize) {
		JSONObject o = new JSONObject();
		o.put("rownum", rank);
		o.put("customer_no", customerNo);
		o.put("zf", money(round(rate, 2)));
		o.put("prize", prize);
		return o;
	}

	/** Prize winners: the phase's top three once it has ended, and each finished week's top three. */
	private static Object winning(JSONObject r) {
		Phase p = phase(r);
		JSONArray groups = new JSONArray();
		if (status(p) == 2) {
			JSONArray list = new JSONArray();
			List<Acct> ranked = ranked(p);
			for (int i = 0; i < Math.min(FINAL_PRIZES.length, ranked.size()); i++) {
				list.add(winner(i + 1, ranked.get(i).customerNo, (netWorth(ranked.get(i)) - 1) * 100, FINAL_PRIZES[i]));
			}
			JSONObject g = new JSONObject();
			g.put("title", title(p) + " 总排名");
			g.put("list", list);
			groups.add(g);
		}
		for (int w = weeks(p); w >= 1; w--) {
			if (!p.start.plusDays(7L * w - 1).isBefore(today())) {
				continue; // week not over yet
			}
			JSONArray list = new JSONArray();
			List<Object[]> rows = weekRanking(p, w);
			for (int i = 0; i < Math.min(WEEK_PRIZES.length, rows.size()); i++) {
				list.add(winner(i + 1, ((Acct) rows.get(i)[0]).customerNo, (Double) rows.get(i)[2], WEEK_PRIZES[i]));
			}
			JSONObject g = new JSONObject();
			g.put("title", weekTitle(p, w) + " 周排名");
			g.put("list", list);
			groups.add(g);
		}
		return groups;
	}

	/** Daily snapshots, newest first, with the day's and the total return in %. */
	private static Object netWorthDetails(JSONObject r) throws Fail {
		Acct a = acctOfPhase(r);
		JSONArray list = new JSONArray();
		double prev = 1;
		for (Map.Entry<LocalDate, Double> e : a.snaps.entrySet()) {
			double nw = e.getValue();
			JSONObject o = new JSONObject();
			o.put("calendar_date", e.getKey().format(DAY));
			o.put("net_worth", worth(nw));
			o.put("oneday_rate", round((nw / prev - 1) * 100, 2));
			o.put("total_rate", round((nw - 1) * 100, 2));
			list.add(o);
			prev = nw;
		}
		Collections.reverse(list);
		return list;
	}

	/** Every phase the user entered, the latest first. */
	private static Object rankHis(JSONObject r) {
		String no = r.getString("customer_no");
		JSONArray list = new JSONArray();
		for (int n = currentNo(); n >= 1; n--) {
			Phase p = phases.get(n);
			Acct a = p == null ? null : acct(p, no);
			if (a != null) {
				int rank = ranked(p).indexOf(a) + 1;
				JSONObject o = new JSONObject();
				o.put("phase", p.no);
				o.put("net_worth", round(netWorth(a), 4));
				o.put("ranking", rank == 0 ? null : rank);
				o.put("end_day", endDay(p));
				o.put("activity_day", DAYS);
				o.put("matching_state", state(a));
				list.add(o);
			}
		}
		return list;
	}

	/** Money with thousands separators, as the account figures are shown. */
	private static String amount(double v) {
		return String.format(Locale.US, "%,.2f", v);
	}

	private static String worth(double netWorth) {
		return String.format(Locale.US, "%.4f", netWorth);
	}

	private static double round(double v, int places) {
		double f = Math.pow(10, places);
		return Math.round(v * f) / f;
	}
}
