/*
 * Shows a pull-to-refresh list of daily unit net-worth rows for one contest phase. onCreate binds
 * the views, reads the phase from the intent extras and calls getNetWorth, which posts customer_no
 * and phase as JSON to the netWorthDetails endpoint. The result callback refills the shared
 * mNetworthList that the adapter was bound to in initViews, then notifies the adapter. A pull
 * gesture sends the same request again, this time without the progress dialog.
 */
package com.melreno.quote.ui.activity.simulate;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melreno.quote.adapter.HNNetWorthAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNUserRank;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 单位净值每日明细
 */
public class HNNetWorthActivity extends HNBaseActivity {
	/** 传递期数  */
	public static final String KEY_PHASE_TO_NETWORTH_ACITIVITY = "networth_key_ename";
	private PullToRefreshListView mLvRefreshNetWorth;
	/**
	 * Bound to the adapter once and then cleared and refilled in place, never replaced, so the
	 * adapter always sees the current rows.
	 */
	private List<HNUserRank> mNetworthList = new ArrayList<>(); //单位净值列表
	private HNNetWorthAdapter mAdapterNetWorth;

	private int phase;
	private TextView mTvNetWorthHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_networth);
		initViews();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// Stays 0 when there are no extras or the key is missing, and the request and the hint
			// text then use phase 0.
			phase = bundle.getInt(KEY_PHASE_TO_NETWORTH_ACITIVITY,0); //第几期
		}
		// Must run after phase is read, because getNetWorth copies phase into the request body
		// when it is called; the first load shows the progress dialog.
		getNetWorth(true);
		mTvNetWorthHint.setText("第"+phase+"期私募基金经理选拔赛");
	}

	private void initViews() {
		initTitle();
		mTvActivityTitle.setText("单位净值每日明细");
		mLvRefreshNetWorth = (PullToRefreshListView) findViewById(R.id.lv_networth);
		mTvNetWorthHint = (TextView) findViewById(R.id.tv_networthinfo);
		mAdapterNetWorth = new HNNetWorthAdapter(this, mNetworthList);
		mLvRefreshNetWorth.setAdapter(mAdapterNetWorth);
		mLvRefreshNetWorth.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getNetWorth(false);
			}
		});
	}

	/**
	 * 获取单位净值数据
	 * @param isShowProgress 是否显示progress
	 */
	private void getNetWorth(boolean isShowProgress) {
		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/mimic/matching/netWorthDetails");
		// HTML escaping is off, so characters such as < or = in values are sent as they are rather
		// than as unicode escapes.
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		HashMap<String, String> map = new HashMap<>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		// Sent as a string, so phase 3 goes out as "3".
		map.put("phase", phase + "");
		params.jsonDatas = gson.toJson(map);
		params.listener = new HNWebServiceTask.OnResultListener() {
			@Override
			public void onGetResult(String result) {
				JSONObject jsonObj = JSONObject.parseObject(result);
				int code = jsonObj.getIntValue("code");
				// Any other code keeps the previous rows on screen unchanged.
				if (code == 0) {
					JSONArray jsonArray = jsonObj.getJSONArray("data");
					mNetworthList.clear();
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jsonItem = jsonArray.getJSONObject(i);
						HNUserRank item = new HNUserRank();
						item.setData(jsonItem.getString("calendar_date"));
						item.setNetWorth(jsonItem.getString("net_worth"));
						// oneday_rate is stored in the week-rise field and total_rate in the
						// income field of HNUserRank.
						item.setWeekRisePer(jsonItem.getDouble("oneday_rate"));
						item.setIncomePer(jsonItem.getDouble("total_rate"));
						mNetworthList.add(item);
					}
					mAdapterNetWorth.notifyDataSetChanged();
				}
				// Reached after every response that parses, whatever its code, so the
				// pull-to-refresh header stops spinning on error codes too.
				mLvRefreshNetWorth.onRefreshComplete();
			}
		};
		mTask = new HNWebServiceTask(this, isShowProgress);
		mTask.executeProxy(params);
	}
}
