/*
 * Shows the trading rule figures for product type "6" and lets the user apply for it. On view
 * creation the widgets are bound, the click handlers are set and a getWindData request is sent;
 * its reply fills six text views. The apply button sends the matchingApply request only once the
 * agree box is ticked, and closing the rules dialog opened from tv_select_game ticks that box. A
 * successful apply greys out the button at once and, when the dialog is confirmed, passes the
 * returned trade account to the hosting activity. isChecking is a separate review-pending notice
 * that offers a dial-out link.
 */
package com.melreno.quote.ui.fragment.assets;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import com.melreno.quote.ui.fragment.base.BaseFragment;
import com.melreno.quote.ui.fragment.tradeactivity.HNTradeFragmentRulesDiaog;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen for the "6" product type. As on the primary screen, its view creation calls
 * getWindData, which fills the risk fields.
 */
public class HNIntermediateOperationFragment extends BaseFragment {

    /**
     * The same code is sent as "type" to getWindData and as "product_type" to matchingApply; the
     * primary screen uses "5" in both places.
     */
    private static final String OP_INTERMEDIA = "6";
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
        View view = inflater.inflate(R.layout.hn_fragment_intermedia_operation, container, false);
        initView(view);
        setListener();
        getWindData();
        return view;
    }

    private void setListener() {
        bn_simulate_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box stays unticked until the user ticks it or the rules dialog is dismissed,
                // so a first tap normally shows the read-the-rules notice instead of applying.
                if (!cb_argee.isChecked()) {
                    HNCustomDialogView dialog = new HNCustomDialogView(getActivity(), "温馨提示", "请阅读《私募基金经理选拔赛活动规则》", null, false, 1);
                    dialog.show();
                } else {
                    applyDredgeSimulate();
                }
            }
        });
        tv_select_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HNTradeFragmentRulesDiaog dialog = new HNTradeFragmentRulesDiaog(getActivity());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Any dismissal of the rules dialog ticks the box, however it was closed,
                        // so closing the rules counts as agreeing to them.
                        cb_argee.setChecked(true);
                    }
                });
                dialog.show();
            }
        });
    }

    private void initView(View view) {
        // Each id must exist in hn_fragment_intermedia_operation; otherwise findViewById returns
        // null and the later setText or setOnClickListener calls fail.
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

    private void getWindData(){
        HNWebServiceParams params = new HNWebServiceParams();
        params.setNewMicroAgeUrl("/rest/mimic/matching/getWindData");
        // disableHtmlEscaping keeps characters such as '=' or '<' literal instead of writing them
        // as Unicode escapes; for this map the body is {"type":"6"}.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        Map<String, String> map = new HashMap<>();
        map.put("type",OP_INTERMEDIA);
        params.jsonDatas = gson.toJson(map);
        params.listener = new HNWebServiceTask.OnResultListener() {
            @Override
            public void onGetResult(String result) {
                // A null result is only logged, and the six views keep their layout text.
                if (result == null) {
                    Log.d("myTag", "result == null");
                } else {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // The code is compared as a string, so only "0" fills the views; any other
                    // code leaves them unchanged and tells the user nothing.
                    if (jsonObject.getString("code").equals("0")){
                        JSONObject jsonobj = jsonObject.getJSONObject("data");
                        // If a key is missing, getString returns null, and setText shows that as
                        // empty text.
                        tv_traders_amount.setText(jsonobj.getString("money"));
                        tv_against.setText(jsonobj.getString("warn_money"));
                        tv_close.setText(jsonobj.getString("close_money"));
                        tv_fund_use.setText(jsonobj.getString("term"));
                        tv_primary_warn.setText(jsonobj.getString("warn"));
                        tv_primary_close.setText(jsonobj.getString("close"));
                    }
                }
            }
        };
        // The task is stored in the inherited mTask field and replaces any earlier reference.
        mTask = new HNWebServiceTask(getActivity());
        mTask.executeProxy(params);
    }

    /**
     * Shows a review-pending notice. Tapping its hint uses ACTION_DIAL, which opens the dialer
     * with the support number filled in but does not place the call, so no call permission is
     * needed.
     */
    public void isChecking(){ // 审核
        String content = "您提交的实名认证信息还在审核中！";
        String hint = "您可以致电400-000-0000联系客服为您加速审核！";
        HNCustomDialogView dialog = new HNCustomDialogView(getActivity(), "温馨提示", content, hint, true, 1);
        dialog.setOnHintClickListenr(new HNCustomDialogView.OnHintClickListener() {
            @Override
            public void clickHint() {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
            }
        });
        dialog.show();
    }

    /**
     * Sends the stored user id and this product type to matchingApply and reports the reply in a
     * dialog. On success it records has_apply_trade = 1 and locks the button in a grey state, so
     * the request cannot be sent again from this view; on failure it shows the server's msg text.
     */
    public void applyDredgeSimulate(){ // 申请激活
        HNWebServiceParams params = new HNWebServiceParams();
        params.setNewMicroAgeUrl("/rest/mimic/matching/matchingApply");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        Map<String, String> map = new HashMap<>();
        map.put("customer_no", HNPreferencesUtil.getUserId());
        map.put("product_type", OP_INTERMEDIA);
        params.jsonDatas = gson.toJson(map);
        params.listener = new HNWebServiceTask.OnResultListener() {
            @Override
            public void onGetResult(final String result) {
                if (result == null) {
                    Log.d("myTag", "result == null");
                } else {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    final HNCustomDialogView dialog;
                    // A "code" of "0" is success; any other value takes the msg branch.
                    if (jsonObject.getString("code").equals("0")) {
                        // trade_account is read now and held in a final variable so the affirm
                        // listener can forward it later.
                        final String ename = jsonObject.getJSONObject("data").getString("trade_account");
                        dialog = new HNCustomDialogView(getActivity(), "温馨提示", "申请成功", null, false, 1);
                        HNPreferencesUtil.setPref("has_apply_trade", 1);
                        dialog.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener() {
                            @Override
                            public void clickAffirmButton() {
                                // Checked at click time, because by then the fragment may be
                                // detached or its activity may not implement the listener; in
                                // either case nothing is forwarded.
                                if (getActivity() != null && getActivity() instanceof HNAssetsFragment.OnApplyTradeClickListener) {
                                    ((HNAssetsFragment.OnApplyTradeClickListener)getActivity()).onApplySuccess(ename);
                                }
                            }
                        });
                        // The button changes as soon as the reply arrives, not when the dialog is
                        // confirmed.
                        bn_simulate_operation.setText("审核中");
                        bn_simulate_operation.setEnabled(false);
                        bn_simulate_operation.setBackgroundResource(R.drawable.hn_btn_corner_graybg);
                    } else {
                        final String msg = jsonObject.getString("msg");
                        dialog = new HNCustomDialogView(getActivity(), "温馨提示", msg, null, false, 1);
                    }
                    dialog.show();
                }
            }
        };
        // A local task is used here, so mTask still refers to the getWindData request.
        HNWebServiceTask webserviceTask = new HNWebServiceTask(getActivity());
        webserviceTask.executeProxy(params);
    }

    /**
     * No arguments bundle is set; the product type comes from the constant.
     */
    public static HNIntermediateOperationFragment getInstance(){
        HNIntermediateOperationFragment fragment = new HNIntermediateOperationFragment();
        return fragment;
    }
}
