// Part of the replacement server (stand-in for the real quote server): the one simulated market shared by the
// quote socket server and the REST server. It simulates one trading day (today, or the last weekday at a
// weekend) on the Asia/Shanghai clock: 09:30-11:30 and 13:00-15:00, frozen at the close afterwards.
package server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Market {
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	/** Session seconds: 0 at 09:30, 7200 at 11:30 and through the lunch break, 14400 at 15:00. */
	static final int SESSION_END = 14400;
	static final long SEED = 20160817L;
	/** Past trading days kept as daily history (about ten years, enough for 100 month bars). */
	static final int HISTORY_DAYS = 2600;

	private static Market instance;

	/** The simulated trading day. */
	final LocalDate day;
	final int dayNumber; // yyyyMMdd
	private final List<Security> securities = new ArrayList<Security>();

	public static synchronized Market get() {
		if (instance == null) {
			instance = new Market();
		}
		return instance;
	}

	private Market() {
		LocalDate d = ZonedDateTime.now(ZONE).toLocalDate();
		while (!isWeekday(d)) {
			d = d.minusDays(1);
		}
		day = d;
		dayNumber = toNumber(d);
		int[] past = new int[HISTORY_DAYS];
		LocalDate p = d;
		for (int i = HISTORY_DAYS - 1; i >= 0; i--) {
			do {
				p = p.minusDays(1);
			} while (!isWeekday(p));
			past[i] = toNumber(p);
		}
		Object[][] table = {
				// code, name, pinyin, market, type, base price, total shares, float ratio, annual EPS
				{ "000001", "上证指数", "SZZS", 1, 7, 3050.0, 0.0, 0.0, 0.0 },
				{ "399001", "深证成指", "SZCZ", 0, 16, 9800.0, 0.0, 0.0, 0.0 },
				{ "399006", "创业板指", "CYBZ", 0, 16, 1900.0, 0.0, 0.0, 0.0 },
				{ "600000", "浦发银行", "PFYH", 1, 1, 8.5, 2.94e10, 1.0, 1.25 },
				{ "600036", "招商银行", "ZSYH", 1, 1, 33.0, 2.52e10, 0.82, 5.6 },
				{ "600519", "贵州茅台", "GZMT", 1, 1, 1650.0, 1.256e9, 1.0, 60.0 },
				{ "601318", "中国平安", "ZGPA", 1, 1, 45.0, 1.82e10, 0.59, 4.7 },
				{ "600028", "中国石化", "ZGSH", 1, 1, 6.2, 1.21e11, 0.79, 0.57 },
				{ "601398", "工商银行", "GSYH", 1, 1, 5.3, 3.56e11, 0.76, 1.0 },
				{ "600030", "中信证券", "ZXZQ", 1, 1, 21.0, 1.48e10, 0.82, 1.4 },
				{ "600104", "上汽集团", "SQJT", 1, 1, 14.0, 1.17e10, 1.0, 1.2 },
				{ "600276", "恒瑞医药", "HRYY", 1, 1, 45.0, 6.38e9, 1.0, 0.68 },
				{ "601857", "中国石油", "ZGSY", 1, 1, 7.8, 1.83e11, 0.88, 0.87 },
				{ "600887", "伊利股份", "YLGF", 1, 1, 28.0, 6.37e9, 1.0, 1.6 },
				{ "601988", "中国银行", "ZGYH", 1, 1, 4.1, 2.94e11, 0.7, 0.73 },
				{ "000001", "平安银行", "PAYH", 0, 11, 11.0, 1.94e10, 1.0, 2.3 },
				{ "000002", "万科A", "WKA", 0, 11, 9.0, 1.19e10, 0.84, -0.5 },
				{ "000651", "格力电器", "GLDQ", 0, 11, 38.0, 5.63e9, 0.98, 4.6 },
				{ "000333", "美的集团", "MDJT", 0, 11, 62.0, 7.0e9, 0.96, 4.9 },
				{ "000858", "五粮液", "WLY", 0, 11, 150.0, 3.88e9, 1.0, 7.8 },
				{ "000725", "京东方A", "JDFA", 0, 11, 4.2, 3.76e10, 0.96, 0.13 },
				{ "000063", "中兴通讯", "ZXTX", 0, 11, 30.0, 4.78e9, 0.84, 1.9 },
				{ "000776", "广发证券", "GFZQ", 0, 11, 15.0, 7.6e9, 0.77, 0.9 },
				{ "002415", "海康威视", "HKWS", 0, 31, 32.0, 9.33e9, 0.95, 1.5 },
				{ "002594", "比亚迪", "BYD", 0, 31, 250.0, 2.91e9, 0.4, 10.3 },
				{ "002304", "洋河股份", "YHGF", 0, 31, 100.0, 1.5e9, 1.0, 6.7 },
				{ "002142", "宁波银行", "NBYH", 0, 31, 24.0, 6.6e9, 0.99, 3.9 },
				{ "002230", "科大讯飞", "KDXF", 0, 31, 45.0, 2.31e9, 0.9, 0.2 },
				{ "002475", "立讯精密", "LXJM", 0, 31, 30.0, 7.2e9, 0.99, 1.5 },
				{ "300750", "宁德时代", "NDSD", 0, 34, 190.0, 4.4e9, 0.86, 10.0 },
				{ "300059", "东方财富", "DFCF", 0, 34, 15.0, 1.58e10, 0.87, 0.52 },
				{ "300015", "爱尔眼科", "AEYK", 0, 34, 13.0, 9.3e9, 0.86, 0.36 },
				{ "300124", "汇川技术", "HCJS", 0, 34, 55.0, 2.67e9, 0.9, 1.8 },
				{ "300760", "迈瑞医疗", "MRYL", 0, 34, 280.0, 1.21e9, 0.5, 9.6 },
				{ "300122", "智飞生物", "ZFSW", 0, 34, 30.0, 2.39e9, 0.6, 1.7 } };
		for (Object[] row : table) {
			String code = (String) row[0];
			int market = (Integer) row[3];
			long seed = SEED * 31 + dayNumber;
			seed = seed * 31 + code.hashCode();
			seed = seed * 31 + market;
			securities.add(new Security(this, code, (String) row[1], (String) row[2], market, (Integer) row[4],
					(Double) row[5], (Double) row[6], (Double) row[7], (Double) row[8], seed, past));
		}
	}

	/** Indices and stocks; the list is filled once by the constructor. */
	public List<Security> all() {
		return Collections.unmodifiableList(securities);
	}

	/** market as the app's HNStockBean.market: 1 SH, 0 SZ (2 is taken as SZ too); null if unknown. */
	public Security find(String code, int market) {
		int m = market == 2 ? 0 : market;
		for (Security s : securities) {
			if (s.code.equals(code) && s.market == m) {
				return s;
			}
		}
		return null;
	}

	/** First match by code, null if unknown. */
	public Security find(String code) {
		for (Security s : securities) {
			if (s.code.equals(code)) {
				return s;
			}
		}
		return null;
	}

	/** Seconds into the session now: -1 before the open, SESSION_END after the close. */
	int sessionSecond() {
		ZonedDateTime now = ZonedDateTime.now(ZONE);
		LocalDate d = now.toLocalDate();
		if (d.isAfter(day)) {
			return SESSION_END;
		}
		int t = now.toLocalTime().toSecondOfDay();
		if (t < 34200) { // 09:30
			return -1;
		}
		if (t < 41400) { // 11:30
			return t - 34200;
		}
		if (t < 46800) { // 13:00
			return 7200;
		}
		if (t < 54000) { // 15:00
			return 7200 + t - 46800;
		}
		return SESSION_END;
	}

	/** Clock time of session second s as yyyyMMddHHmm on the trading day. */
	long quoteTime(int s) {
		int minutes;
		if (s < 0) {
			minutes = 9 * 60 + 30;
		} else if (s <= 7200) {
			minutes = 9 * 60 + 30 + s / 60;
		} else {
			minutes = 13 * 60 + (s - 7200) / 60;
		}
		return dayNumber * 10000L + (minutes / 60) * 100 + minutes % 60;
	}

	/** Reporting quarters covered by the finance figures on the trading day (1..4). */
	int quarters() {
		int q = (day.getMonthValue() - 1) / 3;
		return q == 0 ? 4 : q;
	}

	static boolean isWeekday(LocalDate d) {
		return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
	}

	static int toNumber(LocalDate d) {
		return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
	}
}
