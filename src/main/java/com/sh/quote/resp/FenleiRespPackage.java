/*
 * Decodes a byte buffer of fixed-size quote records into Stock objects. One StructResponse cursor
 * walks the whole buffer, so each field is read in wire order. Every record must share the same
 * layout, or the next record will not line up.
 */
package com.sh.quote.resp;

import com.melreno.quote.bean.Stock;

import java.util.ArrayList;
import java.util.List;

public class FenleiRespPackage {
	public static List<Stock> doResponse(byte[] res) {
		List<Stock> list = new ArrayList<Stock>();
		StructResponse resp = new StructResponse(res);
		int len = res.length;
		// The record count is the length divided by 100 with integer division. A 250-byte buffer
		// yields two records and its last 50 bytes are ignored, and an empty buffer returns an
		// empty list.
		for (int i=0;i<len/100;i++) {
			String stkcode = resp.readString(6);
			int market = resp.readShortEx();
			int zqlb = (int)resp.getIntEx();
			int sftp = (int)resp.readShortEx();
			float jrkp = resp.readFloatxEx();
			float zgcj = resp.readFloatxEx();
			float zdcj = resp.readFloatxEx();
			float zjcj = resp.readFloatxEx();
			double cjsl = resp.readDoubleEx(); 
			double cjje = resp.readDoubleEx();
			float sell1 = resp.readFloatxEx();
			float buy1 = resp.readFloatxEx();
			float zf = resp.readFloatxEx();
			float zd = resp.readFloatxEx();
			float zhenf = resp.readFloatxEx();
			float lb = resp.readFloatxEx();
			float wb = resp.readFloatxEx();
			int wc  = (int)resp.getIntEx(); 
			int xl = (int)resp.getIntEx();  
			int nwp = resp.readShortEx();       //内外盘标志
			// The name is read here, after the flag fields rather than next to the code, so this
			// position must match the sender's layout.
			String stkname = resp.readString(8);
			float zrsp = resp.readFloatxEx();
			int cjlhsxs = (int)resp.getIntEx();       //成交量或手数 
			
			Stock stock = new Stock();
			stock.setZqdm(stkcode);
			stock.setMarket(market);
			stock.setZqlb(zqlb);
			stock.setSftp(sftp);
			stock.setJrkp(jrkp);
			stock.setZgcj(zgcj);
			stock.setZdcj(zdcj);
			stock.setZjcj(zjcj);
			stock.setCjsl(cjsl);
			stock.setCjje(cjje);
			stock.setSj1(sell1);
			stock.setBj1(buy1);
			stock.setZf(zf);
			stock.setZd(zd);
			stock.setZhenf(zhenf);
			stock.setLb(lb);
			stock.setWb(wb);
			stock.setWc(wc);
			stock.setXl(xl);
			stock.setNwp(nwp);
			stock.setZqjc(stkname);
			stock.setZrsp(zrsp);
			stock.setCjlhsxs(cjlhsxs);
			list.add(stock);
		}
		return list;
	}
}
