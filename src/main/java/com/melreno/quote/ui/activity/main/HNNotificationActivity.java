/*
 * Shows three notification pages in a swipeable pager that stays in step with a row of radio tabs:
 * checking a tab moves the pager, and swiping to a page checks the tab at the same index. The
 * pages are a deal-notify fragment and two notice fragments created with 1 and 2. The tab to open
 * with comes from the "initView" extra and defaults to the first.
 */
package com.melreno.quote.ui.activity.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.fragment.notify.HNDealNotifyFragment;
import com.melreno.quote.ui.fragment.notify.HNNoticeFragment;

import java.util.ArrayList;

/**
 *通知界面
 */
public class HNNotificationActivity extends HNBaseActivity implements RadioGroup.OnCheckedChangeListener{
	private RadioGroup mRbgroup;
	private ViewPager mViewPager;
	private LinearLayout mLlReturn;
	/**
	 * Page order here must match the order of the radio buttons in the group, because both
	 * listeners map between them by index.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_notification);
		intiViews();
	}
	/**
	 * 初始化页面
	 */
	private void intiViews(){
		mRbgroup = (RadioGroup) findViewById(R.id.rbgroup);
		mLlReturn = (LinearLayout) findViewById(R.id.mLlReturn);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// The listener is registered before the initial setChecked at the end of this method, so
		// that first check also runs onCheckedChanged, which colours the tab and moves the pager.
		mRbgroup.setOnCheckedChangeListener(this);
		mFragments.add(HNDealNotifyFragment.getInstance());
		mFragments.add(HNNoticeFragment.getInstance(1));
		mFragments.add(HNNoticeFragment.getInstance(2));
		
		FragmentManager fm = getSupportFragmentManager();
		
		// With only three pages, a limit of 3 keeps every fragment alive rather than destroying
		// and recreating it on swipes.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(new FragmentPagerAdapter(fm) {
			
			@Override
			public int getCount() {
				return mFragments.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		});
		
		//设置滑动事件
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton)mRbgroup.getChildAt(position)).setChecked(true);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		mLlReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//判断初始选中的子Fragment
		Bundle bundle = getIntent().getExtras();
		if(bundle == null) {
			((RadioButton)mRbgroup.getChildAt(0)).setChecked(true);
		}else {
			// The extra must be a valid child index, 0 to 2 here; any other value makes getChildAt
			// return null and the cast call fail.
			int initChecked = bundle.getInt("initView", 0);
			((RadioButton)mRbgroup.getChildAt(initChecked)).setChecked(true);
		}
		
	}
	/*
	 * (non-Javadoc)
	 * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fs = fm.beginTransaction();
		RadioButton rb = (RadioButton) group.findViewById(checkedId); 
		// All tabs are reset to white first, so only the newly checked tab ends up dark grey.
		for(int i = 0;i < group.getChildCount();i++ ){  
		   ((RadioButton)group.getChildAt(i)).setTextColor(Color.WHITE);
		}
		rb.setTextColor(0xff333333);
		// Each tab id maps to a fixed page index; an id not listed leaves the pager where it is.
		switch (checkedId) {
		case R.id.rb_deal:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.rb_notify:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.rb_system:
			mViewPager.setCurrentItem(2);
			break;
		}
		fs.commit();
	}
	
}
