/*
 * Shows an intraday trend chart for one security, fed by two socket requests built in
 * onActivityCreated: one returns a real-time quote, the other a list of trend points. The trend
 * request runs once on the app thread pool, while a main-looper handler task resubmits the quote
 * request every 5 seconds. A parsed quote is drawn on TrendView together with the latest trend
 * list. It is then sent as a local broadcast to listeners of the top-bar action. refresh() reruns
 * both requests, optionally behind a progress dialog that the callbacks dismiss, and onDestroy
 * stops the loop by removing the pending task.
 */
package com.melreno.quote.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sh.quote.req.RealTimeReqPackage;
import com.sh.quote.req.TrendReqPackage;
import com.sh.quote.resp.RealTimeRespPackage;
import com.sh.quote.resp.TrendRespPackage;
import com.sh.quote.socket.CSocket;
import com.sh.quote.socket.SocketResponseHandler;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.RealTime;
import com.melreno.quote.bean.StockIndicator;
import com.melreno.quote.ui.fragment.base.BaseFragment;
import com.melreno.quote.ui.fragment.custom.ProgressDialogFragment;
import com.melreno.quote.ui.view.tick.TrendView;
import com.melreno.quote.util.DecimalUtil;
import com.melreno.quote.util.LogUtil;
import com.melreno.quote.util.Utils;

import java.util.List;

/**
 * 分时图
 *
 */
public class TrendFragment extends BaseFragment {

    /**
     * Written by the trend callback and read by the quote callback, so it stays null until the
     * first trend response has been parsed.
     */
    private List<StockIndicator> trendList;

    private TrendView trendView = null;

    private RealTime realTime;

    /**
     * Default code, replaced in onCreate by the "code" argument when arguments exist;
     * Bundle.getString yields null if that key is absent.
     */
    private String code = "600000";

    /**
     * Never reassigned, so TrendView always receives this default name.
     */
    private String name = "浦发银行";

    /**
     * Replaced by the "market" argument when arguments exist; Bundle.getByte yields 0 if that key
     * is absent.
     */
    private byte market = 1;
    /**
     * Bound to the main looper in onActivityCreated so the refresh loop runs on the UI thread;
     * onDestroy uses it to cancel the loop.
     */
    private Handler mHandler;

    /**
     * Reposts itself through mHandler, forming the periodic quote request loop.
     */
    private Runnable refreshTask;

    private View contentView;

    /**
     * The sp and bp views show prices formatted by dataDoubleFormation and colored against the
     * close; the ss and bs views show values from getAmountFormat. Each set has levels 1 to 5.
     */
    private TextView sp1Text;
    private TextView sp2Text;
    private TextView sp3Text;
    private TextView sp4Text;
    private TextView sp5Text;

    private TextView bp1Text;
    private TextView bp2Text;
    private TextView bp3Text;
    private TextView bp4Text;
    private TextView bp5Text;

    private TextView bs1Text;
    private TextView bs2Text;
    private TextView bs3Text;
    private TextView bs4Text;
    private TextView bs5Text;

    private TextView ss1Text;
    private TextView ss2Text;
    private TextView ss3Text;
    private TextView ss4Text;
    private TextView ss5Text;

    /**
     * Runnables handed to the app thread pool; the same instances are executed again on every
     * refresh rather than rebuilt.
     */
    private CSocket rSocket;

    private CSocket cSocket;

    /**
     * Only created by refresh(1); stays null otherwise, which hideProgressDialog tolerates.
     */
    protected ProgressDialogFragment mProgressDialog;

    /**
     * Built once in onCreate and reused, so each broadcast overwrites the "realtime" extra on the
     * same Intent.
     */
    private Intent intent;

    /**
     * Sets no arguments, so an instance made here keeps the default market and code.
     */
    public static TrendFragment newInstance() {
        TrendFragment f = new TrendFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d("onCreate TrendFragment");

        intent = new Intent("quote.ui.fragment.refresh.topbarquote");

        if (getArguments() != null) {
            this.market = getArguments().getByte("market");
            this.code = getArguments().getString("code");
            LogUtil.d("---TrendFragment--- market" + market + ";code" + code);
        }
        // Inherited flag raised here and lowered in onDestroy.
        isRun = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.zr_trend_view, container, false);
        trendView = (TrendView) contentView.findViewById(R.id.zrviewtrend2);
        // Must run after the view is inflated and before any quote arrives, since the quote
        // callback draws on trendView.
        trendView.setStockInfo(market, code, name);
        initViews();
        return contentView;
    }

    /**
     * 创建请求并开始定时刷新
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        byte[] sendData = RealTimeReqPackage.getRealTimeRequest(code, market);
        // Handler for the periodic quote request: parses the response and pushes it into the chart
        // and the top-bar broadcast.
        rSocket = new CSocket(sendData, new SocketResponseHandler() {
            @Override
            public void onSuccess(byte[] response) {
                super.onSuccess(response);
                try {
                    // 解析响应数据包
                    realTime = RealTimeRespPackage.doResponse(response);

                    // Guards against a response arriving before onCreateView has set trendView; in
                    // that case the quote is parsed but neither drawn nor broadcast.
                    if (trendView != null) {
                        // 初始化个股信息
                        trendView.initStockInfo(1, 1, realTime.getClose());
                        // 设置分时图数据
                        trendView.setTickData(trendList, realTime);
                        // 初始化画笔数据
                        trendView.paint();
                        // 重绘
                        trendView.invalidate();
                        // The current quote rides on the shared intent so the top-bar receiver
                        // gets the same values drawn on the chart.
                        intent.putExtra("realtime", realTime);
                        // 广播顶部行情数据
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressDialog();
                }
                hideProgressDialog();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Failures dismiss any dialog and show a toast via mActivity; the loop keeps
                // rescheduling, so the next tick retries.
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(mActivity, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                LogUtil.e(content);
            }
        });

        byte[] tickData = TrendReqPackage.doRequest(code, market);
        // Trend request; its callback only stores the parsed list, which is drawn on the next
        // successful quote response.
        cSocket = new CSocket(tickData, new SocketResponseHandler() {
            @Override
            public void onSuccess(byte[] response) {
                super.onSuccess(response);
                hideProgressDialog();
                // 解析响应数据包
                trendList = TrendRespPackage.doResponse(response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
                LogUtil.e(content);
            }
        });
        // Runs the trend request once here; later trend reloads happen only through refresh().
        mApp.getThreadPool().execute(cSocket);

        mHandler = new Handler(mActivity.getMainLooper());
        // Each run queues a quote request, then schedules itself 5000 ms later; posting at 189
        // starts it immediately, so requests go out at about 0 s, 5 s, 10 s and so on until
        // onDestroy removes it.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                mApp.getThreadPool().execute(rSocket);
                mHandler.sendEmptyMessage(0);
                mHandler.postDelayed(refreshTask, 5000L);
            }
        };
        mHandler.post(refreshTask);
    }

    /**
     * dismissAllowingStateLoss is used so a dismissal after the activity has saved its state does
     * not throw IllegalStateException.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 刷新数据
     */
    public void refresh(int type) {
        if (type == 1) {
            mProgressDialog = ProgressDialogFragment.getInstance("default",
                    mActivity.getResources().getString(R.string.msg_load_ing));
            mProgressDialog.show(mActivity.getFragmentManager(), null);
        }
        mApp.getThreadPool().execute(rSocket);
        mApp.getThreadPool().execute(cSocket);
    }

    /**
     * Caches the level views from contentView, which onCreateView must have inflated first, then
     * hides the container with id fivell.
     */
    private void initViews() {
        sp5Text = (TextView) contentView.findViewById(R.id.sp5Text);
        sp4Text = (TextView) contentView.findViewById(R.id.sp4Text);
        sp3Text = (TextView) contentView.findViewById(R.id.sp3Text);
        sp2Text = (TextView) contentView.findViewById(R.id.sp2Text);
        sp1Text = (TextView) contentView.findViewById(R.id.sp1Text);
        ss5Text = (TextView) contentView.findViewById(R.id.ss5Text);
        ss4Text = (TextView) contentView.findViewById(R.id.ss4Text);
        ss3Text = (TextView) contentView.findViewById(R.id.ss3Text);
        ss2Text = (TextView) contentView.findViewById(R.id.ss2Text);
        ss1Text = (TextView) contentView.findViewById(R.id.ss1Text);
        bp1Text = (TextView) contentView.findViewById(R.id.bp1Text);
        bp2Text = (TextView) contentView.findViewById(R.id.bp2Text);
        bp3Text = (TextView) contentView.findViewById(R.id.bp3Text);
        bp4Text = (TextView) contentView.findViewById(R.id.bp4Text);
        bp5Text = (TextView) contentView.findViewById(R.id.bp5Text);
        bs1Text = (TextView) contentView.findViewById(R.id.bs1Text);
        bs2Text = (TextView) contentView.findViewById(R.id.bs2Text);
        bs3Text = (TextView) contentView.findViewById(R.id.bs3Text);
        bs4Text = (TextView) contentView.findViewById(R.id.bs4Text);
        bs5Text = (TextView) contentView.findViewById(R.id.bs5Text);

        contentView.findViewById(R.id.fivell).setVisibility(View.GONE);
    }

    /**
     * For each level, sets the formatted text, shrinks the font to 12 when that text is 6 or more
     * characters, and colors price views against the close. For example, "12.345" has six
     * characters and gets size 12. The size is only ever reduced here, never restored.
     */
    private void initFiveData(RealTime realTime) {
        sp5Text.setText(DecimalUtil.dataDoubleFormation(realTime.getSp5()));
        sp4Text.setText(DecimalUtil.dataDoubleFormation(realTime.getSp4()));
        sp3Text.setText(DecimalUtil.dataDoubleFormation(realTime.getSp3()));
        sp2Text.setText(DecimalUtil.dataDoubleFormation(realTime.getSp2()));
        sp1Text.setText(DecimalUtil.dataDoubleFormation(realTime.getSp1()));

        if (DecimalUtil.dataDoubleFormation(realTime.getSp5()).length() >= 6) {
            sp5Text.setTextSize(12);
        }
        if (DecimalUtil.dataDoubleFormation(realTime.getSp4()).length() >= 6) {
            sp4Text.setTextSize(12);
        }
        if (DecimalUtil.dataDoubleFormation(realTime.getSp3()).length() >= 6) {
            sp3Text.setTextSize(12);
        }
        if (DecimalUtil.dataDoubleFormation(realTime.getSp2()).length() >= 6) {
            sp2Text.setTextSize(12);
        }
        if (DecimalUtil.dataDoubleFormation(realTime.getSp1()).length() >= 6) {
            sp1Text.setTextSize(12);
        }

        // Prices are rounded to two decimals by decDigits before comparison with the close, which
        // is rounded the same way in setTextColor.
        setTextColor(sp5Text, DecimalUtil.decDigits(realTime.getSp5(), 2));
        setTextColor(sp4Text, DecimalUtil.decDigits(realTime.getSp4(), 2));
        setTextColor(sp3Text, DecimalUtil.decDigits(realTime.getSp3(), 2));
        setTextColor(sp2Text, DecimalUtil.decDigits(realTime.getSp2(), 2));
        setTextColor(sp1Text, DecimalUtil.decDigits(realTime.getSp1(), 2));

        // Values go through getAmountFormat with true; the same formatted string is recomputed in
        // the length checks below.
        ss5Text.setText(Utils.getAmountFormat(realTime.getSs5(), true));
        ss4Text.setText(Utils.getAmountFormat(realTime.getSs4(), true));
        ss3Text.setText(Utils.getAmountFormat(realTime.getSs3(), true));
        ss2Text.setText(Utils.getAmountFormat(realTime.getSs2(), true));
        ss1Text.setText(Utils.getAmountFormat(realTime.getSs1(), true));

        if (Utils.getAmountFormat(realTime.getSs1(), true).length() >= 6) {
            ss1Text.setTextSize(12);
        }
        if (Utils.getAmountFormat(realTime.getSs2(), true).length() >= 6) {
            ss2Text.setTextSize(12);
        }
        if (Utils.getAmountFormat(realTime.getSs3(), true).length() >= 6) {
            ss3Text.setTextSize(12);
        }
        if (Utils.getAmountFormat(realTime.getSs4(), true).length() >= 6) {
            ss4Text.setTextSize(12);
        }
        if (Utils.getAmountFormat(realTime.getSs5(), true).length() >= 6) {
            ss5Text.setTextSize(12);
        }

        bp1Text.setText(DecimalUtil.dataDoubleFormation(realTime.getBp1()));
        bp2Text.setText(DecimalUtil.dataDoubleFormation(realTime.getBp2()));
        bp3Text.setText(DecimalUtil.dataDoubleFormation(realTime.getBp3()));
        bp4Text.setText(DecimalUtil.dataDoubleFormation(realTime.getBp4()));
        bp5Text.setText(DecimalUtil.dataDoubleFormation(realTime.getBp5()));

        setTextColor(bp1Text, DecimalUtil.decDigits(realTime.getBp1(), 2));
        setTextColor(bp2Text, DecimalUtil.decDigits(realTime.getBp2(), 2));
        setTextColor(bp3Text, DecimalUtil.decDigits(realTime.getBp3(), 2));
        setTextColor(bp4Text, DecimalUtil.decDigits(realTime.getBp4(), 2));
        setTextColor(bp5Text, DecimalUtil.decDigits(realTime.getBp5(), 2));

        bs1Text.setText(Utils.getAmountFormat(realTime.getBs1(), true));
        bs2Text.setText(Utils.getAmountFormat(realTime.getBs2(), true));
        bs3Text.setText(Utils.getAmountFormat(realTime.getBs3(), true));
        bs4Text.setText(Utils.getAmountFormat(realTime.getBs4(), true));
        bs5Text.setText(Utils.getAmountFormat(realTime.getBs5(), true));

        if (Utils.getAmountFormat(realTime.getBs1(), true).length() >= 6) {
            bs1Text.setTextSize(12);
        }
        if (Utils.getAmountFormat(realTime.getBs2(), true).length() >= 6) {
            bs2Text.setTextSize(12);
        }
        if (Utils.getAmountFormat(realTime.getBs3(), true).length() >= 6) {
            bs3Text.setTextSize(12);
        }
        if (Utils.getAmountFormat(realTime.getBs4(), true).length() >= 6) {
            bs4Text.setTextSize(12);
        }
        if (Utils.getAmountFormat(realTime.getBs5(), true).length() >= 6) {
            bs5Text.setTextSize(12);
        }
    }

    /**
     * Colors by comparing a two-decimal value with the two-decimal close. A zero value or one
     * equal to the close is gray, higher is red and lower is green. For example, with close 10.00,
     * "10.05" is red and "9.98" is green. Reads the realTime field, so a quote must have been
     * parsed, and Double.valueOf throws NumberFormatException on text it cannot parse.
     */
    private void setTextColor(TextView textView, String data) {
        String zs = DecimalUtil.decDigits(realTime.getClose(), 2);
        if (Double.valueOf(data) == 0) {
            textView.setTextColor(mActivity.getResources().getColor(R.color.source_name_gray));
        } else if (Double.valueOf(data) > Double.valueOf(zs)) {
            textView.setTextColor(mActivity.getResources().getColor(R.color.red));
        } else if (Double.valueOf(data) < Double.valueOf(zs)) {
            textView.setTextColor(mActivity.getResources().getColor(R.color.green));
        } else {
            textView.setTextColor(mActivity.getResources().getColor(R.color.source_name_gray));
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

    /**
     * Removing the pending refreshTask ends the 5-second loop. A request already handed to the
     * thread pool can still complete and run its callback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isRun = false;
        if (mHandler != null)
            mHandler.removeCallbacks(refreshTask);
    }
}
