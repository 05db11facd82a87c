/*
 * Shows past trades for a date range held in two clickable text fields. setData fills the range
 * with today and the date 31 days earlier, in yyyy.MM.dd format, and runs the first query. Two
 * text watchers undo any edit that would put the start after the end, and the query button reruns
 * dealPast with the current field text. dealPast sends both dates with hyphens instead of dots; on
 * code 0 it rebuilds mListHisDeal and sets a new adapter, while a null reply or non-zero code
 * leaves the list as it was. beforeChangeDateTime is shared by both watchers.
 */
package com.melreno.quote.ui.activity.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.adapter.HNTransDealAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNTransDeal;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.util.HNDateTimePickDialogUtil;
import com.melreno.quote.util.HNPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史成交Activity
 */
public class HNTransHistoryDealActivity extends HNBaseActivity {

	private List<HNTransDeal> mListHisDeal;
	private ListView mLvHistoryDeal;
	private HNTransDealAdapter hAdapter;
	private TextView mEtStartTime;
	private TextView mEtEndTime;
	private Button mBtnQuery;
	private HNTransDeal hDeal;
	/**
	 * Holds the text of whichever date field was edited most recently, captured just before the
	 * change, so that afterTextChanged can restore it.
	 */
	private String beforeChangeDateTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hn_activity_account_history_deal);
		initView();
		// setData runs before setListener, so the initial dates are written without the range
		// watchers running.
		setData();
		setListener();

		// Until the first reply arrives, this adapter shows the still-empty list; each code-0
		// reply then installs its own adapter.
		hAdapter = new HNTransDealAdapter(getApplicationContext(), mListHisDeal, 2);
		mLvHistoryDeal.setAdapter(hAdapter);
	}

	private void initView() {
		initTitle();
		
		mTvActivityTitle.setText("历史成交");
		
		mListHisDeal = new ArrayList<HNTransDeal>();
		mLvHistoryDeal = (ListView) findViewById(R.id.lv_history_deal);
		mEtStartTime = (TextView) findViewById(R.id.et_start_time);
		mEtEndTime = (TextView) findViewById(R.id.et_end_time);
		mBtnQuery = (Button) findViewById(R.id.btn_history_deal_query);
	}

	private void setData() {
		Calendar cal = Calendar.getInstance();
		// Adding zero days keeps the current date, so the end field starts at today.
		cal.add(Calendar.DATE, 0);

		String yesterday = new SimpleDateFormat("yyyy.MM.dd").format(cal.getTime());
		// Steps the same calendar back 31 days from today, which gives the start of the default
		// range.
		cal.add(Calendar.DATE, -31);
		String lastMonth = new SimpleDateFormat("yyyy.MM.dd").format(cal.getTime());
		
		mEtStartTime.setText(lastMonth);
		mEtEndTime.setText(yesterday);
		
		dealPast();
	}

	/**
	 * 按所选日期范围获取历史成交
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	public void dealPast() {
		HNWebServiceParams params = new HNWebServiceParams();

		params.setNewMicroAgeUrl("/rest/mimic/matching/confirm/history");

		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		// String.replace swaps every dot, so "yyyy.MM.dd" is sent as "yyyy-MM-dd"; the end date is
		// converted the same way.
		map.put("start_date", mEtStartTime.getText().toString().replace(".", "-"));
		map.put("end_date", mEtEndTime.getText().toString().replace(".", "-"));
		params.jsonDatas = gson.toJson(map);
		
		params.listener=new HNWebServiceTask.OnResultListener() {
			
			@Override
			public void onGetResult(String json) {
				// A null reply skips everything, leaving the list and adapter unchanged.
				if (json != null) {
					com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(json);
					int code = jsonObject.getIntValue("code");
					if (code == 0) {
						com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("data");
						// An empty result clears the previous rows and opens a dialog.
						if (jsonArray.size() > 0) {

							mListHisDeal.clear();
							com.alibaba.fastjson.JSONObject temp = null;
							for (int i = 0; i < jsonArray.size(); i++) {
								temp = (com.alibaba.fastjson.JSONObject) jsonArray.get(i);
								hDeal = new HNTransDeal();
								hDeal.name = temp.getString("name");
								hDeal.code = temp.getString("code");
								// Unlike the day-deal screen, tradedate is kept whole here with no
								// trimming.
								hDeal.tradedate = temp.getString("tradedate");
								hDeal.setDirect(Integer.parseInt(temp.getString("direct")));
								hDeal.trademoney = temp.getString("trademoney");
								hDeal.tradep = temp.getString("tradep");
								hDeal.tradevol = temp.getString("tradevol");
								
								mListHisDeal.add(hDeal);
							}							
						} else {
							mListHisDeal.clear();
							HNCustomDialogView dialog = new HNCustomDialogView(HNTransHistoryDealActivity.this, "查询失败","抱歉,您当前没有可用数据", null, false, 1);
							dialog.show();
						}
						
						// A new adapter in mode 2 is set on every code-0 reply, both after filling
						// the list and after clearing it for an empty result.
						hAdapter = new HNTransDealAdapter(getApplicationContext(), mListHisDeal, 2);
						mLvHistoryDeal.setAdapter(hAdapter);	
					}
				}
			}
		};
		
		HNWebServiceTask task = new HNWebServiceTask(this);
		task.executeProxy(params);
	}

	public void setListener() {
		mEtStartTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker starts from the field's current text; the last argument is 0 for the
				// start field here and 1 for the end field below.
				HNDateTimePickDialogUtil dateTimePicKDialog = new HNDateTimePickDialogUtil(HNTransHistoryDealActivity.this, mEtStartTime.getText().toString(), 0);
				dateTimePicKDialog.show();
			}
		});

		mEtEndTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HNDateTimePickDialogUtil dateTimePicKDialog = new HNDateTimePickDialogUtil(HNTransHistoryDealActivity.this, mEtEndTime.getText().toString(), 1);
				dateTimePicKDialog.show();
			}
		});
		
		mEtStartTime.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Saves the old start text before each change; this overwrites any value the end
				// watcher stored.
				beforeChangeDateTime = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Dropping the dots turns yyyy.MM.dd into an eight-digit number with the year
				// first, then the month, then the day, so numeric order matches calendar order. A
				// start equal to the end passes the check.
				if (Long.parseLong(s.toString().replace(".", "")) > Long.parseLong(mEtEndTime.getText().toString().replace(".", ""))) {
					Toast.makeText(HNTransHistoryDealActivity.this, "查询日期的范围不正确", 800).show();
					// Restoring the old text runs this watcher again; the restored value passes if
					// it was valid before.
					mEtStartTime.setText(beforeChangeDateTime);
				}
			}
		});
		
		mEtEndTime.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeChangeDateTime = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The mirror check for the end field: an end earlier than the start is rejected,
				// and an equal date is allowed.
				if (Long.parseLong(s.toString().replace(".", "")) < Long.parseLong(mEtStartTime.getText().toString().replace(".", ""))) {
					Toast.makeText(HNTransHistoryDealActivity.this, "查询日期的范围不正确", 800).show();
					mEtEndTime.setText(beforeChangeDateTime);
				}
			}
		});
		
		mBtnQuery.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				// Queries with whatever dates the two fields show now; the watchers have already
				// rejected any reversed range.
				dealPast();
			}
		});
	}
}
