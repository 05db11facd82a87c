/*
 * Decodes one real-time quote snapshot from a byte buffer into a RealTime object. Every field is
 * pulled in strict sequence from a single StructResponse cursor, so the order of the local
 * variables here is the wire layout. The setter calls that follow can run in any order. Nothing
 * here checks the buffer length before reading.
 */
package com.sh.quote.resp;

import com.melreno.quote.bean.RealTime;

public class RealTimeRespPackage {
	public static RealTime doResponse(byte[] res) {
		// The result object is created first but filled only at the end, after every read has
		// completed.
		RealTime r = new RealTime();
		StructResponse resp = new StructResponse(res);
		// Both timestamps are kept as long, with no narrowing, unlike the int casts used on most
		// getIntEx reads below.
		long quotetime = resp.readInt8Ex();
		long sczxsj =resp.readInt8Ex();
		String stkcode = resp.readString(6);
		int market = resp.readShortEx();
		int sftp = resp.readShortEx();
		float jrkp = resp.readFloatxEx();
		float zgcj = resp.readFloatxEx();
		float zdcj = resp.readFloatxEx();
		float zjcj = resp.readFloatxEx();
		float zrsp = resp.readFloatxEx();
		double cjsl = resp.readDoubleEx();
		double cjje = resp.readDoubleEx();
		// Ask levels come deepest first, from sell5 down to sell1, each price followed by its
		// quantity. Bids then run from buy1 to buy5, so the two sides are read in opposite depth
		// order.
		float sell5 = resp.readFloatxEx();
		int selln5 = (int)resp.getIntEx();
		float sell4 = resp.readFloatxEx();
		int selln4 = (int)resp.getIntEx();
		float sell3 = resp.readFloatxEx();
		int selln3 = (int)resp.getIntEx();
		float sell2 = resp.readFloatxEx();
		int selln2 = (int)resp.getIntEx();
		float sell1 = resp.readFloatxEx();
		int selln1= (int)resp.getIntEx();
		float buy1 = resp.readFloatxEx();
		int buyn1 = (int)resp.getIntEx();
		float buy2 = resp.readFloatxEx();
		int buyn2 = (int)resp.getIntEx();
		float buy3 = resp.readFloatxEx();
		int buyn3 = (int)resp.getIntEx();
		float buy4 = resp.readFloatxEx();
		int buyn4 = (int)resp.getIntEx();
		float buy5 = resp.readFloatxEx();
		int buyn5 = (int)resp.getIntEx();
		float zf = resp.readFloatxEx();
		float zd = resp.readFloatxEx();
		float ztj = resp.readFloatxEx();
		float dtj = resp.readFloatxEx();
		int xl = (int)resp.getIntEx();
		int sjmbjxl = (int)resp.getIntEx();
		float xe = resp.readFloatxEx();
		float zhenf = resp.readFloatxEx();
		float lb = resp.readFloatxEx();
		float wb = resp.readFloatxEx();
		int wc  = (int)resp.getIntEx();
		// This flag is read with the short reader between int fields, and switching it to another
		// reader would shift every later field.
		int nwp = resp.readShortEx();       //内外盘标志
		int nps = (int)resp.getIntEx(); 
		int wps = (int)resp.getIntEx(); 
		int sfsp = resp.readShortEx(); 
		int mxzxid = (int)resp.getIntEx(); 
		float lxzb = resp.readFloatxEx(); 
		// The name is read with length 8 in the middle of the record, right after the
		// leading-index float.
		String stkname = resp.readString(8); 
		int zqlb = (int)resp.getIntEx(); 
		int cjlhsxs = (int)resp.getIntEx(); 
		double agcjje = resp.readDoubleEx(); 	 //A股成交金额 
		double bgcjje = resp.readDoubleEx();  	 //B股成交金额 
		double jjcjje = resp.readDoubleEx();  	 //基金成交金额 
		double qzcjje = resp.readDoubleEx();  	 //权证成交金额 
		double zqcjje = resp.readDoubleEx();  	 //债券成交金额 
		double gzcjje = resp.readDoubleEx();  	 //国债成交金额 
		
		// The overall rise, flat and fall counts are read before the per-category counts but set
		// last, so only this read sequence, not the setter order, must track the layout.
		int szjs = (int)resp.getIntEx(); 	 //上涨家数 
		int pjsj = (int)resp.getIntEx(); 	 //平盘家数 
		int xdjs = (int)resp.getIntEx(); 	 //下跌家数 

		int agszjs = (int)resp.getIntEx(); 	//A股上涨家数 
		int agppjs = (int)resp.getIntEx(); 	//A股平盘家数 
		int agxdjs = (int)resp.getIntEx(); 	//A股下跌家数 

				
		int bgszjs = (int)resp.getIntEx();	 //B股上涨家数 
		int bgppjs = (int)resp.getIntEx();	 //B股平盘家数 
		int bgxdjs = (int)resp.getIntEx();	 //B股下跌家数 
		
		int jjszjs = (int)resp.getIntEx();	 //基金上涨家数 
		int jjppjs = (int)resp.getIntEx();	 //基金平盘家数 
		int jjxdjs = (int)resp.getIntEx();	 //基金下跌家数 
		
		int zxbszjs = (int)resp.getIntEx();	 //中小板上涨家数 
		int zxbppjs = (int)resp.getIntEx();	 //中小板平盘家数 
		int zxbxdjs = (int)resp.getIntEx();	 //中小板下跌家数 
		
		int cybszjs = (int)resp.getIntEx();	 //创业板上涨家数 
		int cybppjs = (int)resp.getIntEx();	 //创业板平盘家数	
		int cybxdjs = (int)resp.getIntEx();	 //创业板下跌家数		
		
		r.setQuoetime(quotetime);
		r.setLasttime(sczxsj);
		r.setStockcode(stkcode);
		r.setMarket(market);
		r.setTp(sftp);
		r.setOpen(jrkp);
		r.setHigh(zgcj);
		r.setLow(zdcj);
		r.setLasted(zjcj);
		r.setClose(zrsp);
		r.setCjsl(cjsl);
		r.setCjje(cjje);
		// Vol and Amt get int-truncated copies of the double volume and amount, so 1234.9 becomes
		// 1234, while setCjsl and setCjje keep the full values.
		r.setVol((int)cjsl);
		r.setAmt((int)cjje);
		r.setSp5(sell5);
		r.setSs5(selln5);
		r.setSp4(sell4);
		r.setSs4(selln4);
		r.setSp3(sell3);
		r.setSs3(selln3);
		r.setSp2(sell2);
		r.setSs2(selln2);
		r.setSp1(sell1);
		r.setSs1(selln1);
		r.setBp1(buy1);
		r.setBs1(buyn1);
		r.setBp2(buy2);
		r.setBs2(buyn2);
		r.setBp3(buy3);
		r.setBs3(buyn3);
		r.setBp4(buy4);
		r.setBs4(buyn4);
		r.setBp5(buy5);
		r.setBs5(buyn5);
		r.setZf(zf);
		r.setZd(zd);
		r.setHightop(ztj);
		r.setLowbottom(dtj);
		r.setCurrentvol(xl);
		r.setActualvol(sjmbjxl);
		r.setCurrentAmt(xe);
		r.setZhenf(zhenf);
		r.setLb(lb);
		r.setWb(wb);
		r.setWc(wc);
		r.setNwp(nwp);
		r.setNpnum(nps);
		r.setWpnum(wps);
		r.setSp(sfsp);
		r.setMxid(mxzxid);
		r.setLeadingindex(lxzb);
		r.setStockname(stkname);
		r.setStocktype(zqlb);
		r.setVolchangeindex(cjlhsxs);
		r.setAgcje(agcjje);
		r.setBgcje(bgcjje);
		r.setJjcje(jjcjje);
		r.setQzcje(qzcjje);
		r.setZqcje(zqcjje);
		r.setGzcje(gzcjje);
		
		r.setAgszjs(agszjs);
		r.setAgpjjs(agppjs);
		r.setAgxdjs(agxdjs);
		r.setBgszjs(bgszjs);
		r.setBgpjjs(bgppjs);
		r.setBgxdjs(bgxdjs);
		r.setJjszjs(jjszjs);
		r.setJjpjjs(jjppjs);
		r.setJjxdjs(jjxdjs);
		r.setZxbszjs(zxbszjs);
		r.setZxbpjjs(zxbppjs);
		r.setZxbxdjs(zxbxdjs);
		r.setCybszjs(cybszjs);
		r.setCybpjjs(cybppjs);
		r.setCybxdjs(cybxdjs);
		
		r.setSzjs(szjs);
		r.setPjjs(pjsj);
		r.setXdjs(xdjs);
		return r;
	}
}
