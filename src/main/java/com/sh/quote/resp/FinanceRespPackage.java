/*
 * Decodes fixed-size financial records into either Stock objects or string arrays. Both methods
 * read the same field order through one StructResponse cursor, so any layout change must be made
 * in both.
 */
package com.sh.quote.resp;

import com.melreno.quote.bean.Stock;

import java.util.ArrayList;
import java.util.List;

public class FinanceRespPackage {
	public static List<Stock> doResponse(byte[] res) {
		List<Stock> list = new ArrayList<Stock>();
		StructResponse resp = new StructResponse(res);
		int len = res.length;
		// This assumes 30-byte records, and integer division drops any trailing partial record.
		for (int i=0;i<len/30;i++) {
			String stkcode = resp.readString(6);
			int market = resp.readShortEx();
			double ltsz = resp.readDoubleEx();
			double zsz = resp.readDoubleEx();
			float mgsy = resp.readFloatxEx();
			int syjd = resp.readShortEx();
			Stock stock = new Stock();
			stock.setZqdm(stkcode);
			stock.setMarket(market);
			stock.setMgsy(mgsy);
			stock.setSyjd(syjd);
			stock.setLtgb(zsz);
			stock.setZgb(ltsz);
			list.add(stock);
		}
		return list;
	}
	
	public static List<String[]> doResponse2(byte[] res) {
		List<String[]> list = new ArrayList<String[]>();
		StructResponse resp = new StructResponse(res);
		int len = res.length;
		for (int i=0;i<len/30;i++) {
			String stkcode = resp.readString(6);
			int market = resp.readShortEx();
			double ltsz = resp.readDoubleEx();
			double zsz = resp.readDoubleEx();
			float mgsy = resp.readFloatxEx();
			int syjd = resp.readShortEx();
			// Array positions follow the read order: code, market, ltsz, zsz, mgsy, syjd, each
			// converted with String.valueOf.
			String[] s = {stkcode,String.valueOf(market),String.valueOf(ltsz),String.valueOf(zsz),String.valueOf(mgsy),String.valueOf(syjd)};
			list.add(s);
		}
		return list;
	}
}
