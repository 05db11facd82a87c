package com.melreno.quote.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 金额、比例的小数格式化
 */
public class HNDecimalUtil {

	/** 保留两位小数(四舍五入) */
	public static String keepTwoDecimal(double value) {
		return format("0.00", value, RoundingMode.HALF_UP);
	}

	/** 保留三位小数(四舍五入) */
	public static String keepThreeDecimal(double value) {
		return format("0.000", value, RoundingMode.HALF_UP);
	}

	/** 保留四位小数(直接截断) */
	public static String keepFourDecimal(double value) {
		return format("0.0000", value, RoundingMode.DOWN);
	}

	/** 保留四位小数(四舍五入) */
	public static String keepFourDecimalRound(double value) {
		return format("0.0000", value, RoundingMode.HALF_UP);
	}

	/** 金额格式: 千分位, 两位小数, 如 1,234,567.89 */
	public static String trans2CurrencyFormat(double value) {
		return format("#,##0.00", value, RoundingMode.HALF_UP);
	}

	/** 金额格式: 千分位, 一位小数, 如 1,234,567.9 */
	public static String trans2CurrencyFormatOneDecimal(double value) {
		return format("#,##0.0", value, RoundingMode.HALF_UP);
	}

	private static String format(String pattern, double value, RoundingMode mode) {
		DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
		df.setRoundingMode(mode);
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return df.format(0);
		}
		// 先转成十进制字符串, 避免二进制误差影响舍入(如 1.005)
		return df.format(new BigDecimal(Double.toString(value)));
	}
}
