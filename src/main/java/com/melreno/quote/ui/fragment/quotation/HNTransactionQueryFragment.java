/*
 * Shows four rows, and a tap on any row opens its own account query activity, for the day's or
 * historical orders or deals. Each opened activity gets the account name this fragment received
 * from the panel under the same extra key. The views are bound and click listeners set before the
 * argument is read.
 */
package com.melreno.quote.ui.fragment.quotation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.account.HNTransDayDealActivity;
import com.melreno.quote.ui.activity.account.HNTransDayOrderActivity;
import com.melreno.quote.ui.activity.account.HNTransHistoryDealActivity;
import com.melreno.quote.ui.activity.account.HNTransHistoryOrderActivity;
import com.melreno.quote.ui.fragment.base.BaseFragment;

public class HNTransactionQueryFragment extends BaseFragment implements
		View.OnClickListener {
	private RelativeLayout rl_fragment_query_todayentrust;
	private RelativeLayout rl_fragment_query_todayknockdown;
	private RelativeLayout rl_fragment_query_hisentrust;
	private RelativeLayout rl_fragment_query_hisknockdown;

	private String ename;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hn_fragment_transaction_query,
				container, false);

		initViews(view);
		setListener();

		// No default is given, so this is null when the panel did not supply a name.
		ename = getArguments().getString(
				HNTransactionPanelFragment.ENAME_EXTRA_TO_PANELFRAGMENT);
		return view;
	}

	private void setListener() {
		rl_fragment_query_todayentrust.setOnClickListener(this);
		rl_fragment_query_todayknockdown.setOnClickListener(this);
		rl_fragment_query_hisentrust.setOnClickListener(this);
		rl_fragment_query_hisknockdown.setOnClickListener(this);

	}

	private void initViews(View view) {

		rl_fragment_query_todayentrust = (RelativeLayout) view
				.findViewById(R.id.rl_fragment_query_todayentrust);
		rl_fragment_query_todayknockdown = (RelativeLayout) view
				.findViewById(R.id.rl_fragment_query_todayknockdown);
		rl_fragment_query_hisentrust = (RelativeLayout) view
				.findViewById(R.id.rl_fragment_query_hisentrust);
		rl_fragment_query_hisknockdown = (RelativeLayout) view
				.findViewById(R.id.rl_fragment_query_hisknockdown);
	}

	@Override
	public void onClick(View v) {
		// Only the four rows have this fragment as click listener, so clazz is set in every case
		// that can occur.
		Class clazz = null;

		switch (v.getId()) {
		case R.id.rl_fragment_query_todayentrust:
			clazz = HNTransDayOrderActivity.class;
			break;

		case R.id.rl_fragment_query_todayknockdown:
			clazz = HNTransDayDealActivity.class;
			break;

		case R.id.rl_fragment_query_hisentrust:
			clazz = HNTransHistoryOrderActivity.class;
			break;

		case R.id.rl_fragment_query_hisknockdown:
			clazz = HNTransHistoryDealActivity.class;
			break;

		default:
			break;
		}

		Intent intent = new Intent(getActivity(), clazz);
		// The panel's argument key is reused as the extra key, so the opened activities read the
		// name under the same constant.
		intent.putExtra(HNTransactionPanelFragment.ENAME_EXTRA_TO_PANELFRAGMENT,
				ename);

		startActivity(intent);
	}
}
