/*
 * Shows the current user's order history between two dates and lets the user change the range and
 * query again. onCreate builds the views, fills in a default range ending today, wires the
 * listeners and then sends the first request; the query button sends it again. entrustPast reads
 * both date labels and posts them as JSON with the user id. On a code 0 reply it rebuilds
 * mListHisOrders, which the adapter shares, and then notifies the adapter. Two text watchers share
 * beforeChangeDateTime so they can roll back any edit that would put the start after the end.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.adapter.HNTransOrderAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNCancelStockBean;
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
 * 查询历史委托
 */
public class HNTransHistoryOrderActivity extends HNBaseActivity{

	private TextView et_start_time;
	private TextView et_end_time;
	private Button btn_history_order_query;
	private ListView lv_history_order;
	private HNTransOrderAdapter hAdapter;
	/**
	 * Backing list handed to the adapter in setData; entrustPast changes it in place so
	 * notifyDataSetChanged picks up the new rows.
	 */
	private List<HNCancelStockBean> mListHisOrders;
	/**
	 * Text of whichever date label is about to change, captured by that label's watcher so a
	 * rejected pick can be restored.
	 */
	private String beforeChangeDateTime;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hn_activity_account_history_order);
		initView();
		// setData needs the list and the list view created in initView, and entrustPast needs the
		// dates set in setData, so this order matters.
		setData();
		setListener();
		entrustPast();
	}

	private void initView() {
		initTitle();
		et_start_time = (TextView) findViewById(R.id.et_start_time);
		et_end_time = (TextView) findViewById(R.id.et_end_time);
		btn_history_order_query = (Button) findViewById(R.id.btn_history_order_query);
		mTvActivityTitle.setText("历史委托");
		
		mListHisOrders = new ArrayList<HNCancelStockBean>();
		lv_history_order = (ListView) findViewById(R.id.lv_history_order);
	}

	/**
	 * Binds the adapter and fills the default range: the end label gets today and the start label
	 * gets the date 31 days earlier, both as yyyy.MM.dd.
	 */
	private void setData() {
		hAdapter = new HNTransOrderAdapter(getApplicationContext(), mListHisOrders, 2);
		lv_history_order.setAdapter(hAdapter);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 0);
		String yesterday = new SimpleDateFormat("yyyy.MM.dd").format(cal.getTime());
		// The calendar still holds today because the earlier add was zero, so this lands exactly
		// 31 days back.
		cal.add(Calendar.DATE, -31);
	    String lastMonth = new SimpleDateFormat("yyyy.MM.dd").format(cal.getTime());
	    et_start_time.setText(lastMonth);
	    et_end_time.setText(yesterday);
	}
	
	/**
	 * Requests the order history for the dates shown; the labels use dots, which are replaced by
	 * dashes so yyyy.MM.dd is sent as yyyy-MM-dd.
	 */
	public void entrustPast(){
		
		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/mimic/matching/entrust/history");
		
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		map.put("start_date", et_start_time.getText().toString().replace(".", "-"));
		map.put("end_date", et_end_time.getText().toString().replace(".", "-"));
		
		params.jsonDatas =  gson.toJson(map);
		
		params.listener = new HNWebServiceTask.OnResultListener() {
			
			@Override
			public void onGetResult(String result) {
				JSONObject jsonObject = JSONObject.parseObject(result);
				int code = jsonObject.getIntValue("code");
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				
				// Any code other than 0 leaves the list and the adapter untouched and shows
				// nothing.
				if(code == 0){
					
					// An empty array shows a dialog without clearing the list, so rows from an
					// earlier query stay on screen.
					if(jsonArray.size() > 0){
						mListHisOrders.clear();
						for(int i=0;i<jsonArray.size();i++){
							
							JSONObject temp = (JSONObject) jsonArray.get(i);
							HNCancelStockBean item = new HNCancelStockBean();
							
							item.setName(temp.getString("name"));
							item.setOdertm(temp.getString("tradedate"));
							item.setOrdervol(temp.getString("ordervol"));
							item.setOderrp(temp.getString("orderp"));
							item.setTradevol(temp.getString("tradevol"));
							item.setTradep(temp.getString("tradep"));
							// direct and status must arrive as numeric strings; anything else
							// makes parseInt throw inside the callback.
							item.setDirect(Integer.parseInt(temp.getString("direct")));
							item.setStatus(Integer.parseInt(temp.getString("status")));
							
							mListHisOrders.add(item);
						}
					}else{
						HNCustomDialogView dialog = new HNCustomDialogView(HNTransHistoryOrderActivity.this, "查询失败", "抱歉,您当前没有可用数据", null, false, 1);
						dialog.show();
					}
					
					hAdapter.notifyDataSetChanged();
				}
			}
		};
		
		new HNWebServiceTask(this).executeProxy(params);
	}
	
	/**
	 * Tapping a date label opens a picker seeded with that label's current text; the last argument
	 * is 0 for the start label and 1 for the end label.
	 */
	private void setListener() {
		et_start_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HNDateTimePickDialogUtil dateTimePicKDialog = new HNDateTimePickDialogUtil(
						HNTransHistoryOrderActivity.this, et_start_time.getText().toString(), 0);
				dateTimePicKDialog.show();
			}
		});
		
		et_end_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HNDateTimePickDialogUtil dateTimePicKDialog = new HNDateTimePickDialogUtil(
						HNTransHistoryOrderActivity.this, et_end_time.getText().toString(), 1);
				dateTimePicKDialog.show();
			}
		});
		
		et_start_time.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeChangeDateTime = s.toString();	
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Stripping the dots turns yyyy.MM.dd into an eight-digit number whose numeric
				// order matches calendar order, so a plain long comparison checks the start
				// against the end; equal dates pass.
				if(Long.parseLong(s.toString().replace(".", "")) > Long.parseLong(et_end_time.getText().toString().replace(".", ""))){
					Toast.makeText(HNTransHistoryOrderActivity.this, "查询日期的范围不正确", 800).show();
					// Restoring the old text re-enters this watcher with that earlier value.
					et_start_time.setText(beforeChangeDateTime);
				}
			}
		});
		
		et_end_time.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeChangeDateTime = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Mirror of the start check: an end earlier than the start is rejected and rolled
				// back to the text captured before the change.
				if(Long.parseLong(s.toString().replace(".", "")) < Long.parseLong(et_start_time.getText().toString().replace(".", ""))){
					Toast.makeText(HNTransHistoryOrderActivity.this, "查询日期的范围不正确", 800).show();
					et_end_time.setText(beforeChangeDateTime);
				}
			}
		});
		
		// Runs the query again with whatever range the labels now hold.
		btn_history_order_query.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				entrustPast();
			}
		});
	}
}
