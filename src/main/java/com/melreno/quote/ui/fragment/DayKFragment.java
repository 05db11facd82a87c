/*
 * Draws a candlestick chart with indicators for one stock, and keeps the chart up to date from
 * real-time quotes. onCreate reads the period, market and code from the arguments and maps the
 * period to a request cycle. onCreateView sets up the KlineView, and onActivityCreated builds two
 * sockets: one fetches up to num history bars, the other fetches one real-time quote. After the
 * history arrives, refreshRunnable runs the quote socket every 5000 ms. Each quote replaces or
 * extends the last bar in kline, recomputes klineData through Quote.calKlineHistory and redraws on
 * the main looper. onDestroy removes the pending runnable.
 */
package com.melreno.quote.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sh.quote.req.KlineReqPackage;
import com.sh.quote.req.RealTimeReqPackage;
import com.sh.quote.resp.KlineRespPackage;
import com.sh.quote.resp.RealTimeRespPackage;
import com.sh.quote.socket.CSocket;
import com.sh.quote.socket.SocketResponseHandler;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.RealTime;
import com.melreno.quote.bean.StockIndicator;
import com.melreno.quote.bean.WeightInfo;
import com.melreno.quote.common.Quote;
import com.melreno.quote.ui.fragment.base.BaseFragment;
import com.melreno.quote.ui.fragment.custom.ProgressDialogFragment;
import com.melreno.quote.ui.view.kline.IndicatorView;
import com.melreno.quote.ui.view.kline.KlineView;
import com.melreno.quote.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DayKFragment extends BaseFragment {

	/**
	 * Defaults for these three fields; onCreate overwrites stockcode and market from the
	 * arguments.
	 */
	private String stockcode = "600000";
	private String stockname = "浦发银行";
	private short market = 1;
	private short cycle = 1;// 日线周期
	private int order = -1;// 时间排序方式
	private int num = 100;// K线请求条数

	private View contentView;
	private IndicatorView indicatorView = null;
	private KlineView klineView = null;
	@SuppressWarnings("unused")
	private List<WeightInfo> weightInfo = new ArrayList<WeightInfo>();// 复权数据
	private List<StockIndicator> kline = new ArrayList<StockIndicator>();
	private HashMap<String, List<StockIndicator>> klineData = new HashMap<String, List<StockIndicator>>();
	private String peroid = "day";
	private String mainIndicatorType = "ma";
	/**
	 * Static, so every instance of this fragment shares the same sub-chart indicator type.
	 */
	private static String indicatorType = "volume";
	/**
	 * 副图指标
	 */
	private String indicator = "macd";
	/**
	 * 复权标识 0
	 */
	@SuppressWarnings("unused")
	private int cfq = 0;

	private int msg = -1;

	private CSocket cSocket, rSocket;
	protected ProgressDialogFragment mProgressDialog;
	private RealTime realTime;

	private Handler mHandler;

	private int len = 0;

	private Runnable refreshRunnable;

	public static DayKFragment newInstance() {
		DayKFragment f = new DayKFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.zr_kline_view, container,
				false);
		// onCreate has already set stockcode from the arguments, so a missing or empty "code"
		// argument skips the chart setup.
		if (!TextUtils.isEmpty(stockcode)) {
			initKlineView();
		}
		return contentView;
	}

	/**
	 * 初始化K线视图
	 */
	private void initKlineView() {

		klineView = (KlineView) contentView.findViewById(R.id.zrviewkline);

		klineView.setFocusable(true);
		klineView.requestFocus();

		klineView.setStockInfo(market, stockcode, stockname);

		klineView.setPeriod(peroid);
		klineView.setIndicatorType(indicatorType);
		klineView.setMainIndicatorType(mainIndicatorType);
	}

	private void refreshKline() {

		// Draws nothing until a calculation has produced the "K" entry.
		if (klineData != null && klineData.containsKey("K")) {

			// The period and indicator types are applied again before initData, so the view uses
			// the current settings with the new data.
			klineView.setPeriod(peroid);
			klineView.setIndicatorType(indicatorType);
			klineView.setMainIndicatorType(mainIndicatorType);
			klineView.initData(klineData);

			klineView.paint();
			klineView.invalidate();

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		peroid = getArguments().getString("peroid");
		// The byte argument is widened into the short field.
		market = getArguments().getByte("market");
		stockcode = getArguments().getString("code");

		// Any period other than day, week or month keeps the current cycle, which starts at 1.
		if ("day".equals(peroid)) {
			cycle = 1;
		} else if ("week".equals(peroid)) {
			cycle = 2;
		} else if ("month".equals(peroid)) {
			cycle = 3;
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		byte[] rData = RealTimeReqPackage.getRealTimeRequest(stockcode, market);
		rSocket = new CSocket(rData, new SocketResponseHandler() {
			@Override
			public void onSuccess(byte[] response) {
				super.onSuccess(response);

				try {
					realTime = RealTimeRespPackage.doResponse(response);

					if (realTime != null) {

						// With no history yet, the first quote becomes the only bar, with id 0.
						if (kline.isEmpty()) {

							StockIndicator stock = new StockIndicator();
							stock.setId(0);
							stock.setDatetime(realTime.getQuoetime());
							stock.setOpen(realTime.getOpen());
							stock.setHigh(realTime.getHigh());
							stock.setLow(realTime.getLow());
							stock.setClose(realTime.getLasted());
							stock.setVol(realTime.getVol());
							stock.setAmt(realTime.getAmt());
							kline.add(stock);

						} else {

							int len = kline.size() - 1;

							StockIndicator stock = new StockIndicator();

							long time = 0, time2 = 0;

							// 只比较日期部分
							String timeStr = String.valueOf(realTime
									.getQuoetime());
							// Only the first eight digits are compared, so a quote time of
							// 1234567890 compares as 12345678; shorter values are compared whole.
							if (timeStr.length() >= 8) {
								time = Long.parseLong(timeStr.substring(0, 8));
							} else {
								time = realTime.getQuoetime();
							}

							String timeStr2 = String.valueOf(kline.get(len)
									.getDatetime());
							if (timeStr2.length() >= 8) {
								time2 = Long.parseLong(timeStr2.substring(0, 8));
							} else {
								time2 = kline.get(len).getDatetime();
							}

							// Same leading digits means the quote belongs to the last bar, which
							// is replaced and keeps its id; otherwise a new bar is appended with
							// the next id.
							if (time == time2) {

								stock.setId(kline.get(len).getId());
								stock.setDatetime(realTime.getQuoetime());
								stock.setOpen(realTime.getOpen());
								stock.setHigh(realTime.getHigh());
								stock.setLow(realTime.getLow());
								stock.setClose(realTime.getLasted());
								stock.setVol(realTime.getVol());
								stock.setAmt(realTime.getAmt());
								kline.set(len, stock); // 替换

							} else {

								stock.setId(kline.get(len).getId() + 1);
								stock.setDatetime(realTime.getQuoetime());
								stock.setOpen(realTime.getOpen());
								stock.setHigh(realTime.getHigh());
								stock.setLow(realTime.getLow());
								stock.setClose(realTime.getLasted());
								stock.setVol(realTime.getVol());
								stock.setAmt(realTime.getAmt());
								kline.add(stock); // 新增

							}

						}

						// 计算K线历史数据
						klineData = Quote.calKlineHistory(kline, mainIndicatorType,
								indicatorType);

						// The socket callback is not assumed to be on the UI thread, so the redraw
						// is posted to the main looper.
						Handler mHandler = new Handler(mActivity.getMainLooper());
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								refreshKline();
							}
						});

					}

				} catch (Exception e) {
					e.printStackTrace();

					hideProgressDialog();
				} finally {

					// The finally block dismisses the dialog whether the parse succeeded or threw.
					hideProgressDialog();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

				hideProgressDialog();
				// The toast uses mActivity, so this callback depends on the fragment still having
				// its activity.
				Toast.makeText(mActivity, R.string.tips_connection_error,
						Toast.LENGTH_SHORT).show();

				LogUtil.e(content);

			}
		});

		byte[] sendData = KlineReqPackage.doRequest(stockcode, market, cycle,
				order, num);
		cSocket = new CSocket(sendData, new SocketResponseHandler() {
			@Override
			public void onSuccess(byte[] response) {
				super.onSuccess(response);

				try {

					// The parsed history replaces the whole kline list, so earlier real-time bars
					// are dropped.
					kline = KlineRespPackage.doResponse(response);

					// Starts the polling loop once the history has arrived; it reads the mHandler
					// and refreshRunnable fields that are set further down in this method.
					mHandler.post(refreshRunnable);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtil.e(content);
			}
		});
		// The history request runs on the app's thread pool, not on the calling thread.
		mApp.getThreadPool().execute(cSocket);

		mHandler = new Handler(mActivity.getMainLooper());

		refreshRunnable = new Runnable() {

			@Override
			public void run() {
				mApp.getThreadPool().execute(rSocket);
				// Message 0 is sent to a Handler that overrides no handleMessage, so only
				// refreshRunnable's reposting keeps the loop going.
				mHandler.sendEmptyMessage(0);

				// 5s刷新一次
				mHandler.postDelayed(refreshRunnable, 5000);
			}
		};

	}

	public void hideProgressDialog() {

		if (mProgressDialog != null) {
			// dismissAllowingStateLoss does not throw when the host's state has already been
			// saved, which matters because socket callbacks can arrive late.
			mProgressDialog.dismissAllowingStateLoss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;

		// 停止定时刷新
		if (mHandler != null) {
			// Removes only the pending refreshRunnable; quote requests already handed to the
			// thread pool still finish.
			mHandler.removeCallbacks(refreshRunnable);
		}
	}

}
