package com.melreno.quote.util;

/**
 * 证券代码规则
 */
public class NameRule {

	/**
	 * 是否指数: 沪市(market 1)的 000xxx, 深市(market 0 或 2)的 399xxx
	 */
	public static boolean isIndex(String code, byte market) {
		if (code == null) {
			return false;
		}
		if (market == 1) {
			return code.startsWith("000");
		}
		if (market == 0 || market == 2) {
			return code.startsWith("399");
		}
		return false;
	}
}
