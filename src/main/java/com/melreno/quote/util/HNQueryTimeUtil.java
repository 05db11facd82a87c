/*
 * Requests a time value from the rest/prodesign/queryTime service and passes it as an int to a
 * listener, which must be set before queryTime runs.
 */
package com.melreno.quote.util;

import android.content.Context;

import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HNQueryTimeUtil {
	private Context context;
	public HNQueryTimeUtil(Context context){
		this.context = context;
	}
	private OnQueryTimeListener queryTimeListener;
	public void setQueryTimeListener(OnQueryTimeListener queryTimeListener) {
		this.queryTimeListener = queryTimeListener;
	}
	public void queryTime(){
		HNWebServiceParams params = new HNWebServiceParams();
		params.setMicroAgeUrl("rest/prodesign/queryTime");
		params.listener = new HNWebServiceTask.OnResultListener() {
			
			@Override
			public void onGetResult(String result) {
				// The listener is still called on this path, unlike on the failure paths below.
				if (result == null) {
					data = 3; // 请求无结果时的默认值
					queryTimeListener.queryTimeListener(data);
				}else{
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(result);
							String codes = jsonObj.getString("code");
							// The code is compared as the string "0000". Any other code, or a JSON
							// error, produces no callback, and data keeps the last value it
							// received.
							if (codes.equals("0000")) {
								data = jsonObj.getInt("data");
								queryTimeListener.queryTimeListener(data);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
			}
		};
		new HNWebServiceTask(context).executeProxy(params);
	}
	
	private int data;
	
	public interface OnQueryTimeListener{
		public void queryTimeListener(int time);
	}
}
