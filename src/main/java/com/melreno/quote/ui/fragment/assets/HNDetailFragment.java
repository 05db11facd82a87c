/*
 * Android fragment that shows one phase of a simulated trading account: it posts the user id and
 * phase to a web service and fills the header views from the reply. It then loads the holdings
 * into a list adapter. When the status is 1 and the isTrading flag allows it, it recomputes the
 * totals from those holdings and polls live prices every 5 seconds. Buy, sell and trade clicks go
 * to the host activity through OnTradeClickListener, which onAttach requires. canUseMoney, freez,
 * initMoney and mStatus are set by the details reply and must be in place before calValue runs,
 * which is why holdings are requested only inside that reply.
 */
package com.melreno.quote.ui.fragment.assets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sh.quote.socket.HNHoldListPriceSocket;
import com.melreno.quote.adapter.HNTransactionBusinessAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNHoldStockBean;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseInfo;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.activity.simulate.HNNetWorthActivity;
import com.melreno.quote.ui.fragment.base.HoldBaseFragment;
import com.melreno.quote.ui.fragment.home.StockDetailActivity;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.ui.view.HNSimulateMoreBtnPopWindow;
import com.melreno.quote.util.HNDecimalUtil;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.HNRankInfoUtil;
import com.melreno.quote.util.HNValueColorUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HNDetailFragment extends HoldBaseFragment {
	/**
	 * Argument key for the phase; onCreateView falls back to HNBaseInfo.phase1 when it is absent.
	 */
	public static final String KEY_PHASE_TO_DETAILFRAGMENT = "HNDetailFragment_key_phase";// 当前期数
	/**
	 * Argument key for a net worth; 0, which is also the default when the key is missing, means
	 * the server's net_worth is displayed instead.
	 */
	public static final String KEY_NET_WORTH = "HNDetailFragment_net_worth";
	private double mNetWorth;// 净值
	/**
	 * Set only by the two-argument getInstance; defaults to "" and is handed to the "more" popup.
	 */
	public static final String KEY_ENAME = "HNDetailFragment_ename";
	private String mEname;// 阶段名

	private OnTradeClickListener mCallBack;// 交易按钮回调
	private TextView mProfitPerTextView;// 持仓收益率
	private TextView mProfitTextView;// 持仓盈亏
	private TextView mDepositTextView;// 保证金
	private TextView mAvailableMoneyTextView;// 可用资金
	private TextView mProfitLossPerTextView;// 盈亏收益率
	private TextView mProfitLossTextView;// 盈亏
	private TextView mNetWorthTextView;// 净值
	private Button mBtnTrade;// 交易按钮
	private Button mBtnMore;// 更多
	private RelativeLayout mRelativeLayoutNetWorth;// 净值布局
	private ListView mStocksLv;
	private TextView mTvDate;// 阶段起止日期
	private TextView mTvPhase;// 阶段名字
	private TextView mAssetTextView;
	private TextView mTvRank;// 排名
	/**
	 * Taken from matching_state in the details reply; 3 blocks buy and sell from list rows with a
	 * toast.
	 */
	private int mMatchingState;
	/**
	 * Taken from status in the details reply; 1 turns on live recalculation and keeps the trade
	 * button enabled, and any other value disables the button.
	 */
	private int mStatus;// 状态
	private HNTransactionBusinessAdapter adapter;
	/**
	 * The same list instance is given to the adapter and the price socket, so it is cleared and
	 * refilled in place rather than replaced.
	 */
	private List<HNHoldStockBean> list = new ArrayList<HNHoldStockBean>();
	private TextView mPersonSumTextView;// 参与的总人数
	/**
	 * Re-posts itself every 5000 ms once started; removed on socket failure, on detach and before
	 * each new polling start.
	 */
	private Runnable run;
	private Handler mHandler;
	private HNHoldListPriceSocket holdSocket;
	private int phase;// 当前期数
	private RelativeLayout mFragmentHead;
	private HNSimulateMoreBtnPopWindow popWindow;
	private int mEndDay, mActivityDay;// 当前日期、活动第N天

	/**
	 * Frozen amount parsed from "freez" with commas stripped; calValue adds it to cash and
	 * holdings value.
	 */
	private double freez;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 实现了回调
		try {
			// A host that does not implement the interface fails here at attach time instead of on
			// the first click.
			mCallBack = (OnTradeClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnTradeClickListener");
		}
	}

	public interface OnTradeClickListener {
		/**
		 * 
		 * @param canUseMoney
		 *            可用资金
		 * @param direct
		 *            买卖方向，0：买，1卖，-1：从底部交易按钮进入
		 * @param item
		 *            所选持仓，可为空
		 */
		public void onTradeClick(double canUseMoney, int direct,
				@Nullable HNHoldStockBean item);
	}

	/**
	 * Stays 0 until the details reply arrives, so a trade click before then hands 0 to the host.
	 */
	private double canUseMoney;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hn_fragment_detail1, container,
				false);
		// getArguments must be non-null; both getInstance factories set a bundle.
		phase = getArguments().getInt(KEY_PHASE_TO_DETAILFRAGMENT,
				HNBaseInfo.phase1);
		mNetWorth = getArguments().getDouble(KEY_NET_WORTH, 0);
		mEname = getArguments().getString(KEY_ENAME, "");
		initViews(view);
		setListener();
		// setData needs mStocksLv from initViews, and getMimicDetails must follow setData because
		// its callback uses the adapter.
		setData();
		getMimicDetails();
		isTrading(false);
		return view;
	}

	private void setData() {
		adapter = new HNTransactionBusinessAdapter(getActivity(), list,
				new HNTransactionBusinessAdapter.OnButtonClickListener() {

					@Override
					public void onButtonClick(int id, int pos) {
						// pos indexes the shared list the adapter displays.
						HNHoldStockBean itemStock = list.get(pos);
						switch (id) {
						case R.id.tv_transaction_item_buy:
							clickBuyorSell(0, itemStock);
							break;
						case R.id.tv_transaction_item_sell:
							clickBuyorSell(1, itemStock);
							break;
						case R.id.tv_transaction_item_good:
							Intent intent = new Intent();
							intent.putExtra("stockCode", itemStock.getCode());
							intent.putExtra("market", itemStock.getMarket());
							intent.putExtra("stockname", itemStock.getName());
							intent.putExtra("status", mStatus);
							intent.setClass(getActivity(),
									StockDetailActivity.class);
							startActivity(intent);
							break;

						default:
							break;
						}
					}
				});
		mStocksLv.setAdapter(adapter);
	}

	private void clickBuyorSell(int direct, HNHoldStockBean item) {
			// Only matching state 3 is refused; every other value forwards the trade to the host
			// with the current available cash.
			if (mMatchingState == 3) {
				Toast.makeText(getActivity(), "操盘已到期，无法交易", Toast.LENGTH_SHORT)
						.show();
			} else {
				mCallBack.onTradeClick(canUseMoney, direct, item);
			}
	}

	private void initViews(View view) {
		// 顶部
		mProfitPerTextView = (TextView) view
				.findViewById(R.id.mProfitPerTextView);
		mProfitTextView = (TextView) view.findViewById(R.id.mProfitTextView);
		mDepositTextView = (TextView) view.findViewById(R.id.mDepositTextView);
		mAvailableMoneyTextView = (TextView) view
				.findViewById(R.id.mAvailableMoneyTextView);
		mBtnTrade = (Button) view.findViewById(R.id.mBtnTrade);
		mStocksLv = (ListView) view.findViewById(R.id.mStocksLv);
		mAssetTextView = (TextView) view.findViewById(R.id.mAssetTextView);
		mProfitLossPerTextView = (TextView) view
				.findViewById(R.id.mProfitLossPerTextView);
		mProfitLossTextView = (TextView) view
				.findViewById(R.id.mProfitLossTextView);
		mNetWorthTextView = (TextView) view.findViewById(R.id.mNetWorthTextView);
		mBtnMore = (Button) view.findViewById(R.id.mBtnMore);
		mRelativeLayoutNetWorth = (RelativeLayout) view
				.findViewById(R.id.mRelativeLayoutNetWorth);
		mTvDate = (TextView) view.findViewById(R.id.mTvDate);
		mTvPhase = (TextView) view.findViewById(R.id.mTvPhase);
		mPersonSumTextView = (TextView) view
				.findViewById(R.id.tv_detail_personsum);
		mFragmentHead = (RelativeLayout) view.findViewById(R.id.mFragmentHead);
		mTvRank = (TextView) view.findViewById(R.id.mTvRank);
		
		// Missing from the two-argument factory's bundle, so that path defaults to true; false
		// hides the header, trade and more buttons.
		boolean isShowTitle=getArguments().getBoolean("isShowTitle", true);
		if(isShowTitle){
			initTitle(view);
			tx_title.setText("操盘详情");
		}else {
			mFragmentHead.setVisibility(View.GONE);
			mBtnTrade.setVisibility(View.GONE);
			mBtnMore.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		// 交易按钮
		mBtnTrade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Direction -1 with no item marks a trade started from the bottom button.
				mCallBack.onTradeClick(canUseMoney, -1, null);
			}
		});
		// 更多按钮
		mBtnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The popup is built once with mEname and reused; measure(0, 0) sizes its content
				// with unspecified specs before it is shown.
				if (popWindow == null) {
					popWindow = new HNSimulateMoreBtnPopWindow(getActivity(),
							mEname);
				}
				View contentView = popWindow.getContentView();
				contentView.measure(0, 0);
				popWindow.ShowPopupWindow(view);
			}
		});
		// 净值布局点击
		mRelativeLayoutNetWorth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						HNNetWorthActivity.class);
				// Sends the phase number under the key named networth_key_ename.
				intent.putExtra("networth_key_ename", phase);
				startActivity(intent);
			}
		});
	}

	/**
	 * Formats start and end dates for the date range label.
	 */
	private SimpleDateFormat sp = new SimpleDateFormat("MM月dd日");

	private void getMimicDetails() {
		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/mimic/matching/getMimicDetails");
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		// 创建要传到出去的jsonObject串
		ArrayMap<String, String> jsonMap = new ArrayMap<String, String>();
		// Request body is a JSON object of two strings, customer_no and phase.
		jsonMap.put("customer_no", HNPreferencesUtil.getUserId());
		jsonMap.put("phase", phase + "");
		// 调用gson将jsonObject串转译为jsonString串
		params.jsonDatas = gson.toJson(jsonMap);
		params.listener = new HNWebServiceTask.OnResultListener() {

			@Override
			public void onGetResult(String result) {
				try {
					JSONObject jsonObj = JSONObject.parseObject(result);
					int code = jsonObj.getIntValue("code");
					// Only code 0 fills the views; any other code shows the server's msg in a
					// dialog.
					if (code == 0) {
						JSONObject jsonData = jsonObj.getJSONObject("data");
						mProfitLossPerTextView.setText(jsonData
								.getString("pl_rate") + "%");
						mProfitLossTextView.setText(jsonData
								.getString("total_profit"));
						mProfitTextView.setText(jsonData
								.getString("stock_profit"));
						mProfitPerTextView.setText(jsonData
								.getString("stock_rate") + "%");
						// A nonzero net worth from the arguments takes priority over the server's
						// value.
						if (mNetWorth == 0) {
							mNetWorthTextView.setText(HNDecimalUtil
									.keepFourDecimal(jsonData.getDouble(
											"net_worth").doubleValue()));
						} else {
							mNetWorthTextView.setText(HNDecimalUtil
									.keepFourDecimal(mNetWorth));
						}
						mDepositTextView.setText(jsonData
								.getString("total_stock"));
						// 可用资金
						canUseMoney = Double.parseDouble(jsonData.getString(
								"avail_cash").replace(",", ""));
						mAvailableMoneyTextView.setText(HNDecimalUtil
								.trans2CurrencyFormat(canUseMoney));

						freez = Double.parseDouble(jsonData.getString("freez")
								.replace(",", ""));

						mPersonSumTextView.setText("参加人数\n"
								+ jsonData.getString("attendees"));
						int rank = jsonData.getIntValue("ranking");

						mMatchingState = jsonData.getIntValue("matching_state");
						mStatus = jsonData.getIntValue("status");
						mEndDay = jsonData.getIntValue("end_day");
						mActivityDay = jsonData.getIntValue("activity_day");
						// phase is overwritten by the server's value, which the holdings request
						// and later net worth clicks then use.
						phase = jsonData.getIntValue("phase");
						String title = jsonData.getString("title");
						Calendar cal = Calendar.getInstance();
						// A malformed date throws ParseException, caught below, which leaves the
						// date, rank and holdings steps that follow unrun.
						cal.setTime(new SimpleDateFormat("yyyy-MM-dd")
								.parse(jsonData.getString("start_date")));
						String startDate = sp.format(cal.getTime());
						cal.setTime(new SimpleDateFormat("yyyy-MM-dd")
								.parse(jsonData.getString("end_date")));

						String endDate = sp.format(cal.getTime());
						double totalTrader = Double.parseDouble(jsonData
								.getString("total_trader").replace(",", ""));
						initMoney = Double.parseDouble(jsonData.getString(
								"init_money").replace(",", ""));
						// A zero initial amount falls back to 800000, keeping calValue's divisions
						// by initMoney finite.
						if (initMoney == 0) {
							initMoney = 800000;
						}
						mAssetTextView.setText(HNDecimalUtil
								.trans2CurrencyFormat(totalTrader));
						mTvDate.setText(startDate + "~" + endDate);
						mTvPhase.setText(title);
						mTvRank.setText(Html.fromHtml(HNRankInfoUtil.setRank(
								mStatus, rank, mMatchingState)));
						// Holdings are requested only after the summary fields are stored, so
						// calValue sees real cash, frozen and initial amounts.
						getHoldList(phase, false,
								new HNWebServiceTask.OnResultListener() {

									@Override
									public void onGetResult(String result) {
										// 获取持仓列表数据
										list.clear();
										list.addAll(resolveHoldList(result));
										adapter.setStatus(mStatus);
										// Otherwise the server's texts stay as shown and only
										// their colors are updated.
										if (mStatus==1&&isTrading) {//当是交易中并且有权限才实时计算
											calValue(list);
											refreshHoldListPrice();
										}else {
											accordValueToChangeColor();
										}
										adapter.notifyDataSetChanged();
									}
								});
						// Shares the available cash with the main activity when hosted there.
						if (getActivity() instanceof HNMainActivity) {
							((HNMainActivity) getActivity()).balance = canUseMoney;
						}
						accordValueToChangeColor();
						// Any status other than 1 greys out and disables the trade button; it is
						// never re-enabled here.
						if (mStatus != 1) {
							mBtnTrade.setEnabled(false);
							mBtnTrade.setBackgroundResource(R.drawable.hn_btn_corner_graybg);
						}
					} else {
						String msg = jsonObj.getString("msg");
						HNCustomDialogView dialog = new HNCustomDialogView(
								getActivity(), "温馨提示", msg, null, false,
								1);
						dialog.show();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		};
		mTask = new HNWebServiceTask(getActivity());
		mTask.executeProxy(params);

	}

	// 刷新持仓列表价格，每5秒轮询一次
	private void refreshHoldListPrice() {
		// Recomputes once immediately, then clears any earlier runnable so repeated calls do not
		// stack pollers.
		calValue(list);
		if (mHandler != null) {
			mHandler.removeCallbacks(run);
		} else {
			mHandler = new Handler();
		}
		// With no holdings no socket is created and no polling starts.
		if (list.size() > 0) {
			holdSocket = new HNHoldListPriceSocket(getActivity(), list,
					new HNHoldListPriceSocket.OnGetHoldListPriceResultListener() {

						@Override
						public void onGetResult(List<HNHoldStockBean> result) {
							calValue(result);
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure() {
							mHandler.removeCallbacks(run);
						}
					});
			run = new Runnable() {

				@Override
				public void run() {
					// Each tick submits the same socket object to the app thread pool; results
					// come back through onGetResult above.
					mApp.getThreadPool().execute(holdSocket);
					mHandler.postDelayed(run, 5000);
				}
			};
			mHandler.post(run);
		}
	}

	/**
	 * Totals cash, frozen and holdings value against initMoney. Example: canUseMoney 500000, freez
	 * 0, holdings worth 320000 give sumMoney 820000, profit 20000, profitPer 0.025 (passed as 2.5
	 * to keepTwoDecimal) and net worth 820000 / 800000 = 1.025.
	 */
	private void calValue(List<HNHoldStockBean> result) {
		double sum = 0;
		double sumProfit = 0;
		double sumCost = 0;
		double holdPer = 0;
		BigDecimal sumBD;
		for (HNHoldStockBean item : result) {
			sum += item.getValue();
			sumProfit += item.getProfitandloss();
			// Cost basis is cost times current holding; cost may carry commas, nowhold is parsed
			// as is.
			sumCost += Double.parseDouble(item.getCost().replace(",", ""))
					* Double.parseDouble(item.getNowhold());
		}
		// BigDecimal from Double.toString adds the decimal forms of the three amounts; the net
		// worth line below uses plain double addition.
		sumBD = new BigDecimal(Double.toString(sum));
		BigDecimal canUseMoneyBD = new BigDecimal(Double.toString(canUseMoney));
		BigDecimal freezBD = new BigDecimal(Double.toString(freez));
		double sumMoney = canUseMoneyBD.add(freezBD).add(sumBD).doubleValue();
		double profit = sumMoney - initMoney;
		double profitPer = profit / initMoney;
		// With no cost basis, for example an empty list, the holding rate stays 0.
		if (sumCost != 0) {
			holdPer = sumProfit / sumCost;
		}
		double deposit = (canUseMoney + freez + sum) / initMoney;
		mDepositTextView.setText(HNDecimalUtil.trans2CurrencyFormat(sum));
		mProfitLossPerTextView.setText(HNDecimalUtil
				.keepTwoDecimal(profitPer * 100) + "%");
		mProfitLossTextView.setText(HNDecimalUtil.trans2CurrencyFormat(profit));
		mNetWorthTextView.setText(HNDecimalUtil.keepFourDecimalRound(deposit));
		mProfitTextView.setText(HNDecimalUtil.trans2CurrencyFormat(sumProfit));
		mProfitPerTextView.setText(HNDecimalUtil
				.keepTwoDecimal(holdPer * 100) + "%");
		mAssetTextView.setText(HNDecimalUtil.trans2CurrencyFormat(sumMoney));

		accordValueToChangeColor();
	}

	/**
	 * The rate views are passed their amount view as the second argument, so each rate and its
	 * amount share one color decision; net worth is passed 1 where the others pass 0.
	 */
	private void accordValueToChangeColor() {
		HNValueColorUtil.change(mProfitLossTextView, mProfitLossTextView,
				0);
		HNValueColorUtil.change(mProfitLossPerTextView, mProfitLossTextView,
				0);
		HNValueColorUtil.change(mNetWorthTextView, mNetWorthTextView,
				1);
		HNValueColorUtil.change(mProfitTextView, mProfitTextView,
				0);
		HNValueColorUtil.change(mProfitPerTextView, mProfitTextView,
				0);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// mHandler exists only once polling has started; removing run here stops further ticks
		// after detach.
		if (mHandler != null) {
			mHandler.removeCallbacks(run);
		}
	}

	/**
	 * Default denominator for profit rate and net worth until the details reply replaces it.
	 */
	private double initMoney = 800000;

	/**
	 * Factory with phase and stage name; the title is shown and the net worth comes from the
	 * server.
	 */
	public static HNDetailFragment getInstance(int phase, String ename) {
		HNDetailFragment fragment = new HNDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_PHASE_TO_DETAILFRAGMENT, phase);
		bundle.putString(KEY_ENAME, ename);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	
	/**
	 * Factory for embedding; isShowTitle false hides the header and buttons, and a nonzero
	 * netWorth replaces the server value in the first display.
	 */
	public static HNDetailFragment getInstance(int phase,boolean isShowTitle,double netWorth) {
		HNDetailFragment fragment = new HNDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_PHASE_TO_DETAILFRAGMENT, phase);
		bundle.putBoolean("isShowTitle", isShowTitle);
		bundle.putDouble(KEY_NET_WORTH, netWorth);
		fragment.setArguments(bundle);
		return fragment;
	}

}
