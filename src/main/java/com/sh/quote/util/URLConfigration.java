/*
 * Holds quote symbol lists with their display names and builds request URLs for the quote and
 * finance services the app calls. getURL maps an item number to an endpoint. getURLWithCode builds
 * a Yahoo CSV quote request for any symbol string.
 */
package com.sh.quote.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLConfigration {

	/**
	 * Comma-separated symbols: three domestic indices, three overseas indices, then 26 US-listed
	 * stocks.
	 */
	public static final String stocks = "000001.ss,399001.sz,000300.ss,^hsi,^IXIC,^GSPC,"
			+ "bidu.us,sina.us,sohu.us,ntes.us,ncty.us,pwrd.us,ga.us,lton.us,kong.us,"
			+ "ctrp.us,long.us,jobs.us,jrjc.us,edu.us,hmin.us,acts.us,vimc.us,smi.us,sprd.us,utsi.us,"
			+ "asia.us,cntf.us,stp.us,mr.us,VISN.us,AMCN.us,";
	public static final String global_stocks = "^hsi,^IXIC,^GSPC,DIA,^FCHI,^FTSE,^GDAXI,^TWII,^N225,^KS11";
			
	/**
	 * 26 names, one for each .us symbol in stocks, in the same order.
	 */
	public static final String[] stocks_list_name = { "百度",
			"新浪","搜狐",
			"网易", "第九城市", "完美时空", "巨人网络", "灵通网", "空中网", "携程网",
			"e龙", "前程无忧", "金融界", "新东方", "如家", "珠海炬力",
			"中星微", "中芯国际", "展讯", "UT斯达康", "亚信", "德信无线", "无锡尚德",
			"深圳迈瑞", "华视传媒","航美传媒"};

	/**
	 * Display names for the first three symbols in stocks.
	 */
	public static final String[] china_index = {"上证指数","深证成指","沪深300"};
	public static final String[] globle_index = {"恒生指数", "纳斯达克指数", "标普500",
			"道琼斯", "富时100", "法国CAC", "德国DAX", "台湾加权指数", "日经225", "韩国首尔综合",
			"标普500", "标普500", "标普500", "标普500", "标普500", "标普500",
			"标普500"};

	/**
	 * Item 0 requests the full stocks list, 1 the global index list, and 2, 3, 21 and 22 fixed
	 * finance endpoints; any other item returns an empty string. The symbol list is URL-encoded,
	 * so commas become %2C and a caret becomes %5E; for example, ^hsi is sent as %5Ehsi. If
	 * encoding fails, the branch falls through to the empty string.
	 */
	public static String getURL(int item) {
		// globle index
		if (item == 1) {
			try {
				return "http://finance.yahoo.com/d/quotes.csv?s="
						+ URLEncoder.encode(global_stocks,
								"ISO-8859-1") + "&f=nc1l1p4";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else // index and stocks
		if (item == 0) {
			try {
				return "http://finance.yahoo.com/d/quotes.csv?s="
						+ URLEncoder.encode(stocks, "ISO-8859-1") + "&f=nc1l1p4";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (item == 2) {
			// gold index
			return "http://web.juhe.cn:8080/finance/gold/shgold?key=YOUR_JUHE_GOLD_KEY";
		} else if (item == 3) {
			// exchange rates
			return "http://web.juhe.cn:8080/finance/exchange/rmbquot?key=YOUR_JUHE_EXCHANGE_KEY";
		} else if (item == 21) {
			return "http://web.juhe.cn:8080/finance/gold/shfuture?key=YOUR_JUHE_GOLD_KEY";
		} else if (item == 22) {
			return "http://web.juhe.cn:8080/finance/gold/bankgold?key=YOUR_JUHE_GOLD_KEY";
		}
		return "";
	}

	/**
	 * The code may be one symbol or a comma-separated list. It is encoded the same way as in
	 * getURL, and an encoding failure gives an empty string.
	 */
	public static String getURLWithCode(String code) {
		try {
			return "http://finance.yahoo.com/d/quotes.csv?s="
					+ URLEncoder.encode(code, "ISO-8859-1")
					+ "&f=ncl1p4opghjkt1";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
}
