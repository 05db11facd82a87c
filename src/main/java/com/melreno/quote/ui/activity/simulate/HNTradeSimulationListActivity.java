/*
 * Lists the user's past simulated-trading entries in a pull-to-refresh list. onCreate binds the
 * views and calls getTradeList, which posts only customer_no to the rankHis endpoint. The callback
 * rebuilds the shared mTradeList from the data array, notifies the adapter and shows or hides the
 * mTvData empty-state view. Pulling down repeats the request without the progress dialog.
 */
package com.melreno.quote.ui.activity.simulate;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melreno.quote.adapter.HNTradeSimulationAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNTradeSimulationBean;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class HNTradeSimulationListActivity extends HNBaseActivity {
	private PullToRefreshListView mLvRfreshTradeList;
	private TextView mTvData;

	/**
	 * Owned by this activity and handed to the adapter in intiViews; the callback clears and
	 * refills this same instance so the adapter keeps seeing the current rows.
	 */
	private List<HNTradeSimulationBean> mTradeList = new ArrayList<>();
	private HNTradeSimulationAdapter mAdapterTradeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_tradesimulation);
		intiViews();
		getTradeList(true);
	}

	private void intiViews() {
		initTitle();
		mTvActivityTitle.setText("我的模拟操盘");
		mLvRfreshTradeList = (PullToRefreshListView) findViewById(R.id.lv_simulatelist);
		mTvData = (TextView) findViewById(R.id.mTvData);
		mAdapterTradeList = new HNTradeSimulationAdapter(this, mTradeList);
		mLvRfreshTradeList.setAdapter(mAdapterTradeList);
		mLvRfreshTradeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getTradeList(false);
			}
		});
	}

	/**
	 * 获取模拟操盘历史列表
	 * @param isShowProgress 是否显示progress
	 */
	private void getTradeList(boolean isShowProgress) {
		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/mimic/matching/rankHis");
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		ArrayMap<String, String> map = new ArrayMap<>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		params.jsonDatas = gson.toJson(map);
		params.listener = new HNWebServiceTask.OnResultListener() {
			@Override
			public void onGetResult(String result) {
				JSONObject jsonObj = JSONObject.parseObject(result);
				int code = jsonObj.getIntValue("code");
				// A non-zero code leaves the old list and the empty-state view as they were.
				if (code == 0) {
					JSONArray jsonArray = jsonObj.getJSONArray("data");
					mTradeList.clear();
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jsonItem = jsonArray.getJSONObject(i);
						HNTradeSimulationBean item = new HNTradeSimulationBean();
						item.setNetworth(jsonItem.getDouble("net_worth"));
						// Read as a string, not an int, because the field may be missing or hold
						// the literal text "null".
						String rankTxt = jsonItem.getString("ranking");
						item.setPhase(jsonItem.getIntValue("phase"));
						// end_day is read as an int and stored through setEndDate.
						item.setEndDate(jsonItem.getIntValue("end_day"));
						item.setActivityDay(jsonItem.getIntValue("activity_day"));
						int rank = 0;
						// A missing ranking or the text "null" leaves rank at 0.
						if(rankTxt != null && ! rankTxt.equals("null")){
							// Parsed as a float and truncated toward zero, so "3.0" gives 3 and
							// "2.9" gives 2.
							rank = (int) Float.parseFloat(rankTxt);
						}
						item.setRank(rank);
						item.setMatchingState(jsonItem.getIntValue("matching_state"));
						mTradeList.add(item);
					}
					// An empty result also shows the empty-state view and a toast.
					mAdapterTradeList.notifyDataSetChanged();
					if (mTradeList.size() == 0) {
						mTvData.setVisibility(View.VISIBLE);
						Toast.makeText(HNTradeSimulationListActivity.this, "尚未申请模拟操盘", Toast.LENGTH_SHORT).show();
					}else{
						mTvData.setVisibility(View.GONE);
					}
				}
				// Reached after every response that parses, whatever its code, so the
				// pull-to-refresh header always stops.
				mLvRfreshTradeList.onRefreshComplete();
			}
		};
		mTask = new HNWebServiceTask(this, isShowProgress);
		mTask.executeProxy(params);
	}
}
