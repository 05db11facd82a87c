/*
 * Adds holdings requests on top of the base fragment. getHoldList posts the customer id and a
 * phase to the holdings endpoint and hands the raw reply to the caller's listener, which can turn
 * it into beans with resolveHoldList. isTrading queries the trade-time endpoint and stores the
 * answer in the public isTrading flag. Unlike executWebTask, these tasks are not added to
 * mTaskList; the latest one of each kind is kept so onDestroyView can cancel it.
 */
package com.melreno.quote.ui.fragment.base;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.bean.HNHoldStockBean;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class HoldBaseFragment extends BaseFragment {
	/**
	 * Stays false until a trade-time reply arrives, and an error reply sets it to true.
	 */
	public boolean isTrading;
	private HNWebServiceTask mHoldInfoTask;
	private HNWebServiceTask mIsTradeTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only the most recent task of each kind is held, because each new request replaces the
		// field.
		if (mHoldInfoTask != null) {
			mHoldInfoTask.cancel(false);
		}
		if (mIsTradeTask != null) {
			mIsTradeTask.cancel(false);
		}
	}

	/**
	 * 请求持仓信息接口
	 */

	public void getHoldList(int phase,boolean isShowProgress, HNWebServiceTask.OnResultListener listener) {
		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/mimic/matching/hold");
		// disableHtmlEscaping keeps characters such as '<' or '=' literal in the JSON body.
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		ArrayMap<String, String> map = new ArrayMap<String, String>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		// The phase is sent as a string, so phase 1 gives {"customer_no":"<id>","phase":"1"}.
		map.put("phase", phase+"");
		params.jsonDatas =gson.toJson(map);
		params.listener = listener;
		mHoldInfoTask = new HNWebServiceTask(getActivity(), isShowProgress);
		mHoldInfoTask.executeProxy(params);
	}
	
	/**
	 * 解析持仓信息接口返回的数据
	 * 
	 * @param result
	 *            返回的数据
	 * @return 持仓表表的集合
	 */
	public List<HNHoldStockBean> resolveHoldList(String result) {
		// Returns an empty list, not null, when the server reports an error.
		List<HNHoldStockBean> holdList = new ArrayList<HNHoldStockBean>();
		JSONObject jsonObj = JSONObject.parseObject(result);
		// fastjson's getIntValue gives 0 for a missing code, so a reply without it is parsed as
		// success.
		int code = jsonObj.getIntValue("code");
		if (code == 0) {
			JSONArray jsonArray = jsonObj.getJSONArray("data");
			holdList.clear();
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				HNHoldStockBean item = new HNHoldStockBean();
				item.setMarket(jsonItem.getIntValue("market"));
				item.setCanusehold(jsonItem.getString("able_num"));
				item.setCode(jsonItem.getString("code"));
				item.setNowhold(jsonItem.getString("hold_num"));
				item.setCost(jsonItem.getString("hold_cost"));
				// A missing or non-numeric hold_price makes Float.parseFloat throw and aborts the
				// whole parse.
				item.setNowprice(Float.parseFloat(jsonItem.getString("hold_price")));
				item.setName(jsonItem.getString("name"));
				holdList.add(item);
			}
		} else {
			// On a non-zero code, the server's msg is shown in a dialog and no items are returned.
			String msg = jsonObj.getString("msg");
			HNCustomDialogView dialog = new HNCustomDialogView(getActivity(), "温馨提示", msg, null, false, 1);
			dialog.show();
		}
		return holdList;
	}
	
	
	
	/**
	 * 调用是否是交易时间接口
	 */
	public void isTrading(boolean isShowProgress) {
		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/mimic/matching/isTradeTime");
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		ArrayMap<String, String> map = new ArrayMap<String, String>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		params.jsonDatas = gson.toJson(map);
		// The flag is set asynchronously in this callback, so readers see the old value until the
		// reply arrives.
		params.listener = new HNWebServiceTask.OnResultListener() {
			@Override
			public void onGetResult(String result) {
				JSONObject jsonData = JSONObject.parseObject(result);
				int code = jsonData.getIntValue("code");
				if (code == 0) {
					JSONObject jsonTrade = jsonData.getJSONObject("data");
					isTrading = jsonTrade.getBoolean("tradetime");
				} else {
					isTrading = true;
				}
			}
		};
		// The task is kept in mIsTradeTask so onDestroyView can cancel it.
		mIsTradeTask = new HNWebServiceTask(getActivity(), isShowProgress);
		mIsTradeTask.executeProxy(params);
	}
	
}
