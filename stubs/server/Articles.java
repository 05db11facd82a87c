// Part of the replacement server standing in for the app's backend: articles (type 1 notices, type 2 news),
// their detail, hiding, read marks and likes. A few articles are seeded at start, dated from the start day.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static server.RestServer.fail;
import static server.RestServer.ok;

final class Articles {

	private static final class Article {
		String id, title, summary, author, content, time;
		int type;
		boolean hidden;
		final Set<String> readers = new HashSet<>();
		final Set<String> likers = new HashSet<>();
	}

	private static final List<Article> articles = new ArrayList<>();

	private Articles() {
	}

	static void register() {
		add(1, 3, "模拟炒股大赛开赛公告", "大赛面向全体注册用户开放，报名即送模拟资金。",
				"<p>模拟炒股大赛现已开放报名。</p><p>报名成功后系统为您开设模拟交易账户，初始资金80万元，按总资产净值排名。</p>");
		add(1, 1, "交易规则说明", "模拟交易采用T+1制度，涨跌幅限制为10%。",
				"<p>交易时间：周一至周五 9:30-11:30，13:00-15:00。</p><p>买入数量须为100股的整数倍，当日买入的股票下一交易日方可卖出。</p>"
						+ "<p>佣金0.3%（最低5元），卖出另收印花税0.1%。</p>");
		add(2, 2, "新手入门：如何添加自选股", "在个股详情页点击“添加自选”即可。",
				"<p>在行情页搜索股票代码或拼音首字母，进入个股详情后点击“添加自选”。</p><p>自选股列表会显示关注时的价格与当前价格。</p>");
		add(2, 0, "风险提示：理性投资", "模拟盘收益不代表实盘表现。",
				"<p>本大赛使用模拟行情与模拟资金，成绩仅供学习交流。</p><p>股市有风险，投资需谨慎。</p>");
		RestServer.route("/rest/app/article/listByType", Articles::list);
		RestServer.route("/rest/app/article/detail", Articles::detail);
		RestServer.route("/rest/newspush/delAll", Articles::hide);
		RestServer.route("/rest/newspush/setRead", Articles::setRead);
		RestServer.route("/rest/newspush/addGoodAmount", Articles::like);
	}

	private static void add(int type, int daysAgo, String title, String summary, String content) {
		Article a = new Article();
		a.id = String.valueOf(articles.size() + 1);
		a.type = type;
		a.title = title;
		a.summary = summary;
		a.author = "大赛组委会";
		a.content = content;
		a.time = ZonedDateTime.now(Market.ZONE).minusDays(daysAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		articles.add(a);
	}

	private static Article find(String id) {
		for (Article a : articles) {
			if (a.id.equals(id) && !a.hidden) {
				return a;
			}
		}
		return null;
	}

	private static synchronized Object list(JSONObject r) {
		String type = r.getString("type");
		List<Article> found = new ArrayList<>();
		for (Article a : articles) {
			if (!a.hidden && String.valueOf(a.type).equals(type)) {
				found.add(a);
			}
		}
		found.sort((x, y) -> y.time.compareTo(x.time));
		JSONArray data = new JSONArray();
		for (Article a : found) {
			JSONObject o = new JSONObject();
			o.put("id", a.id);
			o.put("short_title", a.title);
			o.put("centre_tip", a.summary);
			o.put("publish_time", a.time);
			data.add(o);
		}
		return ok(data);
	}

	private static synchronized Object detail(JSONObject r) {
		Article a = find(r.getString("id"));
		if (a == null) {
			return fail("文章不存在或已删除");
		}
		JSONObject d = new JSONObject();
		d.put("title", a.title);
		d.put("author", a.author);
		d.put("last_modify_time", a.time);
		d.put("content", a.content);
		return ok(d);
	}

	/** {id:[...]} names no user, so the articles are hidden for everyone. */
	private static synchronized Object hide(JSONObject r) {
		Object ids = r.get("id");
		List<Object> list = new ArrayList<>();
		if (ids instanceof JSONArray) {
			list.addAll((JSONArray) ids);
		} else if (ids != null) {
			list.add(ids);
		}
		for (Object id : list) {
			Article a = find(String.valueOf(id));
			if (a != null) {
				a.hidden = true;
			}
		}
		return ok(null);
	}

	private static synchronized Object setRead(JSONObject r) {
		Article a = find(r.getString("id"));
		if (a == null) {
			return fail("文章不存在或已删除");
		}
		a.readers.add(r.getString("customer_no"));
		return ok(null);
	}

	/** data 0 = liked now, 1 = liked before. */
	private static synchronized Object like(JSONObject r) {
		Article a = find(r.getString("article_id"));
		if (a == null) {
			return fail("文章不存在或已删除");
		}
		return ok(a.likers.add(r.getString("customer_no")) ? 0 : 1);
	}
}
