/*
 * Shows a ranked stock list fetched from a quote server through a CSocket request built from the
 * current sort settings. type picks the starting ranking (rise, fall or amplitude) along with its
 * sortField and sortDirect. initShASocket builds the request and a handler that replaces datas and
 * refreshes the adapter. A main-thread runnable resubmits the request to the application thread
 * pool every five seconds while isRun is true, and the lifecycle methods switch it off and on.
 * Pull-to-refresh, the refresh button and the header's third column also send the request, the
 * last after flipping the sort direction.
 */
package com.melreno.quote.ui.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sh.quote.req.FenleiReqPackage;
import com.sh.quote.resp.FenleiRespPackage;
import com.sh.quote.socket.CSocket;
import com.sh.quote.socket.SocketResponseHandler;
import com.melreno.quote.adapter.StockTableAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.application.SecuritiesApplication;
import com.melreno.quote.bean.Stock;
import com.melreno.quote.ui.activity.base.BaseActivity;
import com.melreno.quote.ui.fragment.custom.ProgressDialogFragment;
import com.melreno.quote.ui.view.StockTableHeadView;
import com.melreno.quote.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StockTableActivity extends BaseActivity {

  private Context mContext = this;
  private int type; //0.涨幅 1.跌幅 2.振幅
  private int status;
  /**
   * Sort settings sent in the request. They are read only when initShASocket builds one, so any
   * change must be followed by a new initShASocket.
   */
  private short sortField;
  private short sortDirect;
  /**
   * Replaced on every initShASocket. The poll, pull-to-refresh and buttons read this field when
   * they run, so they send the latest request.
   */
  private CSocket cSocket;
  /**
   * Backs the adapter and the item click handler, and is replaced only by a non-empty server
   * response.
   */
  private List<Stock> datas = new ArrayList<Stock>();
  private PullToRefreshListView mPullRefreshListView;
  private Handler mHandler;
  private StockTableHeadView stockTableHeadView;
  private LinearLayout headerLayout;

  protected ProgressDialogFragment mProgressDialog;
  protected SecuritiesApplication mApp;
  /**
   * True from creation and onResume, false from onPause, onStop and onDestroy.
   */
  protected boolean isRun = true;

  private Runnable pollRunnable;

  private StockTableAdapter stockTableAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.stock_table);

    Bundle extras = this.getIntent().getExtras();
    if (extras != null) {
      type = extras.getInt("type");
      status = extras.getInt("status");
    }

    String title = "";
    // A missing extra leaves type at 0, the rise list. Types 0 and 1 use the same sortField and
    // differ only in sortDirect, while type 2 uses another field. titleCol3Index starts at the
    // value the header toggle expects for that direction.
    if (type == 0) {
      sortField = 10;
      sortDirect = 1;
      title = "涨幅榜";
      stockTableHeadView = new StockTableHeadView(this, "名称代码", "最新价", "涨幅",onTitleClickListener);
      titleCol3Index = 2;
      ImageView imgCol3 = (ImageView) stockTableHeadView.findViewById(R.id.img_col3);
      imgCol3.setImageResource(R.drawable.fall_img);
      imgCol3.setVisibility(View.VISIBLE);
    } else if (type == 1) {
      sortField = 10;
      sortDirect = 0;
      title = "跌幅榜";
      stockTableHeadView = new StockTableHeadView(this, "名称代码", "最新价", "跌幅",onTitleClickListener);
      titleCol3Index = 1;
      ImageView imgCol3 = (ImageView) stockTableHeadView.findViewById(R.id.img_col3);
      imgCol3.setImageResource(R.drawable.rise_img);
      imgCol3.setVisibility(View.VISIBLE);
    } else if (type == 2) {
      sortField = 12;
      sortDirect = 1;
      title = "振幅榜";
      stockTableHeadView = new StockTableHeadView(this, "名称代码", "最新价", "振幅",onTitleClickListener);
      titleCol3Index = 2;
      ImageView imgCol3 = (ImageView) stockTableHeadView.findViewById(R.id.img_col3);
      imgCol3.setImageResource(R.drawable.fall_img);
      imgCol3.setVisibility(View.VISIBLE);
    }

    setCustomActionBar(title, true, false, true);

    mApp = (SecuritiesApplication) getApplication();

    headerLayout = (LinearLayout) findViewById(R.id.header);
    stockTableAdapter = new StockTableAdapter(this, datas, type);
    mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);

    mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm:ss");
        Date date = new Date();
        String txt = sdf.format(date);
        String mPullLabel = String.format(getResources().getString(R.string.pull_to_refresh_pull_label), txt);
        String mReleaseLabel = String.format(getResources().getString(R.string.pull_to_refresh_release_label), txt);

        // Update the pull and release labels with the current time
        refreshView.getLoadingLayoutProxy().setPullLabel(mPullLabel);
        refreshView.getLoadingLayoutProxy().setReleaseLabel(mReleaseLabel);

        // Do work to refresh the list here.
        new GetDataTask().execute();
      }

    });

    ListView lv = mPullRefreshListView.getRefreshableView();
    // Full width, with a fixed height of 115 pixels.
    LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 115, 1.0f);
    headerLayout.addView(stockTableHeadView, lp);

    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        LogUtil.i("999999999999999999 lv position:"+position);
        LogUtil.i("999999999999999999 lv id:"+l);

        // PullToRefreshListView puts a header row ahead of the data in its inner ListView, so one
        // is subtracted to get the index into datas.
        Stock item= datas.get(position - 1);
        Intent intent = new Intent();
        intent.putExtra("stockCode",item.getZqdm());
        intent.putExtra("market", item.getMarket());
        intent.putExtra("stockname", item.getZqjc());
        intent.putExtra("status", status);
        intent.setClass(mContext, StockDetailActivity.class);
        startActivity(intent);
      }
    });

    mPullRefreshListView.setAdapter(stockTableAdapter);

    mHandler = new MyHandler(getMainLooper());

    // Hidden by the first response or failure.
    mProgressDialog = ProgressDialogFragment.getInstance("default",
            getResources().getString(R.string.msg_load_ing));
    mProgressDialog.show(getFragmentManager(), null);

    // initShASocket runs before init so cSocket is set when the first poll executes.
    initShASocket();
    init();
  }

  private void initShASocket() {
    ArrayList<String> zqlbList = new ArrayList<String>();
    String item1 = "1";
    String item3 = "11";
    String item5 = "31";
    String item6 = "34";
    zqlbList.add(item1);
    zqlbList.add(item3);
    zqlbList.add(item5);
    zqlbList.add(item6);
    byte[] sendData = FenleiReqPackage.getFenleiByTypeRequest(sortField, sortDirect, 1, 100, zqlbList);
    cSocket = new CSocket(sendData, new SocketResponseHandler() {
      @Override
      public void onSuccess(byte[] response) {
        super.onSuccess(response);

        try {
          // A null or empty response keeps the old rows. The adapter is still notified and the
          // pull indicator closed, unless parsing throws.
          List<Stock> fenLeiList = FenleiRespPackage.doResponse(response);
          LogUtil.i("999 StockTableActivity  datas len:" + datas.size());
          if (fenLeiList != null && fenLeiList.size() > 0) {
            datas.clear();
            for (int i = 0; i < fenLeiList.size(); i++) {
              Stock stock = fenLeiList.get(i);
              stock.getZqjc();

              datas.add(stock);
            }
          }
          stockTableAdapter.notifyDataSetChanged();
          mPullRefreshListView.onRefreshComplete();
        } catch (Exception e) {

          e.printStackTrace();
          hideProgressDialog();
        }
        hideProgressDialog();
      }

      @Override
      public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        hideProgressDialog();
        LogUtil.e(content);
      }
    });
  }

  public void hideProgressDialog() {
    if (mProgressDialog != null) {
      // dismissAllowingStateLoss lets the dialog close even after the activity state was saved,
      // where a plain dismiss would throw.
      mProgressDialog.dismissAllowingStateLoss();
    }
  }

  private class MyHandler extends Handler {
    public MyHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      // Message 0 is ignored; the activity uses this handler to schedule pollRunnable on the main
      // looper.
      switch (msg.what) {
        case 0:
          break;
        default:
          super.handleMessage(msg);
          break;
      }
    }
  }

  private void init() {
    pollRunnable = new Runnable() {
      @Override
      public void run() {
        // Polling stops rescheduling itself once isRun is false; onResume sets it true again and
        // reposts it, so the polling starts again after a pause.
        if (isRun) {
          LogUtil.i("999 StockTableActivity init ");
          // The request runs on the application's thread pool, so the main thread only schedules
          // it; the next run is posted 5000 ms later.
          mApp.getThreadPool().execute(cSocket);
          mHandler.postDelayed(pollRunnable, 5000);
        }
      }
    };
    // Starts one chain of polls right away.
    mHandler.post(pollRunnable);
  }

  private void sendThreadMessage() {
    // Used by the header toggle. It shows a new loading dialog, rebuilds the request with the new
    // sort settings and sends it once right away; the poll then keeps sending that request.
    mProgressDialog = ProgressDialogFragment.getInstance("default",
            getResources().getString(R.string.msg_load_ing));
    mProgressDialog.show(getFragmentManager(), null);
    initShASocket();
    mApp.getThreadPool().execute(cSocket);
  }

  @Override
  public void onPause() {
    super.onPause();
    // A run already posted still executes once, sees false and posts no further run.
    isRun = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    isRun = true;
    // Removing pending runs first keeps a single polling chain even if the old one had not stopped
    // yet.
    mHandler.removeCallbacks(pollRunnable);
    mHandler.post(pollRunnable);
  }

  @Override
  public void onStop() {
    super.onStop();
    isRun = false;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clearing the flag and removing queued runs keeps polls from running after destruction.
    isRun = false;
    if (mHandler != null) {
      mHandler.removeCallbacks(pollRunnable);
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.refresh_btn:
        // Same steps as sendThreadMessage: a fresh dialog and a fresh request, sent at once.
        mProgressDialog = ProgressDialogFragment.getInstance("default",
                getResources().getString(R.string.msg_load_ing));
        mProgressDialog.show(getFragmentManager(), null);
        initShASocket();
        mApp.getThreadPool().execute(cSocket);
        break;
    }
  }

  private class GetDataTask extends AsyncTask<Void, Void, String[]> {

    @Override
    protected String[] doInBackground(Void... params) {
      // wait briefly, then request fresh data
      try {
        // Runs on a background thread, so the 2000 ms wait does not block the UI. The pull
        // indicator closes through onRefreshComplete in the response handler rather than in
        // onPostExecute.
        Thread.sleep(2000);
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

  /**
   * titleCol3Index records the third column's direction: 2 while sortDirect is 1, and 1 while it
   * is 0. titleCol1Index and titleCol2Index are only ever set to 0.
   */
  private int titleCol1Index = 0;
  private int titleCol2Index = 0;
  private int titleCol3Index = 0;

  private View.OnClickListener onTitleClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.layout3:
          titleCol1Index = 0;
          titleCol2Index = 0;
          ImageView img_col1 = (ImageView) stockTableHeadView.findViewById(R.id.img_col1);
          ImageView img_col2 = (ImageView) stockTableHeadView.findViewById(R.id.img_col2);
          ImageView img_col3 = (ImageView) stockTableHeadView.findViewById(R.id.img_col3);
          TextView textView = (TextView) stockTableHeadView.findViewById(R.id.TextViewCol3);
          img_col3.setVisibility(View.VISIBLE);
          img_col1.setVisibility(View.INVISIBLE);
          img_col2.setVisibility(View.INVISIBLE);
          // Each click flips the direction. Example for type 0: starting at 2 with sortDirect 1, a
          // click sets sortDirect 0, the rise_img icon, the label 跌幅 and index 1; the next click
          // restores sortDirect 1, 涨幅 and index 2. Type 2 flips only the direction of sortField 12
          // and keeps its label.
          if (titleCol3Index == 1) {
            img_col3.setImageResource(R.drawable.fall_img);
            if (type == 0) {
              textView.setText("涨幅");
              setCustomActionBar("涨幅榜", true, false, true);
              sortField = 10;
              sortDirect = 1;
            } else if (type == 1) {
              textView.setText("涨幅");
              setCustomActionBar("涨幅榜", true, false, true);
              sortField = 10;
              sortDirect = 1;
            } else if (type == 2) {
              sortField = 12;
              sortDirect = 1;
            }
            // The sort fields are set before sendThreadMessage, which builds the request from
            // them.
            sendThreadMessage();
            titleCol3Index = 2;
          } else if (titleCol3Index == 2) {
            img_col3.setImageResource(R.drawable.rise_img);
            if (type == 0) {
              textView.setText("跌幅");
              setCustomActionBar("跌幅榜", true, false, true);

              sortField = 10;
              sortDirect = 0;
            } else if (type == 1) {
              textView.setText("跌幅");
              setCustomActionBar("跌幅榜", true, false, true);

              sortField = 10;
              sortDirect = 0;
            } else if (type == 2) {
              sortField = 12;
              sortDirect = 0;
            }
            sendThreadMessage();
            titleCol3Index = 1;
          }
          break;
        default:
          break;
      }
    }
  };

}
