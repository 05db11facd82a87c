/*
 * Builds the data a K-line chart draws: indicator series computed bar by bar, and price
 * adjustments for corporate actions. Both calKlineHistory overloads feed each bar's high, low,
 * close, volume, index and datetime to one GenHistory object. They collect what it returns under
 * the indicator names, along with the input list itself under "K". calCfq rewrites open, high, low
 * and close of the given bars in place from a list of WeightInfo records, in one of two directions
 * chosen by type.
 */
package com.melreno.quote.common;

import android.content.Context;
import android.util.Log;

import com.melreno.quote.bean.StockIndicator;
import com.melreno.quote.bean.WeightInfo;
import com.melreno.quote.util.GenHistory;
import com.melreno.quote.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class Quote {
	public static final  	int	KLINE_LENGHT	=	250;
	/** 
	 * 计算指标
	 * @param _kline K线数据，mainIndicator 主图指标，indicator 副图指标
	 * @return HashMap<String,List<StockIndicator>> K线、主图指标、副图指标
	 * @throws JSONException 
	 */
	public static HashMap<String,List<StockIndicator>> calKlineHistory(List<StockIndicator> _kline,String mainIndicator,String indicator) throws JSONException{
		// Null or empty input returns this map empty.
		HashMap<String,List<StockIndicator>> h = new HashMap<String, List<StockIndicator>>();
		if(_kline !=null && _kline.size()>0){
			List<StockIndicator> main1 = new ArrayList<StockIndicator>();
			List<StockIndicator> main2 = new ArrayList<StockIndicator>();
			List<StockIndicator> in = new ArrayList<StockIndicator>();
			int klen = _kline.size();
			HashMap<String,Object> tempH = new HashMap<String, Object>();
			GenHistory ghis = new GenHistory();
			for(int i=0;i< klen;i++){
				double high = _kline.get(i).getHigh();
				double low = _kline.get(i).getLow();
				double close = _kline.get(i).getClose();
				double vol = _kline.get(i).getVol();
				long date = _kline.get(i).getDatetime();
				// Bars are passed in list order with their index i; the returned map holds one
				// StockIndicator per name for this bar.
				tempH = ghis.genHistory(high, low, close, vol, i, date, indicator, mainIndicator);
				
				if("boll".equals(mainIndicator)){
					main2.add((StockIndicator)tempH.get("boll"));
				}		
				// "ma" is collected for every bar whatever mainIndicator is; "boll" only when it
				// is requested.
				main1.add((StockIndicator)tempH.get("ma"));
				// No list is built for "volume"; the bars under "K" already carry their volume.
				if(!"volume".equals(indicator)){
					in.add((StockIndicator)tempH.get(indicator));
				}
				
			}
			// The map holds the caller's list itself under "K", so later changes to those bars
			// show through.
			h.put("K", _kline);
			if("boll".equals(mainIndicator))h.put("boll", main2);	
			h.put("ma", main1);
			if(!"volume".equals(indicator)){
				h.put(indicator, in);
			}
			return h;
		}
		return h;
	}
	public static HashMap<String,List<StockIndicator>> calKlineHistory(Context mContext,List<StockIndicator> _kline,int from,int market,
			String stkcode,String period,String mainIndicator,String indicator,String indicator1,String indicator2,String indicator3) throws JSONException{
		HashMap<String,List<StockIndicator>> h = new HashMap<String, List<StockIndicator>>();
		if(_kline !=null && _kline.size()>0){
			List<StockIndicator> main1 = new ArrayList<StockIndicator>();
			List<StockIndicator> main2 = new ArrayList<StockIndicator>();
			List<StockIndicator> in = new ArrayList<StockIndicator>();
			List<StockIndicator> in1 = new ArrayList<StockIndicator>();
			List<StockIndicator> in2 = new ArrayList<StockIndicator>();
			List<StockIndicator> in3 = new ArrayList<StockIndicator>();
			int klen = _kline.size();
			HashMap<String,Object> tempH = new HashMap<String, Object>();
			GenHistory ghis = new GenHistory();
			for(int i=0;i< klen;i++){
				double high = _kline.get(i).getHigh();
				double low = _kline.get(i).getLow();
				double close = _kline.get(i).getClose();
				double vol = _kline.get(i).getVol();
				long date = _kline.get(i).getDatetime();
				tempH = ghis.genHistory(high, low, close, vol, i, date, indicator, mainIndicator);
				
				if("boll".equals(mainIndicator)){
					main2.add((StockIndicator)tempH.get("boll"));
				}		
				main1.add((StockIndicator)tempH.get("ma"));
				if(!"volume".equals(indicator)){
					in.add((StockIndicator)tempH.get(indicator));
				}
				
			}
			
			// Each extra indicator gets its own pass over all bars on the same GenHistory object,
			// restarting at index 0; only the first pass feeds "ma" and "boll".
			for(int i=0;i< klen;i++){
				double high = _kline.get(i).getHigh();
				double low = _kline.get(i).getLow();
				double close = _kline.get(i).getClose();
				double vol = _kline.get(i).getVol();
				long date = _kline.get(i).getDatetime();
				tempH = ghis.genHistory(high, low, close, vol, i, date, indicator1, mainIndicator);				
				if(!"volume".equals(indicator1)){
					in1.add((StockIndicator)tempH.get(indicator1));
				}				
			}
			
			for(int i=0;i< klen;i++){
				double high = _kline.get(i).getHigh();
				double low = _kline.get(i).getLow();
				double close = _kline.get(i).getClose();
				double vol = _kline.get(i).getVol();
				long date = _kline.get(i).getDatetime();
				tempH = ghis.genHistory(high, low, close, vol, i, date, indicator2, mainIndicator);				
				if(!"volume".equals(indicator2)){
					in2.add((StockIndicator)tempH.get(indicator2));
				}
				
			}
			for(int i=0;i< klen;i++){
				double high = _kline.get(i).getHigh();
				double low = _kline.get(i).getLow();
				double close = _kline.get(i).getClose();
				double vol = _kline.get(i).getVol();
				long date = _kline.get(i).getDatetime();
				tempH = ghis.genHistory(high, low, close, vol, i, date, indicator3, mainIndicator);				
				if(!"volume".equals(indicator3)){
					in3.add((StockIndicator)tempH.get(indicator3));
				}
			}
			h.put("K", _kline);
			if("boll".equals(mainIndicator))h.put("boll", main2);
			h.put("ma", main1);
			// If two indicator names are equal, the later put replaces the earlier list under that
			// key.
			if(!"volume".equals(indicator))h.put(indicator, in);
			if(!"volume".equals(indicator1))h.put(indicator1, in1);
			if(!"volume".equals(indicator2))h.put(indicator2, in2);
			if(!"volume".equals(indicator3))h.put(indicator3, in3);
			return h;
		}
		
		return h;
	}
	/**
	 * 复权
	 * @param kline K线，weight 复权因子，type 复权类型
	 * @return List<StockIndicator> 复权后的K线
	 */
	public static List<StockIndicator> calCfq(List<StockIndicator> kline,
			List<WeightInfo> weight, int type) {
		// Type 1 moves every bar dated before an ex-date to the post-action price: (p - cash +
		// placingRatio*placingPrice) / (1 + placingRatio + bonusRatio + transferRatio). Example:
		// close 10, cash 0.5, bonus 0.1, others 0 gives 9.5/1.1 ≈ 8.64.
		if(type==1){
			if(weight.size()>0&&kline.size()>0){
			int klen = kline.size(),clen = weight.size();
			// Records are walked from last to first, so a bar older than several ex-dates is
			// adjusted once per record, starting with the last record in the list.
			for(int j=clen-1;j>=0;j--){
				  long t1 = weight.get(j).getExDiviDate();
				  for(int i=klen-1;i>=0;i--){
					   // The first eight digits of the datetime are taken as the bar date; a
					   // datetime shorter than eight digits makes substring throw.
					   long t0 =Long.parseLong(String.valueOf(kline.get(i).getDatetime()).substring(0,8));
					   if(t0<t1){
						   float newOpen = (kline.get(i).getOpen()-weight.get(j).getCashBTax()+(weight.get(j).getPlacingRatio()*weight.get(j).getPlacingPrice()))
								   /(1+weight.get(j).getPlacingRatio()+weight.get(j).getBonusRatio()+weight.get(j).getTransferRatio());
						   float newHigh = (kline.get(i).getHigh()-weight.get(j).getCashBTax()+(weight.get(j).getPlacingRatio()*weight.get(j).getPlacingPrice()))
								   /(1+weight.get(j).getPlacingRatio()+weight.get(j).getBonusRatio()+weight.get(j).getTransferRatio());
						   float newLow = (kline.get(i).getLow()-weight.get(j).getCashBTax()+(weight.get(j).getPlacingRatio()*weight.get(j).getPlacingPrice()))
								   /(1+weight.get(j).getPlacingRatio()+weight.get(j).getBonusRatio()+weight.get(j).getTransferRatio());
						   float newClose = (kline.get(i).getClose()-weight.get(j).getCashBTax()+(weight.get(j).getPlacingRatio()*weight.get(j).getPlacingPrice()))
								   /(1+weight.get(j).getPlacingRatio()+weight.get(j).getBonusRatio()+weight.get(j).getTransferRatio());
						   LogUtil.i(newOpen+">>>>>>>"+kline.get(i).getOpen());
						   LogUtil.i(newHigh+">>>>>>>"+kline.get(i).getHigh());
						   LogUtil.i(newLow+">>>>>>>"+kline.get(i).getLow());
						   LogUtil.i(newClose+">>>>>>>"+kline.get(i).getClose());
						   kline.get(i).setOpen(newOpen);
						   kline.get(i).setHigh(newHigh);
						   kline.get(i).setLow(newLow);
						   kline.get(i).setClose(newClose);
					   }
				  }
			  }
				// Only type 1 returns here; type 2 and every other case reach the final return.
				return kline;
			} 
		}else if(type==2){ 
		   if(weight.size()>0&&kline.size()>0){
			 int klen = kline.size(),clen = weight.size();
			// Records go from first to last here, so a bar after several ex-dates is scaled by
			// each of them in list order.
			for(int j=0;j<clen;j++){
				  long t1 = weight.get(j).getExDiviDate();
				  for(int i=0;i<klen;i++){
					   long t0 =Long.parseLong(String.valueOf(kline.get(i).getDatetime()).substring(0,8));
					   Log.i("########time#######",t0+">>>>>>>>>"+t1);
					   if(t0>=t1){
						   float newOpen = (kline.get(i).getOpen())*(1+weight.get(j).getPlacingRatio()+weight.get(j).getBonusRatio()+weight.get(j).getTransferRatio())
								                   -(weight.get(j).getPlacingRatio()*weight.get(j).getPlacingPrice())+weight.get(j).getCashBTax();
						   float newHigh = (kline.get(i).getHigh())*(1+weight.get(j).getPlacingRatio()+weight.get(j).getBonusRatio()+weight.get(j).getTransferRatio())
								                   -(weight.get(j).getPlacingRatio()*weight.get(j).getPlacingPrice())+weight.get(j).getCashBTax();
						   float newLow = (kline.get(i).getLow())*(1+weight.get(j).getPlacingRatio()+weight.get(j).getBonusRatio()+weight.get(j).getTransferRatio())
								                   -(weight.get(j).getPlacingRatio()*weight.get(j).getPlacingPrice())+weight.get(j).getCashBTax();
						   float newClose = (kline.get(i).getClose())*(1+weight.get(j).getPlacingRatio()+weight.get(j).getBonusRatio()+weight.get(j).getTransferRatio())
								                   -(weight.get(j).getPlacingRatio()*weight.get(j).getPlacingPrice())+weight.get(j).getCashBTax();
						   kline.get(i).setOpen(newOpen);
						   kline.get(i).setHigh(newHigh);
						   kline.get(i).setLow(newLow);
						   kline.get(i).setClose(newClose);
					   }
				  }
			  }
			  
		} } 
		// kline is changed in place and returned as the same list; with an empty list or an
		// unknown type it comes back untouched.
		return kline;
	}

}
