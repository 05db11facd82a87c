package com.melreno.quote.util;

import java.util.Locale;

/**
 * 行情数字格式化(四舍五入, 无千分位, 可直接 parse)
 */
public class DecimalUtil {

	/** 保留两位小数 */
	public static String dataDoubleFormation(double value) {
		return decDigits(value, 2);
	}

	/** 保留 digits 位小数 */
	public static String decDigits(double value, int digits) {
		return String.format(Locale.US, "%." + digits + "f", value);
	}
}
