/*
 * Shows the trading rule figures for product type "5" and lets the user apply for it, with the
 * same flow as the type "6" screen. The fragment is its own click listener, and onClick routes the
 * apply button and the rules link by view id. Replies are parsed with fastjson and their numeric
 * code is checked. A code of 0 fills the figure views or, for an apply, records the application
 * and locks the button; on confirmation it sets matchingState and passes the trade account to the
 * hosting activity. certification shows a notice that leads to the identity-verification screen.
 */
package com.melreno.quote.ui.fragment.assets;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.account.personinfo.HNAuthenticateActivity;
import com.melreno.quote.ui.fragment.base.BaseFragment;
import com.melreno.quote.ui.fragment.tradeactivity.HNTradeFragmentRulesDiaog;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class HNPrimaryOperationFragment extends BaseFragment implements View.OnClickListener {
    private static final String OP_PRIMARY = "5";
    private TextView tv_primary_warn;
    private TextView tv_primary_close;
    private TextView tv_traders_amount;
    private TextView tv_against;
    private TextView tv_close;
    private TextView tv_fund_use;
    private Button bn_simulate_operation;
    private CheckBox cb_argee;
    private TextView tv_select_game;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before setListener and getWindData, because both use the bound fields.
        View view = inflater.inflate(R.layout.hn_fragment_primary_operation, container, false);
        initView(view);
        setListener();
        getWindData();
        return view;
    }


    private void initView(View view) {
        tv_primary_warn = (TextView) view.findViewById(R.id.tv_primary_warn);
        tv_primary_close = (TextView) view.findViewById(R.id.tv_primary_close);
        tv_traders_amount = (TextView) view.findViewById(R.id.tv_traders_amount);
        tv_against = (TextView) view.findViewById(R.id.tv_against);
        tv_close = (TextView) view.findViewById(R.id.tv_close);
        tv_fund_use = (TextView) view.findViewById(R.id.tv_fund_use);
        bn_simulate_operation = (Button) view.findViewById(R.id.bn_simulate_operation);
        cb_argee = (CheckBox) view.findViewById(R.id.cb_agree);
        tv_select_game = (TextView) view.findViewById(R.id.tv_select_game);
    }

    private void setListener() {
        bn_simulate_operation.setOnClickListener(this);
        tv_select_game.setOnClickListener(this);
    }

    private void getWindData() {
        HNWebServiceParams params = new HNWebServiceParams();
        params.setNewMicroAgeUrl("/rest/mimic/matching/getWindData");
        // With disableHtmlEscaping the body stays literal: {"type":"5"}.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        Map<String, String> map = new HashMap<>();
        map.put("type", OP_PRIMARY);
        params.jsonDatas = gson.toJson(map);
        params.listener = new HNWebServiceTask.OnResultListener() {
            @Override
            public void onGetResult(String result) {
                // The result is parsed directly. A null parse (no reply) leaves the views as
                // they are.
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject == null) {
                    return;
                }
                // getIntValue converts the value to a number, so a code sent as 0 or as "0" both
                // count as success.
                int code = jsonObject.getIntValue("code");
                if (code == 0) {
                    JSONObject jsonobj = jsonObject.getJSONObject("data");
                    // If a key is missing, getString gives null, and setText shows that as empty
                    // text.
                    tv_traders_amount.setText(jsonobj.getString("money"));
                    tv_against.setText(jsonobj.getString("warn_money"));
                    tv_close.setText(jsonobj.getString("close_money"));
                    tv_fund_use.setText(jsonobj.getString("term"));
                    tv_primary_warn.setText(jsonobj.getString("warn"));
                    tv_primary_close.setText(jsonobj.getString("close"));
                }
            }
        };
        // The task is stored in the inherited mTask field; applyDredgeSimulate later assigns mTask
        // again and replaces this reference.
        mTask = new HNWebServiceTask(getActivity());
        mTask.executeProxy(params);
    }

    /**
     * Holds the latest certification dialog. The click and apply handlers declare local variables
     * of the same name, and those hide this field.
     */
    private HNCustomDialogView dialog;
    /**
     * Says real-name verification is required before trading. Confirming opens
     * HNAuthenticateActivity through getActivity(), which is read at click time, so the fragment
     * must still be attached then.
     */
    public void certification() {//认证
        String content = "亲爱的客户您好，根据最新规定你需要提交实名认证信息后才能进行操盘，给你带来的不便深表歉意！";
        dialog = new HNCustomDialogView(getActivity(), "温馨提示", content, null, true, 1);
        dialog.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener() {
            @Override
            public void clickAffirmButton() {
                Intent intent = new Intent(getActivity(), HNAuthenticateActivity.class);
                getActivity().startActivity(intent);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in setListener send clicks here.
        switch (v.getId()) {
            case R.id.bn_simulate_operation:
                if (!cb_argee.isChecked()) {
                    HNCustomDialogView dialog = new HNCustomDialogView(getActivity(), "温馨提示", "请阅读《私募基金经理选拔赛活动规则》", null, false, 1);
                    dialog.show();
                } else {
                    applyDredgeSimulate();
                }
                break;
            case R.id.tv_select_game:
                HNTradeFragmentRulesDiaog dialog = new HNTradeFragmentRulesDiaog(getActivity());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Any dismissal of the rules dialog ticks the agree box, so the next apply
                        // tap goes through.
                        cb_argee.setChecked(true);
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    public void applyDredgeSimulate() { // 申请激活模拟
        HNWebServiceParams params = new HNWebServiceParams();
        params.setNewMicroAgeUrl("/rest/mimic/matching/matchingApply");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        Map<String, String> map = new HashMap<>();
        map.put("customer_no", HNPreferencesUtil.getUserId());
        map.put("product_type", OP_PRIMARY);
        params.jsonDatas = gson.toJson(map);
        params.listener = new HNWebServiceTask.OnResultListener() {
            @Override
            public void onGetResult(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject == null) {
                    return;
                }
                final HNCustomDialogView dialog;
                // Any code other than 0 shows the server's msg instead.
                if (jsonObject.getIntValue("code") == 0) {
                    // The account is captured as final so the affirm listener can pass it on after
                    // the dialog is confirmed.
                    final String ename = jsonObject.getJSONObject("data").getString("trade_account");
                    dialog = new HNCustomDialogView(getActivity(), "温馨提示", "申请成功", null, false, 1);
                    HNPreferencesUtil.setPref("has_apply_trade", 1);
                    dialog.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener() {
                        @Override
                        public void clickAffirmButton() {
                            if (getActivity() != null && getActivity() instanceof HNAssetsFragment.OnApplyTradeClickListener) {
                                // matchingState is written only when the activity can take the
                                // account, and before the callback, so the value is already stored
                                // when onApplySuccess runs.
                                HNPreferencesUtil.setPref("matchingState", 2);
                                ((HNAssetsFragment.OnApplyTradeClickListener) getActivity()).onApplySuccess(ename);
                            }
                        }
                    });
                    // The button is locked as soon as a successful reply arrives, whether or not
                    // the dialog is confirmed.
                    bn_simulate_operation.setText("审核中");
                    bn_simulate_operation.setEnabled(false);
                    bn_simulate_operation.setBackgroundResource(R.drawable.hn_btn_corner_graybg);
                } else {
                    final String msg = jsonObject.getString("msg");
                    dialog = new HNCustomDialogView(getActivity(), "温馨提示", msg, null, false, 1);
                }
                dialog.show();
            }
        };
        // This replaces the mTask reference set by getWindData.
        mTask = new HNWebServiceTask(getActivity());
        mTask.executeProxy(params);
    }

    /**
     * No arguments bundle is needed, because the product type is the constant "5".
     */
    public static HNPrimaryOperationFragment getInstance() {
        HNPrimaryOperationFragment fragment = new HNPrimaryOperationFragment();
        return fragment;
    }
}
