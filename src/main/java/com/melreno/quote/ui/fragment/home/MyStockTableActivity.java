/*
 * Shows the saved stock list as a table that polls a quote socket every five seconds, and supports
 * pull-to-refresh, swipe-to-delete and sortable column headers. The saved list is read from
 * StockPreference. When it holds entries, init schedules refreshTask on a main-looper handler.
 * Each run builds a request from sortField, sortDirect and the stored list, and runs cSocket on
 * the application thread pool. The socket handler parses each reply into tempdatas, and setAdapter
 * copies it into datas for display. When the stored list is empty, handler message 1 reveals the
 * add button instead, and the lifecycle callbacks stop and restart the polling chain.
 */
package com.melreno.quote.ui.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListViewAdd;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuLayout;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;
import com.sh.quote.req.FenleiReqPackage;
import com.sh.quote.resp.FenleiRespPackage;
import com.sh.quote.socket.CSocket;
import com.sh.quote.socket.SocketResponseHandler;
import com.melreno.quote.adapter.MyStockTableAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.application.SecuritiesApplication;
import com.melreno.quote.bean.Stock;
import com.melreno.quote.ui.activity.base.BaseActivity;
import com.melreno.quote.ui.fragment.custom.ProgressDialogFragment;
import com.melreno.quote.ui.fragment.custom.WaitDialog;
import com.melreno.quote.ui.view.StockTableHeadView;
import com.melreno.quote.util.LogUtil;
import com.melreno.quote.util.StockPreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyStockTableActivity extends BaseActivity {

	private Activity mContext = this;
	private PullToRefreshListViewAdd mPullRefreshListView;
	private SwipeMenuListView mListView;
	private MyStockTableAdapter myStockTableAdapter;
	private StockTableHeadView stockTableHeadView;
	
	/**
	 * The same list instance is handed to every adapter built here, so it is cleared and refilled
	 * rather than replaced.
	 */
	private List<Stock> datas = new ArrayList<Stock>();
	/**
	 * Holds the latest parsed socket reply; setAdapter copies it into datas.
	 */
	private List<Stock> tempdatas = new ArrayList<Stock>();
	/**
	 * Request bytes last handed to cSocket; pull-to-refresh resends the socket with whatever bytes
	 * it last received.
	 */
	private byte[] sendData;
	private short sortField;
	private short sortDirect;
	private WaitDialog waitDialog;
	private CSocket cSocket;
	private Runnable refreshTask;
	private Handler mHandler;
	private ImageButton notmystockButton;
	/**
	 * Gates refreshTask together with the handler callbacks being removed in the lifecycle
	 * methods.
	 */
	private boolean isRun = true;
	/**
	 * Titles for the third header column, indexed by clickIndex, which cycles 0, 1, 2.
	 */
	private String[] clickChangeTitle = {"涨跌幅","涨跌额","振幅"};
	/**
	 * The stored list with its last character dropped; the title-sort requests reuse it.
	 */
	private String newres = null;
	private int clickIndex = 0;
	
	protected SecuritiesApplication mApp;
	protected ProgressDialogFragment mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystock_table);

		setCustomActionBar("我的自选", true, false, true);
		isRun = true;
		mApp = (SecuritiesApplication) getApplication();
		notmystockButton = (ImageButton)findViewById(R.id.notmystock);
		mPullRefreshListView = (PullToRefreshListViewAdd) findViewById(R.id.mylist);
		stockTableHeadView = new StockTableHeadView(mContext,"名称代码","最新价",
				"涨跌幅",onTitleClickListener);
		mListView = mPullRefreshListView.getRefreshableView();
		myStockTableAdapter = new MyStockTableAdapter(mContext, datas,onContentClickListener);
		myStockTableAdapter.setClickIndex(clickIndex);
		mPullRefreshListView.setAdapter(myStockTableAdapter);

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.i("9999999999 init mu position:"+position);
				LogUtil.i("9999999999 init mu id:"+id);
				// Rows before position 2 are not stock rows, so position 2 maps to datas index 0,
				// position 5 to index 3.
				if(position>=2){
					Stock  stock = datas.get(position-2);
					Intent intent = new Intent();
					intent.putExtra("stockCode",stock.getZqdm());
					intent.putExtra("market", stock.getMarket());
					intent.putExtra("stockname", stock.getZqjc());
					intent.setClass(mContext, StockDetailActivity.class);
					startActivity(intent);
				}
				
			}

		});

		
		//滑动效果操作开始
		setSwipeMenu();
		//滑动效果操作结束
		
		mHandler = new MyHandler(getMainLooper());

		initSocket();
		// The header, wait dialog and polling are set up only when the stored list is non-empty;
		// otherwise the list is hidden and the add button shown.
		if (JudgeIsHasData()) {
			// 加载头部数据
			mListView.addHeaderView(stockTableHeadView);			
			waitDialog = (WaitDialog) findViewById(R.id.wait_dialog);			
			waitDialog.show();			
			// 排序字段
			sortField = 1;
			// 排序方向
			sortDirect = 1;			
			// Starts the five-second polling chain with the default sort of field 1, direction 1
			// set just above.
			init();
		} else {			
			mPullRefreshListView.setVisibility(View.GONE);
			// MyHandler runs on the main looper, so message 1 is handled on the UI thread.
			mHandler.sendEmptyMessage(1);
		}
	}
	

	/**
	 * Replaces cSocket with a new socket whose handler parses replies and redraws the table; it is
	 * called again before each sort or manual refresh.
	 */
	private void initSocket() {
		cSocket = new CSocket(new SocketResponseHandler() {

			@Override
			public void onSuccess(byte[] response) {
				super.onSuccess(response);
				try {
					// An empty or null reply skips all redraw steps, so the wait dialog and
					// refresh indicator stay as they were.
					tempdatas = FenleiRespPackage.doResponse(response);
					if (tempdatas != null && tempdatas.size() > 0) {
						// If the stored list was emptied, for example by a delete, while a request
						// was in flight, the reply is discarded so removed rows do not come back.
						if (!JudgeIsHasData()) {
							tempdatas.clear();
						}

						// Set a listener to be invoked when the list should be
						// refreshed.
						mPullRefreshListView
								.setOnRefreshListener(new OnRefreshListener<SwipeMenuListView>() {
									/**
									 * 下拉刷新时间
									 */
									@Override
									public void onRefresh(
											PullToRefreshBase<SwipeMenuListView> refreshView) {
										// 时间戳格式
										SimpleDateFormat mDateFormat = new SimpleDateFormat(
												"MM/dd HH:mm:ss");
										Date date = new Date();
										String dateStr = mDateFormat
												.format(date);
										// 设置拉动时的提示文字
										String mPullLabel = String
												.format(getResources()
														.getString(
																R.string.pull_to_refresh_pull_label),
														dateStr);
										// 设置释放时的提示文字
										String mReleaseLabel = String
												.format(getResources()
														.getString(
																R.string.pull_to_refresh_release_label),
														dateStr);

										// Both labels use the time the pull began, formatted as
										// month/day hour:minute:second.
										refreshView.getLoadingLayoutProxy()
												.setPullLabel(mPullLabel);
										refreshView.getLoadingLayoutProxy()
												.setReleaseLabel(mReleaseLabel);

										// 后台重新请求数据
										new GetDataTask().execute();
									}
								});

						// 刷新设置 start
						SwipeMenuLayout mTouchView = mListView.getTouchView();
						// While a row's swipe menu is open the table is not rebuilt, so the open
						// row stays in place; the fresh data is shown on a later reply.
						if (mTouchView != null) {
							boolean isOpen = mTouchView.isOpen();
							if (!isOpen) {
								setAdapter();
							}
						} else {
							setAdapter();
						}
						// 刷新设置 end
						// 停止刷新
						if (waitDialog != null) {
							waitDialog.hide();
						}
						// Ends the pull-to-refresh animation only after a reply with rows has been
						// drawn.
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideProgressDialog();
				}
				// Runs after the try and after any caught exception, so the refresh-button dialog
				// is dismissed in each success path.
				hideProgressDialog();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				Log.e("TAG", content);
			}

		});
	}
	/**
	 * 隐藏dialog
	 */
	public void hideProgressDialog() {
		// mProgressDialog is set only by the refresh button, so before that this does nothing.
		if (mProgressDialog != null) {
			mProgressDialog.dismissAllowingStateLoss();
		}
	}
	
	/**
	 * socket定时加载自选股数据
	 */
	private void init() {
		// Each run re-reads the stored list, so additions made on other screens are picked up on
		// the next tick.
		refreshTask = new Runnable() {
			@Override
			public void run() {
				// isRun is cleared in onPause, onStop and onDestroy, so a run already queued does
				// nothing once the screen has left the foreground; it is set back to true in
				// onResume.
				if (isRun) {
					String res = StockPreference.getMyStock(mContext);
					if (res != null && !res.trim().equals("")) {
						// Drops the last character of the stored string; for a one-character
						// string this leaves nothing, which counts as an empty list.
						newres = res.substring(0, res.length() - 1);
						if(newres != null && !newres.trim().equals("")){
							sendData = FenleiReqPackage.getFenleiByCodeRequest(
									sortField, sortDirect, newres);
							cSocket.setByteArr(sendData);
							mApp.getThreadPool().execute(cSocket);
							// The next run is queued only after a request is sent, so the chain
							// stops by itself once the stored list becomes empty.
							mHandler.postDelayed(refreshTask, 5000);
						}else{
							mHandler.sendEmptyMessage(1);
						}												
					}else{
						mHandler.sendEmptyMessage(1);
					}
				}
			}
		};
		// Posts the first run at once rather than after five seconds.
		mHandler.post(refreshTask);
	}
	
	    /**
	     * Sends one request with the current sort; the handler posts no delayed run here, so the
	     * five-second chain is left running as it was.
	     */
	    private void sendThreadMessage(){
	    	initSocket();
	    	sendData = FenleiReqPackage.getFenleiByCodeRequest(sortField, sortDirect, newres);
			cSocket.setByteArr(sendData);
			mApp.getThreadPool().execute(cSocket);
	    }
	/**
	 * 下拉刷新实现
	 * 
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
				// Waits two seconds off the UI thread, then resends the socket with its existing
				// request bytes; the indicator is cleared by onSuccess.
				mApp.getThreadPool().execute(cSocket);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}
	}
	/** 设置适配 */
	private void setAdapter() {
		// Rebuilds datas from tempdatas; if tempdatas is empty the table ends up empty.
		datas.clear();
		if (tempdatas != null && tempdatas.size() > 0) {
			for (int i = 0; i < tempdatas.size(); i++) {
				Stock stock = tempdatas.get(i);
				String name = stock.getZqjc();
				LogUtil.i("999999mystockTable setAdapter name:"+ name);
				datas.add(stock);
			}
		}

		// A fresh adapter carries the current clickIndex, so the third column keeps the chosen
		// figure.
		myStockTableAdapter = new MyStockTableAdapter(mContext, datas,onContentClickListener);
		myStockTableAdapter.setClickIndex(clickIndex);
		mPullRefreshListView.setAdapter(myStockTableAdapter);
	}
	
	private void setSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {				
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFC,
						0xD3, 0xD5)));
				// Menu width in pixels depends on screen density; see dp2px.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);

		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						case 0:
							// The swipe position is used directly as the datas index.
							Stock stock = datas.get(position);
							String stkCode = stock.getZqdm();
							String market = String.valueOf(stock.getMarket());
							String data = new StringBuilder(String.valueOf(market)).append("|")
									  .append(stkCode).toString();
							datas.remove(position);							
							// The stored entry is keyed as market, a bar, then the code, built
							// from the removed row.
							StockPreference.delMyStock(mContext, data);
							myStockTableAdapter.setClickIndex(clickIndex);
							myStockTableAdapter.notifyDataSetChanged();
							// Cancels the pending run and restarts polling at once with the
							// shortened stored list; if it is now empty, the run shows the add
							// button instead.
							mHandler.removeCallbacks(refreshTask);
							init();
							// With no rows left the column header is removed as well.
							if (datas.size() == 0) {
								mListView.removeHeaderView(stockTableHeadView);
							}
							break;
						}
						return false;
					}
				});

		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});
	}
	
	/**
	 * Uses the same rule as refreshTask: non-blank after dropping the last character; for example
	 * "ab" gives "a", so the result is true.
	 */
	private boolean JudgeIsHasData() {
		boolean isHasData = false;
		String res = StockPreference.getMyStock(mContext);
		if (res != null && !res.trim().equals("")) {
			String newres = res.substring(0, res.length() - 1);
			if(newres != null && !newres.trim().equals("")){
				isHasData = true;
			}		
		}
		return isHasData;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isRun = true;
		// refreshTask stays null when the screen opened with no stored stocks, so resuming then
		// does not start polling.
		if (refreshTask != null) {
			// Removing before posting keeps only one polling chain queued after repeated resumes.
			mHandler.removeCallbacks(refreshTask);
			mHandler.post(refreshTask);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
		if (mHandler != null) {
			mHandler.removeCallbacks(refreshTask);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isRun = false;
		if (mHandler != null) {
			mHandler.removeCallbacks(refreshTask);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		isRun = false;
		if (mHandler != null) {
			mHandler.removeCallbacks(refreshTask);
		}
	}
	
	/**
	 * 显示添加自选按钮
	 */
	protected void handlerData(){
		// Makes the add button visible on the UI thread and routes its clicks to this activity's
		// onClick.
		Runnable showButtonTask = new Runnable() {
			@Override
			public void run() {
				notmystockButton.setVisibility(View.VISIBLE);
				notmystockButton.setOnClickListener(MyStockTableActivity.this);
			}
		};
		runOnUiThread(showButtonTask);
	}
	
	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from the empty-list branches and shows the add button.
			switch (msg.what) {
			case 0:
				notmystockButton.setVisibility(View.GONE);				
				break;
			case 1:
				handlerData();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;		
		case R.id.refresh_btn:// 刷新
			String res = StockPreference.getMyStock(mContext);
			// Applies the same emptiness rule as refreshTask before sending one request with the
			// current sort.
			if (res != null && !res.trim().equals("")) {
				newres = res.substring(0, res.length() - 1);
				if(newres != null && !newres.trim().equals("")){
					mProgressDialog = ProgressDialogFragment.getInstance(
							"default", getResources()
									.getString(R.string.msg_load_ing));
					mProgressDialog.show(getFragmentManager(), null);
					// A new socket is made so its reply handler dismisses the progress dialog
					// shown just above.
					initSocket();
			    	sendData = FenleiReqPackage.getFenleiByCodeRequest(sortField, sortDirect, newres);
					cSocket.setByteArr(sendData);
					mApp.getThreadPool().execute(cSocket);
				}else{
					mHandler.sendEmptyMessage(1);
				}
			} else {
				mHandler.sendEmptyMessage(1);
			}
			break;
		case R.id.notmystock://添加自选			
			 Intent intent = new Intent();
			 intent.setClass(this, SearchActivity.class);
			 startActivity(intent);	
		     overridePendingTransition(R.anim.show_from_up_in, R.anim.show_from_down);  
			break;		
		}

	}
	
	private OnClickListener onContentClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Cycles the third column's figure; from index 2 the next click wraps to 0.
			clickIndex = clickIndex+1;
			if(clickIndex==3){
				clickIndex=0;
			}
			String s = clickChangeTitle[clickIndex];
			// The header title changes with the rows so both show the same figure.
			TextView txt  =  (TextView) stockTableHeadView.findViewById(R.id.TextViewCol3);
			txt.setText(s);
			
			myStockTableAdapter = new MyStockTableAdapter(mContext, datas,onContentClickListener);
			myStockTableAdapter.setClickIndex(clickIndex);
			mPullRefreshListView.setAdapter(myStockTableAdapter);
			myStockTableAdapter.notifyDataSetChanged();
		}
	};
	
	// 第一标题列
	private int titleCol1Index = 0;
	// 第二标题列
	private int titleCol2Index = 0;
	// 第三标题列
	private int titleCol3Index = 0;
	private OnClickListener onTitleClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();			
			ImageView imgCol1 = (ImageView) stockTableHeadView.findViewById(R.id.img_col1);
			ImageView imgCol2 = (ImageView) stockTableHeadView.findViewById(R.id.img_col2);
			ImageView imgCol3 = (ImageView) stockTableHeadView.findViewById(R.id.img_col3);
			switch (id) {
			case R.id.layout1:
				titleCol1Index = titleCol1Index+1;
				titleCol2Index = 0;
				titleCol3Index = 0;
				imgCol1.setVisibility(View.VISIBLE);
				imgCol2.setVisibility(View.INVISIBLE);
				imgCol3.setVisibility(View.INVISIBLE);
				// Column one: the first click sends direction 0 with the rise icon, the second
				// sends direction 1 with the fall icon, and the third hides the icon and sends the
				// default field 1, direction 1.
				if(titleCol1Index==1){					
					imgCol1.setImageResource(R.drawable.rise_img);
					sortField = 1;
					sortDirect = 0;
					sendThreadMessage();
				}else if(titleCol1Index==2){						
					imgCol1.setImageResource(R.drawable.fall_img);
					sortField = 1;
					sortDirect = 1;
					sendThreadMessage();
				}else if(titleCol1Index==3){
					imgCol1.setVisibility(View.INVISIBLE);
					titleCol1Index=0;
					sortField = 1;
					sortDirect = 1;
					sendThreadMessage();
				}				
				break;
			case R.id.layout2:
				titleCol2Index = titleCol2Index+1;
				titleCol1Index = 0;
				titleCol3Index = 0;
				imgCol2.setVisibility(View.VISIBLE);
				imgCol1.setVisibility(View.INVISIBLE);
				imgCol3.setVisibility(View.INVISIBLE);
				// Column two starts at direction 1 with the fall icon and then goes to direction
				// 0, both on field 5.
				if(titleCol2Index==1){						
					sortField = 5;
					sortDirect = 1;
					sendThreadMessage();
					imgCol2.setImageResource(R.drawable.fall_img);
				}else if(titleCol2Index==2){						
					imgCol2.setImageResource(R.drawable.rise_img);
					sortField = 5;
					sortDirect = 0;
					sendThreadMessage();
				}else if(titleCol2Index==3){
					imgCol2.setVisibility(View.INVISIBLE);
					titleCol2Index=0;
					// The third click returns to the default sort used in onCreate, field 1
					// direction 1.
					sortField = 1;
					sortDirect = 1;
					sendThreadMessage();
				}				
				break;
			case R.id.layout3:
				titleCol3Index = titleCol3Index+1;
				titleCol1Index = 0;
				titleCol2Index = 0;
				imgCol3.setVisibility(View.VISIBLE);
				imgCol1.setVisibility(View.INVISIBLE);
				imgCol2.setVisibility(View.INVISIBLE);
				// Column three follows column two's order on field 10: direction 1, then 0, then
				// the default sort.
				if(titleCol3Index==1){						
					imgCol3.setImageResource(R.drawable.fall_img);
					sortField = 10;
					sortDirect = 1;
					sendThreadMessage();
				}else if(titleCol3Index==2){						
					imgCol3.setImageResource(R.drawable.rise_img);
					sortField = 10;
					sortDirect = 0;
					sendThreadMessage();
				}else if(titleCol3Index==3){
					imgCol3.setVisibility(View.INVISIBLE);
					titleCol3Index=0;
					sortField = 1;
					sortDirect = 1;
					sendThreadMessage();
				}				
				break;
			}

		}
	};
	
	/**
	 * Converts density-independent pixels to screen pixels and truncates the result; 90 dp at
	 * density 2.0 gives 180 pixels.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

}
