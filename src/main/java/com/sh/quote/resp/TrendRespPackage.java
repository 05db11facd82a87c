/*
 * Decodes a body of fixed 36-byte records into one StockIndicator per record, reading every field
 * big-endian through the Ex readers of StructResponse.
 */
package com.sh.quote.resp;

import com.melreno.quote.bean.StockIndicator;

import java.util.ArrayList;
import java.util.List;

public class TrendRespPackage {
	public static List<StockIndicator> doResponse(byte[] body)
	{
		List<StockIndicator> list = new ArrayList<StockIndicator>();
		StructResponse resp = new StructResponse(body);
		
		int len = body.length;
		// Each record is 8 time bytes plus 4 + 4 + 8 + 8 + 4; a trailing partial record is
		// ignored.
		for (int i = 0; i < len / 36; i++)
		{
			long quotetime = resp.readInt8Ex();
			float zs = resp.readFloatxEx();
			float xj = resp.readFloatxEx();
			double cjsl = resp.readDoubleEx();
			double cjje = resp.readDoubleEx();
			float lxzb = resp.readFloatxEx();
			
			StockIndicator stock = new StockIndicator();
			stock.setDatetime(quotetime);
			stock.setClose(zs);
			stock.setNowprice(xj);
			stock.setVol(cjsl);
			stock.setAmt(cjje);
			stock.setLeadIndex(lxzb);
			
			list.add(stock);
		}
		
		return list;
	}
}
