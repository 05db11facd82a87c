/*
 * Quote home screen: a header with three index quotes, and an expandable list of three ranked
 * stock lists, rise, fall and amplitude. Data comes from four CSocket requests run as a chain on
 * the app thread pool. Each success handler stores its result and submits the next socket, so the
 * header fills first, then the rise group alone, then all three groups. onResume and the refresh
 * button rebuild all four sockets before submitting the first. View creation also fetches the
 * customer's watchlist and rewrites the locally stored copy in StockPreference.
 */
package com.melreno.quote.ui.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sh.quote.req.FenleiReqPackage;
import com.sh.quote.resp.FenleiRespPackage;
import com.sh.quote.socket.CSocket;
import com.sh.quote.socket.SocketResponseHandler;
import com.melreno.quote.adapter.MyBaseExpandableListAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNSelfSelectStockInfo;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.bean.Stock;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.fragment.base.BaseFragment;
import com.melreno.quote.ui.view.ExpandableListHeadView;
import com.melreno.quote.ui.view.HNDialogSubClass;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.StockPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 行情首页

public class GoodFragment extends BaseFragment {
    /**
     * Bundle key under which getInstance stores the status int that onCreateView reads back.
     */
    private static final String PUT_SATUS = "put_status";
    /**
     * First request of the chain; it is rebuilt by initModuleSocket on every resume and refresh.
     */
    private CSocket cSocketModule;
    private HNDialogSubClass dialog;
    private Handler mHandler;
    private Runnable refreshTask;
    /**
     * Group titles for the expandable list; the adapter holds this same list instance, so groups
     * are changed by clearing and refilling it in place.
     */
    private ArrayList<String> parentData = new ArrayList<String>();
    /**
     * Child lists kept parallel to parentData: index i holds the stocks of group i, and the
     * child-click handlers rely on that match.
     */
    private ArrayList<List<Stock>> childData = new ArrayList<List<Stock>>();
    private MyBaseExpandableListAdapter myBaseExpandableListAdapter; // 一级列表的Adapter
    private ExpandableListView expandableList;
    private ExpandableListHeadView expandableListHeadView;   // 列表头部

    private byte[] sendData;
    /**
     * Index quotes decoded from the first response and handed to the header view.
     */
    private List<Stock> datasm = new ArrayList<Stock>();   // 上证综指，深证成指，创业板指

    private List<Stock> datas1 = new ArrayList<Stock>();  // 涨幅榜
    private List<Stock> datas2 = new ArrayList<Stock>();  // 跌幅榜
    private List<Stock> datas3 = new ArrayList<Stock>();  // 振幅榜

    private String title1;
    private String title2;
    private String title3;

    private View mContentView; // 主视图 View

    private List<HNSelfSelectStockInfo> stocks = new ArrayList<HNSelfSelectStockInfo>();

    /**
     * Status from the arguments, passed on to the adapter and to the search and detail screens.
     */
    private int status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isRun is a BaseFragment flag; this class sets it true while started or resumed and false
        // on pause, stop and destroy.
        isRun = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_good, container, false);
        dialog = new HNDialogSubClass(getActivity(), R.style.dialog);
        // Reads the value stored by getInstance, or 1 if the key is absent; getArguments() must be
        // non-null, so create the fragment through getInstance.
        status = getArguments().getInt(PUT_SATUS, 1);
        hn_init();
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is looked up here rather than in onCreateView; mContentView is already inflated
        // because onCreateView runs first.
        expandableList = (ExpandableListView) mContentView.findViewById(R.id.category_items);

        // 给分组列表添加头部
        expandableListHeadView = new ExpandableListHeadView(getActivity(), null);
        // The header is added before setAdapter is called.
        expandableList.addHeaderView(expandableListHeadView);

        // 创建一级列表的Adapter并数据绑定
        myBaseExpandableListAdapter = new MyBaseExpandableListAdapter(getActivity(), parentData, childData);
        // The adapter shares parentData and childData by reference, so later notifyDataSetChanged
        // calls pick up changes made in setMyFirstAdapter and setMyAdapter.
        myBaseExpandableListAdapter.setStatus(status);
        expandableList.setAdapter(myBaseExpandableListAdapter);
        // Bound to the main looper, so messages it gets are handled on the UI thread.
        mHandler = new MyHandler(mActivity.getMainLooper());
        // The dialog is dismissed by hideProgressDialog, which runs when a list is first shown or
        // when the index or rise request fails.
        dialog.show();
    }

    /**
     * 顶部指数的实时数据请求
     */
    private void initModuleSocket() {
        // Three comma-separated entries, one per index shown in the header, each written as a
        // prefix, a bar and a code.
        String stockCodes = "1|000001," + "0|399001," + "0|399006";
        byte[] sendData = FenleiReqPackage.getFenleiByCodeRequest((short) 1, (short) 0, stockCodes);

        // The callbacks reference cSocketShA, so initShASocket must have run before this socket is
        // executed.
        cSocketModule = new CSocket(sendData, new SocketResponseHandler() {
            @Override
            public void onSuccess(byte[] response) {
                super.onSuccess(response);

                try {
                    // handle data
                    datasm = FenleiRespPackage.doResponse(response);
                    expandableListHeadView.refreshData(datasm);
                    // Submitting the next request sits inside the try, so if decoding or the
                    // header refresh throws, the chain stops and no ranked list is requested.
                    mApp.getThreadPool().execute(cSocketShA);// 执行分类的涨幅榜
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
                // Even when the index request fails, the chain goes on to the rise list, so the
                // ranked lists can still load without the header.
                mApp.getThreadPool().execute(cSocketShA);// 执行分类的涨幅榜
                Log.e("TAG", content);
            }
        });
    }

    /**
     * 涨幅榜请求
     */
    private CSocket cSocketShA;

    /**
     * Builds the rise-list request; it is submitted from the index request's callbacks, not from
     * here.
     */
    private void initShASocket() {
        ArrayList<String> typeList = new ArrayList<String>();
        String s1 = "1";
        String s3 = "11";

        String s5 = "31";
        String s6 = "34";
        typeList.add(s1);
        typeList.add(s3);
        typeList.add(s5);
        typeList.add(s6);
        // The same four type codes are sent by all three ranked-list requests; the fall request
        // differs from this one only in the second argument, 0 instead of 1.
        byte[] sendData = FenleiReqPackage.getFenleiByTypeRequest((short) 10, (short) 1, 1, 10, typeList);
        cSocketShA = new CSocket(sendData, new SocketResponseHandler() {
            @Override
            public void onSuccess(byte[] response) {
                super.onSuccess(response);
                try {
                    // handle data
                    datas1 = FenleiRespPackage.doResponse(response);
                    title1 = "涨幅榜";
                    // The rise list is shown on its own as soon as it arrives, so the user sees
                    // data before the fall and amplitude lists come in.
                    setMyFirstAdapter();
                    mApp.getThreadPool().execute(cSocketShB);// 执行分类的跌幅榜
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                // On failure the dialog is closed and nothing further is submitted, so the fall
                // and amplitude lists are not requested in this round.
                super.onFailure(error, content);
                hideProgressDialog();
                Log.e("TAG", content);

            }
        });
    }

    /**
     * 跌幅榜请求
     */
    private CSocket cSocketShB;

    /**
     * Builds the fall-list request, submitted only from the rise request's success handler.
     */
    private void initShBSocket() {
        ArrayList<String> typeList = new ArrayList<String>();

        String s1 = "1";
        String s3 = "11";
        String s5 = "31";
        String s6 = "34";
        typeList.add(s1);
        typeList.add(s3);
        typeList.add(s5);
        typeList.add(s6);
        byte[] sendData = FenleiReqPackage.getFenleiByTypeRequest((short) 10, (short) 0, 1, 10, typeList);
        cSocketShB = new CSocket(sendData, new SocketResponseHandler() {
            @Override
            public void onSuccess(byte[] response) {
                super.onSuccess(response);
                try {
                    datas2 = FenleiRespPackage.doResponse(response);
                    title2 = "跌幅榜";
                    // The fall list is stored but not shown yet; setMyAdapter shows it together
                    // with the amplitude list.
                    mApp.getThreadPool().execute(cSocketShC);// 执行分类的振幅榜
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failure here ends the chain; the list keeps showing only the rise group from
                // setMyFirstAdapter.
                Log.e("TAG", content);
            }
        });
    }

    /**
     * 振幅榜请求
     */
    private CSocket cSocketShC;

    /**
     * Builds the last request of the chain; its success handler is the only caller of setMyAdapter
     * in the chain.
     */
    private void initShCSocket() {

        ArrayList<String> typeList = new ArrayList<String>();
        String s1 = "1";
        String s3 = "11";
        String s5 = "31";
        String s6 = "34";
        typeList.add(s1);
        typeList.add(s3);
        typeList.add(s5);
        typeList.add(s6);

        // The first argument is 12 here against 10 for the rise and fall requests; the other
        // arguments match the rise request.
        byte[] sendData = FenleiReqPackage.getFenleiByTypeRequest((short) 12, (short) 1, 1, 10, typeList);
        cSocketShC = new CSocket(sendData, new SocketResponseHandler() {
            @Override
            public void onSuccess(byte[] response) {
                super.onSuccess(response);
                try {
                    datas3 = FenleiRespPackage.doResponse(response);
                    title3 = "振幅榜";
                    // Shows all three groups, using title1 and title2 and the lists stored by the
                    // earlier steps of this round.
                    setMyAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.e("TAG", content);
            }
        });
    }

    /**
     * 用户点击刷新时重新发请求
     */
    public void myrefresh() {
        dialog.show();
        // The four sockets are rebuilt before execute, because each success handler reads the next
        // socket field when it runs and that field must already hold a socket.
        initModuleSocket();//重新获取数据
        initShASocket();
        initShBSocket();
        initShCSocket();
        //添加到线程池执行
        mApp.getThreadPool().execute(cSocketModule);
    }

    /**
     * Replaces the list content with one group, the rise list; called from the rise request's
     * success handler.
     */
    private void setMyFirstAdapter() {
        hideProgressDialog();
        parentData.clear();
        childData.clear();
        parentData.add(title1);
        childData.add(datas1);
        myBaseExpandableListAdapter.notifyDataSetChanged();
        // Passing null removes the default expand/collapse arrow.
        expandableList.setGroupIndicator(null);
        // Every group is expanded, here just group 0.
        for (int i = 0; i < parentData.size(); i++) {
            expandableList.expandGroup(i);
        }

        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so groups cannot be collapsed and stay
                // expanded.
                return true;
            }
        });
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition indexes childData directly, which holds because parentData and
                // childData are filled in the same order.
                List<Stock> lists = childData.get(groupPosition);
                Stock stock = lists.get(childPosition);
                Intent intent = new Intent();
                // The detail screen gets code, market, name, status and the type from getZqlb, all
                // read from the clicked Stock.
                intent.putExtra("stockCode", stock.getZqdm());
                intent.putExtra("market", stock.getMarket());
                intent.putExtra("stockname", stock.getZqjc());
                intent.putExtra("status", status);
                intent.putExtra("type", stock.getZqlb());
                intent.setClass(getActivity(), StockDetailActivity.class);
                startActivity(intent);
                // Returning false leaves the child click unconsumed.
                return false;
            }
        });
    }

    /**
     * Rebuilds the list as three groups in fixed order: rise, fall, amplitude. With title1..3 and
     * datas1..3 set, parentData becomes [rise, fall, amplitude] and childData the matching three
     * lists.
     */
    private void setMyAdapter() {
        hideProgressDialog();
        parentData.clear();
        childData.clear();
        parentData.add(title1);
        parentData.add(title2);
        parentData.add(title3);
        childData.add(datas1);
        childData.add(datas2);
        childData.add(datas3);
        // Notified before the expand loop so the list knows about all three groups when
        // expandGroup(0..2) runs.
        myBaseExpandableListAdapter.notifyDataSetChanged();
        expandableList.setGroupIndicator(null);
        for (int i = 0; i < parentData.size(); i++) {
            expandableList.expandGroup(i);
        }

        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                List<Stock> lists = childData.get(groupPosition);
                Stock stock = lists.get(childPosition);
                Intent intent = new Intent();
                intent.putExtra("stockCode", stock.getZqdm());
                intent.putExtra("market", stock.getMarket());
                intent.putExtra("stockname", stock.getZqjc());
                intent.putExtra("status", status);
                intent.putExtra("type", stock.getZqlb());
                intent.setClass(getActivity(), StockDetailActivity.class);
                startActivity(intent);
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // refreshTask removal is guarded by the null check on mHandler, which stays null until
        // onActivityCreated.
        isRun = false;

        if (mHandler != null) {
            mHandler.removeCallbacks(refreshTask);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isRun = true;
        // Each resume starts a full new round: four sockets rebuilt, then the index request
        // submitted, and the rest follow through the callbacks.
        initModuleSocket();//重新获取数据
        initShASocket();
        initShBSocket();
        initShCSocket();
        //添加到线程池执行
        mApp.getThreadPool().execute(cSocketModule);
    }

    /**
     * Null check because callbacks can call this and dialog is only created in onCreateView.
     */
    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        isRun = false;

        // Same cleanup as onPause: the flag is cleared and any pending refreshTask on mHandler is
        // removed.
        if (mHandler != null) {
            mHandler.removeCallbacks(refreshTask);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same cleanup again, for the case where the fragment is destroyed.
        isRun = false;

        if (mHandler != null) {
            mHandler.removeCallbacks(refreshTask);
        }
    }

    /**
     * Sets up the title bar from onCreateView; initTitle runs first, before the title widgets are
     * used.
     */
    public void hn_init() {
        initTitle(mContentView);
        tx_title.setText("行情");
        btn_search.setVisibility(View.VISIBLE);
        btn_refresh.setVisibility(View.VISIBLE);
        btn_setting.setVisibility(View.GONE);
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh reopens the dialog and starts a new round of all four requests.
                myrefresh();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search receives the same status value that the detail screen gets.
                Intent iSearch = new Intent(mActivity, SearchActivity.class);
                iSearch.putExtra("status", status);
                startActivity(iSearch);
            }
        });
        // The watchlist fetch starts on every onCreateView, separately from the quote chain.
        getSelfSelectStock();
    }

    /* 获取自选股并保存到本地 */
    private void getSelfSelectStock() {
        // Sends a JSON object with a single customer_no field, taken from the stored user id, to
        // the customer stock endpoint.
        HNWebServiceParams params = new HNWebServiceParams();
        params.setNewMicroAgeUrl("/rest/customer/stock");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("customer_no", HNPreferencesUtil.getUserId());

        params.jsonDatas = gson.toJson(map);
        params.listener = new HNWebServiceTask.OnResultListener() {
            @Override
            public void onGetResult(final String result) {
                // A null result, a nonzero code or an empty data array leaves the stored watchlist
                // as it was.
                if (result != null) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each array element maps to one HNSelfSelectStockInfo, built from five
                        // string fields.
                        if (jsonArray.size() > 0) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                HNSelfSelectStockInfo data = new HNSelfSelectStockInfo();
                                data.name = json.getString("stock_name");
                                data.id = json.getString("stock_code");
                                data.attentime = json.getString("attention_time");
                                data.attenPrice = json.getString("attention_price");
                                data.trade_market = json.getString("trade_market");
                                // Entries are appended to the stocks field, and the list is not
                                // cleared in this method.
                                stocks.add(data);
                            }
                            // Skipped if the fragment is no longer attached, since StockPreference
                            // needs a Context.
                            if (getActivity() != null) {
                                // Clears the stored watchlist and then adds each item from stocks,
                                // so it ends up holding exactly the contents of stocks.
                                StockPreference.clearMyStock(getActivity());
                                for (HNSelfSelectStockInfo item : stocks) {
                                    StockPreference.addMyStock(item.trade_market, item.id, item.name, getActivity());
                                }
                            }

                        }
                    }
                }

            }
        };
        // The result arrives through params.listener set above.
        HNWebServiceTask task = new HNWebServiceTask(getActivity(), false);
        task.executeProxy(params);
    }

    /**
     * Handles messages on the main thread for mHandler.
     */
    private class MyHandler extends Handler {
        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message code 0 rebuilds the three-group list from the data already stored; other
                // codes fall through to Handler's default handling.
                case 0:
                    setMyAdapter();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Factory that stores status in the arguments, where onCreateView reads it; arguments are kept
     * when the system re-creates the fragment.
     */
    public static GoodFragment getInstance(int status) {
        GoodFragment gf = new GoodFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PUT_SATUS, status);
        gf.setArguments(bundle);
        return gf;
    }
}
