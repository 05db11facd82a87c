/*
 * Shows a two-page asset screen: a ViewPager holds a primary and an intermediate operation
 * fragment, and the user switches between them by swiping or by tapping one of two tab buttons.
 * onCreateView inflates the layout, looks up the views, wires the click listeners and then builds
 * the pager, so initView has to run before the other two steps, which use the views it finds. Each
 * page change slides an indicator view under the tabs. Page start and end are reported to the
 * analytics agent from onResume and onPause.
 */
package com.melreno.quote.ui.fragment.assets;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.activity.setting.HNSettingActivity;
import com.melreno.quote.ui.fragment.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HNAssetsFragment extends BaseFragment implements View.OnClickListener{

	private Button btn_assets_primary;
	private Button btn_assets_intermediate;
	private TextView tv_asset_slideanim;
	private ViewPager viewpager_asset;
	
	public static final String KEY_PHASE="key_phase";

	public interface OnApplyTradeClickListener{
		public void onApplyClick();

		public void onApplySuccess(String serialized);
	}
	
	public static HNAssetsFragment getInstance(){
		HNAssetsFragment fragment = new HNAssetsFragment();
		
		return fragment; 
	}
	
	Button btn_next;
	/**
	 * Holds the pages in tab order, primary at index 0 and intermediate at index 1; the adapter
	 * reads both its count and its items from this list.
	 */
	private ArrayList<Fragment> mFragments=new ArrayList<Fragment>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hn_fragment_assets, container, false);
		
		initView(view);
		
		setListener();
		
		initFragmentsAndSetListener();
        
		return view;
	}
	
	
	private void initView(View view){
		btn_next=(Button)view.findViewById(R.id.btn_next);
		
		btn_assets_primary = (Button) view.findViewById(R.id.btn_assets_primary);
		btn_assets_intermediate = (Button) view.findViewById(R.id.btn_assets_intermediate);
		viewpager_asset=(ViewPager)view.findViewById(R.id.viewpager_asset);
		tv_asset_slideanim=(TextView)view.findViewById(R.id.tv_asset_slideanim);
		initTitle(view);
		tx_title.setText("操盘");
	}
	
	/*****************************初始化Fragment控制层*****************************/
	private void initFragmentsAndSetListener(){
		// The child fragment manager keeps the pages nested inside this fragment's own lifecycle.
		FragmentManager fm=getChildFragmentManager();
		
		HNPrimaryOperationFragment primary_fragment=HNPrimaryOperationFragment.getInstance();
		HNIntermediateOperationFragment intermedia_fragment=HNIntermediateOperationFragment.getInstance();
		
		//添加pager
		mFragments.clear();
		// The list is cleared first because onCreateView can run again on the same instance;
		// without the clear it would grow to four pages.
		mFragments.add(primary_fragment);
		mFragments.add(intermedia_fragment);
		
		viewpager_asset.setAdapter(new FragmentStatePagerAdapter(fm){
			@Override
			public int getCount() {
				return mFragments.size();
			}
			
			@Override
			public Fragment getItem(int pos) {
				return mFragments.get(pos);
			}
			
			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager treat every page as changed on a data-set change,
				// so the pages are rebuilt rather than reused.
				return POSITION_NONE;
			}
			
		});
		
		
		viewpager_asset.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				
				int width = tv_asset_slideanim.getMeasuredWidth();
				float x = tv_asset_slideanim.getX();
				
				
				// Animates from the current x to one indicator width per page index, for example
				// width 180 px gives x 180 for page 1 and x 0 for page 0.
				ObjectAnimator anim = ObjectAnimator.ofFloat(tv_asset_slideanim, "x", x,  width * position);
						
				anim.start();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	//友盟：界面布局结束
	@Override
	public void onPause() {
		super.onPause();
		// Must use the same page name as onPageStart so the analytics agent pairs the two calls
		// into one visit.
		MobclickAgent.onPageEnd("我的配资");
	}

	//友盟：界面布局开始
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的配资");
	}
	
	private void setListener() {
		btn_leftmenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the side menu, which is shared statically through the main activity.
				boolean isShowMenu=HNMainActivity.slideView.isShowMenu();
				if(isShowMenu){
					HNMainActivity.slideView.hideMenu();
				}else{
					HNMainActivity.slideView.showMenu();
				}
			}
		});
		
		btn_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mActivity,HNSettingActivity.class);
				startActivity(intent);
			}
		});
		
		
		btn_assets_primary.setOnClickListener(this);
		btn_assets_intermediate.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		// Both tabs are reset to gray first, so only the clicked one ends up highlighted.
		btn_assets_primary.setTextColor(Color.argb(0xff, 0x88, 0x88, 0x88));
		btn_assets_intermediate.setTextColor(Color.argb(0xff, 0x88, 0x88, 0x88));
		
		// If the id matches neither tab, the pager goes to page 0.
		int pageIndex=0;
		switch(v.getId()){
		case R.id.btn_assets_primary:
			pageIndex=0;
			break;
		case R.id.btn_assets_intermediate:
			pageIndex=1;
			break;
		}
		// This listener is registered only on the two tab buttons, so v is always a Button.
		Button btn=(Button)v;
		btn.setTextColor(Color.argb(0xff, 0xec, 0x38, 0x51));
		
		// Moving to a different page fires onPageSelected, which slides the indicator to match.
		viewpager_asset.setCurrentItem(pageIndex);
	}
	

}
