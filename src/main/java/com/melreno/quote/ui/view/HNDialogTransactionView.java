/*
 * Confirms cancelling one pending stock order and sends the cancel request. Either constructor
 * keeps the order bean, the ename value and a callback; the fragment constructor also keeps the
 * panel so it can be told to refresh. onCreate finds the views, wires the buttons and fills them
 * from the bean. Confirming calls tradeOrder, which posts the request, shows a result
 * HNCustomDialogView on the reply and closes this dialog.
 */
package com.melreno.quote.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNCancelStockBean;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.fragment.quotation.HNTransactionPanelFragment;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.HNScreenUtil;

import java.util.HashMap;
import java.util.Map;

public class HNDialogTransactionView extends Dialog {

	private Context context;
	/**
	 * Null when the dialog is built from a plain Context.
	 */
	private HNTransactionPanelFragment fragment;
	private HNCancelStockBean item;
	
	public static final String NAME_EXTRA = "name";
	public static final String COUNT_EXTRA = "count";
	public static final String PRICE_EXTRA = "price";
	public static final String DEALTYPE_EXTRA = "dealtype";
	private TextView mTvRevoke;
	private TextView mTvName;
	private TextView mTvCode;
	private TextView mTvAmount;
	private TextView mTvCost;
	private Button mBtnConfirm;
	private Button mBtnCancel;
	private String ename; 

	/**
	 * Called only after a successful cancel, with no null check, so callers must pass one.
	 */
	private onCancelStock mCallBack;

	/**
	 * Takes the fragment's activity as its context, so the fragment must be attached when this
	 * runs.
	 */
	public HNDialogTransactionView(HNTransactionPanelFragment fragment,
			HNCancelStockBean item, String ename,onCancelStock callBack) {
		super(fragment.getActivity(), R.style.SecurityQuitdialog);
		this.fragment = fragment;
		this.context = fragment.getActivity();
		this.item = item;
		this.ename = ename;
		this.mCallBack = callBack;
	}
	
	/**
	 * With no fragment, the panel refresh after a successful cancel is skipped.
	 */
	public HNDialogTransactionView(Context context,
			HNCancelStockBean item,String ename ,onCancelStock callBack){
		super(context, R.style.SecurityQuitdialog);
		fragment = null;
		this.context = context;
		this.item = item;
		this.ename = ename;
		this.mCallBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_dialog_transaction);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.width = (int) (HNScreenUtil.getWidth(context) * 0.9);
		dialogWindow.setGravity(Gravity.CENTER);
		initView();
		setListener();
		setData();
	}

	private void setData() {
		// A direct value of 1 labels the dialog as cancelling a buy order; any other value labels
		// it as cancelling a sell order.
		if (item.getDirect() == 1) {
			mTvRevoke.setText("撤买单");
		} else {
			mTvRevoke.setText("撤卖单");
		}
		mTvName.setText(item.getName());
		mTvAmount.setText(item.getOrdervol());
		mTvCost.setText(item.getOderrp());
		mTvCode.setText(item.getCode());
	}

	private void initView() {
		mTvRevoke = (TextView) findViewById(R.id.tv_revoke);
		mTvName = (TextView) findViewById(R.id.tv_names);
		mTvCode = (TextView) findViewById(R.id.tv_nubmers);
		mTvAmount = (TextView) findViewById(R.id.tv_amount1);
		mTvCost = (TextView) findViewById(R.id.tv_cost1);
		mBtnConfirm = (Button) findViewById(R.id.bn_confirm_revoke);
		mBtnCancel = (Button) findViewById(R.id.bn_cancel);
	}
	public interface onCancelStock{
		void onCancelSucces();
	}
	

	private void setListener() {
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tradeOrder();
			}
		});
		
	}

	/**
	 * Posts the customer number, ename and the order's reqnum to the revoke endpoint; the reply is
	 * handled in the listener below.
	 */
	public void tradeOrder() {
		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/mimic/trade/revoke");
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_no",
				HNPreferencesUtil.getUserId());
		map.put("ename", ename);
		map.put("reqnum", item.getReqnum());
		params.jsonDatas = gson.toJson(map);
		params.listener = new HNWebServiceTask.OnResultListener() {

			@Override
			public void onGetResult(String result) {
				JSONObject jsonObject = JSONObject.parseObject(result);
				int code = jsonObject.getIntValue("code");
				// On code 0 the panel refresh, the success message and the callback run in that
				// order; otherwise the server's msg is shown.
				if (code == 0) {
					if(fragment!=null){
						fragment.refreshEname(1500);
					}
					new HNCustomDialogView(context,
							"温馨提示", "撤销成功", null, false,
							1).show();
					mCallBack.onCancelSucces();
				} else {
					String msg = jsonObject.getString("msg");
					new HNCustomDialogView(context,
							"温馨提示", msg, null, false,
							1).show();
				}
				// The dialog closes after either outcome, once the result message has been shown.
				dismiss();
			}
		};
		new HNWebServiceTask(getContext()).executeProxy(params);
	}

}
