/*
 * Shows one phase's points ranking in an HNMyListView, scoped to the current user. onCreateView
 * looks up a cached response keyed by the user id, the key suffix and the phase. On a miss it
 * posts customer_no and phase to the ranking endpoint and caches a successful reply.
 * resolveJsonRankSum parses rows on a worker thread, and a handler copies them into mUserSumList
 * and switches between the list layout and the hint. When the parent is HNTradeInfoTwoFragment,
 * that list is the parent's userSumList. refreshList and onVisible only re-notify the adapter
 * about the current contents.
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
import com.melreno.quote.adapter.HNSumRankAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNUserRank;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.fragment.base.BaseFragment;
import com.melreno.quote.ui.view.HNMyListView;
import com.melreno.quote.util.ASimpleCache;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分榜ListView展示页
 */
public class HNTradeRankListSumFragment extends BaseFragment {

    /**
     * Set from the arguments in onCreateView before it is used in the cache key and the request
     * body.
     */
    private int phase;
    private HNMyListView mLvSumRank;
    private TextView mTvSum;
    /**
     * This may be the parent fragment's list object, so the handler's in-place clear and addAll
     * change the parent's data too.
     */
    private List<HNUserRank> mUserSumList;
    private HNSumRankAdapter adapter;
    private LinearLayout mLinearLayoutSum;
    private ProgressBar mPbLoad;
    /**
     * The key is the user id, this string and the phase; user u1 in phase 2 gives
     * "u1|ranksumlist|2".
     */
    private static final String CACHE_SUM_LIST = "|ranksumlist|";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hn_fragment_ranklist2, container, false);
        initViews(view);
        phase = getArguments().getInt("phase");
        ASimpleCache cache = ASimpleCache.get(getActivity());
        String result = cache.getAsString(HNPreferencesUtil.getUserId() + CACHE_SUM_LIST + phase);
        if (result == null) {
            // The network request runs only when there is no cached reply for this user and phase.
            getRankSum();//  /rest/mimic/matching/getRankingList
        } else {
            resolveJsonRankSum(result);
        }
        return view;
    }

    private void initViews(View view) {
        mLvSumRank = (HNMyListView) view.findViewById(R.id.lv_tf_ranking);
        mTvSum = (TextView) view.findViewById(R.id.tv_sumhint);
        mLinearLayoutSum = (LinearLayout) view.findViewById(R.id.ll_sum);
        mPbLoad = (ProgressBar) view.findViewById(R.id.mPbLoad);
        // The instanceof check is also false when there is no parent fragment, so the fragment
        // then uses a private list.
        if (getParentFragment() instanceof HNTradeInfoTwoFragment) {
            mUserSumList = ((HNTradeInfoTwoFragment) getParentFragment()).userSumList;
        } else {
            mUserSumList = new ArrayList<>();
        }
        adapter = new HNSumRankAdapter(getActivity(), 2, mUserSumList);
        mLvSumRank.setAdapter(adapter);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (adapter != null) {
            // Re-notifies on every visibility change, so rows written into a shared list while the
            // fragment was hidden get drawn.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        // With an empty list nothing changes, so the current hint or list visibility stays as it
        // was.
        if (adapter != null && mUserSumList.size() > 0) {
            mTvSum.setVisibility(View.GONE);
            mLinearLayoutSum.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null obj means the response code was not 0; the rows already shown are kept, the
            // progress bar still hides, and visibility follows the old contents. On a first load
            // this shows the hint.
            if (msg.obj != null) {
                mUserSumList.clear();
                mUserSumList.addAll((List<HNUserRank>) msg.obj);
            }
            mPbLoad.setVisibility(View.GONE);
            if (mUserSumList.size() > 0) {
                mTvSum.setVisibility(View.GONE);
                mLinearLayoutSum.setVisibility(View.VISIBLE);
            } else {
                mTvSum.setVisibility(View.VISIBLE);
                mLinearLayoutSum.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    };


    //  /rest/mimic/matching/getRankingList
    private void getRankSum() {

        HNWebServiceParams params = new HNWebServiceParams();
        // The body sends both the user id and the phase as strings, matching the parts of the
        // cache key.
        params.setNewMicroAgeUrl("/rest/mimic/matching/getRankingList");

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("customer_no", HNPreferencesUtil.getUserId());
        map.put("phase", phase + "");
        params.jsonDatas = gson.toJson(map);
        params.listener = new HNWebServiceTask.OnResultListener() {
            @Override
            public void onGetResult(String result) {
                if (getActivity() == null) return;
                ASimpleCache cache = ASimpleCache.get(getActivity());
                // A successful response is cached for 300 seconds under the user-scoped key before parsing.
                if (JSONObject.parseObject(result).getIntValue("code") == 0)
                    cache.put(HNPreferencesUtil.getUserId() + CACHE_SUM_LIST + phase, result, 300);
                resolveJsonRankSum(result);
            }
        };
        mTask = new HNWebServiceTask(getActivity(),false);
        mTask.executeProxy(params);

    }

    /**
     * The only place the "phase" argument is set; creating the fragment any other way leaves
     * getArguments null in onCreateView.
     */
    public static HNTradeRankListSumFragment getInstance(int phase) {
        HNTradeRankListSumFragment fg = new HNTradeRankListSumFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("phase", phase);
        fg.setArguments(bundle);

        return fg;
    }

    private void resolveJsonRankSum(final String result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Parsing runs on a worker thread into a local list; the handler copies it into
                // the list the adapter shows, possibly the parent's shared list.
                JSONObject jsonObj = JSONObject.parseObject(result);
                int code = jsonObj.getIntValue("code");
                // Stays null for a non-zero code, which tells the handler to keep the current
                // rows. Code 0 always produces a list, which may be empty.
                List<HNUserRank> rows = null;
                if (code == 0) {// 请求结果成功
                    JSONArray jsonSumArray = jsonObj.getJSONArray("data");
                    rows = new ArrayList<>();
                    if (jsonSumArray == null) {
                        // With null data the list is cleared and the refresh is still sent.
                    } else {
                        for (int i = 0; i < jsonSumArray.size(); i++) {
                            JSONObject jsonItem = jsonSumArray.getJSONObject(i);
                            HNUserRank rankItem = new HNUserRank();
                            // Each row maps rownum to the rank, customer_no to the user id,
                            // net_worth to the net worth and pl_rate to the income percentage.
                            rankItem.setRank(jsonItem.getIntValue("rownum"));
                            rankItem.setUserId(jsonItem.getString("customer_no"));
                            rankItem.setNetWorth(jsonItem.getString("net_worth"));
                            rankItem.setIncomePer(jsonItem.getDouble("pl_rate"));
                            rows.add(rankItem);
                        }
                    }
                }
                // The message is sent even when rows is null, so the progress bar always goes
                // away.
                handler.obtainMessage(0, rows).sendToTarget();
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The handler field is initialised at construction and never reassigned, so no null check
        // is needed before dropping queued refreshes.
        handler.removeCallbacksAndMessages(null);
    }
}
