/*
 * Shows the orders that can still be withdrawn for one trading account in a pull-to-refresh list
 * loaded from a web service. onCreateView first binds the list and the parent panel fragment, then
 * reads the ename argument and attaches the adapter and refresh listener, then starts the first
 * load. The adapter and getCancelList share one list object, which is refilled in place on each
 * response. onVisible reloads without a progress dialog once the view exists.
 */
package com.melreno.quote.ui.fragment.quotation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melreno.quote.adapter.HNTransactionCancelAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNCancelStockBean;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.fragment.base.BaseFragment;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HNTransactionCancelFragment extends BaseFragment {

	private PullToRefreshListView mLvCancel;

	/**
	 * The adapter keeps this same list instance, so it must only be cleared and refilled, never
	 * reassigned, or the adapter would keep showing the old list.
	 */
	private List<HNCancelStockBean> mCancelList = new ArrayList<HNCancelStockBean>();

	private HNTransactionCancelAdapter adapter;

	private String mEname;

	private HNTransactionPanelFragment fragment;

	private HNCustomDialogView dialog;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hn_activity_quotation_cancel,
				container, false);

		initView(view);
		// setData needs mLvCancel and the parent fragment from initView, and getCancelList needs
		// the adapter from setData, so these three calls must stay in this order.
		setData();
		getCancelList(true);

		return view;
	}

	private void setData() {

		// An absent ename becomes an empty string rather than null, and that value goes both to
		// the adapter and to every request body.
		mEname = getArguments().getString(
				HNTransactionPanelFragment.ENAME_EXTRA_TO_PANELFRAGMENT, "");

		adapter = new HNTransactionCancelAdapter(fragment, mCancelList, mEname);
		mLvCancel.setAdapter(adapter);
		mLvCancel.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getCancelList(true);

			}
		});

	}

	public void getCancelList(boolean isShowProgress) {
		// Rows are cleared before the request so stale orders vanish at once; if the call fails or
		// returns no data, the list stays empty.
		mCancelList.clear();
		adapter.notifyDataSetChanged();

		HNWebServiceParams param = new HNWebServiceParams();

		param.setNewMicroAgeUrl("/rest/mimic/matching/entrust/canRovke");

		Gson g = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		map.put("ename", mEname);

		param.jsonDatas = g.toJson(map);

		param.listener = new HNWebServiceTask.OnResultListener() {

			@Override
			public void onGetResult(String result) {
				JSONObject jsonObject = JSONObject.parseObject(result);
				int code = jsonObject.getIntValue("code");

				if (code == 0) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");

					// An empty data array needs no work because the list was already cleared when
					// the request started.
					if (jsonArray.size() > 0) {

						// Cleared again so that when two loads overlap, such as a pull refresh and
						// onVisible, the last response replaces the rows instead of appending
						// duplicates.
						mCancelList.clear();

						for (int i = 0; i < jsonArray.size(); i++) {
							JSONObject temp = (JSONObject) jsonArray.get(i);

							HNCancelStockBean cancel = new HNCancelStockBean();

							cancel.setName(temp.getString("name"));
							cancel.setCode(temp.getString("symbol"));
							cancel.setReqnum(temp.getString("reqnum"));

							String ordertm = temp.getString("ordertm");

							// Keeps the text starting three characters past the last '-'; for
							// "aaaa-bb-cc hh:mm:ss" the last '-' is at index 7, so the result is "
							// hh:mm:ss". With no '-', the index is -1 and only the first two
							// characters are dropped.
							cancel.setOdertm(ordertm.substring(ordertm
									.lastIndexOf("-") + 3));
							cancel.setOrdervol(temp.getString("ordervol"));
							cancel.setOderrp(temp.getString("orderp"));
							cancel.setTradevol(temp.getString("tradevol"));
							cancel.setTradep(temp.getString("tradep"));
							// direct and status must be numeric strings; anything else throws
							// NumberFormatException from Integer.parseInt.
							cancel.setDirect(Integer.parseInt(temp
									.getString("direct")));
							cancel.setStatus(Integer.parseInt(temp
									.getString("status")));

							mCancelList.add(cancel);

						}
						adapter.notifyDataSetChanged();

					}

				} else {
					String msg = jsonObject.getString("msg");

					HNCustomDialogView dialog = new HNCustomDialogView(
							HNTransactionCancelFragment.this.getActivity(),
							"温馨提示", msg, null, false, 1);
					dialog.show();

				}
				// Reached on both the success and error paths, so the pull-to-refresh spinner
				// always stops once a response arrives.
				mLvCancel.onRefreshComplete();
			}
		};

		// mTask is inherited and is replaced on each call; isShowProgress is false for onVisible
		// reloads.
		mTask = new HNWebServiceTask(getActivity(), isShowProgress);
		mTask.executeProxy(param);

	}

	private void initView(View view) {
		mLvCancel = (PullToRefreshListView) view
				.findViewById(R.id.lv_cancellation);

		// This fragment must be a child of HNTransactionPanelFragment; any other parent makes this
		// cast throw ClassCastException.
		fragment = (HNTransactionPanelFragment) getParentFragment();

	}

	@Override
	protected void onVisible() {
		super.onVisible();
		// onVisible can fire before onCreateView has run; before that, the list and adapter do not
		// exist yet.
		if (mLvCancel != null) {

			getCancelList(false);
		}

	}

}
