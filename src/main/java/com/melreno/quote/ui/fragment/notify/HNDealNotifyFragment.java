/*
 * Shows the trade messages for the user id from HNPreferencesUtil and lets the user delete one row
 * by sliding it, or all of them through a confirm dialog. Each action builds an HNWebServiceParams
 * with a path and a Gson-encoded JSON body, attaches a result listener, and runs it on a new
 * HNWebServiceTask stored in mTask. The listeners change mMessageItems in place and then notify
 * the adapter, which was given that same list. They do this only when the reply's code is 0.
 * initViews must run before any request, since every listener touches the adapter or views it sets
 * up.
 */
package com.melreno.quote.ui.fragment.notify;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.adapter.HNPrivateListingAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNDealMessageBean;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.fragment.base.BaseFragment;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.util.HNPreferencesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * description: 私密交易提醒
 */
public class HNDealNotifyFragment extends BaseFragment {

	private ListView mLvDealNotify;
	private HNCustomDialogView mDelAllDialog;
	private RelativeLayout mRlDelAll;
	private TextView mTvHint;
	/**
	 * Handed to the adapter in initViews and never reassigned; it only changes through clear, add
	 * and remove, so the adapter keeps working on this one instance.
	 */
	private List<HNDealMessageBean> mMessageItems = new ArrayList<>();
	private HNPrivateListingAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hn_fragment_dealnotify, container, false);
		initViews(view);
        // Runs after initViews because its listener writes to adapter, mTvHint and mRlDelAll.
        getDealNotify();
		return view;
	}

	private void initViews(View view) {
		mLvDealNotify = ((ListView) view.findViewById(R.id.lv_dealnotify));
		// Confirming this dialog calls delAllNortify.
		mDelAllDialog = new HNCustomDialogView(getActivity(), "温馨提示", "是否删除所有消息", null, true, 1);
		mDelAllDialog.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener() {
			@Override
			public void clickAffirmButton() {
				delAllNortify();
			}
		});

		mRlDelAll = (RelativeLayout) view.findViewById(R.id.rl_delall);
		mTvHint = (TextView) view.findViewById(R.id.tv_hint);
		adapter = new HNPrivateListingAdapter(getActivity(), mMessageItems);
		adapter.setSlideDelMsgListener(new HNPrivateListingAdapter.OnSlideDelMsgListener() {
			@Override
			public void del(int pos) {
				// The adapter reports only a row position, so the message id is looked up here
				// from the shared list at that index.
				delMsg(mMessageItems.get(pos).id, pos);
			}
		});
		mLvDealNotify.setAdapter(adapter);
		mRlDelAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps a repeated tap from showing the dialog again while it is already open.
				if (!mDelAllDialog.isShowing()) {
					mDelAllDialog.show();
				}
			}
		});

	}

	private void getDealNotify() {
		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/trademessage/query");
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		ArrayMap<String, String> map = new ArrayMap<>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		params.jsonDatas = gson.toJson(map);
		params.listener = new HNWebServiceTask.OnResultListener() {
			@Override
			public void onGetResult(String result) {
				try {
					JSONObject jsonObj = JSONObject.parseObject(result);
					int code = jsonObj.getIntValue("code");
					// Any other code leaves the list and the views as they were.
					if (code == 0) {
						JSONArray jsonArray = jsonObj.getJSONArray("data");
						// Old items are dropped before the reply is read, so a reload replaces the
						// list instead of appending to it.
						mMessageItems.clear();
						if (jsonArray.size() != 0) {
							mTvHint.setVisibility(View.GONE);
							mRlDelAll.setVisibility(View.VISIBLE);
							HNDealMessageBean item;
							// One Calendar and one pair of formatters serve the whole loop.
							// create_date is read as year-month-day and shown as month and day
							// only, so the year is dropped.
							Calendar cal = Calendar.getInstance();
							SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
							SimpleDateFormat sd1 = new SimpleDateFormat("MM月dd日");
							for (int i = 0; i < jsonArray.size(); i++) {
								JSONObject jsonItem = jsonArray.getJSONObject(i);
								item = new HNDealMessageBean();
								item.id = jsonItem.getString("id");
								item.summary = jsonItem.getString("content");
								item.title = jsonItem.getString("title");
								// A create_date that does not match the pattern throws
								// ParseException and ends the loop, so items parsed before it stay
								// in the list and the adapter is notified from the catch block.
								cal.setTime(sd.parse(jsonItem.getString("create_date")));
								item.time = sd1.format(cal.getTime());
								mMessageItems.add(item);
							}
							adapter.notifyDataSetChanged();
						} else {
							mTvHint.setVisibility(View.VISIBLE);
							mRlDelAll.setVisibility(View.GONE);
						}
					}
				} catch (ParseException e) {
					adapter.notifyDataSetChanged();
					e.printStackTrace();
				}
			}
		};
		// Each request replaces mTask with a new task created for the current activity.
		mTask = new HNWebServiceTask(getActivity(), false);
		mTask.executeProxy(params);
	}

	private void delAllNortify() {
		HNWebServiceParams params = new HNWebServiceParams();
		// Only the customer number is sent. On code 0 every local item is dropped, the hint is
		// shown and the list view is hidden.
		params.setNewMicroAgeUrl("/rest/trademessage/setRead");
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		HashMap<String, String> map = new HashMap<>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		params.jsonDatas = gson.toJson(map);
		params.listener = new HNWebServiceTask.OnResultListener() {
			@Override
			public void onGetResult(String result) {
				int code = JSONObject.parseObject(result).getIntValue("code");
				if (code == 0) {
					mMessageItems.clear();
					adapter.notifyDataSetChanged();
					mTvHint.setVisibility(View.VISIBLE);
					mLvDealNotify.setVisibility(View.GONE);
				}
			}
		};
		mTask = new HNWebServiceTask(getActivity(), false);
		mTask.executeProxy(params);
	}

	/**
	 * The item at pos is captured when the request is sent and that item is removed when the
	 * reply arrives, so later list changes do not shift which row is removed.
	 */
	private void delMsg(String id, final int pos) {
		HNWebServiceParams params = new HNWebServiceParams();
		// This path is set through setMicroAgeUrl and has no leading slash. The other two requests
		// use setNewMicroAgeUrl.
		params.setMicroAgeUrl("rest/trademessage/del");
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		HashMap<String, String> map = new HashMap<>();
		map.put("id", id);
		final HNDealMessageBean target = mMessageItems.get(pos);
		params.jsonDatas = gson.toJson(map);
		params.listener = new HNWebServiceTask.OnResultListener() {
			@Override
			public void onGetResult(String result) {
				int code = JSONObject.parseObject(result).getIntValue("code");
				if (code == 0) {
					mMessageItems.remove(target);
					adapter.notifyDataSetChanged();
				}
			}
		};
		mTask = new HNWebServiceTask(getActivity(), false);
		mTask.executeProxy(params);
	}

	/**
	 * Takes no arguments, unlike the notice fragment, because the request needs only the stored
	 * user id.
	 */
	public static HNDealNotifyFragment getInstance() {
		return new HNDealNotifyFragment();
	}

}
