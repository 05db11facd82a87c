/*
 * Decodes K-line bars from fixed 40-byte records into StockIndicator objects, reading each field
 * in turn from one StructResponse cursor after logging the buffer size.
 */
package com.sh.quote.resp;

import com.melreno.quote.bean.StockIndicator;
import com.melreno.quote.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class KlineRespPackage {
	public static List<StockIndicator> doResponse(byte[] res) {
		List<StockIndicator> list = new ArrayList<StockIndicator>();
		StructResponse resp = new StructResponse(res);
		LogUtil.e(res.length+">>>>>>>>>>>>>");
		int len = res.length;
		for (int i=0;i<len/40;i++){
			int xh = (int)resp.getIntEx();
			long quotetime = resp.getIntEx();
			float kpj = resp.readFloatxEx();
			float zgj = resp.readFloatxEx();
			float zdj = resp.readFloatxEx();
			float spj = resp.readFloatxEx();
			double cjsl = resp.readDoubleEx();
			double cjje = resp.readDoubleEx();
			
			StockIndicator stock = new StockIndicator();
			stock.setId(xh);
			stock.setDatetime(quotetime);
			stock.setOpen(kpj);
			stock.setHigh(zgj);
			stock.setLow(zdj);
			stock.setClose(spj);
			// Volume is multiplied by 100 before it is stored, so a wire value of 12.5 becomes
			// 1250, while the amount is stored unscaled.
			stock.setVol(cjsl*100);
			stock.setAmt(cjje);
			list.add(stock);
		}
		return list;
	}
}
