/*
 * Hosts the self-selected stock fragment. It reads the optional int extra "status", using 0 when
 * there are no extras or no such key. It passes that value, together with true, to
 * HNSelfStockFragment.getInstance and places the result in mFlContainer, replacing whatever was
 * there.
 */
package com.melreno.quote.ui.activity.account;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.fragment.selfstock.HNSelfStockFragment;

/**
 * 自选股Activity
 */
public class HNSelfSelectStockActivity extends HNBaseActivity {

	private HNSelfStockFragment sf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_menu_selfselectstock);
		int status=0;
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			status = bundle.getInt("status",0);
		}
		sf = HNSelfStockFragment.getInstance(true,status);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fs = fm.beginTransaction();
		fs.replace(R.id.mFlContainer, sf);
		fs.commit();
	}
}
