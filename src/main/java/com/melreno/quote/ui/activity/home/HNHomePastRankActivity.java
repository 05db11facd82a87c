/*
 * Shows past rankings for one competition period as two swipeable pages, a total ranking list and
 * a prize-winner list, with a radio button above each page. The period number comes from the
 * "phase" extra and goes both into each page's fragment and into the button labels. Checking a
 * button moves the pager, and selecting a page recolors and checks the matching button, so the two
 * controls stay in step. A cursor view follows the swipe offset, and the final setChecked call in
 * initViews runs this chain once to set the starting page and colors.
 */
package com.melreno.quote.ui.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.fragment.tradeactivity.HNTradeRankListPrizeFragment;
import com.melreno.quote.ui.fragment.tradeactivity.HNTradeRankListSumFragment;
import com.melreno.quote.ui.view.HNRedCursorView;
import com.melreno.quote.ui.view.HNViewPager;

import java.util.ArrayList;

/**
 * 大赛信息--往期排名
 * 
 */
public class HNHomePastRankActivity extends HNBaseActivity{
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private RadioButton mRbSum,mRbRank;
	private HNViewPager mViewPager;
	private HNRedCursorView mDirector;
	/**
	 * Read in onCreate, which requires the intent to carry an extras bundle; a missing "phase" key
	 * reads as 0.
	 */
	private int phase;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_pastrank);
		phase=getIntent().getExtras().getInt("phase");
		initViews();
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		initTitle();
		mTvActivityTitle.setText("往期排名");
		mViewPager = (HNViewPager) findViewById(R.id.mViewPager);
		mRbSum = (RadioButton) findViewById(R.id.mRbSum);
		mRbRank = (RadioButton) findViewById(R.id.mRbRank);
		mDirector = (HNRedCursorView) findViewById(R.id.mDirector);
		
		mTvActivityTitle.setFocusable(true);
		mTvActivityTitle.setFocusableInTouchMode(true);
		mTvActivityTitle.requestFocus();
		mRbSum.setText(getPhase(phase,R.id.mRbSum));
		mRbRank.setText(getPhase(phase,R.id.mRbRank));
		// A limit of 3 is more than the two pages, so both fragments stay attached instead of
		// being rebuilt while swiping.
		mViewPager.setOffscreenPageLimit(3);
		mRbRank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setTxtColor(buttonView);
					mViewPager.setCurrentItem(1);
				}
				
			}
		});
		mRbSum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setTxtColor(buttonView);
					mViewPager.setCurrentItem(0);
				}
				
			}
		});
		// The order added here fixes the page mapping: index 0 is the total ranking, index 1 the
		// prize list, matching the setCurrentItem calls in the listeners and the switch in
		// onPageSelected.
		mFragments.add(HNTradeRankListSumFragment.getInstance(phase));
		mFragments.add(HNTradeRankListPrizeFragment.getInstance(phase));
		mDirector.setCount(mFragments.size());

		FragmentManager fm = getSupportFragmentManager();
		// getItem hands back the instances already built in mFragments, so the adapter creates no
		// fragments of its own.
		mViewPager.setAdapter(new FragmentStatePagerAdapter(fm) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Selecting a page calls setTxtColor, which checks the button; that button's
				// listener then calls setCurrentItem with the page already shown.
				switch (position) {
				case 0:
					setTxtColor(mRbSum);
					break;
				case 1:
					setTxtColor(mRbRank);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
				// Passes the left page index and the fraction scrolled toward the next page to the
				// cursor view on every scroll frame.
				mDirector.setPosAndOffSet(position, positionOffset);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		// Runs after the listeners and adapter are in place, so the sum button's listener
		// highlights it and selects page 0; if the button were already checked, no change event
		// would fire.
		mRbSum.setChecked(true);
	}


	/**
	 * Resets both buttons to dark gray, then paints the given one red6 and checks it; checking a
	 * button that is already checked fires no listener, which ends the button-to-pager round trip.
	 */
	private void setTxtColor(CompoundButton mRbSum2) {
		mRbRank.setTextColor(getResources().getColor(R.color.custom_dark_gray));
		mRbSum.setTextColor(getResources().getColor(R.color.custom_dark_gray));
		mRbSum2.setTextColor(getResources().getColor(R.color.red6));
		mRbSum2.setChecked(true);
		
	}
	private String getPhase(int phase,int id)
	{
		// For phase 5 and mRbSum the label is 第5期, a newline, then 操盘总排行; an id with no case keeps
		// only 第5期.
		String txt="第"+phase+"期";
		switch (id) {
		case R.id.mRbSum:
			txt+="\n操盘总排行";
			break;
		case R.id.mRbRank:
			txt+="\n获奖名单";
			break;
		case R.id.mRbWeek:
			txt+="\n操盘周排行";
			break;
		default:
			break;
		}
		return txt;
	}

}
