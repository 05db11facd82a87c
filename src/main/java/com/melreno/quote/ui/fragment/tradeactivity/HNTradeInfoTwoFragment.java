/*
 * Shows the user's simulated-trading contest screen: contest state, account figures,
 * holdings-based totals, an announcement banner and three ranking pages in a ViewPager.
 * onCreateView fires two asynchronous requests: contest state and the announcement. The
 * contest-state reply fills the shared status, phase and day fields, sets which buttons show,
 * requests account details unless the user never applied, and builds the pager 200 ms later. The
 * details reply fills the figures and then loads holdings; while the contest is running and
 * trading is on, a self-reposting runnable refreshes prices every 5 s and recomputes the totals.
 * onStart and onPause resume and stop that loop, and onDestroy cancels the pending requests.
 */
package com.melreno.quote.ui.fragment.tradeactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sh.quote.socket.HNHoldListPriceSocket;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNHoldStockBean;
import com.melreno.quote.bean.HNUserRank;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.account.HNTransDayOrderActivity;
import com.melreno.quote.ui.activity.base.HNBaseInfo;
import com.melreno.quote.ui.activity.home.HNHomePrizeActivity;
import com.melreno.quote.ui.activity.home.HNHomeRulesActivity;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.activity.simulate.HNNetWorthActivity;
import com.melreno.quote.ui.activity.simulate.HNTradeSimulationListActivity;
import com.melreno.quote.ui.fragment.assets.HNAssetsFragment;
import com.melreno.quote.ui.fragment.assets.HNDetailFragment;
import com.melreno.quote.ui.fragment.base.HoldBaseFragment;
import com.melreno.quote.ui.fragment.quotation.HNTransactionPanelFragment;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.ui.view.HNRedCursorView;
import com.melreno.quote.util.HNDecimalUtil;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.HNRankInfoUtil;
import com.melreno.quote.util.HNValueColorUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 交易信息
 *
 */
public class HNTradeInfoTwoFragment extends HoldBaseFragment implements View.OnClickListener {

    /**
     * Arguments key written by getInstance and read in onCreateView; its value is later passed to
     * the day-order screen under "ename_extra".
     */
    public static final String KEY_ENAME = "tradeinfo_key_ename";
    /**
     * 初始资产
     */
    private double initMoney = 800000;
    /**
     * 主界面
     */
    private HNMainActivity activity;
    /**
     * ViewPager装fragment
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * ViewPager红色游标
     */
    private HNRedCursorView mDirector;
    /**
     * viewpager
     */
    private ViewPager mViewPager;
    /**
     * 总资产
     */
    private TextView mTvAsset;
    /**
     * 可用金额
     */
    private TextView mTvAvailableMoney;
    /**
     * 净值
     */
    private TextView mTvNetWorth;
    /**
     * 所持股市值
     */
    private TextView mTvValue;
    /**
     * 总盈亏
     */
    private TextView mTvProfitLoss;
    /**
     * 交易按钮
     */
    private Button mBtnTrade;
    /**
     * 委托按钮
     */
    private Button mBtnDelegation;
    /**
     * 详情按钮
     */
    private Button mBtnDetail;
    /**
     * 排行奖励
     */
    private RadioButton mRbPrize;
    /**
     * 累计收益排行
     */
    private RadioButton mRbSum;
    /**
     * 本周排行
     */
    private RadioButton mRbWeek;
    /**
     * 申请比赛
     */
    private Button mBtnApply;
    /**
     * 比赛期数
     */
    private TextView mTvPhase;
    /** 规则 */
    private ImageButton mImgBtnRules;
    /**
     * 领取巨额大奖
     */
    private ImageButton mImgBtnGift;
    /**
     * 是否已报名参加比赛
     */
    private TextView mTvIsAttend;
    /**
     * 比赛日期
     */
    private TextView mTvDate;
    /**
     * 排名
     */
    private TextView mTvRank;
    /**
     * 信息栏
     */
    private RelativeLayout mLlInfo;
    /**
     * 信息
     */
    private TextView mTvInfo;
    /**
     * 备注
     */
    private TextView mTvStatus;
    /**
     * 关闭
     */
    private ImageButton mImgBtnClose;
    /**
     * 净值走势
     */
    private ImageButton mImgBtnNetWorth;

    /**
     * 以往赛事按钮
     */
    private Button mBtnPast;

    /**
     * 可用余额
     */
    private double canUseMoney;

    /**
     * Amount parsed from the "freez" field of the details reply; calValue adds it to available
     * cash and holdings value to get total assets.
     */
    private double freez;

    /**
     * 比赛状态:0未开始，1正在进行，2已结束
     */
    private int status;
    /**
     * 比赛匹配状态： 1申请中 -1未申请
     */
    private int matchingState;
    /**
     * 开始天数
     */
    private int mActivityDay;
    /**
     * 结束天数
     */
    private int mEndDay;
    /**
     * 期数
     */
    private int phase;
    /**
     * Read from the fragment arguments in onCreateView, defaulting to "" when the key is absent.
     */
    private String ename;
    /**
     * 所持股
     */
    private List<HNHoldStockBean> listHold = new ArrayList<>();
    /** 排行奖励 */
    private HNTradeRankListPrizeFragment mPrizeFragment;
    /** 累计收益排 */
    private HNTradeRankListSumFragment mSumFragment;
    /** 本周排行 */
    private HNTradeRankListWeekFragment mWeekFragment;

    /**
     * 持股价格刷新
     */
    private HNHoldListPriceSocket holdSocket;
    /**
     * Created by the first refreshHoldListPrice call and reused afterwards; onStart and onPause
     * post to it and remove callbacks from it only when it exists.
     */
    private Handler mHandler;
    /**
     * Price-refresh task that reposts itself every 5 s; stays null until holdings are found to be
     * non-empty, so onStart has nothing to resume before that.
     */
    private Runnable run;

    /**
     * 赛事排行
     */
    public List<HNUserRank> userRankList = new ArrayList<>();

    /** 本周排行 */
    public List<HNUserRank> userWeekList = new ArrayList<>();
    /** 累计收益排 */
    public List<HNUserRank> userSumList = new ArrayList<>();

    /**
     * WS
     */
    private HNWebServiceTask mTask1, mTask2, mTask3, mTask4;

    /**
     * Formats contest start and end dates as two-digit month and day for mTvDate.
     */
    private SimpleDateFormat sp = new SimpleDateFormat("MM月dd日");

    /**
     * The host must be an HNMainActivity or this cast throws ClassCastException; onClick later
     * uses this reference as the trade and account-reselect callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (HNMainActivity) activity;
    }

    /**
     * Views must be bound before listeners are set and before the two requests start, because the
     * asynchronous replies write straight into these fields. getArguments() is dereferenced, so
     * the fragment must be created through getInstance or given arguments some other way.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hn_fragment_tradeinfotwo, container, false);
        initViews(view);
        setListener();
        ename = getArguments().getString(KEY_ENAME, "");
        getMatchingState();
        //查询比赛公告
        getAnnouncement();
        isTrading(false);
        return view;
    }

    /**
     * 初始化
     */
    private void initFragment(int phase) {

        mPrizeFragment = HNTradeRankListPrizeFragment.getInstance(phase > 1 ? phase - 1 : phase);
        mSumFragment = HNTradeRankListSumFragment.getInstance(phase);
        mWeekFragment = HNTradeRankListWeekFragment.getInstance(phase);
        mFragments.clear();
        mFragments.add(mSumFragment);
        mFragments.add(mWeekFragment);
        mFragments.add(mPrizeFragment);
        mDirector.setCount(mFragments.size());

        FragmentManager fm = getChildFragmentManager();
        mViewPager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public int getCount() {
                return mFragments != null ? mFragments.size() : 0;
            }

            @Override
            public Fragment getItem(int arg0) {
                return mFragments != null ? mFragments.get(arg0) : null;
            }

        });
        // A limit of 3 keeps all three ranking pages alive, so switching tabs does not recreate
        // them.
        mViewPager.setOffscreenPageLimit(3);
        // Keeps the radio buttons and red cursor in step with swipes: selection recolors and
        // checks the matching button, scrolling moves the cursor by position plus fractional
        // offset.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mViewPager.requestLayout();
                switch (position) {
                    case 0:
                        setTxtColor(mRbSum);
                        break;
                    case 1:
                        setTxtColor(mRbWeek);
                        break;
                    case 2:
                        setTxtColor(mRbPrize);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mDirector.setPosAndOffSet(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 设置点击事件
     */
    private void setListener() {
        mBtnTrade.setOnClickListener(this);
        mBtnDelegation.setOnClickListener(this);
        mBtnDetail.setOnClickListener(this);
        mImgBtnRules.setOnClickListener(this);
        mImgBtnGift.setOnClickListener(this);
        mBtnApply.setOnClickListener(this);
        mImgBtnClose.setOnClickListener(this);
        mImgBtnNetWorth.setOnClickListener(this);
        mBtnPast.setOnClickListener(this);
        mRbPrize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setTxtColor(buttonView);
                    mViewPager.setCurrentItem(2);
                }
            }
        });
        mRbSum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setTxtColor(buttonView);
                    mViewPager.setCurrentItem(0);
                }
            }
        });
        mRbWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setTxtColor(buttonView);
                    mViewPager.setCurrentItem(1);
                }
            }
        });

    }

    /**
     * 初始化布局
     *
     * @param view
     */
    private void initViews(View view) {

        // initTitle must run first, since it is what makes tx_title usable on the next line.
        initTitle(view);
        tx_title.setText("火牛操盘家");
        mTvAsset = (TextView) view.findViewById(R.id.mTvAsset);
        mTvAvailableMoney = (TextView) view.findViewById(R.id.mTvAvailableMoney);
        mTvValue = (TextView) view.findViewById(R.id.mTvValue);
        mTvProfitLoss = (TextView) view.findViewById(R.id.mTvProfitLoss);
        mBtnTrade = (Button) view.findViewById(R.id.mBtnTrade);
        mBtnDelegation = (Button) view.findViewById(R.id.mBtnDelegation);
        mBtnDetail = (Button) view.findViewById(R.id.mBtnDetail);
        mTvNetWorth = (TextView) view.findViewById(R.id.mTvNetWorth);
        mDirector = (HNRedCursorView) view.findViewById(R.id.mDirector);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewpager);
        mRbPrize = (RadioButton) view.findViewById(R.id.mRbPrize);
        mRbSum = (RadioButton) view.findViewById(R.id.mRbSum);
        mRbWeek = (RadioButton) view.findViewById(R.id.mRbWeek);
        mTvStatus = (TextView) view.findViewById(R.id.mTvStatus);
        mTvPhase = (TextView) view.findViewById(R.id.mTvPhase);
        mImgBtnRules = (ImageButton) view.findViewById(R.id.mImgBtnRules);
        mImgBtnGift = (ImageButton) view.findViewById(R.id.mImgBtnGift);
        mTvIsAttend = (TextView) view.findViewById(R.id.mTvIsAttend);
        mBtnApply = (Button) view.findViewById(R.id.mBtnApply);
        mTvDate = (TextView) view.findViewById(R.id.mTvDate);
        mTvRank = (TextView) view.findViewById(R.id.mTvRank);
        mLlInfo = (RelativeLayout) view.findViewById(R.id.mLlInfo);
        mTvInfo = (TextView) view.findViewById(R.id.mTvInfo);
        mImgBtnClose = (ImageButton) view.findViewById(R.id.mImgBtnClose);
        mImgBtnNetWorth = (ImageButton) view.findViewById(R.id.mImgBtnNetWorth);
        mBtnPast = (Button) view.findViewById(R.id.mBtnPast);
        // mTvNetWorth is made focusable and given focus here, and focus is requested on it again
        // after the details reply fills the figures.
        mTvNetWorth.setFocusable(true);
        mTvNetWorth.setFocusableInTouchMode(true);
        mTvNetWorth.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnTrade:// 交易
                if (mEndDay <= mActivityDay) {
                    HNDetailFragment.OnTradeClickListener mCallBackTade = activity;
                    // Passes the parsed available cash, with -1 and null as the other two
                    // arguments, to the host's trade callback.
                    mCallBackTade.onTradeClick(canUseMoney, -1, null);
                } else {
                    Toast.makeText(getActivity(), "活动即将开始，敬请期待！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.mImgBtnClose:
                mLlInfo.setVisibility(View.GONE);
                break;
            case R.id.mImgBtnGift:
                startActivity(new Intent(getActivity(), HNHomePrizeActivity.class));
                break;
            case R.id.mImgBtnRules:
                startActivity(new Intent(getActivity(), HNHomeRulesActivity.class));
                break;
            case R.id.mImgBtnNetWorth:
                Intent intent1 = new Intent(getActivity(), HNNetWorthActivity.class);
                // The contest phase number, not ename, is sent under the key "networth_key_ename".
                intent1.putExtra("networth_key_ename", phase);
                startActivity(intent1);
                break;
            case R.id.mBtnApply:// 申请比赛
                // The instanceof check guards the host before it is used as the apply callback.
                if (getActivity() instanceof HNAssetsFragment.OnApplyTradeClickListener) {
                    HNAssetsFragment.OnApplyTradeClickListener mCallBack = (HNMainActivity) getActivity();
                    mCallBack.onApplyClick();
                }
                break;
            case R.id.mBtnPast:
                startActivity(new Intent(getActivity(), HNTradeSimulationListActivity.class));
                break;
            case R.id.mBtnDelegation:// 委托查询
                if (mEndDay <= mActivityDay) {
                    Intent intent = new Intent(getActivity(), HNTransDayOrderActivity.class);
                    intent.putExtra("ename_extra", ename);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "活动即将开始，敬请期待！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.mBtnDetail:
                HNTransactionPanelFragment.OnReselectAccountListener mCallBackReselect = activity;
                mCallBackReselect.reselectAccount();
                break;
        }
    }

    /**
     * 获取模拟帐户详情
     */
    private void getMimicDetails() {
        HNWebServiceParams params = new HNWebServiceParams();
        params.setNewMicroAgeUrl("/rest/mimic/matching/getMimicDetails");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("customer_no", HNPreferencesUtil.getUserId());
        map.put("phase", phase + "");
        params.jsonDatas = gson.toJson(map);
        params.listener = new HNWebServiceTask.OnResultListener() {
            public void onGetResult(String result) {
                com.alibaba.fastjson.JSONObject jsonObj = JSONObject.parseObject(result);
                int code = jsonObj.getIntValue("code");
                if (code == 0) {
                    com.alibaba.fastjson.JSONObject jsonData = jsonObj.getJSONObject("data");

                    mTvNetWorth.setText(jsonData.getString("net_worth"));
                    mTvValue.setText(jsonData.getString("total_stock"));
                    canUseMoney = Double.parseDouble(jsonData.getString("avail_cash").replace(",", ""));
                    freez = Double.parseDouble(jsonData.getString("freez").replace(",", ""));
                    mTvAvailableMoney.setText(jsonData.getString("avail_cash"));
                    mTvProfitLoss.setText(jsonData.getString("stock_profit"));
                    int rank = jsonData.getIntValue("ranking");
                    mTvAsset.setText(jsonData.getString("total_trader"));
                    initMoney = Double.parseDouble(jsonData.getString("init_money").replace(",", ""));
                    // Runs after the server texts are set so that, for a contest not yet started,
                    // its fixed net worth and profit values replace what the server sent.
                    setHintTxt(status, rank, matchingState);
                    // Holdings arrive asynchronously; only when the contest is running (status 1)
                    // and trading is on does it start the 5 s price loop and recompute the totals
                    // locally from holdings, otherwise it only recolors the server-provided
                    // values.
                    getHoldList(phase, false, new HNWebServiceTask.OnResultListener() {

                        @Override
                        public void onGetResult(String result) {
                            listHold.clear();
                            listHold.addAll(resolveHoldList(result));
                            if (status == 1 && isTrading) {
                                refreshHoldListPrice();
                                calValue(listHold);
                            } else {
                                //添加单位刷新涨跌幅颜色
                                accordValueToChangeColor();
                            }
                        }
                    });
                    // Shares available cash with the main activity's balance field, which other
                    // screens can read.
                    if (getActivity() instanceof HNMainActivity) {
                        ((HNMainActivity) getActivity()).balance = canUseMoney;
                    }
                    mTvNetWorth.requestFocus();
                    // Colors the server values right away, without waiting for the holdings reply.
                    accordValueToChangeColor();
                } else {
                    String msg = jsonObj.getString("msg");
                    HNCustomDialogView dialog = new HNCustomDialogView(getActivity(), "温馨提示", msg, null, false, 1);
                    dialog.show();
                }
            }
        };
        mTask1 = new HNWebServiceTask(getActivity());
        mTask1.executeProxy(params);
    }

    /**
     * Factory that stores ename in the arguments bundle under KEY_ENAME, which onCreateView
     * depends on.
     */
    public static HNTradeInfoTwoFragment getInstance(String ename) {
        HNTradeInfoTwoFragment f = new HNTradeInfoTwoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ENAME, ename);
        f.setArguments(bundle);
        return f;
    }

    /**
     * 刷新持股
     */
    private void refreshHoldListPrice() {
        // 更新
        if (mHandler != null) {
            mHandler.removeCallbacks(run);
        } else {
            mHandler = new Handler();
        }
        if (listHold.size() > 0) {
            // 初始化socket
            holdSocket = new HNHoldListPriceSocket(getActivity(), listHold,
                    new HNHoldListPriceSocket.OnGetHoldListPriceResultListener() {

                        @Override
                        public void onGetResult(List<HNHoldStockBean> result) {
                            // Each price reply recomputes market value, profit, net worth and
                            // total assets from the updated holdings.
                            calValue(result);

                        }

                        @Override
                        public void onFailure() {
                            // A socket failure removes the pending repost, ending the refresh loop
                            // until refreshHoldListPrice or onStart posts run again.
                            mHandler.removeCallbacks(run);
                        }
                    });
            // runnable初始化
            run = new Runnable() {
                @Override
                public void run() {
                    // The socket runs on the app thread pool, and the runnable then schedules
                    // itself again 5000 ms later.
                    mApp.getThreadPool().execute(holdSocket);
                    mHandler.postDelayed(run, 5 * 1000);
                }
            };
            // 执行
            mHandler.post(run);
        }
    }

    /**
     * Resets all three tab labels to dark gray, then marks the given one red and checks it, so
     * exactly one tab appears selected.
     */
    private void setTxtColor(CompoundButton buttonView) {
        mRbPrize.setTextColor(getResources().getColor(R.color.custom_dark_gray));
        mRbSum.setTextColor(getResources().getColor(R.color.custom_dark_gray));
        mRbWeek.setTextColor(getResources().getColor(R.color.custom_dark_gray));
        buttonView.setTextColor(getResources().getColor(R.color.red6));
        buttonView.setChecked(true);
    }

    /**
     * 计算收益
     */
    private void calValue(List<HNHoldStockBean> result) {
        if (result != null) {
            double sum = 0;
            double sumProfit = 0;
            for (HNHoldStockBean item : result) {
                sum += item.getValue();
                sumProfit += item.getProfitandloss();
            }
            double sumMoney = canUseMoney + freez + sum;
            double deposit = (canUseMoney + freez + sum) / initMoney;

            mTvValue.setText(HNDecimalUtil.trans2CurrencyFormat(sum));
            mTvProfitLoss.setText(HNDecimalUtil.trans2CurrencyFormat(sumProfit));
            mTvNetWorth.setText(HNDecimalUtil.keepFourDecimalRound(deposit));
            mTvAsset.setText(HNDecimalUtil.trans2CurrencyFormat(sumMoney));
            accordValueToChangeColor();
        }
    }

    /**
     * Called after each update of the net worth and profit texts so their colors follow the newly
     * shown values.
     */
    private void accordValueToChangeColor() {
        //添加单位刷新涨跌幅颜色
        HNValueColorUtil.change(mTvNetWorth, mTvNetWorth, 1);
        HNValueColorUtil.change(mTvProfitLoss, mTvProfitLoss, 0);
    }

    /**
     * Posting run once restarts the whole 5 s cycle, because run reposts itself; this pairs with
     * onPause removing it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mHandler != null && run != null) {
            mHandler.post(run);
        }
    }

    /**
     * Stops the price loop while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // 界面切换
            mHandler.removeCallbacks(run);
        }
    }

    /**
     * 模拟比赛信息
     */
    private void getMatchingState() {
        HNWebServiceParams params = new HNWebServiceParams();
        params.setNewMicroAgeUrl("/rest/mimic/matching/getMatchingState");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("customer_no", HNPreferencesUtil.getUserId());
        params.jsonDatas = gson.toJson(map);
        params.listener = new HNWebServiceTask.OnResultListener() {
            @Override
            public void onGetResult(String result) {
                try {
                    com.alibaba.fastjson.JSONObject jsonObj = JSONObject.parseObject(result);
                    int code = jsonObj.getIntValue("code");
                    if (code == 0) {
                        com.alibaba.fastjson.JSONObject jsonData = jsonObj.getJSONObject("data");
                        com.alibaba.fastjson.JSONObject jsonRecord = jsonData.getJSONObject("record");
                        matchingState = jsonRecord.getIntValue("matching_state");
                        status = jsonRecord.getIntValue("status");
                        mEndDay = jsonRecord.getIntValue("end_day");
                        mActivityDay = jsonRecord.getIntValue("activity_day");
                        phase = jsonRecord.getIntValue("phase");
                        HNBaseInfo.phase1 = phase;
                        if (getActivity() != null) {
                            ((HNMainActivity) getActivity()).mPhase = phase;
                            ((HNMainActivity) getActivity()).status = status;
                            HNPreferencesUtil.setPref("matchingState", matchingState);
                        }

                        String title = jsonRecord.getString("title");
                        mTvPhase.setText(title);
                        Calendar cal = Calendar.getInstance();
                        // Dates are expected as year-month-day strings; both are reformatted
                        // through sp into "start~end".
                        cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(jsonRecord.getString("start_date")));
                        String startDate = sp.format(cal.getTime());
                        cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(jsonRecord.getString("end_date")));
                        String endDate = sp.format(cal.getTime());
                        mTvDate.setText(startDate + "~" + endDate);
                        HNRankInfoUtil.getStatusAndSetBg(getActivity(), mTvStatus, mActivityDay, mEndDay);
                        // The net-worth chart button is hidden when the user never applied or the
                        // contest has not started.
                        if (matchingState == -1 || status == 0) {
                            mImgBtnNetWorth.setVisibility(View.GONE);
                        }
                        // -1 shows the apply, attendance and past-contest controls, and disables
                        // apply once the contest has ended. 1 shows apply as a disabled
                        // under-review button. Any other state hides apply and leaves the trade,
                        // order and detail buttons as laid out.
                        switch (matchingState) {
                            case -1:// 未申请
                                mBtnDelegation.setVisibility(View.GONE);
                                mBtnDetail.setVisibility(View.GONE);
                                mBtnTrade.setVisibility(View.GONE);
                                mBtnApply.setVisibility(View.VISIBLE);
                                mTvIsAttend.setVisibility(View.VISIBLE);
                                mBtnPast.setVisibility(View.VISIBLE);
                                if (status == 2) {
                                    mBtnApply.setText("比赛已结束");
                                    setBtnEnable(mBtnApply);
                                }
                                break;
                            case 1:// 申请中
                                mBtnDelegation.setVisibility(View.GONE);
                                mBtnDetail.setVisibility(View.GONE);
                                mBtnTrade.setVisibility(View.GONE);
                                mBtnApply.setText("审核中");
                                mBtnApply.setVisibility(View.VISIBLE);
                                setBtnEnable(mBtnApply);
                                break;
                            default:
                                mBtnApply.setVisibility(View.GONE);
                                break;
                        }
                        // A contest that has not started selects the prize page.
                        if (status == 0) {
                            mViewPager.setCurrentItem(2);
                        }
                        // Details are requested for every state except -1, including 1 (under
                        // review).
                        if (matchingState != -1) {
                            getMimicDetails();
                        }
                        // The pager is built 200 ms later, only if the fragment is attached now and still
                        // then (the user may switch tabs), because getChildFragmentManager needs that.
                        if (isAdded()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) initFragment(phase);
                                }
                            }, 200);
                        }
                    } else {
                        String msg = jsonObj.getString("msg");
                        HNCustomDialogView dialog = new HNCustomDialogView(getActivity(), "温馨提示", msg, null, false, 1);
                        dialog.show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };
        mTask3 = new HNWebServiceTask(getActivity(), false);
        mTask3.executeProxy(params);
    }

    /**
     * Despite its name, this disables the button and gives it the gray rounded background; no code
     * here enables it again.
     */
    private void setBtnEnable(Button view) {
        view.setEnabled(false);
        view.setBackgroundResource(R.drawable.hn_btn_corner_graybg);
    }

    /**
     * 根据比赛状态设置详情
     *
     * @param mStatus
     * @param mRank
     * @param mMatchingState
     */
    private void setHintTxt(int mStatus, int mRank, int mMatchingState) {
        switch (mStatus) {
            case 0:// 未开始
                setBtnEnable(mBtnDelegation);
                setBtnEnable(mBtnTrade);
                mTvNetWorth.setText(HNDecimalUtil.keepFourDecimal(1.0));
                mTvProfitLoss.setText(HNDecimalUtil.trans2CurrencyFormat(0.0));
                mTvRank.setText("比赛未开始");
                break;
            case 1:// 开始
                mTvRank.setText(Html.fromHtml(HNRankInfoUtil.setRank(mStatus, mRank, mMatchingState)));
                break;
            case 2:
                setBtnEnable(mBtnDelegation);
                setBtnEnable(mBtnTrade);
                mTvRank.setText(Html.fromHtml(HNRankInfoUtil.setRank(mStatus, mRank, mMatchingState)));
                break;
        }
    }

    /**
     * 获取模拟比赛公告信息
     */
    private void getAnnouncement() {
        HNWebServiceParams params = new HNWebServiceParams();
        params.setNewMicroAgeUrl("/rest/mimic/matching/getAnnouncement");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        ArrayMap<String, String> map = new ArrayMap<>();
        params.jsonDatas = gson.toJson(map);
        params.listener = new HNWebServiceTask.OnResultListener() {
            public void onGetResult(String result) {
                com.alibaba.fastjson.JSONObject jsonObj = JSONObject.parseObject(result);
                int code = jsonObj.getIntValue("code");
                if (code == 0) {
                    com.alibaba.fastjson.JSONObject data = jsonObj.getJSONObject("data");
                    if (data != null) {
                        String summary = data.getString("short_title");
                        String updateTime = data.getString("id") + "|" + data.getString("publish_time");
                        String oldDate = (String) HNPreferencesUtil.get("announcement", "");
                        if (data.equals("") || oldDate.equals(updateTime)) {
                            mLlInfo.setVisibility(View.GONE);
                        } else {
                            mLlInfo.setVisibility(View.VISIBLE);
                            mTvInfo.setText(Html.fromHtml(summary));
                            HNPreferencesUtil.setPref("announcement", updateTime);
                        }
                    }
                }
            }
        };
        mTask4 = new HNWebServiceTask(getActivity(), false);
        mTask4.executeProxy(params);
    }

    /**
     * Each pending request is cancelled with cancel(false), which does not interrupt a running
     * task, and its reference is cleared so the task is not kept alive by this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销网络线程
        if (mTask1 != null) {
            mTask1.cancel(false);
            mTask1 = null;
        }
        if (mTask2 != null) {
            mTask2.cancel(false);
            mTask2 = null;
        }
        if (mTask3 != null) {
            mTask3.cancel(false);
            mTask3 = null;
        }
        if (mTask4 != null) {
            mTask4.cancel(false);
            mTask4 = null;
        }
    }

}
