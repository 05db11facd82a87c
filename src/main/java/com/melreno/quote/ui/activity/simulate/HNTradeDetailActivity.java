/*
 * Hosts an HNDetailFragment in the mContainer view. The fragment is built from the phase and
 * net-worth extras, each 0 when its key is missing, with false as the second argument. The
 * activity implements the fragment's trade-click listener, but onTradeClick has an empty body, so
 * trade clicks reaching it do nothing.
 */
package com.melreno.quote.ui.activity.simulate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNHoldStockBean;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.fragment.assets.HNDetailFragment;

public class HNTradeDetailActivity extends HNBaseActivity implements HNDetailFragment.OnTradeClickListener{

	private HNDetailFragment fg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_tradedetail);
		initTitle();
		mTvActivityTitle.setText("操盘详情");
		int phase = getIntent().getExtras().getInt("hnmainactivity_key_phase",0);
		double netWorth = getIntent().getExtras().getDouble("HNDetailFragment_net_worth",0);
		fg = HNDetailFragment.getInstance(phase,false, netWorth);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace rather than add, so any fragment already in the container is removed first.
		transaction.replace(R.id.mContainer,fg);
		transaction.commit();
	}

	@Override
	public void onTradeClick(double balance, int direct, @Nullable HNHoldStockBean item) {

	}
}
