package com.melreno.quote.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 行情显示工具
 */
public class Utils {

	/** dataFormation 的格式码: 百分比(值为小数, 显示为 xx.xx%) */
	public static final int FORMAT_PERCENT = 6;

	/**
	 * 行情数值格式化, 不带千分位(结果可以 Float.parseFloat)。
	 *
	 * @param digit 小数位格式码: 1 为两位小数(股票价格), 2 为三位小数, 即 digit + 1 位;
	 *              6 表示百分比, 把小数乘以 100 后保留两位并加 "%"
	 */
	public static String dataFormation(double value, int digit) {
		if (digit == FORMAT_PERCENT) {
			return DecimalUtil.decDigits(value * 100, 2) + "%";
		}
		return DecimalUtil.decDigits(value, digit < 1 ? 2 : digit + 1);
	}

	/**
	 * 数量/金额格式化: 不足一万显示整数, 万以上以 "万" 为单位, 亿以上以 "亿" 为单位。
	 *
	 * @param twoDecimals true 时单位数值保留两位小数, false 时保留一位(图表里位置较窄)
	 */
	public static String getAmountFormat(double num, boolean twoDecimals) {
		int decimals = twoDecimals ? 2 : 1;
		double abs = Math.abs(num);
		if (abs >= 100000000d) {
			return DecimalUtil.decDigits(num / 100000000d, decimals) + "亿";
		}
		if (abs >= 10000d) {
			return DecimalUtil.decDigits(num / 10000d, decimals) + "万";
		}
		return String.format(Locale.US, "%d", Math.round(num));
	}

	/** 财务数据可能没有(null), 此时显示 "--" */
	public static String getAmountFormat(Double num, boolean twoDecimals) {
		return num == null ? "--" : getAmountFormat(num.doubleValue(), twoDecimals);
	}

	/**
	 * @return 分时点时间 yyyyMMddHHmm, 与分时数据的 datetime 相同
	 */
	public static String format(Calendar cal) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
		f.setTimeZone(cal.getTimeZone());
		return f.format(cal.getTime());
	}

	/**
	 * 成交量系数: 成交额 / (成交量 * 系数) = 均价。行情里成交量以股为单位, 所以都是 1。
	 */
	public static int getCoefficient(int stocktype) {
		return 1;
	}

	/**
	 * @return 最小价格变动单位: 场内基金(5, 15, 35) 0.001, 其余 0.01
	 */
	public static double getDigitNumber(int stocktype) {
		if (stocktype == 5 || stocktype == 15 || stocktype == 35) {
			return 0.001;
		}
		return 0.01;
	}

	/** 是否分钟 K 线(周期名含 "min") */
	public static boolean isMinuteKline(String period) {
		return period != null && period.toLowerCase(Locale.US).contains("min");
	}
}
