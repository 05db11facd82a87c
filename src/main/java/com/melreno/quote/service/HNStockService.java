/*
 * Runs at service start to refresh the app's local quote data. It applies a one-time reset, asks a
 * web endpoint for the quote socket server's ip and port, and then loads two data sets into
 * LitePal tables. The stock code list is fetched on every load, sending the date of the last
 * successful fetch. Finance data is pulled over a socket at most once per calendar day. Control
 * passes onStartCommand → getIpAndPort → isLoadInfo → initFinanceCSocket and getStocks. The
 * preference keys "stock_lastdate" and "finace_lastdate" carry state between runs, and the service
 * stops itself only after finance data is saved.
 */
package com.melreno.quote.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sh.quote.req.FinanceReqPackage;
import com.sh.quote.resp.FinanceRespPackage;
import com.sh.quote.socket.CSocket;
import com.sh.quote.socket.SocketResponseHandler;
import com.melreno.quote.application.SecuritiesApplication;
import com.melreno.quote.bean.HNStockBean;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.bean.Stock;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.util.ASimpleCache;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HNStockService extends Service {
    private static final String key = "md5";
    private SecuritiesApplication mApp;
    private Context mContext;
    /**
     * Socket task built by initFinanceCSocket and run on the application's thread pool.
     */
    private CSocket financeSocket;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // The cast requires the application class to be SecuritiesApplication, whose thread pool
        // runs the finance socket.
        mApp = (SecuritiesApplication) mContext;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing preference reads as 1. Case 1 wipes the stock table and both last-fetch dates
        // so the next load refetches everything, then stores 2 so the reset runs only once.
        int updateVersion = (int) HNPreferencesUtil.get("updateVersion",1);
        switch (updateVersion){
            case 1:
                HNPreferencesUtil.setPref("isFirstLoadAfterUpDate",false);
                DataSupport.deleteAll(HNStockBean.class);
                HNPreferencesUtil.setPref("stock_lastdate","");
                HNPreferencesUtil.setPref("finace_lastdate","");
                HNPreferencesUtil.setPref("updateVersion",2);
            default:
                break;
        }
        getIpAndPort();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 保存从股票列表到数据库
     *
     * @param result
     */
    private void saveStocksInSql(final String result) {
        // Parsing and database writes run on a new thread, off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each line is expected as code|name|pinyin|market|type. Lines with fewer than
                // five fields are skipped. If market or type is not numeric, parseInt throws, the
                // thread ends and nothing from this batch is saved.
                String[] shstock_split_res = result.split("\n");
                String[] shstock_array;
                int len = shstock_split_res.length;
                List<HNStockBean> list = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    shstock_array = shstock_split_res[i].split("\\|");
                    if (shstock_array.length >= 5) {
                        // Rows that already exist only get their name refreshed inside
                        // isSaveInSql; only unseen rows are collected here.
                        if (!isSaveInSql(shstock_array)) {
                            HNStockBean item = new HNStockBean();
                            item.setCode(shstock_array[0].trim());
                            item.setName(shstock_array[1].trim());
                            item.setPinyin(shstock_array[2].trim());
                            item.setMarket(Integer.parseInt(shstock_array[3]));
                            item.setType(Integer.parseInt(shstock_array[4]));
                            list.add(item);
                        }
                    }
                }
                // All new rows are written in one batch after the loop.
                DataSupport.saveAll(list);
                list.clear();
            }
        }).start();
    }

    /**
     * Replaces the whole finance table with the new list, then empties the caller's list.
     */
    private void savaFinanceInSql(List<Stock> financeList) {
        DataSupport.deleteAll(Stock.class);
        DataSupport.saveAll(financeList);
        financeList.clear();
    }

    /**
     * Looks up a row by code, type and market, passing array indexes 0, 4 and 3 in the placeholder
     * order. Returns true if a row exists, and rewrites its name when the incoming name differs.
     */
    private boolean isSaveInSql(String[] stock_array) {
        boolean saved = false;
        List<HNStockBean> list = DataSupport.where(new String[]{"code = ? and type = ? and market = ?", stock_array[0], stock_array[4], stock_array[3]}).find(HNStockBean.class);
        if (list.size() != 0) {
            HNStockBean item = list.get(0);
            String name = stock_array[1];
            if (!name.equals(item.getName())) {
                ContentValues values = new ContentValues();
                values.put("name", name);
                DataSupport.updateAll(HNStockBean.class, values, new String[]{"code = ? and type = ? and market = ?", stock_array[0], stock_array[4], stock_array[3]});
            }
            saved = true;
        }
        return saved;
    }

    private void initFinanceCSocket() {
        // The request bytes are built once and handed to the socket task, which is run at the end
        // of this method.
        byte[] sendData = FinanceReqPackage.getFinanceRequest();
        financeSocket = new CSocket(sendData,
                new SocketResponseHandler() {
                    @Override
                    public void onSuccess(final byte[] data) {
                        super.onSuccess(data);
                        // Decoding and saving the response run on a separate thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    List<Stock> financeList = FinanceRespPackage.doResponse(data);
                                    savaFinanceInSql(financeList);
                                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                                    String today = df.format(new Date());
                                    // Today's date is recorded only after the save succeeds, so
                                    // isLoadInfo skips the finance fetch until the date changes.
                                    HNPreferencesUtil.setPref("finace_lastdate", today);
                                    HNStockService.this.stopSelf();
                                } catch (Exception e) {
                                    // On any exception the date is not recorded, so the next
                                    // service start tries again.
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // Failure is only logged: the finance date stays unchanged and the service
                        // is not stopped.
                        LogUtil.e(content);
                    }
                });
        mApp.getThreadPool().execute(financeSocket);
    }

    private void getIpAndPort() {
        HNWebServiceParams params = new HNWebServiceParams();
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        ArrayMap<String, String> map = new ArrayMap<>();
        // An empty map serializes to "{}", so the request carries no parameters.
        params.jsonDatas = gson.toJson(map);
        params.setNewMicroAgeUrl("/rest/mimic/matching/getHQServer");
        params.listener = new HNWebServiceTask.OnResultListener() {
            @Override
            public void onGetResult(String result) {
                JSONObject jsonObj = JSONObject.parseObject(result);
                int code = jsonObj.getIntValue("code");
                // Only code 0 stores the server address and goes on to load data; any other code
                // ends the chain here.
                if (code == 0) {
                    JSONObject json = jsonObj.getJSONObject("data");
                    HNPreferencesUtil.setPref("socket_ip", json.getString("ip"));
                    HNPreferencesUtil.setPref("socket_port", json.getIntValue("port"));
                    isLoadInfo();
                }
            }
        };
        new HNWebServiceTask(mContext, false).executeProxy(false, params);
    }

    /**
     * Clears the cache, then decides which data sets to fetch, comparing dates as yyyyMMdd
     * strings.
     */
    public void isLoadInfo() {
        ASimpleCache cache = ASimpleCache.get(mContext);
        // 清空缓存
        cache.clear();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String today = df.format(new Date());
        String stock_lastdate = HNPreferencesUtil.getPref("stock_lastdate");
        String finace_lastdate = HNPreferencesUtil.getPref("finace_lastdate");
        // An empty stored date is replaced by a fixed early date before it is sent as "lastdate".
        if (stock_lastdate.equals("")) {
            stock_lastdate = "19000101";
        }
        // 获取财务数据
        if (!today.equals(finace_lastdate)) {
            // Runs only when the stored finance date differs from today, so there is at most one
            // successful finance fetch per day.
            initFinanceCSocket();
        }
        // The stock list is requested on every call, whatever the finance state.
        getStocks(today, stock_lastdate);
    }

    private void getStocks(final String today, String stock_lastdate) {
        HNWebServiceParams params = new HNWebServiceParams();
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        params.setNewMicroAgeUrl("/rest/stockcode/query");
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("lastdate", stock_lastdate);
        params.jsonDatas = gson.toJson(map);
        params.listener = new HNWebServiceTask.OnResultListener() {
            @Override
            public void onGetResult(String result) {
                JSONObject json = JSONObject.parseObject(result);
                int code = json.getIntValue("code");
                if (code == 0) {
                    // The date is stored before the rows are written, because saveStocksInSql
                    // saves on its own thread.
                    HNPreferencesUtil.setPref("stock_lastdate", today);
                    saveStocksInSql(json.getString("data"));
                }
            }
        };
        new HNWebServiceTask(mContext, false).executeProxy(params);
    }
}
