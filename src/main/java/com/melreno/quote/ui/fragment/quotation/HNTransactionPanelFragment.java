/*
 * Hosts the trading panel: a header with the available balance and a four-page ViewPager for buy,
 * sell, cancel and query, switched by tab buttons with a sliding indicator. getInstance puts the
 * account name, phase, balance and an optional starting stock and tab into the arguments, and all
 * four pages receive one shared bundle with the name and stock. The balance comes from the getName
 * service when the view is created, on the ACTION_PRICE_REFRESH local broadcast, and after
 * refreshEname's delay. Buy and sell pages share one listener that reloads holdings and starts a
 * price poll, which repeats on a main-thread handler until stopSocket. The host activity must
 * implement OnReselectAccountListener.
 */
package com.melreno.quote.ui.fragment.quotation;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sh.quote.socket.HNHoldListPriceSocket;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNHoldStockBean;
import com.melreno.quote.bean.HNStockBean;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.interfaces.OnRefreshHoldListListener;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.fragment.base.HoldBaseFragment;
import com.melreno.quote.util.HNDecimalUtil;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.HNScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HNTransactionPanelFragment extends HoldBaseFragment implements
		View.OnClickListener {
	private TextView tv_transaction_money;
	private TextView tv_transaction_changeaccount;
	private TextView tv_transactionpane_slideanim;

	private ViewPager mViewPager;

	/**
	 * The four pages are built in setListenerAndInitData; their order in mFragments is the tab
	 * index 0 to 3 used by onClick and onPageSelected.
	 */
	private HNTransactionBuyFragment f1;
	private HNTransactionSellFragment f2;
	private HNTransactionCancelFragment f3;
	private HNTransactionQueryFragment f4;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	private Button btn_sell_in;
	private Button btn_sell_out;
	private Button btn_cancellation;
	private Button btn_query;

	private String mEname;
	private int phase;
	/**
	 * Defaults to -1 when the argument is absent; the value 1 opens the panel on the sell tab.
	 */
	private int init_item;

	/**
	 * Holdings shared with the buy and sell pages; refilled in place on each reload.
	 */
	private List<HNHoldStockBean> list = new ArrayList<HNHoldStockBean>();

	private double mBalance;

	/**
	 * Created lazily on the main looper and shared by the price poll and the delayed balance
	 * refresh.
	 */
	private Handler mHandler;

	private HNHoldListPriceSocket holdSocket;

	/**
	 * The current poll task, which reposts itself; stopSocket removes it by this reference, so it
	 * must always point at the latest posted task.
	 */
	private Runnable run;

	public static final String BALANCE_EXTRA = "balance_extra";
	public static final String ENAME_EXTRA_TO_PANELFRAGMENT = "ename_extra";
	public static final String PHASE_EXTRA = "phase_extra";
	public static final String INIT_ITEM_EXTRA = "init_item_extra";
	public static final String INIT_ITEM_MARKET = "init_item_market";
	public static final String INIT_ITEM_NAME = "init_item_name";

	public static final String KEY_INIT_ITEM = "key_init_item";

	private OnReselectAccountListener mCallBack;

	public static final int KEY_PANEL_FRAGMENT = 0x123;

	/**
	 * 收到此广播后重新获取账户余额
	 */
	public static final String ACTION_PRICE_REFRESH = "panelfragment.refresh_price";

	private LocalBroadcastManager mBroadcastManager;
	private BroadcastReceiver mQuoteReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time with a clear message if the host cannot handle the
			// change-account callback used in setListenerAndInitData.
			mCallBack = (OnReselectAccountListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnReselectAccountListener");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hn_fragment_quotation, container,
				false);
		initViews(view);

		setListenerAndInitData();

		// Requests the current balance so the header replaces the balance passed in the arguments.
		getEname();

		// 注册广播，收到后刷新余额
		mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_PRICE_REFRESH);

		mQuoteReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(ACTION_PRICE_REFRESH)) {
					getEname();
				}
			}
		};

		// Registered once per view creation and unregistered in onDestroyView, so a recreated view
		// does not stack receivers.
		mBroadcastManager.registerReceiver(mQuoteReceiver, intentFilter);

		return view;
	}

	private void initViews(View view) {

		initTitle(view);

		tx_title.setText("交易");

		btn_sell_in = (Button) view.findViewById(R.id.btn_sell_in);
		btn_sell_out = (Button) view.findViewById(R.id.btn_sell_out);
		btn_cancellation = (Button) view.findViewById(R.id.btn_cancellation);
		btn_query = (Button) view.findViewById(R.id.btn_query);

		mViewPager = (ViewPager) view.findViewById(R.id.transaction_viewpager);

		tv_transaction_money = (TextView) view
				.findViewById(R.id.tv_transaction_money);
		tv_transaction_changeaccount = (TextView) view
				.findViewById(R.id.tv_transaction_changeaccount);
		tv_transactionpane_slideanim = (TextView) view
				.findViewById(R.id.tv_transactionpane_slideanim);
	}

	private void setListenerAndInitData() {
		mEname = getArguments().getString(ENAME_EXTRA_TO_PANELFRAGMENT);
		phase = getArguments().getInt(PHASE_EXTRA);
		mBalance = getArguments().getDouble(BALANCE_EXTRA);
		init_item = getArguments().getInt(INIT_ITEM_EXTRA, -1);

		HNStockBean item = (HNStockBean) getArguments().getSerializable(
				KEY_INIT_ITEM);

		tv_transaction_money.setText(HNDecimalUtil
				.trans2CurrencyFormat(mBalance));

		// One bundle is shared by all four pages and carries only the name and starting stock;
		// phase and balance are not passed to them.
		Bundle bundle = new Bundle();
		bundle.putString(ENAME_EXTRA_TO_PANELFRAGMENT, mEname);
		bundle.putSerializable(KEY_INIT_ITEM, item);

		f1 = new HNTransactionBuyFragment();
		f1.setArguments(bundle);
		f2 = new HNTransactionSellFragment();
		f2.setArguments(bundle);

		f3 = new HNTransactionCancelFragment();
		f3.setArguments(bundle);

		f4 = new HNTransactionQueryFragment();
		f4.setArguments(bundle);

		mFragments.clear();
		mFragments.add(f1);
		mFragments.add(f2);
		mFragments.add(f3);
		mFragments.add(f4);

		FragmentManager fm = getChildFragmentManager();
		// The adapter hands back the prebuilt instances from mFragments rather than creating new
		// pages, so f1 to f4 stay the objects the panel talks to.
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

		btn_sell_in.setOnClickListener(this);
		btn_sell_out.setOnClickListener(this);
		btn_cancellation.setOnClickListener(this);
		btn_query.setOnClickListener(this);

		tv_transaction_changeaccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 回调通知父activity重新选择账号
				mCallBack.reselectAccount();
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The measured width is 0 before layout, so the animation is skipped then.
				// Otherwise the indicator moves to width times position; for example, width 270
				// and page 2 give x 540.
				int width = tv_transactionpane_slideanim.getMeasuredWidth();
				if (width != 0) {
					float x = tv_transactionpane_slideanim.getX();
					ObjectAnimator animator = ObjectAnimator.ofFloat(
							tv_transactionpane_slideanim, "x", x, width
									* position);
					animator.start();
				}

				// All tabs are reset to grey first so only the selected one stays highlighted.
				btnTextColorBackToDefaul();
				switch (position) {
				case 0:
					btn_sell_in.setTextColor(Color.argb(255, 236, 56, 81));
					break;

				case 1:
					btn_sell_out.setTextColor(Color.argb(255, 236, 56, 81));
					break;

				case 2:
					btn_cancellation.setTextColor(Color.argb(255, 236, 56, 81));
					break;

				case 3:
					btn_query.setTextColor(Color.argb(255, 236, 56, 81));
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		OnRefreshHoldListListener refreshListener = new OnRefreshHoldListListener() {

			@Override
			public void refreshHoldList() {
				// Each refresh replaces the shared holdings with the parsed response, pushes them
				// to the buy and sell pages, then restarts the price poll for the new list.
				getHoldList(phase, false,
						new HNWebServiceTask.OnResultListener() {

							@Override
							public void onGetResult(String json) {
								list.clear();
								list.addAll(resolveHoldList(json));
								f1.setHoldList(list);
								f2.setHoldList(list);
								refreshHoldListPrice(list);
							}
						});

			}
		};

		f1.setRefreshHoldListListener(refreshListener);
		f2.setRefreshHoldListListener(refreshListener);

		// Start on the sell tab: the indicator is placed at a quarter of the first value from
		// getScreenDisplay (for example, 1080 / 4 = 270 with integer division), and clicking the
		// sell button moves the pager to page 1.
		if (init_item == 1) {
			int[] result = HNScreenUtil.getScreenDisplay(getActivity());
			tv_transactionpane_slideanim.setX(result[0] / 4);
			btn_sell_out.performClick();
		}
	}

	@Override
	public void onClick(View v) {
		// An unknown view id falls through to page 0.
		int index = 0;
		btnTextColorBackToDefaul();
		switch (v.getId()) {
		case R.id.btn_sell_in:
			index = 0;
			break;
		case R.id.btn_sell_out:
			index = 1;
			break;
		case R.id.btn_cancellation:
			index = 2;
			break;
		case R.id.btn_query:
			index = 3;
			break;

		default:
			break;
		}

		// The clicked view must be a Button. changeTabAndInitStock and the start-on-sell case
		// reach this through performClick on the tab buttons.
		Button btn = (Button) v;
		btn.setTextColor(Color.argb(255, 236, 56, 81));

		// If the page changes, onPageSelected runs as well and repeats the colour reset and moves
		// the indicator.
		mViewPager.setCurrentItem(index);

	}

	/**
	 * Without a starting item, INIT_ITEM_EXTRA is absent so init_item reads -1, and KEY_INIT_ITEM
	 * is null for every page.
	 */
	public static HNTransactionPanelFragment getInstance(int phase,
			String ename, double balance) {
		HNTransactionPanelFragment fragment = new HNTransactionPanelFragment();

		Bundle bundle = new Bundle();
		bundle.putString(ENAME_EXTRA_TO_PANELFRAGMENT, ename);
		bundle.putDouble(BALANCE_EXTRA, balance);
		bundle.putInt(PHASE_EXTRA, phase);

		fragment.setArguments(bundle);
		return fragment;
	}

	public static HNTransactionPanelFragment getInstance(int phase,
			String ename, double balance, int direct, HNStockBean item) {
		HNTransactionPanelFragment fragment = new HNTransactionPanelFragment();

		Bundle bundle = new Bundle();
		bundle.putString(ENAME_EXTRA_TO_PANELFRAGMENT, ename);
		bundle.putDouble(BALANCE_EXTRA, balance);

		bundle.putSerializable(KEY_INIT_ITEM, item);
		// The direct value becomes init_item, so direct 1 opens the sell tab.
		bundle.putInt(INIT_ITEM_EXTRA, direct);
		bundle.putInt(PHASE_EXTRA, phase);

		fragment.setArguments(bundle);
		return fragment;
	}

	private void refreshHoldListPrice(List<HNHoldStockBean> list) {

		// Removes the pending previous poll before a new one is built, so repeated refreshes do
		// not run several polls at once.
		stopSocket();
		// An empty holdings list starts no poll.
		if (list.size() > 0) {
			holdSocket = new HNHoldListPriceSocket(getActivity(), list,
					new HNHoldListPriceSocket.OnGetHoldListPriceResultListener() {

						@Override
						public void onGetResult(List<HNHoldStockBean> result) {
							f1.setHoldList(result);
							f2.setHoldList(result);
						}

						@Override
						public void onFailure() {
							// A failed price fetch ends the polling until the next holdings
							// refresh.
							stopSocket();
						}
					});

			if (getActivity() != null && mHandler == null) {
				mHandler = new Handler(getActivity().getMainLooper());
			}
			// The first run comes after 500 ms; each run hands the same socket object to the app
			// thread pool and then reposts itself, so a fetch starts every 5000 ms.
			run = new Runnable() {

				@Override
				public void run() {
					mApp.getThreadPool().execute(holdSocket);
					mHandler.postDelayed(run, 5000);
				}
			};

			mHandler.postDelayed(run, 500);

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopSocket();
		// Pairs with the registration in onCreateView.
		mBroadcastManager.unregisterReceiver(mQuoteReceiver);
	}

	private void getEname() {
		HNWebServiceParams param = new HNWebServiceParams();

		param.setNewMicroAgeUrl("/rest/mimic/matching/getName");

		Gson g = new GsonBuilder().disableHtmlEscaping().create();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("customer_no", HNPreferencesUtil.getUserId());

		param.jsonDatas = g.toJson(map);

		param.listener = new HNWebServiceTask.OnResultListener() {

			@Override
			public void onGetResult(String result) {
				JSONObject jsonObj = JSONObject.parseObject(result);

				int code = jsonObj.getIntValue("code");

				if (code == 0) {
					JSONObject json = jsonObj.getJSONObject("data");
					String avail_cash = json.getString("avail_cash");

					// Thousands separators are stripped before parsing, so "12,345.67" becomes
					// "12345.67".
					setBalance(avail_cash.replace(",", ""));
				}

			}
		};

		mTask = new HNWebServiceTask(getActivity(), false);
		mTask.executeProxy(param);
	}

	/**
	 * id is the buy or sell item view id. Clicking the tab first switches the page; the stock is
	 * then handed to that page.
	 */
	public void changeTabAndInitStock(int id, HNHoldStockBean initStock) {
		switch (id) {
		case R.id.tv_transaction_item_buy:
			btn_sell_in.performClick();
			f1.setInitStock(initStock);
			break;
		case R.id.tv_transaction_item_sell:
			btn_sell_out.performClick();
			f2.setInitStock(initStock);
			break;
		default:
			break;
		}
	}

	public void setBalance(String balance) {
		// A non-numeric balance string throws NumberFormatException from parseDouble.
		mBalance = Double.parseDouble(balance);

		tv_transaction_money.setText(HNDecimalUtil
				.trans2CurrencyFormat(mBalance));
	}

	/**
	 * 获取最新的余额信息
	 */
	public double getBalance() {
		return mBalance;
	}

	public void stopSocket() {
		if (mHandler != null) {
			mHandler.removeCallbacks(run);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity activity = getActivity();
		// Only a successful result is used; the "stock" extra must be an HNStockBean, and only its
		// name, code and market are copied.
		if (resultCode == activity.RESULT_OK) {
			HNStockBean stock = (HNStockBean) data
					.getSerializableExtra("stock");

			HNHoldStockBean bean = new HNHoldStockBean();

			bean.setName(stock.getName());
			bean.setCode(stock.getCode());
			bean.setMarket(stock.getMarket());

			// Request code 1 sends the stock to the buy page and 2 to the sell page; other codes
			// are ignored.
			switch (requestCode) {
			case 1:
				f1.setInitStock(bean);
				break;
			case 2:
				f2.setInitStock(bean);
				break;

			default:
				break;
			}
		}
	}

	public interface OnReselectAccountListener {
		public void reselectAccount();
	}

	/**
	 * Grey is the unselected tab colour; the selected colour is argb 255, 236, 56, 81.
	 */
	private void btnTextColorBackToDefaul() {
		btn_sell_in.setTextColor(Color.argb(255, 136, 136, 136));
		btn_sell_out.setTextColor(Color.argb(255, 136, 136, 136));
		btn_cancellation.setTextColor(Color.argb(255, 136, 136, 136));
		btn_query.setTextColor(Color.argb(255, 136, 136, 136));
	}

	/**
	 * 延迟 delayMillis 毫秒后刷新账户余额
	 * 
	 * @param delayMillis
	 */
	public void refreshEname(int delayMillis) {

		// Shares mHandler with the price poll; stopSocket removes only the poll task, so a pending
		// balance refresh still runs after it.
		if (getActivity() != null && mHandler == null) {
			mHandler = new Handler(getActivity().getMainLooper());
		}

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getEname();
			}
		}, delayMillis);
	}
}
