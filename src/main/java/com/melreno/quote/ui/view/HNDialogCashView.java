/*
 * Lets the user request a cash amount for one product against a balance fetched from the server.
 * onCreate asks for the available balance through getKqMoney, attaches the listeners and then sets
 * the amount field to 0, which runs the text watcher once. The balance lands in balMon when the
 * reply arrives, and both the confirm check and the input cap read it. Confirming posts the amount
 * to the profit endpoint and shows a HNCustomDialogView only when the server returns a non-zero
 * code.
 */
package com.melreno.quote.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.HNScreenUtil;

import java.text.NumberFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HNDialogCashView extends Dialog {

	private Context context;
	/**
	 * Parsed from the balance reply; it stays 0 until getKqMoney succeeds, so until then any
	 * amount above 0 fails the confirm check.
	 */
	private double balMon;

	private TextView tv_cash_money;
	private EditText et_cash_money;
	private Button btn_cash_affirm;
	private Button btn_cash_close;

	/**
	 * Default-locale formatter used to write balMon back into the field when the input is capped.
	 */
	private NumberFormat format=NumberFormat.getNumberInstance();
	private HNCustomDialogView dialog;
	private String product_code;
	public HNDialogCashView(Context context,String product_code) {
		super(context, R.style.SecurityQuitdialog);
		this.context = context;
		this.product_code=product_code;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_dialog_cash);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.width = (int) (HNScreenUtil.getWidth(context) * 0.9);
		dialogWindow.setGravity(Gravity.CENTER);
		initView();
		getKqMoney();
		setListener();
		// Runs after setListener so the watcher sees it.
		et_cash_money.setText("0");
	}

	private void initView() {
		tv_cash_money = (TextView) findViewById(R.id.tv_cash_money);
		et_cash_money = (EditText) findViewById(R.id.et_cash_money);
		btn_cash_affirm = (Button) findViewById(R.id.btn_cash_affirm);
		btn_cash_close = (Button) findViewById(R.id.btn_cash_close);
		
	}
	private void setListener(){
		btn_cash_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_cash_affirm.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				String cashMoney=et_cash_money.getText().toString();
				// Commas are stripped only for the comparison, e.g. "1,500.5" compares as 1500.5,
				// while the raw text with commas is what gets sent as money.
				if(!"".equals(cashMoney)){
					double cashMon=Double.parseDouble(cashMoney.replace(",", ""));
					// An amount above the loaded balance does nothing: no request is sent and no
					// message is shown.
					if(cashMon<=balMon){
						HNWebServiceParams params=new HNWebServiceParams();
						Gson gson=new GsonBuilder().disableHtmlEscaping().create();
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("customer_no", HNPreferencesUtil.getUserId());
						map.put("product_code", product_code);
						map.put("money", cashMoney);
						params.setMicroAgeUrl("rest/newProduct/getProfit");
						params.jsonDatas=gson.toJson(map);
						params.listener=new HNWebServiceTask.OnResultListener() {
							
							@Override
							public void onGetResult(String result) {
								try {
									JSONObject jsonObj=new JSONObject(result);
									int code=jsonObj.getInt("code");
									// Only a non-zero code gives visible feedback: a
									// single-button, centered message dialog carrying the server's
									// msg. A zero code shows nothing here.
									if(code!=0){
										String msg=jsonObj.getString("msg");
										dialog=new HNCustomDialogView(context,"提示信息", msg, null, false, 1);
										dialog.show();
									}
								} catch (JSONException e) {
								}
							}
						};
						new HNWebServiceTask(context).executeProxy(params);
					}
				}
			}
		});
		et_cash_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!"".equals(s.toString())){
					// Drops a leading zero unless a decimal point follows: "07" becomes "7" and
					// "0.5" stays. The setText re-enters this watcher with the shorter text.
					if(s.toString().length()>1&&"0".equals(s.toString().substring(0, 1))&&!".".equals(s.toString().substring(1, 2))){
						et_cash_money.setText(s.toString().substring(1, s.toString().length()));
					}
					// Once the value exceeds 10000, the text is replaced by the formatted balance.
					// For example, typing 12000 with balMon 8000 gives "8,000" in a locale that
					// groups with commas. The equality test lets the formatted balance itself
					// stand when it is above 10000, so the replacement does not repeat.
					if(Double.parseDouble(s.toString().replace(",", ""))>10000&&!s.toString().equals(format.format(balMon))){
						et_cash_money.setText(format.format(balMon));
						et_cash_money.setSelection(et_cash_money.getText().length());
					}
				}else{
					// An emptied field is reset to 0, so after an edit the field is never left
					// blank.
					et_cash_money.setText("0");
				}
				// Puts the caret at the end after any rewrite above.
				et_cash_money.setSelection(et_cash_money.getText().length());
			}
		});
		
	}
	/**
	 * Posts the customer number and product code to the balance endpoint. On code 0 the data
	 * string is shown as-is and also parsed, with commas removed, into balMon, e.g. "12,345.60"
	 * gives 12345.6.
	 */
	private void getKqMoney(){
		HNWebServiceParams params=new HNWebServiceParams();
		Gson gson=new GsonBuilder().disableHtmlEscaping().create();
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		map.put("product_code", product_code);
		params.setMicroAgeUrl("rest/newProduct/getKqMoney");
		params.jsonDatas=gson.toJson(map);
		params.listener=new HNWebServiceTask.OnResultListener() {
			
			@Override
			public void onGetResult(String result) {
				try {
					JSONObject jsonObj=new JSONObject(result);
					int code=jsonObj.getInt("code");
					
					if(code==0){
						String balance=jsonObj.getString("data");
						balMon = Double.parseDouble(balance.replace(",", ""));
						tv_cash_money.setText(balance);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		new HNWebServiceTask(context).executeProxy(params);
		
	}
	
}
