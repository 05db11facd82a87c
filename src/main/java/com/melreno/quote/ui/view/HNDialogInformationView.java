/*
 * Shows a read-only product detail sheet filled from a string map passed in by the caller.
 * onCreate sizes the window to 90% of the screen width, finds the views, wires the close text and
 * then, in setData, copies seven map entries into the fields and their text views. The map is read
 * only in onCreate, so it must be non-null by the time the dialog is first shown. A key missing
 * from the map yields null for its field.
 */
package com.melreno.quote.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.util.HNScreenUtil;

import java.util.HashMap;

public class HNDialogInformationView extends Dialog {

	private Context context;
	/**
	 * Read by key in setData: start_date, end_date, caution_money, product_code, total_trader,
	 * interest and service_fee.
	 */
	private HashMap<String, String> map;
	/**
	 * Holds the map's start_date value, shown in tv_trading_terms1 next to the end date in
	 * tv_trading_terms2.
	 */
	String start_date;
	//到期日
	String end_date;
	//资金方保证金
	String caution_money;
	//产品编号
	String product_code;
	//产品总金额
	String total_trader;
	//约定年收益率
	String interest;
	//服务费
	String service_fee;
	private TextView tv_close;
	private TextView tv_trading_terms1;
	
	private TextView tv_trading_terms2;
	private TextView tv_distribution_number;
    private TextView tv_hailun_amount;
    private TextView tv_guarantee_gold;
    
    private TextView tv_allocation_rate;
    
    private TextView tv_interest;
    private TextView tv_service_charge;
    private TextView tv_total_day;
	

	public HNDialogInformationView(Context context,HashMap<String, String> map) {
		super(context, R.style.SecurityQuitdialog);
		this.context = context;
		this.map=map;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_dialog_information);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.width = (int) (HNScreenUtil.getWidth(context) * 0.9);
		dialogWindow.setGravity(Gravity.CENTER);
		// initView must come first because setListener and setData use the views it finds.
		initView();
		setListener();
		setData();
	}

	private void setData() {
		  start_date =  map.get("start_date");
			//到期日
		  end_date =  map.get("end_date");
			//资金方保证金
		  caution_money =  map.get("caution_money");
			//产品编号
		  product_code =  map.get("product_code");
			//产品总金额
		  total_trader =  map.get("total_trader");
			//约定年收益率
		  interest =  map.get("interest");
			//服务费
		  service_fee =  map.get("service_fee");
		
		// Values are shown exactly as the map holds them, with no formatting or unit added here.
		tv_distribution_number.setText(product_code);
		tv_hailun_amount.setText(total_trader);
		tv_guarantee_gold.setText(caution_money);
		tv_interest.setText(interest);
		tv_service_charge.setText(service_fee);
		tv_trading_terms1.setText(start_date);
		tv_trading_terms2.setText(end_date);
	}

	private void initView() {
		tv_distribution_number = (TextView) findViewById(R.id.tv_distribution_number);
		tv_hailun_amount = (TextView) findViewById(R.id.tv_hailun_amount);
		tv_guarantee_gold = (TextView) findViewById(R.id.tv_guarantee_gold);
		tv_allocation_rate = (TextView) findViewById(R.id.tv_allocation_rate);
		tv_interest = (TextView) findViewById(R.id.tv_interest);
		tv_service_charge = (TextView) findViewById(R.id.tv_service_charge);
		tv_trading_terms1= (TextView) findViewById(R.id.tv_trading_terms1);
		tv_trading_terms2= (TextView) findViewById(R.id.tv_trading_terms2);
		tv_total_day = (TextView) findViewById(R.id.tv_total_day);
		tv_close = (TextView) findViewById(R.id.tv_close);
		// Forces the close text visible in code, whatever visibility the layout gives it.
		tv_close.setVisibility(View.VISIBLE);
		
	}
	
	private void setListener(){
		
		tv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}

}
