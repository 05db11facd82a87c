/*
 * Shows a weekly ranking for one phase as titled groups of ranked users. onCreateView reads the
 * phase that getInstance put in the arguments. It then parses a cached response stored under the
 * user id, a fixed marker and the phase, or it requests the ranking from the web service and
 * caches a successful reply for five minutes. Parsing runs on a worker thread, which hands the
 * finished groups to a main-thread Handler. The Handler swaps them into the list behind the
 * adapter and shows either the list layout or the hint text. Pending Handler messages are dropped
 * when the view is destroyed.
 */
package com.melreno.quote.ui.fragment.tradeactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.adapter.HNWeekRankAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNUserRank;
import com.melreno.quote.bean.HNUserRankItemBean;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.fragment.base.BaseFragment;
import com.melreno.quote.ui.view.HNMyListView;
import com.melreno.quote.util.ASimpleCache;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 周排行榜
 *
 */
public class HNTradeRankListWeekFragment extends BaseFragment {
    /**
     * Built in initViews around mUserWeekItemList itself, so changes to that list appear after
     * notifyDataSetChanged.
     */
    private HNWeekRankAdapter adapter;
    private LinearLayout mLinearLayoutWeek;
    private HNMyListView mLvWeekRank;//周排行
    private ProgressBar mPbLoad;
    private TextView mTvWeekHint;
    private TextView mTvTel;
    /**
     * Middle part of the cache key, which is user id + this marker + phase; user "u1" with phase 3
     * gives "u1|rankweeklist|3", so each user and phase has its own entry.
     */
    private static final String CACHE_WEEK_LIST = "|rankweeklist|";
    /**
     * Set from the "phase" argument in onCreateView and used in both the cache key and the request
     * body.
     */
    private int phase;
    /**
     * Only the Handler writes this list, on its own thread, and the adapter reads it there too.
     */
    private List<HNUserRankItemBean> mUserWeekItemList = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; it
     * receives the parsed groups from resolveJsonAllRankWeek.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mPbLoad.setVisibility(View.GONE);
            mUserWeekItemList.clear();
            // msg.obj is the list built by the parsing thread; it is empty when the code was
            // non-zero or there was no data.
            mUserWeekItemList.addAll((List<HNUserRankItemBean>) msg.obj);
            // Any group at all shows the list; an empty result shows the hint instead.
            if (mUserWeekItemList.size() > 0) {
                mTvWeekHint.setVisibility(View.GONE);
                mLinearLayoutWeek.setVisibility(View.VISIBLE);
            } else {
                mTvWeekHint.setVisibility(View.VISIBLE);
                mLinearLayoutWeek.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hn_fragment_ranklist1, container, false);
        initViews(view);
        // Requires arguments, which getInstance supplies; phase must be read before the cache key
        // below is built.
        phase = getArguments().getInt("phase");
        ASimpleCache cache = ASimpleCache.get(getActivity());
        // A null result means no entry for this user and phase, or an expired one, so the data is
        // fetched over the network.
        String result = cache.getAsString(HNPreferencesUtil.getUserId() + CACHE_WEEK_LIST + phase);
        if (result == null) {
            getWeekList();
        } else {
            resolveJsonAllRankWeek(result);
        }
        return view;
    }

    private void initViews(View view) {
        mLvWeekRank = (HNMyListView) view.findViewById(R.id.lv_tf_ranking);
        mTvWeekHint = (TextView) view.findViewById(R.id.mTvHint);
        mLinearLayoutWeek = (LinearLayout) view.findViewById(R.id.mLlInfo);
        mPbLoad = (ProgressBar) view.findViewById(R.id.mPbLoad);
        mTvTel = (TextView) view.findViewById(R.id.tv_tel);
        mTvTel.setVisibility(View.GONE);
        adapter = new HNWeekRankAdapter(getActivity(), mUserWeekItemList);
        mLvWeekRank.setAdapter(adapter);
    }

    private void getWeekList() {
        HNWebServiceParams params = new HNWebServiceParams();
        // Posts a JSON object holding phase as a string and customer_no, for example phase 3
        // becomes "3".
        params.setNewMicroAgeUrl("/rest/mimic/matching/getRankingListAllWeek");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("phase", phase + "");
        map.put("customer_no", HNPreferencesUtil.getUserId());
        params.jsonDatas = gson.toJson(map);
        params.listener = new HNWebServiceTask.OnResultListener() {
            @Override
            public void onGetResult(final String result) {
                // A reply that arrives after the fragment has left its activity is dropped, since
                // the cache needs a context.
                if (getActivity() == null) return;
                ASimpleCache cache = ASimpleCache.get(getActivity());
                // Caches a successful response for 300 seconds (5 * 60), before parsing.
                if (JSONObject.parseObject(result).getIntValue("code") == 0)
                    cache.put(HNPreferencesUtil.getUserId() + CACHE_WEEK_LIST + phase, result, 5 * 60);
                // Also parsed when code is non-zero, so the Handler still runs, hides the progress
                // bar and shows the hint.
                resolveJsonAllRankWeek(result);
            }
        };
        mTask = new HNWebServiceTask(getActivity(), false);
        mTask.executeProxy(params);
    }

    /**
     * Factory that stores phase in the arguments bundle, where onCreateView expects to find it.
     */
    public static HNTradeRankListWeekFragment getInstance(int phase) {
        HNTradeRankListWeekFragment fg = new HNTradeRankListWeekFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("phase", phase);
        fg.setArguments(bundle);
        return fg;
    }

    /**
     * 根据Json来解析
     */
    private void resolveJsonAllRankWeek(final String result) {
        // Parsing runs off the main thread into a local list; the handler replaces the contents
        // of mUserWeekItemList with it on the UI thread, where the adapter reads the list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HNUserRankItemBean> items = new ArrayList<>();
                // A null or non-JSON result makes parsing fail on this thread before any message
                // is sent.
                JSONObject jsonObj = JSONObject.parseObject(result);
                int code = jsonObj.getIntValue("code");
                if (0 == code) {
                    //0,查询成功
                    JSONArray jsonArray = jsonObj.getJSONArray("data");
                    // Missing "data" counts as no groups, so the hint replaces the progress bar.
                    if (jsonArray == null) jsonArray = new JSONArray();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonUser = jsonArray.getJSONObject(i);
                        // Each element of "data" is one group with a "title" and a "list" of
                        // ranked users.
                        JSONArray jsonArrayUsers = jsonUser.getJSONArray("list");
                        HNUserRankItemBean rankItem = new HNUserRankItemBean();
                        rankItem.title = jsonUser.getString("title");
                        rankItem.list.clear();
                        for (int j = 0; j < jsonArrayUsers.size(); j++) {
                            JSONObject jsonItem = jsonArrayUsers.getJSONObject(j);
                            HNUserRank bean = new HNUserRank();
                            // fastjson's getIntValue yields 0 when "rownum" is absent.
                            bean.setRank(jsonItem.getIntValue("rownum"));
                            bean.setUserId(jsonItem.getString("customer_no"));
                            bean.setNetWorth(jsonItem.getString("net_worth"));
                            // Commas are stripped before parsing, so "1,234.5" becomes 1234.5. A
                            // null or non-numeric pl_rate leaves the rate unset.
                            try {
                                bean.setWeekRisePer(Double.parseDouble(jsonItem.getString("pl_rate").replace(",", "")));
                            } catch (NumberFormatException | NullPointerException e) {
                                // rate left unset
                            }
                            rankItem.list.add(bean);
                        }
                        // Collected locally; the handler replaces the displayed groups with these.
                        items.add(rankItem);
                    }
                }
                //更新视图
                handler.obtainMessage(0, items).sendToTarget();
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending message and callback, so queued results do not reach
        // the Handler after the views are gone.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }
}
