/*
 * Fetches money limits from the rest/prodesign/moneyLimit service and hands one max/min pair to a
 * listener. moneyLimit builds the request, and the result callback parses the JSON into four
 * string fields. It then reports either the monthly or the daily pair, depending on the flag given
 * to moneyLimit. setMoneyLimitListener must be called first, because the callback invokes the
 * listener without checking it.
 */
package com.melreno.quote.util;

import android.content.Context;

import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HNMoneyLimitUtil {
	private Context context;
	private String month_min;
	private String month_max;
	private String Day_min;
	private String Day_max;
	public HNMoneyLimitUtil(Context context){
		this.context = context;
	}
	private OnMoneyLimitListener moneyLimitListener;

	public void setMoneyLimitListener(OnMoneyLimitListener moneyLimitListener) {
		this.moneyLimitListener = moneyLimitListener;
	}

	public void moneyLimit(final boolean isAssetMonth){
		HNWebServiceParams params = new HNWebServiceParams();
		params.setMicroAgeUrl("rest/prodesign/moneyLimit");
		params.listener = new HNWebServiceTask.OnResultListener() {

			@Override
			public void onGetResult(String result) {
				// A null result, a non-zero code or malformed JSON ends the callback without
				// notifying the listener.
				if (result!=null) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(result);
						int code = jsonObj.getInt("code");
						if(code == 0){
							String data = jsonObj.getString("data");
							JSONObject json = new JSONObject(data);
							JSONArray jsonArrayMonth = json.getJSONArray("quota_month");
							JSONArray jsonArrayDay = json.getJSONArray("quota_day");
							for(int i=0;i<jsonArrayMonth.length();i++){
								JSONObject objMonth = (JSONObject) jsonArrayMonth.get(i);
								// Any typename other than "max" is stored as the minimum, and when
								// several entries of one kind appear, the last one wins.
								if(objMonth.getString("typename").equals("max")){
									
									month_max = objMonth.getString("typecode");
								}else{
									month_min = objMonth.getString("typecode");
								}
							}
							for(int i=0;i<jsonArrayDay.length();i++){
								JSONObject objMonth = (JSONObject) jsonArrayDay.get(i);
								if(objMonth.getString("typename").equals("max")){
									
									Day_max = objMonth.getString("typecode");
								}else{
									Day_min = objMonth.getString("typecode");
								}
							}
							// The fields are reused across calls, so an array missing an entry
							// reports the value from an earlier response, or null.
							if(isAssetMonth){
								moneyLimitListener.moneyLimitListener(month_max, month_min);
							}else{
								moneyLimitListener.moneyLimitListener(Day_max, Day_min);
							}
							
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		};
		new HNWebServiceTask(context).executeProxy(params);
	}
	
	public interface OnMoneyLimitListener{
		/**
		 * Receives the max value first and the min value second, for either the month pair or the
		 * day pair.
		 */
		public void moneyLimitListener(String maxDay,String minDay);
	}

}
