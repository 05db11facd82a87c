package com.melreno.quote.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class SocketLogicUtil {
	private static final NumberFormat deatailnf = new DecimalFormat("###0.00");
	private static final int MN_SH_MARKET = 1;
	private static final int Buy = 1;
	
	private static double shmiss = 0.003;
	private static double szmiss = 0.003;
	
	/**
	 * Classifies by code prefix: 1 for Shanghai, 0 for Shenzhen, 5 for anything else.
	 */
	private static int getPlateInfo(String code) {
		if (code.startsWith("600") || code.startsWith("601")
				|| code.startsWith("603") || code.startsWith("730")) {
			return 1;
		} else if (code.startsWith("000") || code.startsWith("001")
				|| code.startsWith("002") || code.startsWith("300")
				|| code.startsWith("399")) {
			return 0;
		} else {
			return 5;
		}
	}

	private static double getMimicFee(int market, String code, long num, double price, int buySell) {
		double stockFeeRate = 0;
		// Both rates are currently 0.003, so the market choice does not change the commission.
		if (getPlateInfo(code) == MN_SH_MARKET) {
			stockFeeRate = shmiss;
		} else {
			stockFeeRate = szmiss;
		}
		System.out.println("commission : " + stockFeeRate);

		double stockCommission = 0;
		double stockDuty = 0;
		double conversionFee = 0;

		int symbolType = 0;

		// Commission with a minimum of 5
		switch (symbolType) {
			case 0:
			case 1:
				stockCommission = DoubleUtil.mul(DoubleUtil.mul(price, num), stockFeeRate);
				if(stockCommission < 5){
					stockCommission = 5;
				}
				break;
		}

		// Shanghai charges a transfer fee per started 100 shares; selling also pays stamp duty
		if (Buy == buySell) {
			if (market == MN_SH_MARKET && symbolType == 0) {
				// Example: 250 shares give 3 lots, so the fee is 0.18.
				conversionFee = (num / 100 + (num % 100 > 0 ? 1 : 0))
						* 0.06;
			}
		} else {
			if (symbolType == 0) {
				if (market == MN_SH_MARKET) {
					conversionFee = (num / 100 + (num % 100 > 0 ? 1 : 0))
							* 0.06;
				}

				// Stamp duty is 0.1% of the trade value, charged on sells only.
				stockDuty = DoubleUtil.mul(DoubleUtil.mul(price, num), 0.001);
			}
		}

		// The total is rounded to two decimals.
		return Double.valueOf(deatailnf.format(DoubleUtil.add(stockCommission, stockDuty, conversionFee)));
	}
	
	/**
	 * Returns num when the fee plus the trade value fits within money. Otherwise it steps down
	 * by 100 shares until the order fits, returning 0 when no lot fits.
	 */
	public static long numCanBuy(int market, String code, long num, double price, int buySell, double money) {
		double fee = getMimicFee(market, code, num, price, buySell);
		
		double tmp = fee + num * price;
		if (tmp > money) {
			return num > 100 ? numCanBuy(market, code, num-100, price, buySell, money) : 0;
		}
		return num;
	}
	
}
