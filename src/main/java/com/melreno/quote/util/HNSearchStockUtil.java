/*
 * Drives a stock search box: it shows or hides a clear button as the text changes, queries a local
 * stock table by code, pinyin or name, and fetches real-time quotes over a socket. When the text
 * changes while a holding is set with setStock, getLastedPrice sends one quote request and starts
 * a main-thread loop that repeats the same request. Prices reach the caller through OnCallBack.
 * The loop stops when the text becomes empty, including through the clear button, or when
 * onUtilDestroy is called.
 */
package com.melreno.quote.util;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sh.quote.req.RealTimeReqPackage;
import com.sh.quote.resp.RealTimeRespPackage;
import com.sh.quote.socket.CSocket;
import com.sh.quote.socket.SocketResponseHandler;
import com.melreno.quote.application.SecuritiesApplication;
import com.melreno.quote.bean.HNHoldStockBean;
import com.melreno.quote.bean.HNStockBean;
import com.melreno.quote.bean.RealTime;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.litepal.crud.DataSupport;

public class HNSearchStockUtil {

    /**
     * Holds the last decoded quote, which both the one-shot socket and the polling socket
     * overwrite.
     */
    private RealTime realTime;

    /**
     * The current polling runnable, kept so it can be removed before a new loop starts or when
     * polling stops.
     */
    private Runnable run;

    /**
     * 搜索到的股票列表
     */
    private ArrayList<HNStockBean> new_result = new ArrayList<HNStockBean>();

    /**
     * 根据股票编号填充价格Socket
     */
    private CSocket rSocket;

    /**
     * 定时刷新价格Socket
     */
    private CSocket cSocket;

    /**
     * 首次输入标记
     */
    private boolean isFirst;

    private boolean isFromClick = false;

    private Context mContext;

    private SecuritiesApplication mApp;

    private Handler mHandler;

    private EditText edittext;

    private Handler handler;
    /**
     * 清空输入按钮
     */
    private ImageView delImg;

    private Runnable runnable;

    private TextView textView;

    private HNHoldStockBean item;

    private OnCallBack listener;

    private DecimalFormat df;

    /**
     * Leaves the views, handlers, df, mApp and listener unset, so only the six-argument
     * constructor wires up the search behaviour.
     */
    public HNSearchStockUtil(Context context) {
        mContext = context;
    }

    public HNSearchStockUtil(Context context, SecuritiesApplication app, EditText editText, TextView textView, ImageView delImg, OnCallBack listener) {
        mContext = context;
        mApp = app;
        edittext = editText;
        this.textView = textView;
        this.delImg = delImg;
        this.listener = listener;
        handler = new Handler();
        runnable = new RunTimes();
        // US symbols keep the decimal separator a period, so Float.parseFloat can read the output.
        // The pattern always prints two decimals and drops a zero integer part, so 12.3 becomes
        // "12.30" and 0.5 becomes ".50".
        df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Bound to the main looper, so the polling runnable runs on the UI thread.
        mHandler = new Handler(mContext.getMainLooper());
        initViewAndSetListener();
    }

    private void initViewAndSetListener() {
        delImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textView.setText(""); // 清空搜索到的股票名称
                edittext.setText(""); // 清空文本框
                v.setVisibility(View.INVISIBLE);
                listener.onStockNameIsEmpty();
            }
        });

        edittext.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text drops the search results and stops price polling.
                if (s.toString().equals("")) {
                    delImg.setVisibility(View.INVISIBLE);
                    new_result.clear();
                    onUtilDestroy();
                } else {
                    delImg.setVisibility(View.VISIBLE);
                }

                // Clears the first-input flag set by initSearchFirstTime once a single character
                // is added.
                if (isFirst && count == 1) {
                    isFirst = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // 股票刷新
                String code = s.toString();
                // The typed text is used as the stock code together with the holding's market, and
                // the holding alone replaces the results. The market passes through a string so
                // Short.parseShort can produce a Short; a value outside the short range throws.
                if (item != null && !code.equals("")) {
                    String market = item.getMarket() + "";

                    refreshRow(item);

                    getLastedPrice(code, Short.parseShort(market));
                }
            }
        });
    }

    /**
     * 输入框内容仍为当前内容时发起股票查询
     *
     * @param paramEditable
     */
    private void OnTextChanged(Editable paramEditable) {
        // The query is posted only when the given Editable is still the field's current text
        // object.
        Editable localEditable = edittext.getText();
        if (localEditable == paramEditable)
            handler.post(runnable);
    }

    private final class RunTimes implements Runnable {
        /**
         * 查询股票名称
         */
        @Override
        public void run() {
            queryStock();
        }
    }

    private void queryStock() {
        String code = edittext.getText().toString().trim().toUpperCase();
        List<HNStockBean> result;
        if (!TextUtils.isEmpty(code)) {
            // limit(n)函数获取前n条记录
            String sqlLike = code + "%";
            // A leading letter searches pinyin for rows containing the text. Otherwise, codes
            // starting with the text come first and names containing it fill the rest, up to 10 in
            // all; for example, 7 code matches leave room for 3 name matches. Each query is
            // ordered by code.
            boolean isLetter = Pattern.compile("^[A-Za-z]").matcher(code).find();
            if (isLetter) {
                result = DataSupport.where("pinyin like ?", "%" + sqlLike).limit(10).order("code asc").find(HNStockBean.class);
            } else {
                result = DataSupport.where("code like ?", sqlLike).limit(10).order("code asc").find(HNStockBean.class);
                if (result.size() < 10) {
                    result.addAll(DataSupport.where("name like ?", "%" + sqlLike).limit(10 - result.size()).order("code asc").find(HNStockBean.class));
                }
            }

            if (result != null) {
                appendRow(result);
            }
        }
    }

    /**
     * 接收股票信息
     */
    private void appendRow(List<HNStockBean> result) {
        // Replaces the previous results, so an empty or null list leaves new_result empty.
        new_result.clear();
        if (result != null && result.size() > 0) {
            new_result.addAll(result);
        }
    }

    /**
     * 接收股票信息
     */
    private void refreshRow(HNStockBean result) {
        new_result.clear();
        if (result != null && !result.equals("")) {
            new_result.add(result);
        }
    }

    public String getLimitPrice(double price) {
        return df.format(price);
    }

    public void getLastedPrice(String code, final Short market) {
        byte[] sendData = null;
        // The request sends market 2 as 0; refreshPrice below polls with the same request.
        sendData = RealTimeReqPackage.getRealTimeRequest(code, market == 2 ? (short) 0 : market);

        rSocket = new CSocket(sendData, new SocketResponseHandler() {
            @Override
            public void onSuccess(byte[] response) {
                super.onSuccess(response);
                realTime = RealTimeRespPackage.doResponse(response);

                // The close price is passed unrounded, while the other three values go through df.
                float close = realTime.getClose();
                float price = Float.parseFloat(df.format(realTime.getLasted()));
                float hightTop = Float.parseFloat(df.format(realTime.getHightop()));
                float lowBottom = Float.parseFloat(df.format(realTime.getLowbottom()));
                // A last price of 0, or one that df rounds to .00, reports the close price
                // instead; for example, a last price of 0 with a close of 10.5 sends 10.5.
                if (price == 0) {
                    listener.onItemClick(close, hightTop, lowBottom, market);
                } else {
                    listener.onItemClick(price, hightTop, lowBottom, market);
                }


                listener.onRefreshPrice(realTime);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.e(content);
            }
        });
        // The one-shot request runs on the application's thread pool, and polling then starts with
        // the same request bytes.
        mApp.getThreadPool().execute(rSocket);

        refreshPrice(sendData);
    }

    private void refreshPrice(byte[] sendData) {
        // Removing the old runnable first keeps a single polling loop when getLastedPrice runs
        // again.
        if (mHandler != null && run != null) {
            mHandler.removeCallbacks(run);
        }

        cSocket = new CSocket(sendData, new SocketResponseHandler() {
            @Override
            public void onSuccess(byte[] response) {
                super.onSuccess(response);
                realTime = RealTimeRespPackage.doResponse(response);

                listener.onRefreshPrice(realTime);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.e(content);
            }
        });

        // Each tick submits the same cSocket instance again, sends message 0 to mHandler and
        // reschedules itself. Requests therefore fire at 3 s, then 8 s, 13 s and every 5 s after
        // that.
        run = new Runnable() {
            @Override
            public void run() {
                mApp.getThreadPool().execute(cSocket);
                mHandler.sendEmptyMessage(0);
                mHandler.postDelayed(run, 5000);
            }
        };
        mHandler.postDelayed(run, 3000);
    }

    public interface OnCallBack {
        /**
         * 刷新价格回调
         * @param realTime 实时行情
         */
        void onRefreshPrice(RealTime realTime);

        void onItemClick(float lasted, float hightop, float lowbottom, Short market);

        void onStockNameIsEmpty();
    }

    /**
     * Only stops the polling loop; the search results and the views are left as they are.
     */
    public void onUtilDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacks(run);
        }
    }

    public void initSearchFirstTime() {
        isFirst = true;
    }

    /**
     * Must be set before typing for afterTextChanged to fetch prices; while it is null, text
     * changes only toggle the clear button and the results.
     */
    public void setStock(HNHoldStockBean item) {
        this.item = item;
    }

}
