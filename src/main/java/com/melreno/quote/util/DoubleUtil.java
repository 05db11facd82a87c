package com.melreno.quote.util;

import java.math.BigDecimal;

/**
 * 精确的 double 运算(BigDecimal)
 */
public class DoubleUtil {

	public static double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double add(double v1, double v2, double v3) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2)))
				.add(new BigDecimal(Double.toString(v3))).doubleValue();
	}
}
