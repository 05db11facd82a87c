/*
 * Lists the user's orders placed today. initView builds one adapter in TODAY_ENTRUST mode over
 * mListOrders, and onCreate then passes it the "ename_extra" value before the first request. The
 * first load shows a progress dialog and each pull refresh does not. The listener accepts only the
 * text code "0000", refills mListOrders in place, and notifies the existing adapter rather than
 * replacing it; the refresh state is ended on every reply.
 */
package com.melreno.quote.ui.activity.account;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melreno.quote.adapter.HNTransOrderAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNCancelStockBean;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当日委托Activity
 */
public class HNTransDayOrderActivity extends HNBaseActivity {

	private PullToRefreshListView mPullRefreshLv;
	private List<HNCancelStockBean> mListOrders;
	private HNTransOrderAdapter mAdapter;
	/**
	 * Defaults to "" when the activity is started without extras or without the "ename_extra" key.
	 */
	private String mEname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_account_day_order);
		// Must run before setEname below, since mAdapter is created inside initView.
		initView();
		Bundle bundle = getIntent().getExtras();
		mEname = "";
		if (bundle != null) {
			mEname = bundle.getString("ename_extra", "");
		}
		mAdapter.setEname(mEname);
		setDataList(true);
	}

	private void initView() {
		initTitle();
		
		mTvActivityTitle.setText("当日委托");
		
		mListOrders = new ArrayList<HNCancelStockBean>();
		mPullRefreshLv = (PullToRefreshListView) findViewById(R.id.lv_day_order);
		mAdapter = new HNTransOrderAdapter(this, mListOrders, HNTransOrderAdapter.TODAY_ENTRUST);
		mPullRefreshLv.setAdapter(mAdapter);
		mPullRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				setDataList(false);
			}
		});
	}

	@SuppressWarnings("unused")
	public void setDataList(boolean isProgress) {
		HNWebServiceParams params = new HNWebServiceParams();

		params.setNewMicroAgeUrl("/rest/mimic/matching/entrust/today");

		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		params.jsonDatas = gson.toJson(map);
		
		params.listener = new HNWebServiceTask.OnResultListener() {
			@Override
			public void onGetResult(String json) {
				com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(json);
				// The code is read as text and compared with "0000" exactly; a numeric 0 in the
				// reply would read as "0" and not match.
				String code = jsonObject.getString("code");
				// The data array is read before the code is checked, whatever the code turns out
				// to be.
				com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("data");
				if (code.equals("0000")) {
					if (jsonArray.size() > 0) {
						mListOrders.clear();
						com.alibaba.fastjson.JSONObject temp = null;
						for (int i = 0; i < jsonArray.size(); i++) {
							temp = (com.alibaba.fastjson.JSONObject) jsonArray.get(i);
							HNCancelStockBean item = new HNCancelStockBean();
							item.setName(temp.getString("name"));
							
							String ordertm = temp.getString("ordertm");
							// Trims the time the same way as the day-deal screen: the text from
							// three characters past the last hyphen is kept, for example
							// "aaaa-bb-cc hh:mm:ss" becomes "hh:mm:ss".
							item.setOdertm(ordertm.substring(ordertm.lastIndexOf("-") + 3));
							item.setReqnum(temp.getString("reqnum"));
							item.setOrdervol(temp.getString("ordervol"));
							item.setOderrp(temp.getString("orderp"));
							item.setTradevol(temp.getString("tradevol"));
							item.setTradep(temp.getString("tradep"));
							// direct and status are sent as text and parsed to ints for the bean;
							// any non-numeric value throws out of the listener.
							item.setDirect(Integer.parseInt(temp.getString("direct")));
							item.setStatus(Integer.parseInt(temp.getString("status")));
							
							mListOrders.add(item);
						}
						// The adapter was built over mListOrders in initView, so a notify is
						// enough to redraw the refilled rows.
						mAdapter.notifyDataSetChanged();
						
					}else {
						// An empty array leaves previously loaded orders in the list and only
						// shows the toast.
						Toast.makeText(HNTransDayOrderActivity.this, "抱歉,您当前没有可用数据", Toast.LENGTH_SHORT).show();
					}
				}

				// Reached for every reply, so the pull indicator stops even when the code is not
				// "0000".
				mPullRefreshLv.onRefreshComplete();
			}
		};
		
		mTask = new HNWebServiceTask(this, isProgress);
		mTask.executeProxy(params);
	}
}
