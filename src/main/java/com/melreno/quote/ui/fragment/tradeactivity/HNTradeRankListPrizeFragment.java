/*
 * Shows one phase's champion lists as titled groups of ranked users in a ListView. onCreateView
 * reads the phase argument and looks up a cached response for it. On a miss it calls the winning
 * endpoint and caches a successful reply. Either way, resolvePrizeList parses the response on a
 * worker thread and posts the groups to a handler. The handler replaces the contents of
 * mRankItemList, switches between the info panel and the empty hint, and notifies the adapter
 * bound to that same list. refreshList only passes an activity day on to the adapter, and the
 * phone text opens the dialer.
 */
package com.melreno.quote.ui.fragment.tradeactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.adapter.HNUserRankAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNUserRank;
import com.melreno.quote.bean.HNUserRankItemBean;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.fragment.base.BaseFragment;
import com.melreno.quote.util.ASimpleCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 冠军ListView展示页
 */
public class HNTradeRankListPrizeFragment extends BaseFragment {
    private ListView mLvGetPrizeRank;
    private TextView mTvHint;
    private TextView mTvTel;
    private LinearLayout mLlInfo;
    /**
     * Read by the adapter; only the handler replaces its groups, on the main thread.
     */
    private List<HNUserRankItemBean> mRankItemList = new ArrayList<>();
    private HNUserRankAdapter adapter;
    /**
     * Read from the arguments in onCreateView before the cache lookup and the request, both of
     * which build on it.
     */
    private int phase;
    private ProgressBar mPbLoad;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and
     * handleMessage touches views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mPbLoad.setVisibility(View.GONE);
            mRankItemList.clear();
            // msg.obj is always the non-null list built in resolvePrizeList, so addAll here never
            // receives null.
            mRankItemList.addAll((List<HNUserRankItemBean>) msg.obj);
            if (mRankItemList.size() > 0) {
                mLlInfo.setVisibility(View.VISIBLE);
                mTvHint.setVisibility(View.GONE);
            } else {
                mLlInfo.setVisibility(View.GONE);
                mTvHint.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * The phase is appended to form the key; phase 3 gives "|rankprizelist|3". Unlike the sum
     * fragment's key, it has no user id, and the request sends none either.
     */
    private static final String CACHE_PRIZE_LIST = "|rankprizelist|";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hn_fragment_ranklist1, container, false);
        initViews(view);
        // Arguments exist only when the fragment is created through getInstance; otherwise
        // getArguments returns null and this line throws.
        phase = getArguments().getInt("phase");
        ASimpleCache cache = ASimpleCache.get(getActivity());
        // A cached reply skips the network entirely and goes straight to parsing.
        String result = cache.getAsString(CACHE_PRIZE_LIST + phase);
        if (result == null) {
            getWinningList();
        } else {
            resolvePrizeList(result);
        }

        return view;
    }

    private void initViews(View view) {
        mLvGetPrizeRank = (ListView) view.findViewById(R.id.lv_tf_ranking);
        mTvHint = (TextView) view.findViewById(R.id.mTvHint);
        mLlInfo = (LinearLayout) view.findViewById(R.id.mLlInfo);
        mTvTel = (TextView) view.findViewById(R.id.tv_tel);
        mPbLoad = (ProgressBar) view.findViewById(R.id.mPbLoad);
        mTvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(); // 意图对象：动作 + 数据
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:5550123"));
                startActivity(intent);
            }
        });
        // The adapter keeps this same list object, so the handler's clear and addAll show up after
        // notifyDataSetChanged; assigning a new list to the field would leave the adapter on the
        // old one.
        adapter = new HNUserRankAdapter(getActivity(), mRankItemList);
        mLvGetPrizeRank.setAdapter(adapter);
    }

    public void refreshList(int activityDay) {
        // Before onCreateView has run the adapter is null, and the call is silently ignored.
        if (adapter != null) {
            adapter.setActivityDay(activityDay);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 活动日期-冠军榜
     */
    private void getWinningList() {

        HNWebServiceParams params = new HNWebServiceParams();
        params.setNewMicroAgeUrl("/rest/mimic/matching/getWinning");

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        ArrayMap<String,String> map = new ArrayMap<>();
        // The phase is sent as a string, for example "3", under the key "phase".
        map.put("phase",phase + "");
        params.jsonDatas = gson.toJson(map);
        params.listener = new HNWebServiceTask.OnResultListener() {
            @Override
            public void onGetResult(String result) {

                // A detached fragment has no activity, so the reply is dropped before the cache or
                // parsing would need one.
                if (getActivity() == null) return;
                ASimpleCache cache = ASimpleCache.get(getActivity());
                // Only a successful response is cached, for 300 seconds.
                if (JSONObject.parseObject(result).getIntValue("code") == 0)
                    cache.put(CACHE_PRIZE_LIST + phase, result, 300);
                resolvePrizeList(result);
            }
        };

        // mTask is a field inherited from BaseFragment; it holds the running request.
        mTask = new HNWebServiceTask(getActivity(),false);
        mTask.executeProxy(params);
    }

    /**
     * The given day is stored under the "phase" argument key that onCreateView reads back.
     */
    public static HNTradeRankListPrizeFragment getInstance(int day) {

        HNTradeRankListPrizeFragment fg = new HNTradeRankListPrizeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("phase", day);
        fg.setArguments(bundle);

        return fg;
    }


    /**
     * Parsing runs on a new thread and the handler then refreshes the UI. If the code is not 0 or
     * data is null, an empty list is sent, so the progress bar goes and the hint shows.
     */
    private void resolvePrizeList(final String result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObj = JSONObject.parseObject(result);
                int code = jsonObj.getIntValue("code");
                List<HNUserRankItemBean> items = new ArrayList<>();
                if (code == 0) {// 请求结果成功
                    JSONArray jsonArray = jsonObj.getJSONArray("data");
                    Calendar cal = Calendar.getInstance();
                    if (jsonArray == null) {
                        // No groups: the empty list is still sent below.
                    } else {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonUser = jsonArray.getJSONObject(i);
                            JSONArray jsonArrayUsers = jsonUser.getJSONArray("list");
                            HNUserRankItemBean rankItem = new HNUserRankItemBean();
                            rankItem.title = jsonUser.getString("title");
                            // Each group gets its own bean and starts from an emptied list before
                            // its users are added.
                            rankItem.list.clear();

                            for (int j = 0; j < jsonArrayUsers.size(); j++) {
                                JSONObject jsonItem = jsonArrayUsers.getJSONObject(j);
                                HNUserRank bean = new HNUserRank();
                                // Each user row maps rownum to the rank, customer_no to the user
                                // id, zf to the net worth and prize to the prize text.
                                bean.setRank(jsonItem.getIntValue("rownum"));
                                bean.setUserId(jsonItem.getString("customer_no"));
                                bean.setNetWorth(jsonItem.getString("zf"));
                                bean.setPrize(jsonItem.getString("prize"));
                                rankItem.list.add(bean);
                            }
                            // Collected locally; the handler replaces the displayed groups with these.
                            items.add(rankItem);
                        }
                        cal.clear();
                    }
                }
                // The what value 0 is not checked by the handler; only obj is used.
                handler.obtainMessage(0, items).sendToTarget();
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops refreshes already queued, so a pending message does not update views of a
        // destroyed layout.
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
    }
}
