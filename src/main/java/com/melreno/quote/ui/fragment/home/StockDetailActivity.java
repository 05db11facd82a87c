/*
 * Shows one stock's detail page. It takes code, name, market, status and type from the intent and
 * hands them to a StockDetailFragment through a one-page LoopViewPager. The market number chooses
 * the exchange prefix in the action bar subtitle. stockDetailFragment follows the fragment the
 * pager holds so the refresh button reaches it, and changeActionBar redraws the bar in another
 * color.
 */
package com.melreno.quote.ui.fragment.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.base.BaseActivity;
import com.melreno.quote.ui.fragment.custom.LoopViewPager;

public class StockDetailActivity extends BaseActivity   {	
	public static final String ACTION_QUOTE_REFRESH = "quote.ui.fragment.refresh.topbarquote";

	private int status;
	private String market;
	private String stockname;
	private String stockCode;
	/**
	 * Stays SH when there are no extras or the market is neither 1 nor 0.
	 */
	private String exchange = "SH";
	private StockDetailFragment stockDetailFragment;
	private int type;
	//当前选中的页数
	private int childPosition = 0;

	private int page_count = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager);
		
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			stockCode = extras.getString("stockCode");
			// A missing "market" key reads as 0 here, which selects SZ.
			market = new StringBuilder().append(extras.getInt("market")).toString();
			stockname = extras.getString("stockname");
			status = extras.getInt("status", 1);
			type = extras.getInt("type", 11);
		} 
		
		if ("1".equals(market)) {
			exchange = "SH";
		} else if ("0".equals(market)) {
			exchange = "SZ";
		}
		
        // Example: market 1 and code 600000 give the subtitle SH600000.
        setCustomStockInfoActionBar(stockname, new StringBuilder().append(exchange).append(stockCode).toString(), true, 0, false, R.color.white);

		FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager());
        LoopViewPager pager = (LoopViewPager)findViewById(R.id.pager);
        pager.setAdapter(adapter, childPosition);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

	}

    class GoogleMusicAdapter extends FragmentPagerAdapter {

        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public Fragment getItem(int position) {

    		// Maps the pager position to a page index through LoopViewPager.toRealPosition, using
    		// the count of one page.
    		position = LoopViewPager.toRealPosition(position, getCount());

			stockDetailFragment = StockDetailFragment.newInstance(position,actionBarHeight,market,stockCode,stockname, status, type);
			return stockDetailFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager can return an existing fragment without calling getItem, so the
            // field is set here to the fragment actually attached.
            Object item = super.instantiateItem(container, position);
            stockDetailFragment = (StockDetailFragment) item;
            return item;
        }

        @Override
        public int getCount() {
            return page_count;
        }
    }
	
	@Override
	public void onClick(View v)	{
		super.onClick(v);
		switch (v.getId()) {
		case R.id.refresh_btn:
			// Forwards the refresh button to the fragment the adapter attached last.
			stockDetailFragment.myrefresh();
			break;
		}
	}

	/**
	 * Same bar as in onCreate, only with the given color.
	 */
	public void changeActionBar(int color) {
        setCustomStockInfoActionBar(stockname, new StringBuilder().append(exchange).append(stockCode).toString(), true, 0, false, color);
	}

}
