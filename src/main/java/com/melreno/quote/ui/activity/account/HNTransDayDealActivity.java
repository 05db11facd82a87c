/*
 * Lists the user's trades for the current day. onCreate sets up the pull-to-refresh list and
 * requests once with a progress indicator; each pull requests again without one. The listener
 * reads the fastjson reply and rebuilds mListDeal from the data array when it is non-empty. After
 * every reply it creates a fresh adapter over that list and ends the refresh state, whatever the
 * code was.
 */
package com.melreno.quote.ui.activity.account;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melreno.quote.adapter.HNTransDealAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNTransDeal;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当日成交Activity
 */
public class HNTransDayDealActivity extends HNBaseActivity {
	private List<HNTransDeal> mListDeal;
	private HNTransDealAdapter mAdapter;
	private PullToRefreshListView mPullRefreshLv;
	/**
	 * This is only the row currently being built inside the listener; each array element gets its
	 * own new instance.
	 */
	private HNTransDeal dDeal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_account_day_deal);
		initView();
		setDataList(true);
	}

	private void initView() {
		initTitle();
		
		mTvActivityTitle.setText("当日成交");
		
		mListDeal = new ArrayList<HNTransDeal>();
		mPullRefreshLv = (PullToRefreshListView) findViewById(R.id.lv_day_deal);
		mPullRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull refresh reruns the same request with the progress dialog off, because the
				// pull indicator already shows activity.
				setDataList(false);
			}
		});
	}

	@SuppressWarnings({ "unchecked", "unused" })
	public void setDataList(boolean isShowProgress) {
		HNWebServiceParams params = new HNWebServiceParams();

		params.setNewMicroAgeUrl("/rest/mimic/matching/confirm/today");

		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		params.jsonDatas = gson.toJson(map);
		
		params.listener = new HNWebServiceTask.OnResultListener() {
			@Override
			public void onGetResult(String json) {
				com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(json);
				int code = jsonObject.getIntValue("code");
				if (code == 0) {
					com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("data");
					if (jsonArray.size() > 0) {

						mListDeal.clear();
						com.alibaba.fastjson.JSONObject temp = null;
						for (int i = 0; i < jsonArray.size(); i++) {
							temp = (com.alibaba.fastjson.JSONObject) jsonArray.get(i);
							dDeal = new HNTransDeal();
							dDeal.name = temp.getString("name");
							String tradedate = temp.getString("create_date");
							// Keeps the text that starts three characters after the last hyphen.
							// For "aaaa-bb-cc hh:mm:ss", the last hyphen comes before "cc", so
							// skipping "-cc" and the space leaves "hh:mm:ss". With no hyphen, the
							// index is -1 + 3 = 2, so the first two characters are dropped.
							dDeal.tradedate = tradedate.substring(tradedate.lastIndexOf("-") + 3);
							dDeal.code = temp.getString("symbol");
							dDeal.trademoney = temp.getString("trademoney");
							// direct arrives as text and is parsed to an int here; nothing in this
							// listener catches a NumberFormatException.
							dDeal.setDirect(Integer.parseInt(temp.getString("direct")));
							dDeal.tradep = temp.getString("tradep");
							dDeal.tradevol = temp.getString("tradevol");
							
							mListDeal.add(dDeal);
						}						
					} else {
						// An empty data array skips the clear, so rows from an earlier reply
						// remain in mListDeal.
						Toast.makeText(HNTransDayDealActivity.this, "抱歉,您当前没有可用数据", Toast.LENGTH_SHORT).show();
					}
				}

				// A new adapter is built after every reply, including non-zero codes, so the list
				// always shows whatever mListDeal currently holds. The mode passed here is 1,
				// while the history screen passes 2.
				mAdapter = new HNTransDealAdapter(getApplicationContext(), mListDeal, 1);
				mPullRefreshLv.setAdapter(mAdapter);
				// Runs on every reply, so the pull indicator stops even when the code is not 0.
				mPullRefreshLv.onRefreshComplete();
			}
		};
		
		mTask = new HNWebServiceTask(this, isShowProgress);
		mTask.executeProxy(params);
	}
}
