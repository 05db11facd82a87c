/*
 * Lists the articles of one type, channelId, and lets the user open one, delete one by sliding it,
 * or long-press to enter a multi-select delete mode. getNotice posts the user id and the type,
 * then rebuilds mNoticeList from the reply. It runs when the view is created, and again on resume
 * and on becoming visible whenever channelId is not 0. Deleting has two steps: the items are first
 * queued in delList and their ids sent to delAll, and only when the reply code is 0 are the queued
 * items removed from mNoticeList and delList cleared. The bottom bar with select-all and delete
 * slides in through popUpAnim and out through popBackAnim.
 */
package com.melreno.quote.ui.fragment.notify;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.adapter.HNNoticeAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNDealMessageBean;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.main.HNNotifyDetailActivity;
import com.melreno.quote.ui.fragment.base.BaseFragment;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.util.HNPreferencesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 公告通知
 */
public class HNNoticeFragment extends BaseFragment {

    private LinearLayout mLlDel;
    private ListView mLvNotice;
    private CheckBox mCbCheckAll;
    /**
     * Shared with the adapter. In delete mode each item's isCheck flag records whether the user
     * has selected it.
     */
    private ArrayList<HNDealMessageBean> mNoticeList;
    private HNNoticeAdapter adapter;
    private RelativeLayout mRlBottom;
    private LinearLayout mLlCheckAll;
    /**
     * Holds items sent for deletion but not yet confirmed. It is filled before each delete request
     * and emptied only after a reply with code 0.
     */
    private List<HNDealMessageBean> delList;
    private HNCustomDialogView mCustomDialog;
    /**
     * The article type sent as "type" and passed on to the detail screen. It is read from the
     * arguments, defaulting to 1.
     */
    private int channelId;
    /**
     * No Data Hint
     */
    private TextView mTvHint;
    public static final String TAG = "HNNoticeFragment";


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hn_fragment_notice, container, false);
        // Both lists are created before initViews because the adapter is built over mNoticeList.
        mNoticeList = new ArrayList<>();
        delList = new ArrayList<>();
        // getArguments() is used without a null check, so the fragment must be created through
        // getInstance.
        channelId = getArguments().getInt("HNNoticeFragment", 1);
        initViews(view);
        getNotice();
        return view;
    }

    @Override
    protected void onVisible() {
        // Refreshes each time BaseFragment reports the fragment visible, so articles changed
        // elsewhere show up.
        if (channelId != 0) {
            getNotice();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (channelId != 0) {
            getNotice();
        }
    }

    private void initViews(View view) {
        mLvNotice = (ListView) view.findViewById(R.id.mLvNotice);
        mLlCheckAll = (LinearLayout) view.findViewById(R.id.mLlCheckAll);
        mLlDel = (LinearLayout) view.findViewById(R.id.mLlDel);
        mRlBottom = (RelativeLayout) view.findViewById(R.id.mRlBottom);
        mCbCheckAll = (CheckBox) view.findViewById(R.id.mCbCheckAll);
        mTvHint = (TextView) view.findViewById(R.id.mTvHint);
        adapter = new HNNoticeAdapter(getActivity(), mNoticeList);
        adapter.setSlideDelNoticeListener(new HNNoticeAdapter.OnSlideDelNoticeListener() {
            @Override
            public void del(int pos) {
                // A one-element id list is sent. The item is queued in delList first so the
                // success handler knows what to remove. If the reply code is not 0, the item stays
                // queued and is removed by the next successful delete.
                List<String> stock_code = new ArrayList<>();
                delList.add(mNoticeList.get(pos));
                stock_code.add(mNoticeList.get(pos).id);
                delInCol(stock_code);
            }
        });

        mCustomDialog = new HNCustomDialogView(getActivity(), "温馨提醒", "是否确定要删除选中的公告", null, true, 1);
        mCustomDialog.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener() {
            @Override
            public void clickAffirmButton() {
                // A null list tells delInCol to gather the checked items itself. The bar is hidden
                // and delete mode is left right away, without waiting for the reply.
                delInCol(null);
                popBackAnim();
                adapter.setisDel(false);
            }
        });
        mLvNotice.setAdapter(adapter);
        mCbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets every item's isCheck to the box state, so unchecking select-all also clears
                // any rows picked one by one.
                for (HNDealMessageBean item : mNoticeList) {
                    item.isCheck = isChecked;
                }
                adapter.notifyDataSetChanged();
            }
        });

        mLlDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCustomDialog.isShowing()) {
                    mCustomDialog.show();
                }
            }
        });

        mLvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), HNNotifyDetailActivity.class);
                // The detail screen gets the article id, the row id and the channel.
                intent.putExtra("article_id_extra", mNoticeList.get(position).articleId);
                intent.putExtra("id_extra", mNoticeList.get(position).id);
                intent.putExtra("channelId", channelId);
                startActivity(intent);
            }
        });
        // A long press enters delete mode: check boxes on the rows and the select bar below.
        mLvNotice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setisDel(true);
                adapter.notifyDataSetChanged();
                popUpAnim();
                // Returning true consumes the long press, so the item click listener does not also
                // open the detail screen.
                return true;
            }
        });

    }

    private void getNotice() {
        HNWebServiceParams params = new HNWebServiceParams();
        params.setNewMicroAgeUrl("/rest/app/article/listByType");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("customer_no", HNPreferencesUtil.getUserId());
        // The int is sent as a string, for example channel 2 as "2".
        map.put("type", channelId + "");
        params.jsonDatas = gson.toJson(map);
        params.listener = new HNWebServiceTask.OnResultListener() {
            @Override
            public void onGetResult(String result) {
                try {
                    JSONObject jsonObj = JSONObject.parseObject(result);
                    int code = jsonObj.getIntValue("code");
                    if (code == 0) {
                        JSONArray jsonArray = jsonObj.getJSONArray("data");
                        mNoticeList.clear();
                        if (jsonArray.size() != 0) {
                            mTvHint.setVisibility(View.GONE);
                            HNDealMessageBean item;
                            Calendar cal = Calendar.getInstance();
                            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat sd1 = new SimpleDateFormat("MM月dd日");
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonItem = jsonArray.getJSONObject(i);
                                item = new HNDealMessageBean();
                                item.id = jsonItem.getString("id");
                                // Notices take their summary from centre_tip, title from
                                // short_title and date from publish_time. The date is shown as
                                // month and day, the same as trade messages.
                                item.summary = jsonItem.getString("centre_tip");
                                item.title = jsonItem.getString("short_title");
                                cal.setTime(sd.parse(jsonItem.getString("publish_time")));
                                item.time = sd1.format(cal.getTime());
                                // Each reload marks every item as unread locally.
                                item.isRead = 0;
                                mNoticeList.add(item);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            mTvHint.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };
        mTask = new HNWebServiceTask(getActivity(), false);
        mTask.executeProxy(params);
    }

    private void delInCol(List<String> stock_code) {
        // Batch mode: every item with isCheck set is both collected for the request and queued in
        // delList.
        if (stock_code == null) {
            stock_code = new ArrayList<>();
            for (HNDealMessageBean item : mNoticeList) {
                if (item.isCheck) {
                    stock_code.add(item.id);
                    delList.add(item);
                }
            }
        }
        HNWebServiceParams params = new HNWebServiceParams();
        params.setMicroAgeUrl("/rest/newspush/delAll");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        HashMap<String, Object> map = new HashMap<>();
        // Gson writes the list as a JSON array, so two ids a and b become {"id":["a","b"]}.
        map.put("id", stock_code);
        params.jsonDatas = gson.toJson(map);
        params.listener = new HNWebServiceTask.OnResultListener() {
            @Override
            public void onGetResult(String result) {
                int code = JSONObject.parseObject(result).getIntValue("code");
                if (code == 0) {
                    // removeAll takes out every element equal to a queued item, and the queue is
                    // then reset for the next delete.
                    mNoticeList.removeAll(delList);
                    delList.clear();
                    adapter.notifyDataSetChanged();
                    // An empty list after deleting brings back the no-data hint.
                    if (mNoticeList.size() == 0) {
                        mTvHint.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        mTask = new HNWebServiceTask(getActivity(), false);
        mTask.executeProxy(params);
    }

    /**
     * 底层弹出的动画效果
     */
    private void popUpAnim() {
        AnimatorSet set = new AnimatorSet();
        List<Animator> list = new ArrayList<>();
        // The bar's current height is read each time. Before layout it is 0, so the bar would only
        // fade in without sliding.
        int transY = mRlBottom.getHeight();
        ObjectAnimator anim_x = ObjectAnimator.ofFloat(mRlBottom, "translationY", transY, 0);
        ObjectAnimator anim_alpha = ObjectAnimator.ofFloat(mRlBottom, "alpha", 0, 1);
        list.add(anim_x);
        list.add(anim_alpha);
        set.playTogether(list);
        set.setDuration(750);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The bar becomes visible at the start so the fade-in can be seen. popBackAnim
                // hides it only at the end, for the same reason.
                mRlBottom.setVisibility(View.VISIBLE);
            }
        });
        set.start();
    }

    /**
     * 底层退回的动画效果
     */
    private void popBackAnim() {
        AnimatorSet set = new AnimatorSet();
        List<Animator> list = new ArrayList<>();
        int transY = mRlBottom.getHeight();
        ObjectAnimator anim_x = ObjectAnimator.ofFloat(mRlBottom, "translationY", 0, transY);
        ObjectAnimator anim_alpha = ObjectAnimator.ofFloat(mRlBottom, "alpha", 1, 0);
        list.add(anim_x);
        list.add(anim_alpha);
        set.playTogether(list);
        set.setDuration(750);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRlBottom.setVisibility(View.GONE);
            }
        });
        set.start();
    }

    /**
     * Posts the user id and the item id to setRead. On code 0 it triggers a redraw, then sets the
     * item's isRead to 1.
     */
    private void setMsgStateToRead(final HNDealMessageBean item) {
        HNWebServiceParams params = new HNWebServiceParams();
        params.setMicroAgeUrl("rest/newspush/setRead");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        HashMap<String, String> map = new HashMap<>();
        map.put("customer_no", HNPreferencesUtil.getUserId());
        map.put("id", item.id);
        params.jsonDatas = gson.toJson(map);
        params.listener = new HNWebServiceTask.OnResultListener() {
            @Override
            public void onGetResult(String result) {
                int code = JSONObject.parseObject(result).getIntValue("code");
                if (code == 0) {
                    adapter.notifyDataSetChanged();
                    item.isRead = 1;
                }
            }
        };
        mTask = new HNWebServiceTask(getActivity(), false);
        mTask.executeProxy(params);
    }


    /**
     * Stores channelId in the arguments under the key "HNNoticeFragment", which onCreateView reads
     * back.
     */
    public static HNNoticeFragment getInstance(int channelId) {
        HNNoticeFragment mNoticeFragment = new HNNoticeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("HNNoticeFragment", channelId);
        mNoticeFragment.setArguments(bundle);
        return mNoticeFragment;
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

}
