package com.melreno.quote.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateTool {

	/** @return 今天, yyyyMMdd */
	public static String getDateStringByPattern3() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/** @return 今天, yyyy-MM-dd */
	public static String getDateStringByPattern4() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * 行情时间对应的分时点(yyyyMMddHHmm)。行情时间为 yyyyMMddHHmm 时原样返回;
	 * 带秒(yyyyMMddHHmmss)且秒不为 0 时取下一分钟。无效时间返回 ""。
	 */
	public static String getNextPointMinute(long quotetime) {
		String s = String.valueOf(quotetime);
		if (quotetime <= 0 || s.length() < 12) {
			return "";
		}
		String minute = s.substring(0, 12);
		if (s.length() == 12 || Long.parseLong(s.substring(12)) == 0) {
			return minute;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
			Calendar cal = Calendar.getInstance();
			cal.setTime(f.parse(minute));
			cal.add(Calendar.MINUTE, 1);
			return f.format(cal.getTime());
		} catch (java.text.ParseException e) {
			return "";
		}
	}
}
