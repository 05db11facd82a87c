package com.melreno.quote.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 图表计算用的算术工具
 */
public class Arith {

	/**
	 * 除法, 结果四舍五入保留 scale 位小数
	 */
	public static double div(double v1, double v2, int scale) {
		double r = v1 / v2;
		if (Double.isNaN(r) || Double.isInfinite(r)) {
			return r;
		}
		return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
	}

	public static double max(double a, double b) {
		return Math.max(a, b);
	}

	public static double max(double a, double b, double c) {
		return Math.max(Math.max(a, b), c);
	}

	public static double max(double a, double b, double c, double d) {
		return Math.max(Math.max(a, b), Math.max(c, d));
	}

	public static float max(float a, float b, float c) {
		return Math.max(Math.max(a, b), c);
	}

	public static double min(double a, double b) {
		return Math.min(a, b);
	}

	public static double min(double a, double b, double c) {
		return Math.min(Math.min(a, b), c);
	}

	public static double min(double a, double b, double c, double d) {
		return Math.min(Math.min(a, b), Math.min(c, d));
	}

	public static float min(float a, float b) {
		return Math.min(a, b);
	}

	public static float min(float a, float b, float c) {
		return Math.min(Math.min(a, b), c);
	}
}
