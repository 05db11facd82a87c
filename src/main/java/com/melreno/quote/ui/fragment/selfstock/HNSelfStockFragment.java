/*
 * Shows the user's watch list of stocks. Each resume fetches the list from the web service, copies
 * it into local storage through StockPreference, and displays it through HNSelfSelecStockAdapter,
 * which is built on the shared stocks list. Three header buttons sort that list in place,
 * switching between ascending and descending through one shared toggle. An edit mode lets the user
 * mark rows in the adapter and delete them with a second request. When isTrading is set, a
 * runnable on the main-thread Handler starts patching current prices every five seconds and keeps
 * re-posting itself until onDestroyView removes it.
 */
package com.melreno.quote.ui.fragment.selfstock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.adapter.HNSelfSelecStockAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNSelfSelectStockInfo;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.net.HNWebServiceTask.OnResultListener;
import com.melreno.quote.ui.fragment.base.HoldBaseFragment;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.StockPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自选股界面
 */
public class HNSelfStockFragment extends HoldBaseFragment {

	public static final String KEY_IS_CHANGE_LEFT_BTN = "key_is_change_left_btn";
	/**
	 * Bundle key for the int handed to the adapter; it defaults to 1 when the key is absent.
	 */
	public static final String PUT_STATUS = "put_status";
	private HNSelfSelecStockAdapter adapter;// 自选股的adapter
	private Button btn_delselfselectstock;// 删除自选股的按钮
	private ListView lv_selfselecstock;// 自选股的listv

	Button attentionTime;
	Button attentionPrice;
	Button nowPrice;
	/**
	 * Backing list given to the adapter; the code only mutates it in place (sort, clear, add,
	 * removeAll, field updates) and then calls notifyDataSetChanged, never reassigning it.
	 */
	List<HNSelfSelectStockInfo> stocks = new ArrayList<HNSelfSelectStockInfo>();
	List<HNSelfSelectStockInfo> stocks1 = new ArrayList<HNSelfSelectStockInfo>();
	/**
	 * One toggle shared by all three sort buttons: at 1 the next click sorts ascending and sets it
	 * to 2, otherwise it sorts descending and resets it to 1. For example, clicking time
	 * (ascending, now 2) and then price sorts price descending.
	 */
	int pressstuas = 1;

	private int status;
	/**
	 * Created once in refreshSelfStock and reused, so removeCallbacks always targets the same
	 * instance that was posted.
	 */
	private Runnable run;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hn_fragment_selfstock, container,
				false);
		// Bound to the main looper, so the polling runnable posted here runs refreshPrice on the
		// UI thread.
		mHandler = new Handler(getActivity().getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				adapter.notifyDataSetChanged();
			}
		};
		// getArguments is dereferenced without a check, so the fragment needs arguments, as
		// getInstance supplies.
		status = getArguments().getInt(PUT_STATUS, 1);
		initViews(view);
		setListener();
		isTrading(false);
		return view;
	}

	@Override
	public void onResume() {
		// Runs on every resume, so returning to the screen reloads the list and restarts polling.
		getSelfStockList();/* 获取网络自选股列表 */
		super.onResume();
	}

	/**
	 * 初始化View
	 * 
	 */
	private void initViews(View view) {
		initTitle(view);
		tx_title.setText("自选股");
		lv_selfselecstock = (ListView) view.findViewById(R.id.lv_selfselecstock);
		btn_delselfselectstock = (Button) view.findViewById(R.id.btn_delselfselectstock);
		btn_setting.setVisibility(View.GONE);
		// The adapter receives the same list object that the sort, load and delete code later
		// mutates.
		adapter = new HNSelfSelecStockAdapter(getActivity(), stocks, status);
		lv_selfselecstock.setAdapter(adapter);
		tv_del_selfstock.setVisibility(View.VISIBLE);

		attentionTime = (Button) view.findViewById(R.id.attentionTime);
		attentionPrice = (Button) view.findViewById(R.id.attentionPrice);
		nowPrice = (Button) view.findViewById(R.id.nowPrice);
		if (getArguments().getBoolean(
				HNSelfStockFragment.KEY_IS_CHANGE_LEFT_BTN, false)) {
			btn_leftmenu.setVisibility(View.GONE);
			ll_return.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置监听
	 */
	private void setListener() {

		attentionTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pressstuas == 1) {
					Collections.sort(stocks, new CalendarComparatorj());
					pressstuas++;
				} else {
					Collections.sort(stocks, new CalendarComparators());
					pressstuas = 1;
				}
				adapter.notifyDataSetChanged();
			}
		});
		attentionPrice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pressstuas == 1) {
					Collections.sort(stocks, new AttenPriceComparatorj());
					pressstuas++;
				} else {
					Collections.sort(stocks, new AttenPriceComparators());
					pressstuas = 1;
				}
				adapter.notifyDataSetChanged();
			}
		});
		nowPrice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pressstuas == 1) {
					Collections.sort(stocks, new NowPriceComparatorj());
					pressstuas++;
				} else {
					Collections.sort(stocks, new NowPriceComparators());
					pressstuas = 1;
				}
				adapter.notifyDataSetChanged();
			}
		});
		 /*自选股的编辑按钮*/
		 tv_del_selfstock.setOnClickListener(new OnClickListener() {
		
		 @Override
		 public void onClick(View v) {
		 // The label text doubles as the mode flag. "编辑" enters edit mode only when the list is
		 // non-empty. "取消" drops the marked rows and leaves edit mode.
		 if("编辑".equals(tv_del_selfstock.getText())){
		 if(stocks.size()<=0){
		 Toast.makeText(getActivity(),
		 "你还没有添加自选股",Toast.LENGTH_LONG).show();
		 }else{
		 tv_del_selfstock.setText("取消");
		 adapter.setisDel(true);
		 btn_delselfselectstock.setVisibility(View.VISIBLE);
		 }
		 }else if("取消".equals(((TextView)v).getText())){
		 tv_del_selfstock.setText("编辑");
		 adapter.setDelPositionsClear();
		 adapter.setisDel(false);
		 btn_delselfselectstock.setVisibility(View.GONE);
		 }
		 }
		 });
		
		 /*删除自选股的按钮*/
		 btn_delselfselectstock.setOnClickListener(new OnClickListener() {
		
		 @Override
		 public void onClick(View v) {
		 // Nothing happens unless getUserId returns a non-empty id. With no rows marked it only
		 // leaves edit mode. Otherwise it sends the delete request and resets the label and button
		 // at once, while the marks are cleared only in the success callback.
		 List<HNSelfSelectStockInfo> delStocks = adapter.getDelPositions();
		 if(!HNPreferencesUtil.getUserId().equals("")){
		 if(delStocks.size()<=0){
		 tv_del_selfstock.setText("编辑");
		 adapter.setDelPositionsClear();
		 adapter.setisDel(false);
		 btn_delselfselectstock.setVisibility(View.GONE);
		
		 }else{
		 delSelfStock(delStocks);
		 tv_del_selfstock.setText("编辑");
		 btn_delselfselectstock.setVisibility(View.GONE);
		 }
		 }
		 }
		 });
	}

	/**
	 * Assigned in onCreateView and null before it; refreshSelfStock and onDestroyView check it.
	 */
	private Handler mHandler;

	/**
	 * 获取自选股信息
	 * 
	 */
	private void getSelfStockList() {
		// Sends customer_no as JSON. A code of 0 with a data array replaces the list, rewrites
		// local storage and restarts polling. Any other code shows the server's msg in a dialog,
		// but only while the fragment is added.
		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/customer/stock");
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> map = new ArrayMap<String, String>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		params.jsonDatas = gson.toJson(map);
		params.listener = new OnResultListener() {

			@Override
			public void onGetResult(String result) {

				JSONObject jsonObject = JSON.parseObject(result);
				int code = jsonObject.getIntValue("code");
				if (code == 0) {
					// A data value equal to the empty string returns here, before the list or the
					// adapter is touched.
					if (jsonObject.getString("data").equals("")) {
						return;
					} else {

						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// An empty array only shows a toast. Execution continues, so the list is
						// cleared and local storage is emptied.
						if (jsonArray.size() <= 0) {
							Toast.makeText(getActivity(), "你还没有添加自选股",
									Toast.LENGTH_LONG).show();
						}
						stocks.clear();
						for (int i = 0; i < jsonArray.size(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							HNSelfSelectStockInfo data = new HNSelfSelectStockInfo();
							data.name = json.getString("stock_name");
							data.id = json.getString("stock_code");
							data.attenPrice = json.getString("attention_price");
							data.trade_market = json.getString("trade_market");
							data.nowPrice = json.getString("cur_price");
							data.attentime = json.getString("attention_time");
							data.type = json.getIntValue("stock_type");
							stocks.add(data);
						}

						// The callback may arrive after the fragment has detached. In that case
						// the local store is not rewritten, and the polling is restarted only
						// while the view exists.
						if (getActivity() != null) {
							// The store is cleared before being refilled so it matches the server
							// list exactly. A trade_market of "0" is stored as "2"; other markets
							// are stored unchanged.
							StockPreference.clearMyStock(getActivity());
							for (HNSelfSelectStockInfo item : stocks) {
								StockPreference
										.addMyStock(
												item.trade_market.equals("0") ? "2"
														: item.trade_market,
												item.id,
												item.name,
												getActivity());
							}
						}

						if (getView() != null) {
							refreshSelfStock();
						}
					}
				} else {
					if (isAdded()) {
						String msg = jsonObject.getString("msg");
						new HNCustomDialogView(getActivity(), "温馨提示", msg, null,
								false, 1).show();
					}
				}
				adapter.notifyDataSetChanged();
			}

		};
		// Kept in mTask, and unlike refreshPrice this uses the one-argument constructor.
		mTask = new HNWebServiceTask(getActivity());
		mTask.executeProxy(params);
	}

	/**
	 * Removes any pending run first, so repeated calls (one per resume) do not stack several
	 * five-second chains. The first post happens only when isTrading is set. After that the
	 * runnable re-posts itself without checking isTrading again.
	 */
	private void refreshSelfStock() {
		if (mHandler != null && run != null) {

			mHandler.removeCallbacks(run);
		}

		if (run == null) {
			run = new Runnable() {

				@Override
				public void run() {
					refreshPrice();
					mHandler.postDelayed(run, 1000 * 5);
				}
			};
		}

		if (isTrading) {

			mHandler.postDelayed(run, 1000 * 5);
		}
	}

	/**
	 * 删除自选股方法
	 * 
	 * @param data
	 */
	private void delSelfStock(List<HNSelfSelectStockInfo> data) {
		// With one stock the body carries its own code and market. With several, codes are joined
		// as code-market pairs separated by commas and trade_market is sent as the number 0. For
		// example, 000001/1 and 600000/2 give "000001-1,600000-2".
		String stock_code = "";
		// 创建参数
		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/customer/stock/delete");

		// 填充JSON数据
		Map<String, Object> map = new HashMap<String, Object>();
		if (data.size() == 1) {
			map.put("customer_no", HNPreferencesUtil.getUserId());
			map.put("stock_code", data.get(0).id);
			map.put("trade_market", data.get(0).trade_market);
		} else {
			for (int i = 0; i < data.size(); i++) {
				HNSelfSelectStockInfo info = data.get(i);
				stock_code = stock_code + info.id + "-" + info.trade_market;
				if (i != data.size() - 1) {
					stock_code = stock_code + ",";
				}
			}
			map.put("customer_no", HNPreferencesUtil.getUserId());
			map.put("stock_code", stock_code);
			map.put("trade_market", 0);
		}

		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		params.jsonDatas = gson.toJson(map);

		params.listener = new OnResultListener() {

			@Override
			public void onGetResult(String result) {
				JSONObject jsonObject = JSON.parseObject(result);
				int code = jsonObject.getIntValue("code");
				if (code == 0) {

					// Removes whatever the adapter has marked when the response arrives, not the
					// list that was sent. Local keys are built as market|id|name with the same "0"
					// to "2" mapping used when the store was filled.
					stocks.removeAll(adapter.getDelPositions());
					if (getActivity() != null)
					for (HNSelfSelectStockInfo item : adapter
							.getDelPositions()) {
						StockPreference
								.delMyStock(
										getActivity(),
										(item.trade_market.equals("0") ? "2"
												: item.trade_market) + "|" + item.id +"|" +item.name);
					}
					adapter.setDelPositionsClear();
					adapter.setisDel(false);
				} else {
					if (isAdded()) {
						String msg = jsonObject.getString("msg");
						new HNCustomDialogView(getActivity(), "温馨提示", msg, null,
								false, 1).show();
					}

				}

				adapter.notifyDataSetChanged();
			}
		};
		new HNWebServiceTask(getActivity()).executeProxy(params);
	}

	/**
	 * Queries the same endpoint as getSelfStockList but only overwrites nowPrice on entries that
	 * match on both name and id. Response rows with no match are ignored, unmatched stocks keep
	 * their old price, and the list is not re-sorted, so a current-price sort can fall out of
	 * order.
	 */
	private void refreshPrice() {
		// 1,创建参数
		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/customer/stock");
		// 2，JSON数据
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> map = new ArrayMap<String, String>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		params.jsonDatas = gson.toJson(map);

		// 3,设置接口回调
		params.listener = new OnResultListener() {

			@Override
			public void onGetResult(String result) {
				JSONObject jsonObject = JSON.parseObject(result);
				int code = jsonObject.getIntValue("code");
				if (code == 0) {
					if (jsonObject.getString("data").equals("")) {
						return;
					} else {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.size(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							String name = json.getString("stock_name");
							String id = json.getString("stock_code");
							String nowPrice = json.getString("cur_price");
							for (HNSelfSelectStockInfo stock : stocks) {
								if (name.equals(stock.name)
										&& id.equals(stock.id)) {
									stock.nowPrice = nowPrice;
								}
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		};

		mTask = new HNWebServiceTask(getActivity(), false);
		mTask.executeProxy(params);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the pending poll so it cannot fire after the view is gone; a request already in
		// flight still calls back.
		if (mHandler != null) {

			mHandler.removeCallbacks(run);
		}
	}

	/**
	 * 
	 * 获取Fragment实例
	 * 
	 * @param isChangeLeftBtn
	 *            是否替换左边按钮
	 * 
	 * @param status
	 *            状态
	 * 
	 * @return
	 */
	public static HNSelfStockFragment getInstance(boolean isChangeLeftBtn,
			int status) {
		// Packs both options into the argument Bundle that onCreateView and initViews read.
		HNSelfStockFragment f = new HNSelfStockFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(HNSelfStockFragment.KEY_IS_CHANGE_LEFT_BTN,
				isChangeLeftBtn);
		bundle.putInt(PUT_STATUS, status);
		f.setArguments(bundle);
		return f;
	}
	
	
	/**
	 * Compares attentime as plain strings, character by character, so "10" sorts before "9".
	 * Chronological order holds only for fixed-width formats.
	 */
	static class CalendarComparatorj implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			HNSelfSelectStockInfo p1 = (HNSelfSelectStockInfo) object1; // 强制转换
			HNSelfSelectStockInfo p2 = (HNSelfSelectStockInfo) object2;
			return p1.attentime.compareTo(p2.attentime);
		}
	}

	/*
	 * 由大到小
	 */
	static class CalendarComparators implements Comparator {
		/**
		 * Same string comparison with the arguments swapped, giving descending order.
		 */
		@Override
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			HNSelfSelectStockInfo p1 = (HNSelfSelectStockInfo) object1; // 强制转换
			HNSelfSelectStockInfo p2 = (HNSelfSelectStockInfo) object2;
			return p2.attentime.compareTo(p1.attentime);
		}
	}

	/*
	 * 关注价格比较器
	 */
	static class AttenPriceComparatorj implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			HNSelfSelectStockInfo p1 = (HNSelfSelectStockInfo) object1; // 强制转换
			HNSelfSelectStockInfo p2 = (HNSelfSelectStockInfo) object2;
			// Parses both prices as Double on every comparison, so "9.5" sorts before "10", unlike
			// string order. A non-numeric price throws NumberFormatException out of
			// Collections.sort and into the click handler.
			return new Double(p1.attenPrice).compareTo(new Double(p2.attenPrice));
		}
	}

	/*
	 * 关注价格比较器，由大到小
	 */
	static class AttenPriceComparators implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			HNSelfSelectStockInfo p1 = (HNSelfSelectStockInfo) object1; // 强制转换
			HNSelfSelectStockInfo p2 = (HNSelfSelectStockInfo) object2;
			// Swapped arguments give highest attention price first.
			return new Double(p2.attenPrice).compareTo(new Double(p1.attenPrice));
		}
	}

	/*
	 * 现价比较器
	 */
	static class NowPriceComparatorj implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			HNSelfSelectStockInfo p1 = (HNSelfSelectStockInfo) object1; // 强制转换
			HNSelfSelectStockInfo p2 = (HNSelfSelectStockInfo) object2;
			// Numeric ascending order on the current price, which refreshPrice overwrites every
			// five seconds.
			return new Double(p1.nowPrice).compareTo(new Double(p2.nowPrice));
		}
	}

	/*
	 * 现价比较器，由大到小
	 */
	static class NowPriceComparators implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			HNSelfSelectStockInfo p1 = (HNSelfSelectStockInfo) object1; // 强制转换
			HNSelfSelectStockInfo p2 = (HNSelfSelectStockInfo) object2;
			// Highest current price first; the same parsing rules as the ascending comparator
			// apply.
			return new Double(p2.nowPrice).compareTo(new Double(p1.nowPrice));
		}
	}

}
