/*
 * Fetches the signed-in user's home summary as soon as it is constructed and spreads the result
 * over HNBaseInfo statics and stored preferences. The constructor skips the request when the
 * stored user id is empty; otherwise refreshHomeInfo posts the id as JSON, and the listener parses
 * the reply and reports through the optional RefreshCallBack.
 */
package com.melreno.quote.util;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Function :刷新个人信息
 */
public class HNHomeInfoRefreshUtil {
	private Context context;
	private RefreshCallBack callback;
	
	public HNHomeInfoRefreshUtil(Context context,RefreshCallBack callback){
		this.context = context;
		this.callback=callback;
		if(!HNPreferencesUtil.getUserId().equals(""))
		{
			refreshHomeInfo();
		}
	}
	private void refreshHomeInfo() {
		HNWebServiceParams params = new HNWebServiceParams();
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		
		params.setMicroAgeUrl("rest/hometop/homeinfo");
		params.jsonDatas = gson.toJson(map);
		params.listener = new HNWebServiceTask.OnResultListener() {

			@Override
			public void onGetResult(String result) {
				JSONObject JsonObj;
				try 
				{
					JsonObj = new JSONObject(result);
					int code=JsonObj.getInt("code");
					String msg=JsonObj.getString("msg");
					// Only code 0 carries a data object, which arrives as a nested JSON string;
					// any other code passes msg to onRefreshFail. A JSON parse error is only
					// printed, so neither callback fires.
					if(code==0)
					{
						JSONObject JsonObj2 =new JSONObject(JsonObj.getString("data"));
						HNBaseInfo.sum_profit=JsonObj2.getString("sum_profit");
						HNBaseInfo.sum_hold_cost=JsonObj2.getString("sum_hold_cost");
						HNBaseInfo.auth_result=JsonObj2.getInt("auth_result");
						HNPreferencesUtil.setPref("name", JsonObj2.getString("name"));
						HNPreferencesUtil.setPref("id_card", JsonObj2.getString("id_card"));
						HNPreferencesUtil.setPref("auth_result", JsonObj2.getInt("auth_result"));
						// An empty image value leaves the previously held HNBaseInfo.image in
						// place.
						if(!JsonObj2.getString("image").equals(""))
							HNBaseInfo.image=JsonObj2.getString("image");	
						if(callback!=null)
							callback.onRefreshSuccess(JsonObj2);
					}else
					{
						if(callback!=null)
							callback.onRefreshFail(msg);
					}
						
						
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
			}
		};
		// context is cast to Activity here, so the constructor must be given an Activity.
		new HNWebServiceTask((Activity)context,false).executeProxy(params);
	}
	public interface RefreshCallBack
	{
		public abstract void onRefreshSuccess(JSONObject JsonObj2);
		public abstract void onRefreshFail(String msg);
	}
	
	
}
