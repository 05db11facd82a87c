package com.melreno.quote.util;

import java.util.List;

import com.melreno.quote.bean.StockIndicator;

/**
 * 分时数据统计。分时的成交量、成交额是当日累计值, 每分钟的量是与上一分钟之差。
 */
public class TickUtil {

	/** @return 单分钟最大成交量 */
	public static double gethighVolume(List<StockIndicator> list) {
		double max = 0, prev = 0;
		for (StockIndicator si : list) {
			max = Math.max(max, si.getVol() - prev);
			prev = si.getVol();
		}
		return max;
	}

	/** @return 单分钟最大成交额 */
	public static double gethighAmount(List<StockIndicator> list) {
		double max = 0, prev = 0;
		for (StockIndicator si : list) {
			max = Math.max(max, si.getAmt() - prev);
			prev = si.getAmt();
		}
		return max;
	}

	/** @return 前 len 个点的最高价, 没有时为 0 */
	public static float gethighPrice(List<StockIndicator> list, int len) {
		float max = 0;
		for (int i = 0; i < len && i < list.size(); i++) {
			max = Math.max(max, list.get(i).getNowprice());
		}
		return max;
	}

	/** @return 前 len 个点的最低价(忽略 0), 没有时为 Float.MAX_VALUE */
	public static float getlowPrice(List<StockIndicator> list, int len) {
		float min = Float.MAX_VALUE;
		for (int i = 0; i < len && i < list.size(); i++) {
			float p = list.get(i).getNowprice();
			if (p > 0) {
				min = Math.min(min, p);
			}
		}
		return min;
	}

	/** @return 前 len 个点领先指标的最高值, 没有时为 0 */
	public static float getIndexhighPrice(List<StockIndicator> list, int len) {
		float max = 0;
		for (int i = 0; i < len && i < list.size(); i++) {
			max = Math.max(max, list.get(i).getLeadIndex());
		}
		return max;
	}

	/** @return 前 len 个点领先指标的最低值(忽略 0), 没有时为 Float.MAX_VALUE */
	public static float getIndexlowPrice(List<StockIndicator> list, int len) {
		float min = Float.MAX_VALUE;
		for (int i = 0; i < len && i < list.size(); i++) {
			float p = list.get(i).getLeadIndex();
			if (p > 0) {
				min = Math.min(min, p);
			}
		}
		return min;
	}
}
