/*
 * Parses received packets with the plain StructResponse readers rather than the Ex variants used
 * elsewhere in this package. getRealtimeQuote reads a header and a status code before the body.
 * getKlineData appends a caller-given number of bars to an existing list.
 */
package com.sh.quote.resp;

import com.melreno.quote.bean.RealTime;
import com.melreno.quote.bean.StockIndicator;

import java.util.List;

//处理接收到的数据包
public class RespPackage {
	public void getRespKlineData(byte[] res) {
		new StructResponse(res);
	}
	
	public RealTime getRealtimeQuote(byte[] res) {
		StructResponse resp = new StructResponse(res);
		RealTime r = new RealTime();
		if (resp != null) {
			// The two leading ints are discarded, and only the short status read next decides
			// whether the body is parsed.
			resp.readInt();
			resp.readInt();
			int errcode = (int)resp.readShort(); 
			// On a nonzero status the method returns a RealTime with no fields set, so a caller
			// can tell failure from a real quote only by its default values.
			if (errcode == 0) {
				r.setQuoetime(resp.readLong());
				r.setLasttime(resp.readLong());
				r.setStockcode(resp.readStringFromByteArray(6));
				r.setMarket(resp.readShort());
				r.setTp(resp.readShort());
				// Prices here are read as ints, and volumes and quantities as longs, unlike the
				// float and double reads in RealTimeRespPackage.
				r.setOpen(resp.readInt());
				r.setHigh(resp.readInt());
				r.setLow(resp.readInt());
				r.setLasted(resp.readInt());
				r.setClose(resp.readInt());
				r.setVol(resp.readLong());
				r.setAmt(resp.readLong());
				r.setSp5(resp.readInt());
				r.setSs5(resp.readLong());
				r.setSp4(resp.readInt());
				r.setSs4(resp.readLong());
				r.setSp3(resp.readInt());
				r.setSs3(resp.readLong());
				r.setSp2(resp.readInt());
				r.setSs2(resp.readLong());
				r.setSp1(resp.readInt());
				r.setSs1(resp.readLong());
				r.setBp1(resp.readInt());
				r.setBs1(resp.readLong());
				r.setBp2(resp.readInt());
				r.setBs2(resp.readLong());
				r.setBp3(resp.readInt());
				r.setBs3(resp.readLong());
				r.setBp4(resp.readInt());
				r.setBs4(resp.readLong());
				r.setBp5(resp.readInt());
				r.setBs5(resp.readLong());
				r.setZf(resp.readInt());
				r.setZd(resp.readInt());
				r.setHightop(resp.readInt());
				r.setLowbottom(resp.readInt());
				r.setCurrentvol(resp.readLong());
				r.setActualvol(resp.readLong());
				r.setCurrentAmt(resp.readLong());
				r.setZhenf(resp.readInt());
				r.setLb(resp.readInt());
				r.setWb(resp.readInt());
				r.setWc(resp.readInt());
				r.setNwp(resp.readShort());
				r.setNpnum(resp.readInt());
				r.setWpnum(resp.readInt());
				r.setSp(resp.readShort());
				r.setMxid(resp.readInt());
				r.setLeadingindex(resp.readInt());
				r.setStockname(resp.readStringFromByteArray(8));
				r.setStocktype(resp.readInt());
				r.setVolchangeindex(resp.readInt());
				r.setAgcje(resp.readLong());
				r.setBgcje(resp.readLong());
				r.setJjcje(resp.readLong());
				r.setQzcje(resp.readLong());
				r.setZqcje(resp.readLong());
				r.setGzcje(resp.readLong());
				r.setAgszjs(resp.readInt());
				r.setAgpjjs(resp.readInt());
				r.setAgxdjs(resp.readInt());
				r.setBgszjs(resp.readInt());
				r.setBgpjjs(resp.readInt());
				r.setBgxdjs(resp.readInt());
				r.setJjszjs(resp.readInt());
				r.setJjpjjs(resp.readInt());
				r.setJjxdjs(resp.readInt());
				r.setZxbszjs(resp.readInt());
				r.setZxbpjjs(resp.readInt());
				r.setZxbxdjs(resp.readInt());
				r.setCybszjs(resp.readInt());
				r.setCybpjjs(resp.readInt());
				r.setCybxdjs(resp.readInt());
			}
		}
		return r;
	}
	
	/**
	 * The count comes from the caller, not from the buffer length. Bars are added to the passed
	 * list, which is also returned, and a count of zero returns that list unchanged.
	 */
	public List<StockIndicator> getKlineData(byte[] res,List<StockIndicator> kline,int count) {
		StructResponse resp = new StructResponse(res);
		for (int i=0;i<count;i++) {
			StockIndicator si = new StockIndicator();
			si.setId(resp.readInt());
			si.setDatetime(resp.readInt());
			si.setOpen(resp.readFloat());
			si.setHigh(resp.readFloat());
			si.setLow(resp.readFloat());
			si.setClose(resp.readFloat());
			// Volume is stored as read, without the times-100 scaling applied in KlineRespPackage.
			si.setVol(resp.readDouble());
			si.setAmt(resp.readDouble());
			kline.add(si);
		}
		return kline;
	}
}
