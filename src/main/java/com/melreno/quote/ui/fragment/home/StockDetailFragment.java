/*
 * Shows one security's quote page: a header of price figures, a chart area that switches between
 * an intraday trend and day, week and month K-line fragments, and buttons to trade it and to add
 * it to or remove it from a watch list. Quotes arrive as a RealTime object in a local broadcast,
 * which stores it in realTime and redraws either the index header or the stock header, chosen by
 * NameRule.isIndex on the code and market. A background LitePal query fills financeList with Stock
 * rows, and the stock header uses them for share capital, P/E and turnover figures. Watch-list
 * changes go to a web service first and touch the local StockPreference list only when the reply's
 * code is 0, while the button's own label records which action a tap performs.
 */
package com.melreno.quote.ui.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNHoldStockBean;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.bean.RealTime;
import com.melreno.quote.bean.Stock;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.login.HNLoginActivity;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.fragment.DayKFragment;
import com.melreno.quote.ui.fragment.TrendFragment;
import com.melreno.quote.ui.fragment.base.BaseFragment;
import com.melreno.quote.ui.fragment.custom.SegmentedGroup;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.ui.view.base.BaseView;
import com.melreno.quote.util.DecimalUtil;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.NameRule;
import com.melreno.quote.util.StockPreference;
import com.melreno.quote.util.Utils;

import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Lifecycle order matters: onCreate registers the receiver and sizes the chart, onCreateView
 * inflates the layout, and onActivityCreated binds views, starts data loading and installs the
 * first chart.
 */
public final class StockDetailFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Pixel height of the host's action bar; getChartHeight subtracts it twice, and it stays 0
     * when the fragment is made through the constructor or newInstance(String).
     */
    private int actionBarHeight;	
    private BroadcastReceiver mQuoteReceiver;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Market number kept as a decimal string; every use parses it with Integer.parseInt and
     * narrows it to a byte, so it must hold a number.
     */
    private String market;
    private String stockCode;
	private String stockname;
	private LinearLayout stockInfoLayout;
	private View mContentView;
	/**
	 * Trend chart fragment that GetDataTask and myrefresh call refresh on.
	 */
	private TrendFragment items;
	/**
	 * The defaults -1 and 11 stay only when the parameterised newInstance is not used; a type of 7
	 * or 16 hides the trade and watch-list buttons in findViewById.
	 */
	private int position=-1;
	private int type=11;
	private TextView nowPrice,howPrice,jk_label,zs_label,cjl_label,cje_label,
	zg_label,zd_label,np_label,wp_label,zf_label,syl_label,sz_label,
	ltsz_label,fudongPrice,hsl_label;
	private Button addstock_btn;
	private TextView hn_good_detail_buy,hn_good_detai_sell;
	private TextView zs_nowPrice,zs_howPrice,zs_fudongPrice,zs_jk_label,
    zs_zs_label,zs_cje_label,zs_cjl_label,zs_zg_label,zs_zd_label,
    zs_zjs_label,zs_pjs_label,zs_djs_label;
	private LinearLayout zs_stockInfoLayout;
	/**
	 * Last quote received by broadcast; null until the first one arrives, and both header methods
	 * do nothing while it is null.
	 */
	private RealTime realTime;
	/**
	 * Only 0 and 2 are handled specially in findViewById; both grey out the trade buttons and
	 * leave them without click handlers.
	 */
	private int status;
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Rows loaded in checkUpdate's background task; the task queries only while this is null or
	 * empty.
	 */
	private List<Stock> financeList = null;
	
	public StockDetailFragment() {
	}
	
	/**
	 * The parameter is not used; the fragment keeps the field defaults, with market and stockCode
	 * null.
	 */
	public static StockDetailFragment newInstance(String param1) {
	    StockDetailFragment fragment = new StockDetailFragment();
	    return fragment;
	}
	/**
	 * Sets the fields directly; p goes to position and states to status.
	 */
	public static StockDetailFragment newInstance(int p,int actionBarHeight,String market, String code,String name,int states,int type) {
	    StockDetailFragment fragment = new StockDetailFragment();
	    fragment.position=p;
	    fragment.actionBarHeight=actionBarHeight;
	    fragment.market = market;
	    fragment.stockCode = code;
	    fragment.stockname=name;
	    fragment.status = states;
	    fragment.type=type;
	    return fragment;
	}
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initBroadcastListener from onCreate, so the receiver
        // stops redrawing once the fragment is destroyed.
        mBroadcastManager.unregisterReceiver(mQuoteReceiver);
    }
	 private void initBroadcastListener() {
	        mBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
	        IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction("quote.ui.fragment.refresh.topbarquote");
	        mQuoteReceiver = new BroadcastReceiver() {
	            @Override
	            public void onReceive(Context context, Intent intent) {
	                // Both headers are redrawn from the same realTime field that checkUpdate's
	                // completion also reads.
	                if (intent.getAction().equals("quote.ui.fragment.refresh.topbarquote")) {
	                    realTime = (RealTime) intent.getSerializableExtra("realtime");
	                    // Index codes use the zs_ views bound by findZsViewById; other codes use
	                    // the views bound by findViewById.
	                    if(NameRule.isIndex(stockCode, (byte)Integer.parseInt(market))){
	                    	setZSTopData();
	                    }else{
	                    	setTopData();
	                    }
	                }
	            }
	        };
	        mBroadcastManager.registerReceiver(mQuoteReceiver, intentFilter);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    initBroadcastListener();
	    // BaseView.height is static, so every chart view reads the height computed here;
	    // getChartHeight needs actionBarHeight, which the parameterised newInstance sets before
	    // onCreate runs.
	    BaseView.height=getChartHeight(this.getActivity());
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView=inflater.inflate(R.layout.stock_detail, container, false);
	    // The chart container gets the computed height plus 40 pixels.
	    mContentView.findViewById(R.id.items).setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        BaseView.height + 40));
		return mContentView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views must be bound before checkUpdate's result is drawn; its onPostExecute runs on
		// the main thread after this callback returns, so findZsViewById below has also run by
		// then.
		findViewById();
		checkUpdate();
		SegmentedGroup segmented4 = (SegmentedGroup) mContentView.findViewById(R.id.segmented4);
		segmented4.setTintColor2(getResources().getColor(R.color.radio_button_text_color), 
				getResources().getColor(R.color.radio_button_selected_inbox_color ));
		segmented4.setOnCheckedChangeListener(this);
		
		// Only one of the two header tables is visible; the index table's views are bound only in
		// this branch.
		if(NameRule.isIndex(stockCode, (byte)Integer.parseInt(market))){
			mContentView.findViewById(R.id.stock_table_zsinfo).setVisibility(
	                View.VISIBLE);
			mContentView.findViewById(R.id.stock_table_info).setVisibility(
	                View.GONE);
	        findZsViewById();
		 } else {
			 mContentView.findViewById(R.id.stock_table_zsinfo).setVisibility(
		                View.GONE);
			 mContentView.findViewById(R.id.stock_table_info).setVisibility(
			                View.VISIBLE);
		 }
        mPullRefreshScrollView=(PullToRefreshScrollView) mContentView.findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
        	
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Each pull starts a new GetDataTask, which ends the refresh animation when it
				// finishes.
				new GetDataTask().execute();
			}
		});
		// The first chart is always the trend chart; arguments are attached only when market is
		// non-empty.
		items=TrendFragment.newInstance();
		if (!TextUtils.isEmpty(market)){
			Bundle mBundle = new Bundle();
			mBundle.putString("code", stockCode);
			mBundle.putByte("market", (byte)Integer.parseInt(market));
			items.setArguments(mBundle);
	    }
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		// Uses the activity's fragment manager, so the chart fragment is held there while its
		// container sits in this fragment's layout.
		ft.replace(R.id.items, items);
		ft.commit();
	    // Runs after findViewById so addstock_btn exists when its label is set.
	    isAddStock();
	}
	
	/**
     * 初始化控件
     */
    private void findViewById(){
    	nowPrice=(TextView)mContentView.findViewById(R.id.nowPrice);
    	howPrice=(TextView)mContentView.findViewById(R.id.howPrice);
    	fudongPrice=(TextView)mContentView.findViewById(R.id.fudongPrice);
        jk_label=(TextView)mContentView.findViewById(R.id.jk_label);
        zs_label=(TextView)mContentView.findViewById(R.id.zs_label);
        cjl_label=(TextView)mContentView.findViewById(R.id.cjl_label);
        hsl_label=(TextView)mContentView.findViewById(R.id.hsl_label);
        zg_label=(TextView)mContentView.findViewById(R.id.zg_label);
        zd_label=(TextView)mContentView.findViewById(R.id.zd_label);
        cje_label=(TextView)mContentView.findViewById(R.id.cje_label);
        np_label=(TextView)mContentView.findViewById(R.id.np_label);
        wp_label=(TextView)mContentView.findViewById(R.id.wp_label);
        zf_label=(TextView)mContentView.findViewById(R.id.zf_label);
        syl_label=(TextView)mContentView.findViewById(R.id.syl_label);
        sz_label=(TextView)mContentView.findViewById(R.id.sz_label);
        ltsz_label=(TextView)mContentView.findViewById(R.id.ltsz_label);
        stockInfoLayout=(LinearLayout)mContentView.findViewById(R.id.stockInfoLayout);
        hn_good_detail_buy=(TextView)mContentView.findViewById(R.id.hn_good_detail_buy);
        hn_good_detai_sell=(TextView)mContentView.findViewById(R.id.hn_good_detai_sell);
        // status picks the trade buttons' state: 0 and 2 grey both and show a short toast; any
        // other value wires them up unless the stored matchingState is -1.
        switch (status) {
        case 0:
        	hn_good_detai_sell.setBackgroundColor(getResources().getColor(
                    R.color.custom_dark_gray));
        	hn_good_detail_buy.setBackgroundColor(getResources().getColor(
                    R.color.custom_dark_gray));
        	Toast.makeText(getActivity(), "本期活动尚未开始", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			hn_good_detai_sell.setBackgroundColor(getResources().getColor(
                    R.color.custom_dark_gray));
			hn_good_detail_buy.setBackgroundColor(getResources().getColor(
                    R.color.custom_dark_gray));
			Toast.makeText(getActivity(), "本期活动已结束", Toast.LENGTH_SHORT).show();
			break;
		default:
			// The preference read defaults to 2 when unset, so a missing value enables the
			// buttons.
			if((Integer) HNPreferencesUtil.get("matchingState", Integer.valueOf(2)) != -1){
				hn_good_detail_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// 0 for buy and 1 for sell are passed on as init_item_extra by
                    	// clickBuyorSell.
                    	clickBuyorSell(0);
                    }
                });
				hn_good_detai_sell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	clickBuyorSell(1);
                    }
                });
			}else{
				hn_good_detai_sell.setBackgroundColor(getResources().getColor(
                        R.color.custom_dark_gray));
            	hn_good_detail_buy.setBackgroundColor(getResources().getColor(
                        R.color.custom_dark_gray));
			}
			break;
		}
        addstock_btn=(Button)mContentView.findViewById(R.id.addstock_btn);
        // The button's label is its state: if it reads 取消自选 a tap deletes the stock from the list,
        // otherwise it adds it; isAddStock, hn_addStock and hn_delStock set the label.
        addstock_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(addstock_btn.getText().toString().equals("取消自选")){
					hn_delStock();
				}else{
					hn_addStock();
				}
			}
		});
        // These types hide both trade buttons and the watch-list button, after their listeners
        // have been set.
        if(type==7||
        		type==16){
        	hn_good_detail_buy.setVisibility(View.GONE);
        	hn_good_detai_sell.setVisibility(View.GONE);
        	addstock_btn.setVisibility(View.GONE);
        }
    }
    
    private void clickBuyorSell(int direct){
    	// Closes the main screen's side menu through its static slideView before starting the
    	// activity.
    	HNMainActivity.slideView.hideMenu();
    	Intent intent = new Intent(getActivity(), HNMainActivity.class);
        // The extras carry init_fragment 291, the direction, and the security's market, code and
        // name wrapped in an HNHoldStockBean.
        intent.putExtra("init_fragment", 291);
        intent.putExtra("init_item_extra", direct);
        HNHoldStockBean hBean= new HNHoldStockBean();
        hBean.setMarket(Integer.parseInt(market));
        hBean.setCode(stockCode);
        hBean.setName(stockname);
        intent.putExtra("key_init_item", hBean);
    	startActivity(intent);
    }
    /**
     * 初始化指数控件
     */
    private void findZsViewById(){
    	zs_nowPrice=(TextView)mContentView.findViewById(R.id.zs_nowPrice);
    	zs_howPrice=(TextView)mContentView.findViewById(R.id.zs_howPrice);
    	zs_fudongPrice=(TextView)mContentView.findViewById(R.id.zs_fudongPrice);
    	zs_jk_label=(TextView)mContentView.findViewById(R.id.zs_jk_label);
        zs_zs_label=(TextView)mContentView.findViewById(R.id.zs_zs_label);
        zs_cje_label=(TextView)mContentView.findViewById(R.id.zs_cje_label);
        zs_cjl_label=(TextView)mContentView.findViewById(R.id.zs_cjl_label);
        zs_zg_label=(TextView)mContentView.findViewById(R.id.zs_zg_label);
        zs_zd_label=(TextView)mContentView.findViewById(R.id.zs_zd_label);
        zs_zjs_label=(TextView)mContentView.findViewById(R.id.zs_zjs_label);
        zs_pjs_label=(TextView)mContentView.findViewById(R.id.zs_pjs_label);
        zs_djs_label=(TextView)mContentView.findViewById(R.id.zs_djs_label);
        zs_stockInfoLayout=(LinearLayout)mContentView.findViewById(R.id.zs_stockInfoLayout);
    }
    public void setZSTopData()
            {
    	if(realTime != null){
			double zf = realTime.getZf();
			// The host must be a StockDetailActivity, or this cast throws ClassCastException.
			StockDetailActivity sd = (StockDetailActivity)mActivity;
			// Background and action-bar colour follow the sign of zf: positive and zero use red2,
			// negative uses green.
			if(zf > 0.0){
				zs_stockInfoLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.red2));
				sd.changeActionBar(R.color.red2);
			}else if(zf < 0.0){
				zs_stockInfoLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.green));
				sd.changeActionBar(R.color.green);
			}else{
				zs_stockInfoLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.red2));
				sd.changeActionBar(R.color.red2);
			}
		    zs_nowPrice.setText(DecimalUtil.dataDoubleFormation(realTime.getLasted()));
            zs_howPrice.setText(DecimalUtil.dataDoubleFormation(realTime.getZd()));
            // zf is treated as a fraction: 0.0123 is multiplied to 1.23 before formatting and then
            // gets a percent sign.
            zs_fudongPrice.setText(DecimalUtil.dataDoubleFormation(realTime.getZf()*100)+"%");
            
            zs_jk_label.setText(DecimalUtil.dataDoubleFormation(realTime.getOpen()));
            zs_zs_label.setText(DecimalUtil.dataDoubleFormation(realTime.getClose()));
            zs_cjl_label.setText(Utils.getAmountFormat(realTime.getCjsl(),true));
            zs_cje_label.setText(Utils.getAmountFormat(realTime.getCjje(),true));
            zs_zg_label.setText(DecimalUtil.dataDoubleFormation(realTime.getHigh()));
            zs_zd_label.setText(DecimalUtil.dataDoubleFormation(realTime.getLow()));
            int zjs=realTime.getSzjs();
            int pjs=realTime.getPjjs();
            int djs=realTime.getXdjs();
            // A count of 0 leaves the label's previous text in place rather than showing 0.
            if (zjs!=0) {
    			zs_zjs_label.setText(Utils.getAmountFormat(zjs,true));
    		}
            if (pjs!=0) {
            	zs_pjs_label.setText(Utils.getAmountFormat(pjs,true));
    		}
            if (djs!=0) {
            	zs_djs_label.setText(Utils.getAmountFormat(djs,true));
    		}
    }
 }
    public void setTopData(){
    	if(realTime != null){
			double zf = realTime.getZf();
			StockDetailActivity sd = (StockDetailActivity)mActivity;
			if(zf > 0.0){
				stockInfoLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.red2));
				sd.changeActionBar(R.color.red2);
			}else if(zf < 0.0){
				stockInfoLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.green));
				sd.changeActionBar(R.color.green);
			}else{
				stockInfoLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.red2));
				sd.changeActionBar(R.color.red2);
			}
			float price ;
			// A lasted price of 0 is replaced by close, so the header shows close instead of 0.
			if(realTime.getLasted() == 0.0f){
				price = realTime.getClose();
			} else {
				price = realTime.getLasted();
			}
			nowPrice.setText(DecimalUtil.dataDoubleFormation(price));
		    // Only positive changes get an explicit plus sign; zero and negative values go to the
		    // formatter as they are.
		    if(realTime.getZd() > 0f){
		    	howPrice.setText("+"+DecimalUtil.dataDoubleFormation(realTime.getZd()));
		    	fudongPrice.setText("+"+DecimalUtil.dataDoubleFormation(realTime.getZf()*100)+"%");
		    } else {
		    	howPrice.setText(DecimalUtil.dataDoubleFormation(realTime.getZd()));
	            fudongPrice.setText(DecimalUtil.dataDoubleFormation(realTime.getZf()*100)+"%");
		    }
		   
		    jk_label.setText(DecimalUtil.dataDoubleFormation(realTime.getOpen()));
            zs_label.setText(DecimalUtil.dataDoubleFormation(realTime.getClose()));
            zg_label.setText(DecimalUtil.dataDoubleFormation(realTime.getHigh()));
            zd_label.setText(DecimalUtil.dataDoubleFormation(realTime.getLow()));
            // Volume is divided by 100 before the 手 suffix, so 250000 is shown as the formatted
            // value of 2500 followed by 手.
            cjl_label.setText(Utils.getAmountFormat(realTime.getCjsl()/100d,true)+"手");
            cje_label.setText(Utils.getAmountFormat(realTime.getCjje(),true));
            int npNum=realTime.getNpnum();
            int wpNum=realTime.getWpnum();
            if (npNum!=0) {
				np_label.setText(Utils.getAmountFormat(npNum,true));
			}
            if (wpNum!=0){
            wp_label.setText(Utils.getAmountFormat(wpNum,true));
            }
            zf_label.setText(Utils.dataFormation(realTime.getZhenf(),6));
            // Uses the first Stock row whose zqdm and market both equal the quote's; without a
            // match the capital, P/E and turnover labels keep their text.
            if(financeList != null && financeList.size() > 0){
				for(int n = 0;n < financeList.size();n++){
				    Stock stock = financeList.get(n);
				    if(stock.getZqdm() != null && stock.getZqdm().equals(realTime.getStockcode())
						&& stock.getMarket() == realTime.getMarket()){
				    	Double ltgb = stock.getLtgb();//流通股本
				    	Double zgb = stock.getZgb();//总股本
				    	float mgsy=stock.getMgsy();//每股收益
				    	int syjd=stock.getSyjd();//收益季度
				    	syl_label=(TextView) mContentView.findViewById(R.id.syl_label);
				        sz_label=(TextView) mContentView.findViewById(R.id.sz_label);
				        ltsz_label=(TextView) mContentView.findViewById(R.id.ltsz_label);
				        // ltsz_label shows the formatted zgb and sz_label the formatted ltgb, and
				        // a zgb text of 8 or more characters shrinks sz_label to size 12 instead
				        // of 14.
				        String ltsz=Utils.getAmountFormat(zgb,true);
				        ltsz_label.setText(ltsz);
				        sz_label.setText(Utils.getAmountFormat(ltgb,true));
				        if (ltsz.length()>=8) {
				        	sz_label.setTextSize(12f);
				        	}else {
				        		sz_label.setTextSize(14f);
						}
				        // Annualised from the quarterly figures: with lasted 20, syjd 2 and mgsy
				        // 0.5 the result is 20*2/(4*0.5) = 20; a negative result shows 亏损 instead
				        // of a number.
				        float sy=realTime.getLasted()*syjd/(4*mgsy);
				        if(sy<0){
				        	syl_label.setText("亏损");
				        }else{
				        	syl_label.setText(DecimalUtil.dataDoubleFormation(sy));
				        }
				        // Turnover percent: with cjsl 1,000,000, zgb 500,000,000 and close 10,
				        // zgb/close is 50,000,000 and the value is 100*1,000,000/50,000,000 = 2,
				        // shown as 2%. A zero divisor with a positive cjsl gives positive
				        // infinity, which shows -.
				        double hsvalue = 100.0 * realTime.getCjsl()/(stock.getZgb()/realTime.getClose());
				        if (hsvalue == Double.POSITIVE_INFINITY) {
				            hsl_label.setText("-");
                        } else {
				            hsl_label.setText(DecimalUtil.dataDoubleFormation(hsvalue)+"%");
                        }
				        break;
				    }
				}
			}
		}
    }
    /**
     * The database query runs off the main thread; onPostExecute then draws the header once with
     * whatever realTime holds, so a quote that arrived before the load finished is redrawn with
     * the finance rows.
     */
    private void checkUpdate() {
		final AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... arg0) {
				boolean flag = true;
				if(financeList == null || financeList.size() <= 0){
					try {
						// LitePal LIKE query with stockCode itself as the pattern, so it matches
						// rows equal to the code unless the code holds % or _; the market is
						// compared later in setTopData. An exception leaves financeList as it was.
						financeList = DataSupport.where("zqdm like ?", stockCode).find(Stock.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return flag;
			}
			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected void onPostExecute(Boolean result) {
				if(NameRule.isIndex(stockCode, (byte)Integer.parseInt(market))){
					setZSTopData();
                 } else {
            	 	setTopData();
                 }
			}
		};
		task.execute();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_button1:
			// Only the trend tab updates the items field; the K-line tabs keep their fragments in
			// locals.
			items=TrendFragment.newInstance();
			Bundle mBundle = new Bundle();
			mBundle.putString("code", stockCode);
			mBundle.putByte("market", (byte)Integer.parseInt(market));
			items.setArguments(mBundle);
			FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
			ft1.replace(R.id.items, items);
			ft1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft1.commit();
			break;
		case R.id.radio_button3:
			DayKFragment items3=DayKFragment.newInstance();
			Bundle mBundle1= new Bundle();
			// The K-line period goes under the key peroid as day, week or month; the three K-line
			// cases differ only in this value.
			mBundle1.putString("peroid", "day");
			mBundle1.putString("code", stockCode);
			mBundle1.putByte("market", (byte)Integer.parseInt(market));
			items3.setArguments(mBundle1);
			FragmentTransaction ft3 = getActivity().getSupportFragmentManager().beginTransaction();
			ft3.replace(R.id.items, items3);
			ft3.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft3.commit();
			break;
		case R.id.radio_button4:
			DayKFragment items4=DayKFragment.newInstance();
			Bundle mBundle2= new Bundle();
			mBundle2.putString("peroid", "week");
			mBundle2.putString("code", stockCode);
			mBundle2.putByte("market", (byte)Integer.parseInt(market));
			items4.setArguments(mBundle2);
			FragmentTransaction ft4 = getActivity().getSupportFragmentManager().beginTransaction();
			ft4.replace(R.id.items, items4);
			ft4.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft4.commit();
			break;
		case R.id.radio_button5:
			DayKFragment items5=DayKFragment.newInstance();
			Bundle mBundle3= new Bundle();
			mBundle3.putString("peroid", "month");
			mBundle3.putString("code", stockCode);
			mBundle3.putByte("market", (byte)Integer.parseInt(market));
			items5.setArguments(mBundle3);
			FragmentTransaction ft5 = getActivity().getSupportFragmentManager().beginTransaction();
			ft5.replace(R.id.items, items5);
			ft5.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft5.commit();
			break;
		}
	}
	
	public void myrefresh(){
	    	// items is only set in onActivityCreated, so calling this before then throws a
	    	// NullPointerException. It keeps pointing at the last trend chart while a K-line tab
	    	// is shown.
	    	items.refresh(1);
	    }
	@Override
	public void onSaveInstanceState(Bundle outState) {
	   super.onSaveInstanceState(outState);
	}
	
	/**
	 * Pull-to-refresh worker: it asks the trend chart to refresh with argument 2 from the
	 * background thread, then sleeps one second so the indicator stays up at least that long.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]>
	    {
	        @Override
	        protected String[] doInBackground(Void... params)
	        {
	            // Any exception, including an interrupted sleep, is swallowed so onPostExecute
	            // still ends the refresh.
	            try
	            {
	                items.refresh(2);
	                Thread.sleep(1000);
	            }
	            catch (Exception e)
	            {
	            }
	            return null;
	        }
	        @Override
	        protected void onPostExecute(String[] result)
	        {
	        	// onPostExecute runs on the main thread, where the refresh indicator is hidden.
	        	mPullRefreshScrollView.onRefreshComplete();
	            super.onPostExecute(result);
	        }
	    }

	
	/**
	 * Screen height minus twice actionBarHeight and five dimension resources; a 1920-pixel screen
	 * with actionBarHeight 96 and dimensions summing to 400 gives 1920-192-400 = 1328 pixels.
	 */
	public int getChartHeight(Context context){
		int topViewHeight = context.getResources().getDimensionPixelSize(
				R.dimen.StockViewTopHeight);
		int tipsHeight = 1*context.getResources().getDimensionPixelSize(
				R.dimen.dimen_1dp);
		int StockViewButtonHeight = context.getResources()
				.getDimensionPixelSize(R.dimen.StockViewButtonHeight);
		int StockTipsHeight = context.getResources().getDimensionPixelSize(
				R.dimen.StockViewTipHeight);
		int ToolBarHeight =context.getResources().getDimensionPixelSize(
				R.dimen.dimen_50dp);
		return context.getResources().getDisplayMetrics().heightPixels - actionBarHeight*2 - topViewHeight - 
				tipsHeight - StockViewButtonHeight - StockTipsHeight-ToolBarHeight;
	}
	/** 判断是否在自选列表中 */
	private void isAddStock(){
		// The stored list is a comma-separated string with one extra trailing character, which is
		// cut off; each entry is market|code|name, the same key hn_delStock builds. For
		// 1|A01|Foo,2|B02|Bar, the entries are 1|A01|Foo and 2|B02|Bar.
		String res = StockPreference.getMyStock(getActivity());
		if(res == null || res.equals("")){
			return;
		}
		res = res.substring(0,res.length() - 1);		
		if(res == null || res.equals("")){
			return;
		}
		String[] code_market_array=res.split(",");
		if(code_market_array == null || code_market_array.length <= 0){
			return;
		}
		int count=code_market_array.length;
		for(int i=0;i < count;i++){
			String  code_market_item=code_market_array[i];
			if(code_market_item != null){
				// The bar is escaped because split takes a regular expression.
				String[] array=code_market_item.split("\\|");
				if(array == null || array.length <= 0){
					continue;
				}else{
					String stkcode = array[1];
					String stkname = array[2];
					if(stkcode == null){
						continue;
					}else {
						// Both code and name must equal this fragment's to count as listed; the
						// market at index 0 is not compared.
						if(!stkcode.equals(stockCode)){
							continue;
						}
					}
					if(stkname == null){
						continue;
					}
					if(!stkname.equals(stockname)){
						continue;
					}
					// A match only changes the label; the loop keeps scanning but nothing in it
					// resets the label.
					addstock_btn.setText("取消自选");
				}
			}
		}
	}
	 /** 添加自选股接口 */
	 public void hn_addStock(){
		 // Without a stored user id the login screen opens and nothing is sent.
		 if(HNPreferencesUtil.getUserId() == null || HNPreferencesUtil.getUserId().length() == 0) {
			 startActivity(new Intent(mActivity, HNLoginActivity.class));
		 } else {
		 HNWebServiceParams params=new HNWebServiceParams();
		 params.setNewMicroAgeUrl("/rest/customer/stock/add");
		 // HTML escaping is off so characters such as < or = in the name go into the JSON
		 // unescaped.
		 Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		 HashMap<String,String> map=new HashMap<String, String>();
		 map.put("customer_no", HNPreferencesUtil.getUserId());
		 map.put("stock_code", stockCode);
		 map.put("stock_name", stockname);
		 map.put("stock_type", "1");
		 map.put("trade_market", market);
		 params.jsonDatas = gson.toJson(map);
		 params.listener=new HNWebServiceTask.OnResultListener() {
			@Override
			public void onGetResult(String result) {
				JSONObject jsonObject = JSONObject.parseObject(result);
		        int code = (int) jsonObject.getIntValue("code");
		        // Only on code 0 is the stock saved to the local list and the label flipped; the
		        // toast appears only when addMyStock returns true, but the label changes either
		        // way. Any other code shows a failure dialog.
		        if (code == 0) {
		            boolean res=StockPreference.addMyStock(market,
		            		stockCode,stockname,getActivity());
		            if(res == true){
		            	Toast.makeText(getActivity(), "自选股添加成功！", Toast.LENGTH_LONG).show();
		            }
		            addstock_btn.setText("取消自选");
		        }else{
		        	HNCustomDialogView dialog = new HNCustomDialogView(
		                    getActivity(), "添加失败", "自选股添加失败", null, false, 1);
		          	dialog.show();
		        }
			}
	 	};
	 	// The request is sent through HNWebServiceTask, and the listener above receives the reply
	 	// text.
	 	new HNWebServiceTask(mActivity).executeProxy(new HNWebServiceParams[]{params});
	 }
	 }
	 /** 删除自选股接口 */
	 public void hn_delStock(){
		 // Unlike hn_addStock there is no login check; the stored user id goes into the request as
		 // it is.
		 HNWebServiceParams params=new HNWebServiceParams();
		 params.setNewMicroAgeUrl("/rest/customer/stock/delete");
		 HashMap<String,Object> map=new HashMap<String,Object>();
		 map.put("customer_no", HNPreferencesUtil.getUserId());
		 map.put("trade_market", market);
		 map.put("stock_code", stockCode);
		 Gson gson=new GsonBuilder().disableHtmlEscaping().create();
		 params.jsonDatas = gson.toJson(map);
		 params.listener=new HNWebServiceTask.OnResultListener() {
			@Override
			public void onGetResult(String result) {
				 JSONObject jsonObject = JSONObject.parseObject(result);
			     int code = (int) jsonObject.getIntValue("code");
			     if (code == 0) {
			    	 addstock_btn.setText("添加自选");
		             // The local entry is removed by the key market|code|name, the same order
		             // isAddStock reads back.
		             StockPreference.delMyStock(getActivity(), market+"|"+stockCode+"|"+stockname);
		       }else{
		    	   // On failure the server's msg text is shown in the dialog and the label stays
		    	   // 取消自选.
		    	   String msg = (String) jsonObject.getString("msg");
		    	   HNCustomDialogView dialog = new HNCustomDialogView(
		                    getActivity(), "删除", msg, null, false, 1);
		           dialog.show();
		       }
			}
		};
		new HNWebServiceTask(getActivity()).executeProxy(new HNWebServiceParams[]{params});
	 }
}
